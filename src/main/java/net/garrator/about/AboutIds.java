/*
 * Fixed integer view ids that the about activities pass to findViewById; each must equal the id
 * the layout assigns, or the lookup returns null.
 */
package net.garrator.about;

public final class AboutIds
{

	public static final int ScrollView1 = 2131099650;
	/**
	 * Looked up by AboutLicenseActivity for its WebView.
	 */
	public static final int about_license_text = 2131099652;
	/**
	 * Looked up by AboutNotesActivity for its WebView.
	 */
	public static final int about_notes_text = 2131099653;
	public static final int about_privacy_scroll = 2131099654;
	/**
	 * Looked up by PrivacyActivity for its WebView.
	 */
	public static final int about_privacy_text = 2131099655;
	public static final int credit_layout = 2131099685;
	public static final int credits_item_name = 2131099686;
	public static final int credits_item_source = 2131099687;
	public static final int credits_item_url = 2131099688;
	public static final int info_application_copyright = 2131099708;
	public static final int info_application_name = 2131099709;
	public static final int info_application_version = 2131099710;
	public static final int info_company_email = 2131099711;
	public static final int info_company_name = 2131099712;
	public static final int info_company_url = 2131099713;
	public static final int info_icon = 2131099714;
	public static final int info_layout = 2131099715;
	public static final int productPageButton = 2131099775;
	public static final int lisence_scroll_container = 2131099762;
	public static final int upgradeButton = 2131099924;
}
