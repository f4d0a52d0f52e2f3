package net.garrator.remote;

interface RemoteCallback {

	/**
	 * Pairs a key name with how many times it is sent. Both fields are final, so a mapping never
	 * changes.
	 */
	public class KeyMapping {
		private final int repeatCount;
		private final String name;
		
		KeyMapping (String name, int repeatCount) {
			this.name = name;
			this.repeatCount = repeatCount;
		}
		
		int getRepeatCount () { return repeatCount; }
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
	
}
