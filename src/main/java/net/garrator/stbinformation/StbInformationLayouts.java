package net.garrator.stbinformation;

/**
 * Alias the layout definitions from the generated R.java file 
 */
public final class StbInformationLayouts {
	/**
	 * Content view set in STBInformationActivity.onCreate; same value as R.layout.information.
	 */
	public final static int information = net.garrator.watchtv.R.layout.information;
}
