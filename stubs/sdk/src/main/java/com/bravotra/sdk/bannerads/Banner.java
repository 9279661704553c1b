// Stand-in for the older BravoTra SDK's banner ad: a plain view, no network, callbacks on the
// caller's thread. It keeps its size, inventory hash, targeting and listener so that a test or
// example can read them and play the ad server's part.
package com.bravotra.sdk.bannerads;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public final int width;
    public final int height;
    public String inventoryHash;
    public BannerListener listener;
    public Boolean coppa;
    public double latitude;
    public double longitude;
    public String keywords;
    public boolean paused;

    public Banner(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setCOPPA(boolean coppa) {
        this.coppa = coppa;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDemoKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** Loaded with an inventory hash and a size, a load error otherwise. */
    public void load() {
        if (inventoryHash != null && !inventoryHash.isEmpty() && width > 0 && height > 0) {
            listener.onBannerLoaded(this);
        } else {
            listener.onBannerError(this, new IllegalArgumentException("inventory hash and size are required"));
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
