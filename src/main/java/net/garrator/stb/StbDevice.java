/*
 * Tracks one box on the network, either as a server holding its own address or as a client that
 * points at a parent and defers address lookups and entry storage to it. Header text parsed by
 * SsdpParser is folded into a list of DeviceEntry records keyed by their location value, and
 * storeEntry reports any change. loadOptions and fetchMode send blocking StbCommand requests to
 * the address. The first records which of twelve command paths the box supports; the second
 * updates reachability and mode. Selection, pending, busy and loaded are plain flags set by
 * callers.
 */
package net.garrator.stb;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StbDevice {
	
	/**
	 * Eight header values from one parsed entry; slot i holds the header numbered keyIndices[i].
	 */
	protected class DeviceEntry {
		public String[]values;
		public DeviceEntry() {
			values = new String[8];
		}
	}
	
	private InetAddress address;
	private boolean selected;
	private boolean reachable;
	private String hostName;
	private boolean loaded;
	private String displayName;
	private ArrayList<DeviceEntry> entries;
	private boolean pending;
	private boolean busy;
	private long lastCheckTime;
	private StbDevice parent;
	private boolean []supportedOptions;
	private SsdpParser parser;
	
	/**
	 * Header numbers copied into DeviceEntry slots 0 through 7; slot 6 gets header 7, the location
	 * value that storeEntry matches on.
	 */
	public static int []keyIndices = { 1, 2, 3, 4, 5, 6, 7, 8 };

	public StbDevice(InetAddress address) {
		this.address = address;
		selected = false;
		loaded = false;
		parser = SsdpParser.getInstance();
		entries = new ArrayList<DeviceEntry>(10);
		pending = false;
		busy = false;
		lastCheckTime = 0;
		parent = null;
		// One flag per command number 0 to 11, set by loadOptions when the box lists the path at
		// that index of Endpoints.paths.
		supportedOptions = new boolean[12];
		for (int i = 0; i < 12; ++i) {
			supportedOptions[i] = false;
		}
	}
	public void touch() {
		lastCheckTime = (new Date()).getTime();
	}
	public void setDisplayName(String name) {
		displayName = name;
	}
	public void setReachable(boolean value) {
		reachable = value;
	}
	/**
	 * Client form: only parent and selected are set, leaving address, entries and parser null, so
	 * address lookup and storeEntry go to the parent.
	 */
	public StbDevice(StbDevice client) {
		this.parent = client;
		selected = false;
	}
	public boolean hasOption(int command) {
		return command < 12 && supportedOptions[command];
	}
	public InetAddress getAddress() {
		if (parent != null) {
			return parent.address;
		}
		return address;
	}
	public void setMode(int mode) {
	}
	public void setName(String name) {
		hostName = name;
	}
	public String getName() {
		return hostName;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * Sends command 0 synchronously, with the display name as clientAddr. A non-200 status marks
	 * the box unreachable, while no reply leaves reachable unchanged. Flags are cleared only after
	 * the options array is read, so a reply without one keeps the previous flags. Example: options
	 * [{"command": paths[2]}] sets only slot 2.
	 */
	public void loadOptions() {
		StbCommand command = new StbCommand(address.getHostAddress(), 0, getDisplayName());
		JSONObject option;
		option = command.fetch();
		if (option != null) {
			Status status = new Status(option);
			if (status.getCode() != 200) {
				setReachable(false);
			} else {
				try {
					JSONArray optionsArray = option.getJSONArray("options");
					for (int i = 0; i < 12; ++i) {
						supportedOptions[i] = false;
					}
					for (int i = 0; i < optionsArray.length(); ++i) {
						JSONObject opt = optionsArray.getJSONObject(i);
						String cmd = opt.getString("command");
						int c = 0;
						for (; c < 12; ++c) {
							if (Endpoints.paths[c].equals(cmd)) {
								supportedOptions[c] = true;
								break;
							}
						}
						// c reaches 12 only when no path matched, so an unknown command is logged
						// and ignored.
						if (c >= 12) {
							Log.e("STB", "New command " + cmd + " Not Supported");
						}
					}
				} catch (JSONException e) {
					Log.e("STB", "Cannot get options " + e.toString());
				}
			}
		}
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	/**
	 * Returns true when a new entry is added or any of its eight values differs; TextUtils.equals
	 * treats two nulls as equal. Storing the same text twice returns true, then false.
	 */
	public boolean storeEntry(String entry) {
		boolean changed = false;
		if (parent != null) {
			return parent.storeEntry(entry);
		}
		//
		//	If location matches an entry, update it.
		//  Otherwise add a new entry.
		//
		String location = parser.parseHeader(entry, 7);
		boolean found = false;
		DeviceEntry e = null;
		
		for (DeviceEntry deviceEntry : entries) {
			if (location.equals(deviceEntry.values[6])) {
				found = true;
				e = deviceEntry;
				break;
			}
		}
		if (!found) {
			e = new DeviceEntry();
			entries.add(e);
			changed = true;
		}
		for (int i = 0; i < 8; ++i) {
			String value = parser.parseHeader(entry, keyIndices[i]);
			if (!TextUtils.equals(e.values[i], value)) {
				e.values[i] = value;
				changed = true;
			}
		}
		return changed;
	}
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * The reverse lookup can block, so it runs on a new thread and the numeric address is returned
	 * meanwhile; a later call returns the resolved name. Each call made while hostName is still
	 * null starts another lookup.
	 */
	public String getHostName() {
		String name = hostName;
		if (name == null) {
			new Thread (new Runnable() {
				public void run() {
					hostName = getAddress().getHostName();
				}
			}).start();
			name = getAddress().getHostAddress();
		}
		return name;
	}
	/**
	 * Returns null for a server; a client reports its parent's host name.
	 */
	public String getServerName() {
		String server = null;
		if (!isServer()) {
			server = parent.getHostName();
		}
		return server;
	}
	public boolean isPending() {
		return pending;
	}
	public boolean isBusy() {
		return busy;
	}
	/**
	 * Returns false and restarts the window when more than 10,000 ms have passed since touch or
	 * the last false result, else true. Example: touch at 0, then a call at 5 s gives true, at 11
	 * s false, and at 12 s true again.
	 */
	public boolean isStale() {
		boolean stale;
		long timeNow = (new Date()).getTime();
		if ((timeNow - lastCheckTime) > 10000) {
			lastCheckTime = timeNow;
			stale = false;
		} else
			stale = true;
		return stale;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public boolean isSelected() {
		return selected;
	}
	public boolean isServer() {
		return parent == null;
	}
	/**
	 * Sends command 2 and returns its status, or 503 when no request or reply happens, as for a
	 * client whose own address is null. A 200 marks the box reachable and passes mode to setMode.
	 */
	public int fetchMode() {
		int status = 503;
		if (address != null) {
			String target = address.getHostAddress();
			if (target != null) {
				StbCommand command = new StbCommand(target, 2, getDisplayName());
				JSONObject response = command.fetch();
				if (response != null) {
					status = new Status(response).getCode();
					if (status != 200) {
						setReachable(false);
					} else {
						try {
							setReachable(true);
							int mode = response.getInt("mode");
							setMode(mode);
						} catch (JSONException e) {
							Log.e("STB", "JSON exception " + e.toString());
						}
					}
				}
			}
		}
		return status;
	}
	public boolean isReachable() {
		return reachable;
	}
	public void markPending() {
		pending = true;		
	}
	public void markBusy() {
		busy = true;
	}
	public String toString() {
		String value = getHostName() + ", " + getAddress().toString();
		if (isServer()) {
			value += ", Server";
		} else {
			value += ", Client(" + parent.getHostName() + ") Location " + getDisplayName();
		}
		if (isSelected()) {
			value += ", Selected";
		}
		return value;
	}
}
