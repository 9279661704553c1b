/*
 * Lets the Google Mobile Ads mediation layer load and show BravoTra banners and interstitials.
 * requestBannerAd picks a pixel size, creates a Banner, reads the "pubid" inventory hash, connects
 * a listener that turns BravoTra events into mediation callbacks, and starts the load.
 * getBannerView returns the view that the loaded callback stored. requestInterstitialAd follows
 * the same steps for an InterstitialAd, which showInterstitial then displays, and onPause/onResume
 * forward to whichever of the two ads exists. Each request draws a random id, and all of its
 * AdMobLogItem records carry that id.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.bravotra.utils.AdMobUtils;

import java.util.UUID;

public class BravoTraAdapter implements MediationBannerAdapter, MediationInterstitialAdapter {

    /**
     * Set to the Banner that the latest requestBannerAd created. It stays null until then, which
     * onPause and onResume check.
     */
    Banner banner;
    /**
     * Set only by onBannerLoaded. A new request does not clear it, so it keeps the previous view
     * until the next load succeeds.
     */
    View bravoTraBanner;
    InterstitialAd interstitial;
    MediationInterstitialListener mediationInterstitialListener;
    MediationBannerListener mediationBannerListener;
    /**
     * Reassigned to this at the start of each request. The listeners pass it to the mediation
     * callbacks, and getBannerView reads through it.
     */
    BravoTraAdapter self;
    /**
     * Set from the "pubid" server parameter by each request and sent in its log records.
     */
    String invh;

    public BravoTraAdapter() {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> constructor");
    }

    public void onDestroy() {
    }

    @Override
    public void requestBannerAd(
            final Context context,
            final MediationBannerListener mediationBannerListener,
            final Bundle pubid,
            final AdSize adSize,
            final MediationAdRequest mediationAdRequest,
            final Bundle bundle
    ) {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> requestBannerAd");
        // The random id is shared by every log record of this request, and facility separates
        // banner records from interstitial records.
        final String id = UUID.randomUUID().toString();
        final String facility = "AdMobBannerAdapter";

        self = this;
        self.mediationBannerListener = mediationBannerListener;

        int w = adSize.getWidth();
        int h = adSize.getHeight();
        // Large, full and smart banners and negative widths are remapped to a BravoTra size. A
        // negative width is what the Google Ads AdSize uses for full-width sizes. Every other size
        // is used as given.
        if (adSize.equals(AdSize.LARGE_BANNER) ||
                adSize.equals(AdSize.FULL_BANNER) ||
                adSize.equals(AdSize.SMART_BANNER) ||
                w < 0) {

            // SMART_BANNER goes straight to 320x50 without parsing. An AdSize.LEADERBOARD request
            // fails the outer condition, so it stays 728x90 on any device. The tablet check below
            // only applies when getNearest picks 728x90.
            if (adSize.equals(AdSize.SMART_BANNER)) {
                w = 320;
                h = 50;
            } else {
                // An unparsable size falls back to 320x50. Otherwise the parsed size is replaced
                // by getNearest's pick from getBravoTraPoints.
                Point pointAdMob = AdMobUtils.parseAdSize(adSize);
                if (pointAdMob == null) {
                    w = 320;
                    h = 50;
                } else {
                    Point nearest = AdMobUtils.getNearest(pointAdMob, AdMobUtils.getBravoTraPoints());
                    w = nearest.x;
                    h = nearest.y;
                }

                // leaderboard size only on tablets
                if (w == 728 && h == 90) {
                    // If isTablet throws, the exception is swallowed and 728x90 is kept.
                    try {
                        boolean isTablet = AdMobUtils.isTablet(context);
                        if (!isTablet) {
                            w = 320;
                            h = 50;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> init banner w:" + w + " h:" + h + "\nadSize: " + adSize.toString());
        // The Banner is created before the pubid check. On failure, banner still refers to this
        // unloaded Banner, and onPause/onResume forward to it.
        banner = new Banner(context, w, h);

        try {
            // Bundle.getString returns null rather than throwing for a missing key, so an absent
            // "pubid" passes null on. The catch is reached when the Bundle itself is null or
            // setInventoryHash throws.
            self.invh = pubid.getString("pubid");
            banner.setInventoryHash(self.invh);
        } catch (Exception e) {
            Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> no invh available");
            mediationBannerListener.onAdFailedToLoad(self, AdRequest.ERROR_CODE_INVALID_REQUEST);
            // Returning here leaves the listener unset and load() uncalled, so only the failure
            // callback is reported.
            return;
        }

        // Maps BravoTra banner events to mediation callbacks. A click is reported both as a click
        // and as leaving the application.
        BannerListener bravoTraListener = new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraBanner", "BravoTra AdMob Adapter >> Banner error", e);
                mediationBannerListener.onAdFailedToLoad(self, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                AdMobLogItem.post(context, id, self.invh, AdMobLogItem.short_message[3], facility, pubid, e);
            }

            @Override
            public void onBannerLoaded(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner loaded");
                // Stored before onAdLoaded, so getBannerView already returns the view if it is
                // called from within that callback.
                self.bravoTraBanner = view;
                mediationBannerListener.onAdLoaded(self);
                AdMobLogItem.post(context, id, self.invh, AdMobLogItem.short_message[2], facility, pubid);
            }

            @Override
            public void onBannerClosed(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner closed");
                mediationBannerListener.onAdClosed(self);
            }

            @Override
            public void onBannerFinished() {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner finished");
            }

            @Override
            public void onBannerClicked(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> Banner clicked");
                mediationBannerListener.onAdClicked(self);
                mediationBannerListener.onAdLeftApplication(self);
            }

            @Override
            public void onNoFill(View view) {
                Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> on no fill");
                mediationBannerListener.onAdFailedToLoad(self, AdRequest.ERROR_CODE_NO_FILL);
                AdMobLogItem.post(context, id, self.invh, AdMobLogItem.short_message[1], facility, pubid);
            }
        };

        banner.setListener(bravoTraListener);
        // Applied before load() so the request data is in place when loading starts.
        AdMobUtils.setRequestData(mediationAdRequest, banner);
        banner.load();
        // The load-request record (label index 0) is posted after load() has been started.
        AdMobLogItem.post(context, id, self.invh, AdMobLogItem.short_message[0], facility, pubid);
    }

    @Override
    public View getBannerView() {
        Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> getBannerView");
        // Null when no banner has loaded for this adapter, for example after no fill or an error.
        if (self.bravoTraBanner == null) {
            Log.d("BravoTraBanner", "BravoTra AdMob Adapter >> bravoTra banner returned null");
            return null;
        }
        return self.bravoTraBanner;
    }

    @Override
    public void onPause() {
        // One adapter instance can hold both an interstitial and a banner, so both are forwarded
        // independently.
        if (interstitial != null) {
            interstitial.onPause();
        }
        if (banner == null) {
            return;
        }
        banner.onPause();
    }

    @Override
    public void onResume() {
        if (interstitial != null) {
            interstitial.onResume();
        }
        if (banner == null) {
            return;
        }
        banner.onResume();
    }

    @Override
    public void requestInterstitialAd(
            final Context context,
            final MediationInterstitialListener mediationInterstitialListener,
            final Bundle bundle,
            final MediationAdRequest mediationAdRequest,
            final Bundle serverParameters
    ) {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> requestInterstitialAd");
        final String id = UUID.randomUUID().toString();
        final String facility = "AdMobInterstitialAdapter";

        self = this;
        this.mediationInterstitialListener = mediationInterstitialListener;

        // The whole setup is inside the try, so any exception here is reported as
        // ERROR_CODE_INVALID_REQUEST, not only a missing pubid. That includes one thrown by the
        // InterstitialAd constructor.
        try {
            interstitial = new InterstitialAd(context);
            interstitial.setListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(InterstitialAd inter) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial loaded");
                    mediationInterstitialListener.onAdLoaded(self);
                    // These callbacks read the invh field when they run, so a later request that
                    // changes invh changes the value in these records. They log the third
                    // parameter, bundle, as pubId.
                    AdMobLogItem.post(context, id, invh, AdMobLogItem.short_message[2], facility, bundle);
                }

                @Override
                public void onInterstitialFailed(InterstitialAd inter, Exception e) {
                    Log.e("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial failed", e);
                    mediationInterstitialListener.onAdFailedToLoad(self, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    AdMobLogItem.post(context, id, invh, AdMobLogItem.short_message[3], facility, bundle, e);
                }

                @Override
                public void onInterstitialClosed(InterstitialAd inter) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial closed");
                    mediationInterstitialListener.onAdClosed(self);
                }

                @Override
                public void onInterstitialFinished() {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial finished");
                }

                @Override
                public void onInterstitialClicked(InterstitialAd inter) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial clicked");
                    mediationInterstitialListener.onAdClicked(self);
                    mediationInterstitialListener.onAdLeftApplication(self);
                }

                @Override
                public void onInterstitialShown(InterstitialAd inter) {
                    Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> on interstitial shown");
                    mediationInterstitialListener.onAdOpened(self);
                    AdMobLogItem.post(context, id, invh, AdMobLogItem.short_message[4], facility, bundle);
                }
            });

            // The hash is read from the third parameter, bundle, not from serverParameters. The
            // listener is already set, so callbacks fired during load() are handled.
            invh = bundle.getString("pubid");
            interstitial.setInventoryHash(invh);
            AdMobUtils.setRequestData(mediationAdRequest, interstitial.getBanner());
            interstitial.load();
            AdMobLogItem.post(context, id, invh, AdMobLogItem.short_message[0], facility, bundle);

        } catch (Exception e) {
            Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> no invh available");
            mediationInterstitialListener.onAdFailedToLoad(self, AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    @Override
    public void showInterstitial() {
        Log.d("BravoTraInterstitial", "BravoTra AdMob Adapter >> showInterstitial");
        // Precondition: requestInterstitialAd has run, because interstitial is null until then.
        interstitial.show();
    }
}
