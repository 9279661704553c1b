// Stand-in for the Smaato SDK's interstitial ad: no network, callbacks on the caller's thread. It
// keeps its settings and listener so that a test or example can play the ad server's part.
package com.smaato.soma.interstitial;

import android.app.Activity;

import com.smaato.soma.AdSettings;

public class Interstitial {
    public final Activity activity;
    public final AdSettings adSettings = new AdSettings();
    public InterstitialAdListener listener;

    public Interstitial(Activity activity) {
        this.activity = activity;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Ready once both ids are set to real (positive) ids, a failed load otherwise. */
    public void asyncLoadNewBanner() {
        if (adSettings.publisherId > 0 && adSettings.adspaceId > 0) {
            listener.onReadyToShow();
        } else {
            listener.onFailedToLoadAd();
        }
    }

    public void show() {
        listener.onWillShow();
    }
}
