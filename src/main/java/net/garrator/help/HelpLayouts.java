/*
 * Layout resource id that HelpActivity passes to setContentView.
 */
package net.garrator.help;

public final class HelpLayouts
{
	public static final int help_layout = 2131230735;
}
