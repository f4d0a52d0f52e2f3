/*
 * Fixed integer identifiers exposed as public static final constants, one per name, for code that
 * looks values up by field.
 */
package net.garrator.stb;

/**
 * All values here are distinct, so a caller can switch on the integer to tell which name it holds;
 * keep them distinct when adding or changing a constant.
 */
public final class ViewIds {
	public static final int stb_checkbox=0x7f0600ee;
	public static final int stb_icon=0x7f0600ef;
	public static final int stb_ipaddress=0x7f0600f0;
	public static final int stb_list_delete_icon=0x7f0600f1;
	public static final int stb_text=0x7f0600f2;
	public static final int PropertiesCancel=0x7f060000;
	public static final int PropertiesOK=0x7f060001;
	public static final int getipaddress_edit=0x7f060031;
	public static final int list_stb_ad_layout=0x7f060073;
	public static final int list_stb_find_device=0x7f060074;
	public static final int list_stb_find_device_btn=0x7f060075;
	public static final int list_stb_list=0x7f060076;
	public static final int radio_name_address=0x7f060082;
	public static final int radio_name_name=0x7f060083;
	public static final int radioGroup_name=0x7f060081;
	public static final int scan_button=0x7f0600eb;
	public static final int stblist_menu_add=0x7f060107;
	public static final int stblist_menu_find=0x7f060108;
	public static final int stblist_menu_help=0x7f060109;
	public static final int stblist_menu_properties=0x7f06010a;
	public static final int textView1=0x7f060110;
}
