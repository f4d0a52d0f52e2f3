/*
 * Fills a program record from one JSON object. The constructor hands the object to parse, which
 * reads each key only if present. Channel, title, rating and timing values are kept in fields, and
 * the rest are passed to setters. The isRecording and serializing flags decide whether the
 * recording keys are read, and serializing also picks between two further key sets. The getters
 * then turn the kept fields into display text: a combined title, a rating with a start-end time
 * range, and a channel name.
 */
package net.garrator.stb;

import android.text.format.Time;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Program extends BaseResponse implements Endpoints {
	private int major;
	private String callsign;
	private String title;
	private String episodeTitle;
	private String rating;
	/**
	 * Seconds, not milliseconds: getDescription multiplies by 1000 before handing it to Time.set.
	 */
	private long startTime;
	/**
	 * Length in the same seconds unit; start plus duration gives the end time shown by
	 * getDescription.
	 */
	private long duration;
	/**
	 * Cleared at the start of each parse, so an object without isRecording counts as not recording
	 * and skips the recording keys unless serializing.
	 */
	private boolean isRecording;
	private boolean isVod;
	private boolean isPpv;
	
	/**
	 * When serializing is true, the recording keys are read regardless of isRecording, together
	 * with crid and url instead of recType, findbyWord and priority.
	 */
	public Program(JSONObject object, boolean serializing) {
		parse(object, serializing);
	}
	
	/**
	 * Every key is optional and read only if present. Any JSONException, such as a string where
	 * getInt expects a number, is logged and ends parsing at that key, so later fields keep their
	 * defaults. For example, a bad startTime leaves callsign, rating and title null.
	 */
	private void parse(JSONObject object, boolean serializing) {
		isRecording = false;
		try {
			if (object.has("stationId")) {
				setStationId(object.getInt("stationId"));
			}
			if (object.has("contentId")) {
				String id = object.getString("contentId");
			}
			if (object.has("programId")) {
				setProgramId(object.getInt("programId"));
			}
			if (object.has("startTime")) {
				this.startTime = object.getInt("startTime");
			}
			if (object.has("duration")) {
				this.duration = object.getInt("duration");
			}
			if (object.has("major")) {
				major = object.getInt("major");
			}
			if (object.has("minor")) {
				int minor = object.getInt("minor");
			}
			if (object.has("callsign")) {
				callsign = object.getString("callsign");
			}
			if (object.has("isOffAir")) {
				boolean isOffAir = object.getBoolean("isOffAir");
				setOffAir(isOffAir);
			}
			if (object.has("isVod")) {
				isVod = object.getBoolean("isVod");
				// The non-short-circuit & evaluates both sides, but has() only reads, so the
				// result matches &&; materialId is read only when isVod is true.
				if (isVod & object.has("materialId")) {
					setMaterialId(object.getInt("materialId"));
				}
			}
			if (object.has("isPpv")) {
				isPpv = object.getBoolean("isPpv");
				if (isPpv & object.has("isPurchased")) {
					boolean isPurchased = object.getBoolean("isPurchased");
					setPurchased(isPurchased);
				}
			}
			if (object.has("isRecording")) {
				isRecording = object.getBoolean("isRecording");
			}
			// Example: isRecording false with serializing true still reads keepUntilFull,
			// isViewed, expiration and isPartial, then crid and url.
			if (isRecording || serializing) {
				if (object.has("uniqueId")) {
					String uniqueId = object.getString("uniqueId");
				}
				if (object.has("keepUntilFull")) {
					boolean keepUntilFull = object.getBoolean("keepUntilFull");
					setKeepUntilFull(keepUntilFull);
				}
				if (object.has("isViewed")) {
					boolean isViewed = object.getBoolean("isViewed");
					setViewed(isViewed);
				}
				if (object.has("expiration")) {
					String expiration = object.getString("expiration");
					setExpiration(expiration);
				}
				if (object.has("isPartial")) {
					boolean isPartial = object.getBoolean("isPartial");
					setPartial(isPartial);
				}
				if (serializing) {
					if (object.has("crid")) {
						String crid = object.getString("crid");
						setCrid(crid);
					}
					if (object.has("url")) {
						String url = object.getString("url");
						setUrl(url);
					}
				} else {
					if (object.has("recType")) {
						int recType = object.getInt("recType");
						setRecType(recType);
					}
					if (object.has("findbyWord")) {
						String findbyWord = object.getString("findbyWord");
						setFindByWord(findbyWord);
					}
					if (object.has("priority")) {
						String priority = object.getString("priority");
						setPriority(priority);
					}
				}
			}
			// Has its own try, so a malformed music object is logged without stopping the rating,
			// title and offset keys read after it; setMusic(true) has already run by then.
			try {
				if (object.has("music")) {
					JSONObject music = object.getJSONObject("music");
					setMusic(true);
					if (music.has("by")) {
						setArtist(music.getString("by"));
					}
					if (music.has("cd")) {
						setAlbum(music.getString("cd"));
					}
					if (music.has("title")) {
						setMusicTitle(music.getString("title"));
					}
				}
			} catch (JSONException e) {
				Log.e("Program", "JSON music exception " + e.toString());
			}
			
			if (object.has("rating")) {
				rating = object.getString("rating");
			}
			if (object.has("isPclocked")) {
				int isPcLocked = object.getInt("isPclocked");
				setPcLocked(isPcLocked);
			}
			if (object.has("title")) {
				title = object.getString("title");
			}
			if (object.has("episodeTitle")) {
				episodeTitle = object.getString("episodeTitle");
			}
			if (object.has("offset")) {
				int offset = object.getInt("offset");
				setOffset(offset);
			}
		} catch (JSONException e) {
			Log.e("Program", "JSON exception " + e.toString());
		}
	}

	@Override
	public void setPcLocked(int isPcLocked) {
	}

	@Override
	public void setArtist(String artist) {
	}

	@Override
	public void setViewed(boolean viewed) {
	}

	@Override
	public void setMaterialId(int materialId) {
	}

	@Override
	public void setAlbum(String album) {
	}

	@Override
	public void setKeepUntilFull(boolean keepUntilFull) {
	}

	@Override
	public void setOffset(int offset) {
	}

	@Override
	public void setCrid(String crid) {
	}

	@Override
	public void setMusic(boolean music) {
	}

	@Override
	public void setProgramId(int programId) {
	}

	@Override
	public void setExpiration(String expiration) {
	}

	@Override
	public void setOffAir(boolean isOffAir) {
	}

	@Override
	public void setRecType(int recType) {
	}

	@Override
	public void setFindByWord(String findbyWord) {
	}

	@Override
	public void setPartial(boolean isPartial) {
	}

	@Override
	public void setStationId(int stationId) {
	}

	@Override
	public void setPriority(String priority) {
	}

	@Override
	public void setPurchased(boolean isPurchased) {
	}

	@Override
	public void setMusicTitle(String musicTitle) {
	}

	@Override
	public void setUrl(String url) {
	}
	public int getMajor() {
		return major;
	}
	/**
	 * Joins title and episode title with one space, skipping whichever is null. Title "News" with
	 * a null episode gives "News " with a trailing space; a null title with episode "Pilot" gives
	 * "Pilot"; both null give "".
	 */
	public String getFullTitle() {
		String fullTitle = "";
		if (title != null) {
			fullTitle = title + " ";
		}
		if (episodeTitle != null) {
			fullTitle += episodeTitle;
		}
		return fullTitle;
	}
	/**
	 * Formats the rating and a 12-hour start-end range in the default time zone. Example:
	 * startTime 0 and duration 1800 give 0 and 1,800,000 ms, printed 30 minutes apart; a null
	 * rating prints as "null".
	 */
	public String getDescription() {
		Time startT = new Time();
		startT.set(startTime * 1000);
		Time endT = new Time();
		// The sum is taken in seconds as a long before scaling to milliseconds, so the multiply
		// stays in long range.
		endT.set((startTime + duration) * 1000);
		return "Rating: " + rating + " " + startT.format("%I:%M%p") + "-" + endT.format("%I:%M%p");
	}
	/**
	 * Gives the major number, a space, then the callsign: major 5 with no callsign gives "5 null",
	 * and a missing major prints as 0.
	 */
	public String getChannelName() {
		return major + " " + callsign;
	}
}
