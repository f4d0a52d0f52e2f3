/*
 * Maps identifier names to fixed int values, grouped by prefix: keypad_key_, keypad_slider,
 * remote_key_, remote_x70_, plus a few layout and menu names. Every field is a public static final
 * int with a literal initializer, so each is a compile-time constant. The Java compiler copies it
 * into any class that uses it, and it can serve as a switch case label. Values rise strictly in
 * declaration order, which is also alphabetical order, so no two fields here share a value.
 * Changing a value means recompiling every class that reads it, or those classes keep the old
 * number.
 */
package net.garrator.remote;

/**
 * Declares no instance fields, so the static constants are the only useful access; being final,
 * the class cannot be subclassed.
 */
public final class RemoteResIds {
	/**
	 * The ten digit constants run consecutively, so keypad_key_0 plus a digit d equals
	 * keypad_key_d for d from 0 to 9; for example 2131099719 + 7 = 2131099726, the value of
	 * keypad_key_7. Code that uses this arithmetic depends on the run staying unbroken.
	 */
	public final static int keypad_key_0 = 2131099719;
	public final static int keypad_key_1 = 2131099720;
	public final static int keypad_key_2 = 2131099721;
	public final static int keypad_key_3 = 2131099722;
	public final static int keypad_key_4 = 2131099723;
	public final static int keypad_key_5 = 2131099724;
	public final static int keypad_key_6 = 2131099725;
	public final static int keypad_key_7 = 2131099726;
	public final static int keypad_key_8 = 2131099727;
	public final static int keypad_key_9 = 2131099728;
	/**
	 * The letters continue the same run right after keypad_key_9, so keypad_key_a plus a letter's
	 * offset from a gives its constant, e.g. 2131099729 + 25 = 2131099754 for keypad_key_z; digits
	 * and letters together span 36 consecutive values.
	 */
	public final static int keypad_key_a = 2131099729;
	public final static int keypad_key_b = 2131099730;
	public final static int keypad_key_c = 2131099731;
	public final static int keypad_key_d = 2131099732;
	public final static int keypad_key_e = 2131099733;
	public final static int keypad_key_f = 2131099734;
	public final static int keypad_key_g = 2131099735;
	public final static int keypad_key_h = 2131099736;
	public final static int keypad_key_i = 2131099737;
	public final static int keypad_key_j = 2131099738;
	public final static int keypad_key_k = 2131099739;
	public final static int keypad_key_l = 2131099740;
	public final static int keypad_key_m = 2131099741;
	public final static int keypad_key_n = 2131099742;
	public final static int keypad_key_o = 2131099743;
	public final static int keypad_key_p = 2131099744;
	public final static int keypad_key_q = 2131099745;
	public final static int keypad_key_r = 2131099746;
	public final static int keypad_key_s = 2131099747;
	public final static int keypad_key_t = 2131099748;
	public final static int keypad_key_u = 2131099749;
	public final static int keypad_key_v = 2131099750;
	public final static int keypad_key_w = 2131099751;
	public final static int keypad_key_x = 2131099752;
	public final static int keypad_key_y = 2131099753;
	public final static int keypad_key_z = 2131099754;
	public final static int keypad_slider = 2131099755;
	public final static int keypad_slider_content = 2131099756;
	public final static int keypad_slider_handle = 2131099757;
	/**
	 * The run breaks here: radioGroup1 jumps to 2131099776 after keypad_slider_handle's
	 * 2131099757, so no offset arithmetic may step across this boundary.
	 */
	public final static int radioGroup1 = 2131099776;
	public final static int remote_X70_ad_layout = 2131099780;
	public final static int remote_X70_button_layout = 2131099781;
	public final static int remote_X70_control_layout = 2131099782;
	public final static int remote_X70_scrollview = 2131099783;
	public final static int remote_ad_layout = 2131099784;
	/**
	 * Value 2131099785 is skipped between remote_ad_layout and remote_control_layout, another
	 * break in the sequence.
	 */
	public final static int remote_control_layout = 2131099786;
	public final static int remote_invisible1 = 2131099787;
	public final static int remote_invisible2 = 2131099788;
	public final static int remote_invisible3 = 2131099789;
	/**
	 * As with the keypad digits, remote_key_0 + d gives remote_key_d for d from 0 to 9, e.g.
	 * 2131099790 + 3 = 2131099793.
	 */
	public final static int remote_key_0 = 2131099790;
	public final static int remote_key_1 = 2131099791;
	public final static int remote_key_2 = 2131099792;
	public final static int remote_key_3 = 2131099793;
	public final static int remote_key_4 = 2131099794;
	public final static int remote_key_5 = 2131099795;
	public final static int remote_key_6 = 2131099796;
	public final static int remote_key_7 = 2131099797;
	public final static int remote_key_8 = 2131099798;
	public final static int remote_key_9 = 2131099799;
	/**
	 * Each remote_key_ suffix matches an entry of RemoteCallback.keyNames, such as chanup or
	 * chandown, except format_text and title. The keyNames entries volup, voldown, mute and source
	 * have no remote_key_ constant in this class.
	 */
	public final static int remote_key_active = 2131099800;
	public final static int remote_key_advance = 2131099801;
	public final static int remote_key_back = 2131099802;
	public final static int remote_key_blue = 2131099803;
	public final static int remote_key_chandown = 2131099804;
	public final static int remote_key_chanup = 2131099805;
	public final static int remote_key_dash = 2131099806;
	public final static int remote_key_down = 2131099807;
	public final static int remote_key_enter = 2131099808;
	public final static int remote_key_exit = 2131099809;
	public final static int remote_key_ffwd = 2131099810;
	/**
	 * This name also exists as StringRes.remote_key_format with a different value, so the two must
	 * be told apart by class name.
	 */
	public final static int remote_key_format = 2131099811;
	public final static int remote_key_format_text = 2131099812;
	public final static int remote_key_green = 2131099813;
	public final static int remote_key_guide = 2131099814;
	public final static int remote_key_info = 2131099815;
	public final static int remote_key_left = 2131099816;
	public final static int remote_key_list = 2131099817;
	public final static int remote_key_menu = 2131099818;
	public final static int remote_key_pause = 2131099819;
	public final static int remote_key_play = 2131099820;
	public final static int remote_key_power = 2131099821;
	public final static int remote_key_poweroff = 2131099822;
	public final static int remote_key_poweron = 2131099823;
	public final static int remote_key_prev = 2131099824;
	public final static int remote_key_record = 2131099825;
	public final static int remote_key_red = 2131099826;
	public final static int remote_key_replay = 2131099827;
	public final static int remote_key_rew = 2131099828;
	public final static int remote_key_right = 2131099829;
	public final static int remote_key_select = 2131099830;
	public final static int remote_key_stop = 2131099831;
	public final static int remote_key_title = 2131099832;
	public final static int remote_key_up = 2131099833;
	public final static int remote_key_yellow = 2131099834;
	public final static int remote_menu_help = 2131099835;
	public final static int remote_menu_settings = 2131099836;
	public final static int remote_properties_header = 2131099837;
	public final static int remote_property_all = 2131099838;
	public final static int remote_property_individual = 2131099839;
	public final static int remote_scroll = 2131099840;
	public final static int remote_watch_left = 2131099841;
	public final static int remote_watch_right = 2131099842;
	/**
	 * The remote_x70_key_ digits form a third run of ten, so remote_x70_key_0 + 9 = 2131099852,
	 * the value of remote_x70_key_9.
	 */
	public final static int remote_x70_key_0 = 2131099843;
	public final static int remote_x70_key_1 = 2131099844;
	public final static int remote_x70_key_2 = 2131099845;
	public final static int remote_x70_key_3 = 2131099846;
	public final static int remote_x70_key_4 = 2131099847;
	public final static int remote_x70_key_5 = 2131099848;
	public final static int remote_x70_key_6 = 2131099849;
	public final static int remote_x70_key_7 = 2131099850;
	public final static int remote_x70_key_8 = 2131099851;
	public final static int remote_x70_key_9 = 2131099852;
	/**
	 * The remote_x70_ key set is smaller than the remote_key_ one and includes channel, forward
	 * and playpause, names with no entry in RemoteCallback.keyNames.
	 */
	public final static int remote_x70_key_channel = 2131099853;
	public final static int remote_x70_key_dash = 2131099854;
	public final static int remote_x70_key_down = 2131099855;
	public final static int remote_x70_key_enter = 2131099856;
	public final static int remote_x70_key_exit = 2131099857;
	public final static int remote_x70_key_ffwd = 2131099858;
	public final static int remote_x70_key_forward = 2131099859;
	public final static int remote_x70_key_guide = 2131099860;
	public final static int remote_x70_key_info = 2131099861;
	public final static int remote_x70_key_left = 2131099862;
	public final static int remote_x70_key_list = 2131099863;
	public final static int remote_x70_key_menu = 2131099864;
	public final static int remote_x70_key_playpause = 2131099865;
	public final static int remote_x70_key_poweroff = 2131099866;
	public final static int remote_x70_key_poweron = 2131099867;
	public final static int remote_x70_key_prev = 2131099868;
	public final static int remote_x70_key_record = 2131099869;
	public final static int remote_x70_key_red = 2131099870;
	public final static int remote_x70_key_replay = 2131099871;
	public final static int remote_x70_key_rew = 2131099872;
	public final static int remote_x70_key_right = 2131099873;
	public final static int remote_x70_key_select = 2131099874;
	public final static int remote_x70_key_title = 2131099875;
	public final static int remote_x70_key_up = 2131099876;
	public final static int remote_x70_menu_help = 2131099877;
	public final static int remote_x70_menu_settings = 2131099878;
	/**
	 * remote_x70_scroll closes the sequence at 2131099879, the highest value in this class.
	 */
	public final static int remote_x70_scroll = 2131099879;
}
