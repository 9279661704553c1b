/*
 * Bridges AdMob mediation requests for banner, interstitial, rewarded video and native ads to
 * BravotraSDK ads. Each request method first checks the OS level and the child-directed tag, then
 * reads the inventory id from the server bundle. It builds a Bravotra ad whose listener forwards
 * SDK events to the stored AdMob listener, applies consent and floor settings, and starts the
 * load. Rewarded video is split into steps: initialize builds the ad, and only then can loadAd and
 * showVideo use it. onDestroy releases every Bravotra ad still held and clears the context that
 * onPause and onResume hand to the SDK.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;
import com.bravotra.utils.AdMobUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * One adapter instance serves AdMob mediation for banner, interstitial, rewarded video and native
 * formats. It turns BravotraSDK callbacks into the matching AdMob listener calls. invh and mAppCtx
 * are shared by all formats, so the last request to run sets them.
 */
public class BravoTraAdapter implements MediationAdapter, MediationBannerAdapter, MediationInterstitialAdapter, MediationRewardedVideoAdAdapter, MediationNativeAdapter{

    /**
     * Passed to setBannerAdapterName, setInterstitialAdapterName and setNativeAdapterName before
     * each load, so every ad the SDK loads from here carries this name.
     */
    private static final String ADAPTER_NAME = "admob";
    /**
     * Log tag used by every log call in the adapter.
     */
    private static final String TAG = "BravotraSDK";

    private static final String BANNER_FACILITY     = "AdMobBannerAdapter";
    private static final String INTERSTITIAL_FACILITY = "AdMobInterstitialAdapter";


    /**
     * Set by the banner, native and rewarded paths; the interstitial path leaves it unchanged. The
     * banner frame is built from it, native image drawables resolve resources through it, and
     * onPause and onResume pass it on. It is null after onDestroy.
     */
    private Context mAppCtx;

    /**
     * Inventory id of the latest request. Banner, interstitial and native requests return early
     * when it is null or empty, before any ad is created.
     */
    String invh = "";
    MediationBannerListener mAdMobBannerListener;
    /**
     * Replaced on each banner request that gets past validation; its view is added to bannerFrame
     * once it loads, and onDestroy releases it.
     */
    BravotraSDK.MFXBanner mBravotraBannerAd;

    MediationInterstitialListener mAdMobInterstitialListener;
    BravotraSDK.MFXInterstitial mBravotraInterstitialAd;

    MediationRewardedVideoAdListener mAdMobRewardedVideoAdListener;
    /**
     * Becomes true only at the end of a successful initialize and is reported by isInitialized;
     * nothing in the adapter sets it back to false.
     */
    boolean mRewardedInitialized = false;

    MediationNativeListener mAdMobNativeListener;
    BravotraSDK.MFXNative mBravotraNativeAd;

    /**
     * Set only by requestBannerAd; requestNativeAd merely logs these values, so the native log
     * shows the last banner size, or 0 by 0 if no banner was requested.
     */
    int width;
    int height;

    /**
     * Null until a banner's onBannerLoaded builds it. Banner and native requests reset it to null,
     * so getBannerView cannot return a frame left over from an earlier load.
     */
    private FrameLayout bannerFrame = null;

    /**
     * Starts with no context and no frame; each format's state is filled in later by its own
     * request method.
     */
    public BravoTraAdapter() {
        this.mAppCtx=null;
        this.bannerFrame = null;
        Log.d(TAG, "BravoTra AdMob Adapter >> constructor");
    }

    ////BANNER
    @Override
    public void requestBannerAd(Context context, MediationBannerListener mediationBannerListener, Bundle serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtra) {
        // The listener is stored before any check, so the early failures below and
        // tryReportBannerError can reach it.
        this.mAdMobBannerListener = mediationBannerListener;
        // Below API 19 (KitKat), every banner request fails with NO_FILL, and nothing is stored
        // except the listener.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            mAdMobBannerListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        // Requests tagged for child-directed treatment are answered with NO_FILL and nothing is
        // loaded.
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE == mediationAdRequest.taggedForChildDirectedTreatment()){
                mAdMobBannerListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
                return;
        }
        // The context is kept because onBannerLoaded builds the FrameLayout from it later, on a
        // separate callback.
        mAppCtx = context;
        bannerFrame = null;

        // Any exception thrown during the setup below, including from SDK calls, is caught at the
        // end and reported as INVALID_REQUEST.
        try {
            Log.d(TAG, "BravoTra AdMob Adapter >> requestBannerAd ");
            if (adSize == null){
                // A null size cannot be measured, so the request is rejected before an ad is
                // created.
                tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // A size with both sides positive is used as reported, so 320x50 stays 320x50. Sizes
            // with a non-positive side, such as full width (-1 by 50) or AdSize.SMART_BANNER
            // (-1 by -2), go through parseAdSize, which falls back to 320x50 when it returns null.
            if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
                width = adSize.getWidth();
                height = adSize.getHeight();
            } else {
                Point size = AdMobUtils.parseAdSize(adSize);
                if (size == null) {
                    width = 320;
                    height = 50;
                } else {
                    width = size.x;
                    height = size.y;
                }
            }
            // Reads "pubid" from the server bundle; the result is null when the bundle or key is
            // missing, and empty when reading throws.
            invh = this.getInventoryHash(serverParameter);
            if (invh == null || invh.isEmpty()){
                tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            Log.d(TAG, "BravoTra AdMob Adapter >> init mBravotraBannerAd w:" + width + " h:" + height);

            // The ad is created with the resolved size and id. Its listener reports back through
            // mAdMobBannerListener, which a later banner request can replace.
            this.mBravotraBannerAd = BravotraSDK.createBanner(context, width, height, invh, new BravotraSDK.MFXBannerListener() {

                @Override
                public void onBannerLoadFailed(BravotraSDK.MFXBanner bravotraAdView, String message) {
                    // The SDK message is only logged; AdMob always receives INTERNAL_ERROR for a
                    // failed banner load.
                    Log.e(TAG, "BravoTra AdMob Adapter >> Banner error " + message);
                    tryReportBannerError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onBannerShown(BravotraSDK.MFXBanner bravotraAdView) {

                }

                @Override
                public void onBannerLoaded(BravotraSDK.MFXBanner bravotraAdView) {
                    // The frame is created only after the load succeeds, so getBannerView returns
                    // null until then. WRAP_CONTENT lets the frame take the size of the banner
                    // view placed inside it.
                    bannerFrame = new FrameLayout(mAppCtx);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    bannerFrame.setLayoutParams(params);
                    // The banner view goes into the frame before onAdLoaded, so the frame AdMob
                    // gets from getBannerView already holds the ad.
                    BravotraSDK.addBannerViewTo(mBravotraBannerAd, bannerFrame);

                    if (mAdMobBannerListener!=null) {
                        mAdMobBannerListener.onAdLoaded(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onBannerClosed(BravotraSDK.MFXBanner bravotraAdView) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner closed");
                    if (mAdMobBannerListener!=null) {
                        mAdMobBannerListener.onAdClosed(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onBannerFinished(BravotraSDK.MFXBanner bravotraAdView) {
                    // Finishing is logged only and is not forwarded to AdMob.
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner finished");

                }

                @Override
                public void onBannerClicked(BravotraSDK.MFXBanner bravotraAdView, String url) {
                    // A click is reported to AdMob as onAdClicked followed by onAdLeftApplication,
                    // in that order.
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner clicked");
                    if (mAdMobBannerListener!=null) {
                        mAdMobBannerListener.onAdClicked(BravoTraAdapter.this);
                        mAdMobBannerListener.onAdLeftApplication(BravoTraAdapter.this);
                    }
                }
            });
            // Consent settings are global to BravotraSDK and are applied before loadBanner, so this
            // load carries them.
            if(mediationExtra!= null) {
                if (mediationExtra.containsKey("gdpr")) {
                    BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
                }
                if (mediationExtra.containsKey("gdpr_consent")) {
                    BravotraSDK.setGDPRConsentString(mediationExtra.getString("gdpr_consent"));
                }
            }
            // "r_floor" is read as a float and set on this banner's handle. It therefore has to
            // come after createBanner and before loadBanner.
            if (mediationExtra != null && mediationExtra.containsKey("r_floor")) {
                BravotraSDK.setBannerFloorPrice(this.mBravotraBannerAd, mediationExtra.getFloat("r_floor"));
            }

            // The AdMob request is handed to AdMobUtils together with the context before the load
            // starts.
            AdMobUtils.setParamsFromRequest(context, mediationAdRequest);
            BravotraSDK.setBannerAdapterName(mBravotraBannerAd, ADAPTER_NAME);
            BravotraSDK.setBannerRefresh(mBravotraBannerAd,0);
            // The load is the last step, so the adapter name, refresh setting and floor are all in
            // place first. Its outcome arrives asynchronously through the listener above.
            BravotraSDK.loadBanner(mBravotraBannerAd);

        } catch (Exception exc) {
            Log.d(TAG, "BravoTra AdMob Adapter >> error in request");
            tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    @Override
    public View getBannerView() {
        Log.d(TAG, "BravoTra AdMob Adapter >> getBannerView");
        if (this.mBravotraBannerAd == null || this.mAppCtx == null){
            tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
            Log.d(TAG, "BravoTra AdMob Adapter >> bravoTra mBravotraBannerAd returned null");
            return null;
        }
        return this.bannerFrame;
    }

    /**
     * Errors are dropped while no banner listener is stored, which can only happen before the
     * first banner request.
     */
    private void tryReportBannerError(int message){
        if(mAdMobBannerListener!=null)
            mAdMobBannerListener.onAdFailedToLoad(this,message);
    }




    /////INTERSTITIAL
    @Override
    public void requestInterstitialAd(Context context, MediationInterstitialListener mediationInterListener, Bundle serverParameter, MediationAdRequest mediationAdRequest, Bundle mediationExtra){
        // Stored first, as in the banner path, so that every failure below has a listener to
        // report to.
        mAdMobInterstitialListener = mediationInterListener;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            mAdMobInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE == mediationAdRequest.taggedForChildDirectedTreatment()){
            mAdMobInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        // Unlike the banner and native paths, this path leaves mAppCtx unchanged.
        try {
            Log.d(TAG, "BravoTra AdMob Adapter >> requestInterstitialAd");

            // Uses the same "pubid" lookup as the banner path; a null or empty id ends the request
            // with INVALID_REQUEST.
            invh = this.getInventoryHash(serverParameter);
            if (invh == null || invh.isEmpty()){
                tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // Consent is applied before the ad is created here. In either order it is global to
            // the SDK and is set before loadInterstitial.
            if(mediationExtra!= null) {
                if (mediationExtra.containsKey("gdpr")) {
                    BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
                }
                if (mediationExtra.containsKey("gdpr_consent")) {
                    BravotraSDK.setGDPRConsentString(mediationExtra.getString("gdpr_consent"));
                }
            }
            // The new ad replaces whatever mBravotraInterstitialAd held, including an ad built by
            // the rewarded initialize.
            this.mBravotraInterstitialAd = BravotraSDK.createInterstitial(context, invh, new BravotraSDK.MFXInterstitialListener() {

                @Override
                public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial bravotraInterstitialAd, String message) {
                    // The SDK message is only logged; AdMob always receives INTERNAL_ERROR.
                    Log.e(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd failed: " + message);
                    tryReportInterstitialError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd loaded");
                    if (mAdMobInterstitialListener!=null) {
                        mAdMobInterstitialListener.onAdLoaded(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onInterstitialShown(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                    // The SDK's "shown" event is mapped to AdMob's onAdOpened.
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd shown");
                    if (mAdMobInterstitialListener!=null) {
                        mAdMobInterstitialListener.onAdOpened(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd closed");
                    if (mAdMobInterstitialListener!=null) {
                        mAdMobInterstitialListener.onAdClosed(BravoTraAdapter.this);
                    }
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                    // Finishing is logged only, because interstitials carry no reward.
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd finished");

                }

                @Override
                public void onInterstitialClicked(BravotraSDK.MFXInterstitial bravotraInterstitialAd, String url) {
                    // Unlike the banner and rewarded listeners, a click here reports only
                    // onAdClicked and not onAdLeftApplication.
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd clicked");
                    if (mAdMobInterstitialListener!=null) {
                        mAdMobInterstitialListener.onAdClicked(BravoTraAdapter.this);
                    }
                }
            });

            if (mediationExtra != null && mediationExtra.containsKey("r_floor")) {
                BravotraSDK.setInterstitialFloorPrice(this.mBravotraInterstitialAd, mediationExtra.getFloat("r_floor"));
            }

            AdMobUtils.setParamsFromRequest(context, mediationAdRequest);
            BravotraSDK.setInterstitialAdapterName(this.mBravotraInterstitialAd, ADAPTER_NAME);
            // The result arrives later through the listener above; this method returns without
            // waiting for it.
            BravotraSDK.loadInterstitial(this.mBravotraInterstitialAd);

        } catch (Exception exc) {
            Log.d(TAG, "BravoTra AdMob Adapter >> error in request");
            tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }
    /**
     * Shows whatever ad mBravotraInterstitialAd holds, which is the rewarded ad if initialize ran
     * last. If no ad is held, INTERSTITIAL INTERNAL_ERROR is sent through onAdFailedToLoad.
     */
    public void showInterstitial() {
        if(this.mBravotraInterstitialAd != null){
            Log.d(TAG, "BravoTra AdMob Adapter >> showInterstitial");
            BravotraSDK.showInterstitial(this.mBravotraInterstitialAd);
        }
        else{
            tryReportInterstitialError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            Log.d(TAG, "BravoTra AdMob Adapter >> bravoTra showInterstitial Interstitial null");
        }
    }


    /////////////////GENERAL
    public void onDestroy() {
        if(bannerFrame!=null) {
            this.bannerFrame.removeAllViews();
            this.bannerFrame = null;
        }
        if(this.mBravotraBannerAd!=null) {
            BravotraSDK.releaseBanner(this.mBravotraBannerAd);
            this.mBravotraBannerAd = null;
        }
        if(this.mBravotraInterstitialAd!=null) {
            BravotraSDK.releaseInterstitial(this.mBravotraInterstitialAd);
            this.mBravotraInterstitialAd = null;
        }
        if(this.mBravotraNativeAd!=null) {
            BravotraSDK.releaseNative(this.mBravotraNativeAd);
            this.mBravotraNativeAd = null;
        }
        //FreeMem
        mAppCtx=null;
    }
    public void onPause() {
        // Passes the stored context, which is null until a banner, native or rewarded request has
        // set it, and again after onDestroy.
        BravotraSDK.onPause(mAppCtx);
    }
    public void onResume() {
        BravotraSDK.onResume(mAppCtx);
    }

    /**
     * Returns null for a null bundle. getString returns null for a missing "pubid" key, and "" is
     * returned if reading throws. Callers treat null and empty the same way and fail with
     * INVALID_REQUEST.
     */
    private String getInventoryHash(Bundle serverParameter) {
        if(serverParameter == null){
            return null;
        }
        try {
            return serverParameter.getString("pubid");
        }
        catch (Exception exc){
            Log.d(TAG, "BravoTra AdMob Adapter >> no invh available");
            return "";
        }
    }

    private void tryReportInterstitialError(int message){
        // Errors are dropped while no interstitial listener is stored.
        if(mAdMobInterstitialListener!=null)
            mAdMobInterstitialListener.onAdFailedToLoad(this,message);
    }

    /**
     * Both early checks report through the listener passed in, before it is stored, and use
     * onAdFailedToLoad rather than onInitializationFailed. After they pass, the method builds the
     * ad, applies consent and floor, writes a preference, sets mRewardedInitialized and reports
     * success. No load starts here; that is loadAd's job.
     */
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String serverID, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameters, Bundle mediationExtra) {
        Log.d(TAG, "#####INITIALIZE#####");

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            mediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE == mediationAdRequest.taggedForChildDirectedTreatment()){
            mediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        mAdMobRewardedVideoAdListener = mediationRewardedVideoAdListener;

        // A context that is not an Activity fails initialization with INVALID_REQUEST, and mAppCtx
        // is left unchanged.
        if(!(context instanceof Activity)){
            mAdMobRewardedVideoAdListener.onInitializationFailed(this,AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        mAppCtx = context;

        // This path reads the "parameter" key rather than "pubid", and the value goes to
        // createInterstitial without the null or empty check used by the other paths.
        invh = serverParameters.getString("parameter");

        // The rewarded path builds its ad into mBravotraInterstitialAd, the same field the
        // interstitial path uses. A rewarded initialize and an interstitial request on one adapter
        // therefore overwrite each other, and onDestroy releases whichever was stored last.
        mBravotraInterstitialAd = BravotraSDK.createInterstitial(context, invh, new BravotraSDK.MFXInterstitialListener() {

            @Override
            public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial bravotraInterstitialAd, String message) {
                // Uses the listener captured from this call rather than the field, and maps a
                // failed load to NETWORK_ERROR instead of the INTERNAL_ERROR used elsewhere.
                Log.d(TAG, "BravoTra AdMob Adapter >> on rewarded video load failed: " + message);
                if (mediationRewardedVideoAdListener!=null) {
                    mediationRewardedVideoAdListener.onAdFailedToLoad(BravoTraAdapter.this,AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }

            @Override
            public void onInterstitialLoaded(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                Log.d(TAG, "BravoTra AdMob Adapter >> on rewarded video loaded");
                if (mediationRewardedVideoAdListener!=null) {
                    mediationRewardedVideoAdListener.onAdLoaded(BravoTraAdapter.this);
                }
            }

            @Override
            public void onInterstitialShown(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                // One "shown" event produces two AdMob callbacks, onAdOpened and then
                // onVideoStarted.
                if (mediationRewardedVideoAdListener!=null) {
                    mediationRewardedVideoAdListener.onAdOpened(BravoTraAdapter.this);
                    mediationRewardedVideoAdListener.onVideoStarted(BravoTraAdapter.this);
                }
            }

            @Override
            public void onInterstitialClosed(BravotraSDK.MFXInterstitial bravotraInterstitialAd) {
                if (mediationRewardedVideoAdListener!=null) {
                    mediationRewardedVideoAdListener.onAdClosed(BravoTraAdapter.this);
                }
            }

            @Override
            public void onInterstitialFinished(BravotraSDK.MFXInterstitial ssp_ad) {
                if (mediationRewardedVideoAdListener!=null) {
                    RewardItem item = new RewardItem() {
                        @Override
                        public String getType() {
                            return null;
                        }

                        @Override
                        public int getAmount() {
                            return 0;
                        }
                    };
                    Log.d(TAG, "BravoTra AdMob Adapter >> on rewarded video finished");
                    mediationRewardedVideoAdListener.onRewarded(BravoTraAdapter.this,item);
                }
            }

            @Override
            public void onInterstitialClicked(BravotraSDK.MFXInterstitial bravotraInterstitialAd, String url) {
                // A click is reported as onAdClicked followed by onAdLeftApplication, as in the
                // banner path.
                if (mediationRewardedVideoAdListener!=null) {
                    mediationRewardedVideoAdListener.onAdClicked(BravoTraAdapter.this);
                    mediationRewardedVideoAdListener.onAdLeftApplication(BravoTraAdapter.this);
                }
            }
        });

        if(mediationExtra!= null) {
            if (mediationExtra.containsKey("gdpr")) {
                BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
            }
            if (mediationExtra.containsKey("gdpr_consent")) {
                BravotraSDK.setGDPRConsentString(mediationExtra.getString("gdpr_consent"));
            }
        }
        // The floor uses the interstitial setter, because the rewarded ad is an interstitial
        // handle.
        if (mediationExtra != null && mediationExtra.containsKey("r_floor")) {
            BravotraSDK.setInterstitialFloorPrice(this.mBravotraInterstitialAd, mediationExtra.getFloat("r_floor"));
        }
        AdMobUtils.setParamsFromRequest(context, mediationAdRequest);

        // Stores the "v_rewarded" preference as "1" in MFXStorage for this context before success
        // is reported.
        MFXStorage.sharedInstance(context).setPrefString("v_rewarded", "1");

        mRewardedInitialized = true;
        //Report success
        mediationRewardedVideoAdListener.onInitializationSucceeded(BravoTraAdapter.this);
    }
    /**
     * Ignores all its arguments and loads whatever mBravotraInterstitialAd holds. Its result is
     * delivered through the listener of that ad, which is the interstitial listener if an
     * interstitial request replaced the rewarded ad.
     */
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtra){
        BravotraSDK.loadInterstitial(this.mBravotraInterstitialAd);
    }
    /**
     * Plays the same shared ad handle that loadAd loaded; reward and close events come through the
     * listener that was attached when the ad was created.
     */
    public void showVideo(){
        BravotraSDK.showInterstitial(this.mBravotraInterstitialAd);
    }
    public boolean isInitialized(){
        // Reports the flag set at the end of initialize; an early return from initialize leaves it
        // false.
        return mRewardedInitialized;
    }

    @Override
    public void requestNativeAd(Context context, MediationNativeListener mediationNativeListener, Bundle serverParameter, NativeMediationAdRequest nativeMediationAdRequest, Bundle mediationExtra) {
        // Stored first, as in the other request paths, so the early failures have a listener to
        // report to.
        this.mAdMobNativeListener = mediationNativeListener;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            mAdMobNativeListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE == nativeMediationAdRequest.taggedForChildDirectedTreatment()){
            mAdMobNativeListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        // The context is needed later by the image getDrawable methods. Resetting bannerFrame here
        // means a native request also makes getBannerView return null.
        mAppCtx = context;
        bannerFrame = null;

        try {
            Log.d(TAG, "BravoTra AdMob Adapter >> requestNativeAd ");

            invh = this.getInventoryHash(serverParameter);
            if (invh == null || invh.isEmpty()){
                tryReportNativeError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            // The width and height logged here come from the last banner request, not from this
            // native request.
            Log.d(TAG, "BravoTra AdMob Adapter >> init mBravotraNativeAd w:" + width + " h:" + height);

            // Loading has two stages: onNativeLoaded only starts the image download, and AdMob is
            // told the ad loaded only when onNativeImagesReady fires.
            this.mBravotraNativeAd = BravotraSDK.createNative(context, invh, new BravotraSDK.MFXNativeListener() {
                @Override
                public void onNativeLoaded(BravotraSDK.MFXNative bravotraNativeAd) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> native loaded");
                    BravotraSDK.loadNativeImages(bravotraNativeAd);
                }

                @Override
                public void onNativeImagesReady(BravotraSDK.MFXNative bravotraNativeAd) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> native images ready");
                    if (mAdMobNativeListener!= null){
                        UnifiedNativeAdMapper adUnifiedMapper = new UnifiedNativeAdMapper();
                        // The texts, URLs and bitmaps are read from the mBravotraNativeAd field,
                        // not from the callback argument.
                        Map<String,String> texts= BravotraSDK.getNativeTexts(mBravotraNativeAd);
                        Map<String,String> url= BravotraSDK.getNativeImageUrls(mBravotraNativeAd);
                        Map<String, Bitmap> bmps = BravotraSDK.getNativeImageBitmaps(mBravotraNativeAd);

                        adUnifiedMapper.setHeadline(texts.get("title"));
                        adUnifiedMapper.setBody(texts.get("desc"));
                        // For example, "4.5" becomes a star rating of 4.5, while a missing or
                        // empty value leaves the rating unset. Double.valueOf throws
                        // NumberFormatException for text that is not a number.
                        String rating = texts.get("rating");
                        if (rating != null && !rating.isEmpty()) {
                            adUnifiedMapper.setStarRating(Double.valueOf(rating));
                        }
                        adUnifiedMapper.setAdvertiser(texts.get("sponsored"));
                        adUnifiedMapper.setCallToAction(texts.get("ctatext"));

                        // The icon is set only when the URL map has an "icon" key. Its drawable is
                        // built each time getDrawable is called, wrapping the "icon" bitmap with
                        // the stored context's resources, and getScale reports 0.
                        if (url.size()>0 && url.containsKey("icon")){
                            NativeAd.Image imgIcon = new NativeAd.Image(){
                                @Override
                                public Drawable getDrawable() {
                                    return new BitmapDrawable(mAppCtx.getResources(), bmps.get("icon"));
                                }
                                @Override
                                public double getScale() {
                                    return 0;
                                }
                                @Override
                                public Uri getUri() {
                                    return Uri.parse(url.get("icon"));
                                }

                            };
                            adUnifiedMapper.setIcon(imgIcon);
                        }
                        // The main image is wrapped the same way as the icon and passed as a
                        // one-element list; with no "main" URL, no images are set.
                        if (url.containsKey("main")){
                            ArrayList<NativeAd.Image> list = new ArrayList<NativeAd.Image>();
                            NativeAd.Image imgMain = new NativeAd.Image(){
                                @Override
                                public Drawable getDrawable() {
                                    return new BitmapDrawable(mAppCtx.getResources(), bmps.get("main"));
                                }
                                @Override
                                public double getScale() {
                                    return 0;
                                }
                                @Override
                                public Uri getUri() {
                                    return Uri.parse(url.get("main"));
                                }

                            };
                            list.add(imgMain);
                            adUnifiedMapper.setImages(list);
                        }

                        // The mapper is passed together with the adapter; no error is reported if
                        // the listener is null.
                        mAdMobNativeListener.onAdLoaded(BravoTraAdapter.this,adUnifiedMapper);
                    }
                }

                @Override
                public void onNativeLoadFailed(BravotraSDK.MFXNative bravotraNativeAd, String message) {
                    // The SDK message is only logged; AdMob always receives INTERNAL_ERROR.
                    Log.e(TAG, "BravoTra AdMob Adapter >> Native error " + message);
                    tryReportNativeError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onNativeClicked(BravotraSDK.MFXNative bravotraNativeAd) {
                }
            });

            if(mediationExtra!= null) {
                if (mediationExtra.containsKey("gdpr")) {
                    BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
                }
                if (mediationExtra.containsKey("gdpr_consent")) {
                    BravotraSDK.setGDPRConsentString(mediationExtra.getString("gdpr_consent"));
                }
            }

            if (mediationExtra != null && mediationExtra.containsKey("r_floor")) {
                BravotraSDK.setNativeFloorPrice(this.mBravotraNativeAd, mediationExtra.getFloat("r_floor"));
            }


            // Uses the native request overload; consent and floor are already applied at this
            // point.
            AdMobUtils.setParamsFromRequest(context, nativeMediationAdRequest);
            BravotraSDK.setNativeAdapterName(this.mBravotraNativeAd, ADAPTER_NAME);
            // The load starts the two-stage callback sequence described at createNative.
            BravotraSDK.loadNative(this.mBravotraNativeAd);

        } catch (Exception exc) {
            Log.d(TAG, "BravoTra AdMob Adapter >> error in request");
            tryReportNativeError(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    private void tryReportNativeError(int message){
        // Errors are dropped while no native listener is stored.
        if(mAdMobNativeListener!=null)
            mAdMobNativeListener.onAdFailedToLoad(this,message);
    }



}
