/*
 * A static helper over the interstitial ad kept in AdHelper's shared static field; callers need no
 * instance.
 */
package com.meldavia.filemanager.activity;

import app.files.AdHelper;

public class InterstitialHelper {
    /**
     * Shows the interstitial last requested through AdHelper, if it has loaded.
     */
    public static void showInterstitial() {
        // The null check comes first, so isLoaded is never called before an ad exists.
        if (AdHelper.interstitialAd != null && AdHelper.interstitialAd.isLoaded()) {
            AdHelper.interstitialAd.show();
        }
    }
}
