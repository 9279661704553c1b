// Stand-in for the older BravoTra SDK's interstitial ad: no network, callbacks on the caller's
// thread. Its inner banner holds the targeting and the paused state; the listener is kept so that
// a test or example can play the ad server's part.
package com.bravotra.sdk.interstitialads;

import android.content.Context;

import com.bravotra.sdk.bannerads.Banner;

public class InterstitialAd {
    public final Banner banner;
    public String inventoryHash;
    public InterstitialAdListener listener;

    public InterstitialAd(Context context) {
        banner = new Banner(context, 320, 480);
    }

    public Banner getBanner() {
        return banner;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    /** Loaded with an inventory hash, failed otherwise. */
    public void load() {
        if (inventoryHash != null && !inventoryHash.isEmpty()) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, new IllegalArgumentException("inventory hash is required"));
        }
    }

    public void show() {
        listener.onInterstitialShown(this);
    }

    public void onPause() {
        banner.onPause();
    }

    public void onResume() {
        banner.onResume();
    }
}
