/*
 * Two inlined int constants; activity_remote_x70 here holds a different value from
 * LayoutRes.activity_remote_x70.
 */
package net.garrator.remote;

public final class MenuRes {
	public final static int activity_remote_x70 = 2131296256;
	public final static int remote_menu = 2131296258;
}
