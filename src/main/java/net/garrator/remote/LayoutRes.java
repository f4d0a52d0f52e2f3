/*
 * Three named int constants, each inlined by the compiler into every class that reads it.
 */
package net.garrator.remote;

public final class LayoutRes {
	public final static int activity_remote_x70 = 2131230727;
	public final static int remote = 2131230747;
	public final static int remote_properties = 2131230748;
}
