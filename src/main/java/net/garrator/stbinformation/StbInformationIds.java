/*
 * Gives the stbinformation package its own names for view and menu ids defined in the
 * net.garrator.watchtv resource class. STBInformationActivity uses these names for findViewById,
 * for bindButtons and for the help menu check.
 */
package net.garrator.stbinformation;

/**
 * Alias the id definitions from the generated R.java file 
 */
public final class StbInformationIds {
	/**
	 * Each constant repeats the same-named R.id field of net.garrator.watchtv, so renaming or
	 * removing an id in the layouts means changing it here too.
	 */
	public final static int information_layout = net.garrator.watchtv.R.id.information_layout;
	/**
	 * The banner is loaded into this view only when an ad provider exists.
	 */
	public final static int stbinformation_ad_layout = net.garrator.watchtv.R.id.stbinformation_ad_layout;
	public final static int stbinformation_cardid = net.garrator.watchtv.R.id.stbinformation_cardid;
	public final static int stbinformation_cardid_text = net.garrator.watchtv.R.id.stbinformation_cardid_text;
	public final static int stbinformation_error = net.garrator.watchtv.R.id.stbinformation_error;
	public final static int stbinformation_header = net.garrator.watchtv.R.id.stbinformation_header;
	/**
	 * onOptionsItemSelected compares the chosen item's id with this one to open help.
	 */
	public final static int stbinformation_menu_help = net.garrator.watchtv.R.id.stbinformation_menu_help;
	public final static int stbinformation_receiverid = net.garrator.watchtv.R.id.stbinformation_receiverid;
	public final static int stbinformation_receiverid_text = net.garrator.watchtv.R.id.stbinformation_receiverid_text;
	/**
	 * The activity casts this view to ProgressBar and the other value views to TextView, so
	 * changing a widget type in the layout breaks those casts.
	 */
	public final static int stbinformation_signal_strength = net.garrator.watchtv.R.id.stbinformation_signal_strength;
	public final static int stbinformation_signal_strength_text = net.garrator.watchtv.R.id.stbinformation_signal_strength_text;
	public final static int stbinformation_signal_strength_value = net.garrator.watchtv.R.id.stbinformation_signal_strength_value;
	/**
	 * This view holds the title, either "host name (address)" or the bare address.
	 */
	public final static int stbinformation_stbname = net.garrator.watchtv.R.id.stbinformation_stbname;
	public final static int stbinformation_stbsoftwareversion = net.garrator.watchtv.R.id.stbinformation_stbsoftwareversion;
	public final static int stbinformation_stbsoftwareversion_text = net.garrator.watchtv.R.id.stbinformation_stbsoftwareversion_text;
	public final static int stbinformation_systemtime = net.garrator.watchtv.R.id.stbinformation_systemtime;
	public final static int stbinformation_systemtime_text = net.garrator.watchtv.R.id.stbinformation_systemtime_text;
	public final static int stbinformation_version = net.garrator.watchtv.R.id.stbinformation_version;
	public final static int stbinformation_version_text = net.garrator.watchtv.R.id.stbinformation_version_text;
	/**
	 * The left and right ids are passed together to bindButtons.
	 */
	public final static int stbinformation_watch_left = net.garrator.watchtv.R.id.stbinformation_watch_left;
	public final static int stbinformation_watch_right = net.garrator.watchtv.R.id.stbinformation_watch_right;
}
