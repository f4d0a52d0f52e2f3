package net.garrator.stbinformation;

import android.text.format.Time;

import net.garrator.stb.Endpoints;

import org.json.JSONObject;

/**
 * A helper class to read receiver information records
 */
public class ReceiverInfo implements Endpoints {
	private final String accessCardId;
	private final String receiverId;
	private final String stbSoftwareVersion;
	private final int systemTime;
	private final String version;

	/**
	 * Reads the supplied receiver information JSONObject and saves its fields
	 * @param json
	 */
	public ReceiverInfo(JSONObject json) {
		// A missing card id reads "not found". The other missing strings become empty, and a
		// missing systemTime becomes 0.
		this.accessCardId = json.optString("accessCardId", "not found");
		this.receiverId = json.optString("receiverId");
		this.stbSoftwareVersion = json.optString("stbSoftwareVersion");
		this.systemTime = json.optInt("systemTime");
		this.version = json.optString("version");
	}
	
	/**
	 * @return the accessCardId
	 */
	public String getAccessCardId() {
		return accessCardId;
	}

	/**
	 * @return the receiverId
	 */
	public String getReceiverId() {
		return receiverId;
	}

	/**
	 * @return the stbSoftwareVersion
	 */
	public String getSoftwareVersion() {
		return stbSoftwareVersion;
	}

	/**
	 * @return the formated system time
	 */
	public String getFormattedSystemTime() {
		Time time = new Time();
		// systemTime is in seconds. Widen to long before multiplying, since 1,300,000,000 s times
		// 1000 exceeds the int range.
		time.set((long)systemTime * 1000L);
		// 12-hour clock in the default time zone, e.g. "07:05PM".
		return time.format("%I:%M%p");
		
	}
	
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
}
