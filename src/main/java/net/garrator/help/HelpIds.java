/*
 * Fixed view ids for the help screen's buttons, title, text and text container, looked up in
 * HelpActivity.onCreate.
 */
package net.garrator.help;

public final class HelpIds
{
	public static final int help_next = 2131099698;
	public static final int help_previous = 2131099699;
	public static final int help_text = 2131099700;
	public static final int help_text_layout = 2131099701;
	public static final int help_title = 2131099702;
	public static final int help_up = 2131099703;
}
