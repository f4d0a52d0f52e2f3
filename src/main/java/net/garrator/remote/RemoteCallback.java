package net.garrator.remote;

interface RemoteCallback {

	/**
	 * Pairs a key name with its code. Both fields are final, so a mapping never changes.
	 */
	public class KeyMapping {
		private final int code;
		private final String name;
		
		KeyMapping (String name, int code) {
			this.name = name;
			this.code = code;
		}
		
		int getCode () { return code; }
		String getName () { return name; }
		
	}
	
	/**
	 * volup, voldown, mute and source have no matching remote_key_ id in RemoteResIds.
	 */
	public final static String[] keyNames = {
		"power", "poweron", "poweroff", "format",
		"pause", "rew", "replay", "stop", "advance", "ffwd", "record", "play",
		"guide", "active", "list", "exit", "back", "menu", "info", "up", "down", "left", "right", "select",
		"red", "green", "yellow", "blue",
		"chanup", "chandown", "prev",
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "dash", "enter",
		"volup", "voldown", "mute",
		"source"};

	public final static String[] keys = keyNames;
	public final static String[] KEY_CODES = keyNames;
	
}
