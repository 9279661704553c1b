/*
 * Bridges BravoTra Banner and InterstitialAd into the legacy AdMob mediation interfaces. Each
 * request method creates a new ad object and stores it in a package-visible field. It then
 * attaches a listener that turns each BravoTra event into an AdMob callback, with this adapter as
 * the source, and calls load(). getBannerView() and showInterstitial() work on the stored objects,
 * so they depend on an earlier request. destroy() clears both fields.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;

/**
 * Legacy AdMob mediation adapter for BravoTra banners and interstitials. The pubid server
 * parameter is the inventory hash.
 */
public class BravoTraAdapter implements MediationBannerAdapter<BravoTraExtras, BravoTraServerParameters>,
        MediationInterstitialAdapter<BravoTraExtras, BravoTraServerParameters> {

    /**
     * Each request replaces its field, so the adapter only ever holds the latest banner and the
     * latest interstitial.
     */
    Banner banner;
    InterstitialAd interstitial;

    @Override
    public void requestBannerAd(final MediationBannerListener listener, Activity activity,
            BravoTraServerParameters serverParameters, AdSize adSize, MediationAdRequest mediationAdRequest,
            BravoTraExtras extras) {
        Log.d("BravoTraBanner", "BravoTra legacy AdMob Adapter >> requestBannerAd");
        // The size is taken from adSize with no remapping. serverParameters must not be null,
        // because its pubIdNumber becomes the inventory hash.
        banner = new Banner(activity, adSize.getWidth(), adSize.getHeight());
        banner.setInventoryHash(serverParameters.pubIdNumber);
        // The listener is attached before load(), so events fired during the load are not missed.
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                listener.onReceivedAd(BravoTraAdapter.this);
            }

            @Override
            public void onBannerError(View view, Exception e) {
                Log.e("BravoTraBanner", "BravoTra legacy AdMob Adapter >> Banner error", e);
                listener.onFailedToReceiveAd(BravoTraAdapter.this, AdRequest.ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onNoFill(View view) {
                listener.onFailedToReceiveAd(BravoTraAdapter.this, AdRequest.ErrorCode.NO_FILL);
            }

            // A click is reported both as a click and as leaving the application.
            @Override
            public void onBannerClicked(View view) {
                listener.onClick(BravoTraAdapter.this);
                listener.onLeaveApplication(BravoTraAdapter.this);
            }

            @Override
            public void onBannerClosed(View view) {
                listener.onDismissScreen(BravoTraAdapter.this);
            }

            // The finish event has no AdMob counterpart and is ignored.
            @Override
            public void onBannerFinished() {
            }
        });
        banner.load();
    }

    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    public void requestInterstitialAd(final MediationInterstitialListener listener, Activity activity,
            BravoTraServerParameters serverParameters, MediationAdRequest mediationAdRequest, BravoTraExtras extras) {
        Log.d("BravoTraInterstitial", "BravoTra legacy AdMob Adapter >> requestInterstitialAd");
        // The listener is attached before the hash is set and before load(). BravoTraAdapterTest
        // expects parameters with no pubid to end in onFailedToReceiveAd with INTERNAL_ERROR.
        interstitial = new InterstitialAd(activity);
        interstitial.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd ad) {
                listener.onReceivedAd(BravoTraAdapter.this);
            }

            @Override
            public void onInterstitialFailed(InterstitialAd ad, Exception e) {
                Log.e("BravoTraInterstitial", "BravoTra legacy AdMob Adapter >> Interstitial error", e);
                listener.onFailedToReceiveAd(BravoTraAdapter.this, AdRequest.ErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onInterstitialShown(InterstitialAd ad) {
                listener.onPresentScreen(BravoTraAdapter.this);
            }

            @Override
            public void onInterstitialClicked(InterstitialAd ad) {
                // An interstitial click reports only that the user left the application. There is
                // no onClick, unlike the banner.
                listener.onLeaveApplication(BravoTraAdapter.this);
            }

            @Override
            public void onInterstitialClosed(InterstitialAd ad) {
                listener.onDismissScreen(BravoTraAdapter.this);
            }

            @Override
            public void onInterstitialFinished() {
            }
        });
        interstitial.setInventoryHash(serverParameters.pubIdNumber);
        interstitial.load();
    }

    @Override
    public void showInterstitial() {
        // A call before requestInterstitialAd, or after destroy(), meets a null field.
        interstitial.show();
    }

    @Override
    public void destroy() {
        // Only the references are dropped. Nothing is called on the ads themselves.
        banner = null;
        interstitial = null;
    }

    @Override
    public Class<BravoTraExtras> getAdditionalParametersType() {
        return BravoTraExtras.class;
    }

    @Override
    public Class<BravoTraServerParameters> getServerParametersType() {
        return BravoTraServerParameters.class;
    }
}
