package net.garrator.stbinformation;

/**
 * Alias the menu definitions from the generated R.java file 
 */
public final class StbInformationMenus {
	/**
	 * Inflated in STBInformationActivity.onCreateOptionsMenu; same value as
	 * R.menu.stbinformation_menu.
	 */
	public final static int stbinformation_menu = net.garrator.watchtv.R.menu.stbinformation_menu;
}
