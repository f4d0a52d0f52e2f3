package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): a banner placeholder, a grey box of the
 * ad's size that shows the registered app key once loaded and tells its listener.
 */
public class AdLayout extends TextView implements Ad {
    private final AdSize size;
    private AdListener listener;

    public AdLayout(Context context, AdSize size) {
        super(context);
        this.size = size;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setText((AdRegistration.testing ? "Test ad " : "Ad ") + AdRegistration.appKey);
        if (listener != null) {
            listener.onAdLoaded(this, new AdProperties());
        }
        return true;
    }
}
