package net.garrator.watchtv;

/**
 * Alias the layout definitions from the generated R.java file, as WatchTvActivity reads them
 */
public final class WatchTvLayouts {
	public final static int channel_list_footer = R.layout.channel_list_footer;
	public final static int channel_list_item = R.layout.channel_list_item;
	public final static int getchannel = R.layout.getchannel;
	public final static int watchtv = R.layout.watchtv;
}
