/*
 * Fixed integer ids for the about screens' drawables. AboutData reads these fields by reflection
 * when a resource lookup by name fails, so field names must match the icon names used in
 * about.xml.
 */
package net.garrator.about;

public final class AboutDrawables
{
	private AboutDrawables()
	{
	}

	public static final int aboutcredits = 2131034112;
	public static final int aboutinfo = 2131034113;
	public static final int aboutlicense = 2131034114;
	public static final int aboutnotes = 2131034115;
	public static final int ic_launcher = 2131034187;
	public static final int icon = 2131034278;
	public static final int privacy = 2131034291;
	public static final int product = 2131034292;
	public static final int product_pressed = 2131034293;
	public static final int upgrade = 2131034315;
	public static final int upgrade_pressed = 2131034316;
}
