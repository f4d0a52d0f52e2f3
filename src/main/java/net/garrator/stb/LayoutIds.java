/*
 * Four fixed integer identifiers exposed as named public constants; the class holds no state or
 * behavior.
 */
package net.garrator.stb;

public final class LayoutIds {
	public static final int getipaddress=0x7f08000e;
	public static final int list_stb=0x7f080011;
	public static final int list_stb_item=0x7f080012;
	public static final int list_stb_preferences=0x7f080013;
}
