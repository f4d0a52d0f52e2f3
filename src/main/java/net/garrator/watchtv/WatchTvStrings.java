package net.garrator.watchtv;

/**
 * Alias the string definitions from the generated R.java file, as WatchTvActivity reads them
 */
public final class WatchTvStrings {
	public final static int getchannel = R.string.getchannel;
	public final static int invalid_channel = R.string.invalid_channel;
	public final static int not_selected = R.string.not_selected;
}
