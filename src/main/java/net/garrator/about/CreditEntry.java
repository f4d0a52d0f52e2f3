/*
 * Holder for one credit parsed from about.xml; AboutData's handler sets name, url and source, each
 * null when its attribute is absent, and leaves label unset.
 */
package net.garrator.about;

public class CreditEntry
{
	public String name;
	public String url;
	public String source;
	public String label;
}
