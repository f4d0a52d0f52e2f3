package net.garrator.watchtv;

import android.app.Application;

import app.ads.AdManager;
import app.billing.PurchaseManager;

/**
 * Starts the purchase state and then the ads, which are shown only while the full version is not
 * bought. Both assets are encrypted under CONFIG_KEY (AES/ECB/PKCS5Padding).
 */
public class WatchTvApplication extends Application {
	public static final String BILLING_MANIFEST = "billing.dat";
	public static final String AD_CONFIG = "adconfig.dat";
	private static final byte[] CONFIG_KEY = "WatchTvConfigKey".getBytes();

	@Override
	public void onCreate() {
		super.onCreate();
		PurchaseManager.getInstance().init(this, BILLING_MANIFEST, CONFIG_KEY);
		new AdManager(AD_CONFIG, CONFIG_KEY, PurchaseManager.getInstance().getState(), this);
	}
}
