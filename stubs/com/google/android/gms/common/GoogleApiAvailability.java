package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

import android.content.Context;

/**
 * Stand-in for Google Play services (not served here): the stand-in services are always there, so
 * the check answers SUCCESS and no error dialog is ever needed.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
