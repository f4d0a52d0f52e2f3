/*
 * Exposes selected view ids under one class, so other code, including the tests, can look up these
 * views through WatchTvIds. Each field holds the same int as its R.id counterpart.
 */
package net.garrator.watchtv;

/**
 * Alias the id definitions from the generated R.java file, as WatchTvActivity reads them
 */
public final class WatchTvIds {
	public final static int channel_list_footer_add = R.id.channel_list_footer_add;
	public final static int channel_list_footer_refresh = R.id.channel_list_footer_refresh;
	public final static int channel_list_icon = R.id.channel_list_icon;
	public final static int channel_list_program = R.id.channel_list_program;
	public final static int channel_list_station = R.id.channel_list_station;
	public final static int getchannel_edit = R.id.getchannel_edit;
	public final static int watch_menu_help = R.id.watch_menu_help;
	public final static int watch_menu_settings = R.id.watch_menu_settings;
	/**
	 * AdsTest looks up this container and expects the banner to be its only child.
	 */
	public final static int watchtv_ad_layout = R.id.watchtv_ad_layout;
	public final static int watchtv_error = R.id.watchtv_error;
	public final static int watchtv_layout = R.id.watchtv_layout;
	/**
	 * The label and the value of the signal strength have separate ids.
	 */
	public final static int watchtv_signal_strength = R.id.watchtv_signal_strength;
	public final static int watchtv_signal_strength_value = R.id.watchtv_signal_strength_value;
	public final static int watchtv_title = R.id.watchtv_title;
	public final static int watchtv_watch_left = R.id.watchtv_watch_left;
	public final static int watchtv_watch_right = R.id.watchtv_watch_right;
}
