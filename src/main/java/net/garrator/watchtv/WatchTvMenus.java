package net.garrator.watchtv;

/**
 * Alias the menu definitions from the generated R.java file, as WatchTvActivity reads them
 */
public final class WatchTvMenus {
	public final static int watch_menu = R.menu.watch_menu;
}
