/*
 * Fixed integer identifiers exposed as public static final constants, one per name, so callers can
 * pass a value by field rather than by number.
 */
package net.garrator.stb;

/**
 * Every value in this class is distinct, so comparing the integers is enough to tell any two names
 * apart.
 */
public final class StringIds {
	public static final int stblistproperties_name=0x7f0a008c;
	public static final int no_data=0x7f0a0040;
	public static final int add_device=0x7f0a0007;
	public static final int display_device=0x7f0a0027;
	public static final int scan=0x7f0a007a;
	public static final int stb_menu_properties=0x7f0a0086;
	public static final int help=0x7f0a0033;
	public static final int find_devices=0x7f0a002a;
	public static final int find_device=0x7f0a0029;
	public static final int cancel=0x7f0a000e;
	public static final int by_name=0x7f0a000d;
	public static final int by_address=0x7f0a000c;
	public static final int stblistactivity_name=0x7f0a008b;
	public static final int delete=0x7f0a0025;
	public static final int getipaddress=0x7f0a002e;
	public static final int properties_ok=0x7f0a004b;
	public static final int properties_cancel=0x7f0a004a;
	public static final int ok=0x7f0a0044;
}
