/*
 * Holds fixed integer identifiers as public static final constants, so other code can refer to
 * each value by name; there is no state or behavior.
 */
package net.garrator.stb;

public final class DrawableIds {
	public static final int ic_background=0x7f050030;
	public static final int ic_check_off=0x7f050034;
	public static final int ic_check_on=0x7f050035;
	public static final int ic_trashcan=0x7f050073;
	public static final int dlna=0x7f05001a;
	public static final int ic_keep=0x7f050047;
	public static final int ic_keep_unchecked=0x7f050048;
	public static final int question_mark=0x7f0500b6;
	public static final int icon=0x7f0500a6;
}
