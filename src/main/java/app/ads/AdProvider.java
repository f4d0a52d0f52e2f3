/*
 * Base for ad backends that share banner loading, lifecycle hooks and a screen orientation helper.
 * Subclasses must implement both banner loaders. The id setters and pause, resume and destroy do
 * nothing here unless a subclass overrides them, and setAdUnitId only stores the id in adUnitId
 * for subclasses to read.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Set;

/**
 * A generic Ad provider.  Allows switching between providers.
 */
public abstract class AdProvider {

    protected String adUnitId;

    /**
     * Compares the real display width and height in pixels. Width below height gives portrait, and
     * anything else, including a square screen, gives landscape; 0 is returned when no
     * WindowManager is available. For example 1080 by 2340 is portrait.
     */
    protected int getOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int orientation;
        if (wm != null) {
            Point deviceScreenDimensions = new Point();
            measureDisplay(wm, deviceScreenDimensions);
            if (deviceScreenDimensions.x < deviceScreenDimensions.y) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        } else {
            orientation = 0; // unknown
        }
        return orientation;
    }

    private void measureDisplay(WindowManager wm, Point point) {

        Display display = wm.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system
        // decorations.
        display.getRealMetrics(realMetrics);
        point.x = realMetrics.widthPixels;
        point.y = realMetrics.heightPixels;

    }

    public enum BannerSize {
        AD_SIZE_320x50,
        AD_SIZE_300x250,
        AD_SIZE_468x60,
        AD_SIZE_728x60,
        AD_SIZE_360x50,
        AD_SIZE_480x32,
        AD_SIZE_533x32,
        AD_SIZE_768x90,
        AD_SIZE_1024x90,
        AD_SIZE_800x90,
        AD_SIZE_1280x90,
        AD_SIZE_728x90,
        AD_SIZE_600x90,
        AD_SIZE_1024x50,
        AD_SIZE_300x50,
        AD_SIZE_AUTO,
    }

    public abstract void loadBanner(Context ctx, LinearLayout ll);

    public abstract void loadBannerWithSize(Context ctx, LinearLayout ll, BannerSize size);

    public void setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
    }

    public void setInterstitialId(String unitId) {
    }

    public void setTestDevices(Set<String> set) {

    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {

    }
}
