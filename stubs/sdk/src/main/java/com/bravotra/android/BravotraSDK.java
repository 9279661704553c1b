// Stand-in for the newer BravoTra SDK (BravotraSDK): no network, callbacks on the caller's thread.
// Each ad keeps its settings and listener, and the SDK its global settings, where a test or
// example can read them. What an ad server would send for a native ad (nativeTexts,
// nativeImageUrls) comes from the test or example; without it a native load is a no fill.
package com.bravotra.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class BravotraSDK {

    public static Context initContext;
    public static Boolean gdpr;
    public static String gdprConsent;
    public static Boolean coppa;
    public static String demoAge;
    public static String demoGender;
    public static double latitude;
    public static double longitude;
    public static String demoKeywords;
    public static boolean paused;
    public static Map<String, String> nativeTexts;
    public static Map<String, String> nativeImageUrls;

    /** What every ad keeps. */
    public static class MFXAd {
        public final String invh;
        public Float floorPrice;
        public String adapterName;
        public boolean released;

        MFXAd(String invh) {
            this.invh = invh;
        }

        boolean hasInvh() {
            return invh != null && !invh.isEmpty();
        }
    }

    public static class MFXBanner extends MFXAd {
        public final int width;
        public final int height;
        public final MFXBannerListener listener;
        public final View view;
        public Integer refresh;

        MFXBanner(Context context, int width, int height, String invh, MFXBannerListener listener) {
            super(invh);
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.view = new View(context);
        }
    }

    public static class MFXInterstitial extends MFXAd {
        public final MFXInterstitialListener listener;

        MFXInterstitial(Context context, String invh, MFXInterstitialListener listener) {
            super(invh);
            this.listener = listener;
        }
    }

    public static class MFXNative extends MFXAd {
        public final MFXNativeListener listener;
        public final Map<String, String> texts = new HashMap<>();
        public final Map<String, String> imageUrls = new HashMap<>();
        public final Map<String, Bitmap> imageBitmaps = new HashMap<>();

        MFXNative(Context context, String invh, MFXNativeListener listener) {
            super(invh);
            this.listener = listener;
        }
    }

    public interface MFXBannerListener {
        void onBannerLoaded(MFXBanner banner);

        void onBannerLoadFailed(MFXBanner banner, String message);

        void onBannerShown(MFXBanner banner);

        void onBannerClicked(MFXBanner banner, String url);

        void onBannerClosed(MFXBanner banner);

        void onBannerFinished(MFXBanner banner);
    }

    public interface MFXInterstitialListener {
        void onInterstitialLoaded(MFXInterstitial interstitial);

        void onInterstitialLoadFailed(MFXInterstitial interstitial, String message);

        void onInterstitialShown(MFXInterstitial interstitial);

        void onInterstitialClicked(MFXInterstitial interstitial, String url);

        void onInterstitialClosed(MFXInterstitial interstitial);

        void onInterstitialFinished(MFXInterstitial interstitial);
    }

    public interface MFXNativeListener {
        void onNativeLoaded(MFXNative nativeAd);

        void onNativeImagesReady(MFXNative nativeAd);

        void onNativeLoadFailed(MFXNative nativeAd, String message);

        void onNativeClicked(MFXNative nativeAd);
    }

    public static void init(Context context) {
        initContext = context;
    }

    public static void setGDPR(boolean value) {
        gdpr = value;
    }

    public static void setGDPRConsentString(String value) {
        gdprConsent = value;
    }

    public static void setCOPPA(boolean value) {
        coppa = value;
    }

    public static void setDemoAge(String value) {
        demoAge = value;
    }

    public static void setDemoGender(String value) {
        demoGender = value;
    }

    public static void setLatitude(double value) {
        latitude = value;
    }

    public static void setLongitude(double value) {
        longitude = value;
    }

    public static void setDemoKeywords(String value) {
        demoKeywords = value;
    }

    public static void onPause(Context context) {
        paused = true;
    }

    public static void onResume(Context context) {
        paused = false;
    }

    // Banner

    public static MFXBanner createBanner(Context context, int width, int height, String invh, MFXBannerListener listener) {
        return new MFXBanner(context, width, height, invh, listener);
    }

    public static void addBannerViewTo(MFXBanner banner, ViewGroup parent) {
        parent.addView(banner.view);
    }

    public static void setBannerFloorPrice(MFXBanner banner, float price) {
        setFloorPrice(banner, price);
    }

    public static void setBannerAdapterName(MFXBanner banner, String name) {
        setAdapterName(banner, name);
    }

    public static void setBannerRefresh(MFXBanner banner, int seconds) {
        banner.refresh = seconds;
    }

    /** Loaded with an inventory hash and a size, a load error otherwise. */
    public static void loadBanner(MFXBanner banner) {
        if (banner.hasInvh() && banner.width > 0 && banner.height > 0) {
            banner.listener.onBannerLoaded(banner);
        } else {
            banner.listener.onBannerLoadFailed(banner, "inventory hash and size are required");
        }
    }

    public static void releaseBanner(MFXBanner banner) {
        banner.released = true;
    }

    // Interstitial

    public static MFXInterstitial createInterstitial(Context context, String invh, MFXInterstitialListener listener) {
        return new MFXInterstitial(context, invh, listener);
    }

    public static void setInterstitialFloorPrice(MFXInterstitial interstitial, float price) {
        setFloorPrice(interstitial, price);
    }

    public static void setInterstitialAdapterName(MFXInterstitial interstitial, String name) {
        setAdapterName(interstitial, name);
    }

    /** Loaded with an inventory hash, a load error otherwise. */
    public static void loadInterstitial(MFXInterstitial interstitial) {
        if (interstitial.hasInvh()) {
            interstitial.listener.onInterstitialLoaded(interstitial);
        } else {
            interstitial.listener.onInterstitialLoadFailed(interstitial, "inventory hash is required");
        }
    }

    public static void showInterstitial(MFXInterstitial interstitial) {
        interstitial.listener.onInterstitialShown(interstitial);
    }

    public static void releaseInterstitial(MFXInterstitial interstitial) {
        interstitial.released = true;
    }

    // Native

    public static MFXNative createNative(Context context, String invh, MFXNativeListener listener) {
        return new MFXNative(context, invh, listener);
    }

    public static void setNativeFloorPrice(MFXNative nativeAd, float price) {
        setFloorPrice(nativeAd, price);
    }

    public static void setNativeAdapterName(MFXNative nativeAd, String name) {
        setAdapterName(nativeAd, name);
    }

    /** Takes the ad server's answer (nativeTexts, nativeImageUrls); a no fill without one. */
    public static void loadNative(MFXNative nativeAd) {
        if (!nativeAd.hasInvh() || nativeTexts == null) {
            nativeAd.listener.onNativeLoadFailed(nativeAd, "no fill");
            return;
        }
        nativeAd.texts.putAll(nativeTexts);
        if (nativeImageUrls != null) {
            nativeAd.imageUrls.putAll(nativeImageUrls);
        }
        nativeAd.listener.onNativeLoaded(nativeAd);
    }

    /** A plain bitmap for each image URL. */
    public static void loadNativeImages(MFXNative nativeAd) {
        for (String key : nativeAd.imageUrls.keySet()) {
            nativeAd.imageBitmaps.put(key, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        nativeAd.listener.onNativeImagesReady(nativeAd);
    }

    public static Map<String, String> getNativeTexts(MFXNative nativeAd) {
        return nativeAd.texts;
    }

    public static Map<String, String> getNativeImageUrls(MFXNative nativeAd) {
        return nativeAd.imageUrls;
    }

    public static Map<String, Bitmap> getNativeImageBitmaps(MFXNative nativeAd) {
        return nativeAd.imageBitmaps;
    }

    public static void releaseNative(MFXNative nativeAd) {
        nativeAd.released = true;
    }

    /** The floor and name setters take a null ad without failing. */
    private static void setFloorPrice(MFXAd ad, float price) {
        if (ad != null) {
            ad.floorPrice = price;
        }
    }

    private static void setAdapterName(MFXAd ad, String name) {
        if (ad != null) {
            ad.adapterName = name;
        }
    }
}
