package net.garrator.stb;

/**
 * Menu resource IDs. The value must match the generated table.
 */
public final class MenuIds {
	/** Options Menu for stb list
	 *  
	 */
	public static final int stblist_menu = 0x7f090004;
}
