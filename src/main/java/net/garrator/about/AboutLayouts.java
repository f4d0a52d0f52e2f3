/*
 * Fixed layout resource ids, one per about screen, that the about activities pass to
 * setContentView.
 */
package net.garrator.about;

public final class AboutLayouts
{

	public static final int about = 2131230720;
	public static final int about_credits = 2131230721;
	public static final int about_credits_item = 2131230722;
	public static final int about_info = 2131230723;
	public static final int about_license = 2131230724;
	public static final int about_notes = 2131230725;
	public static final int about_privacy = 2131230726;

}
