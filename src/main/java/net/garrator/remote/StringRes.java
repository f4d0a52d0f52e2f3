/*
 * Holds named int constants for text entries, each a compile-time constant that referencing
 * classes copy in when compiled. Values mostly rise in declaration order, but not everywhere, so
 * code must look fields up by name rather than by position.
 */
package net.garrator.remote;

public final class StringRes {
	public final static int all = 2131361800;
	public final static int app_name = 2131361802;
	public final static int help_name = 2131361844;
	public final static int indivudial = 2131361849;
	public final static int menu_x70_settings = 2131361854;
	public final static int not_selected = 2131361857;
	public final static int playactivity_name = 2131361861;
	public final static int properties = 2131361865;
	/**
	 * Same name as RemoteResIds.remote_key_format but a different value; qualify it with the class
	 * name.
	 */
	public final static int remote_key_format = 2131361875;
	public final static int remote_play = 2131361876;
	public final static int remote_select_stb = 2131361878;
	public final static int remote_settings = 2131361879;
	public final static int remote_type_key = 2131361882;
	public final static int remote_x70_app_name = 2131361884;
	/**
	 * The twenty remote_x70_desc_ constants occupy the consecutive values 2131361885 through
	 * 2131361904.
	 */
	public final static int remote_x70_desc_exit = 2131361885;
	public final static int remote_x70_desc_ff = 2131361886;
	public final static int remote_x70_desc_forward = 2131361887;
	public final static int remote_x70_desc_guide = 2131361888;
	public final static int remote_x70_desc_info = 2131361889;
	public final static int remote_x70_desc_list = 2131361890;
	public final static int remote_x70_desc_menu = 2131361891;
	public final static int remote_x70_desc_navdn = 2131361892;
	public final static int remote_x70_desc_navl = 2131361893;
	public final static int remote_x70_desc_navr = 2131361894;
	public final static int remote_x70_desc_navup = 2131361895;
	public final static int remote_x70_desc_off = 2131361896;
	public final static int remote_x70_desc_on = 2131361897;
	public final static int remote_x70_desc_playpause = 2131361898;
	public final static int remote_x70_desc_prev = 2131361899;
	public final static int remote_x70_desc_rec = 2131361900;
	public final static int remote_x70_desc_red = 2131361901;
	public final static int remote_x70_desc_redo = 2131361902;
	public final static int remote_x70_desc_rew = 2131361903;
	public final static int remote_x70_desc_select = 2131361904;
	public final static int remote_x70_settings = 2131361905;
	public final static int remoteactivity_name = 2131361906;
	/**
	 * Declared after remoteactivity_name, yet its value 2131361871 lies between properties and
	 * remote_key_format, so declaration order does not match value order here.
	 */
	public final static int remote_control_all = 2131361871;
	public final static int stbinformationactivity_name = 2131361930;
	public final static int title_activity_remote__x70 = 2131361936;
	/**
	 * watchtvactivity_name holds the largest value in this class.
	 */
	public final static int watchtvactivity_name = 2131361942;
}
