/*
 * Runs one BravoTraAdapter ad format, chosen by -Dad, under Robolectric. It builds the server
 * Bundle, the extras Bundle and the request the way AdMob would hand them over. After a load it
 * fires events through the listener the adapter left on the SDK ad object, so each recorded
 * callback shows how the adapter maps SDK events. Every path ends with pause, resume and destroy
 * on the same adapter, printing BravotraSDK.paused after the first two.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bravotra.android.BravotraSDK;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays AdMob's part: -Dad=banner|interstitial|rewarded|native, -Dpubid (the rewarded "parameter"
 * too), -Dsize=WxH, -Dextras=gdpr=true,gdpr_consent=...,r_floor=0.5, and for a native ad the ad
 * server's answer: -Dtitle, -Ddesc, -Drating, -Dsponsored, -Dctatext, -Dicon, -Dmain (no -Dtitle:
 * no fill). After a load it delivers a click and a close (for rewarded a finish) through the
 * stand-in's kept listener, then pauses, resumes and destroys. It prints every callback. An
 * example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls(true);
        Bundle server = new Bundle();
        // Both keys get the same value: banner, interstitial and native read pubid, while the
        // rewarded path reads parameter, which becomes the ad's invh in the unit tests.
        server.putString("pubid", System.getProperty("pubid", "abc"));
        server.putString("parameter", System.getProperty("pubid", "abc"));
        Bundle extras = new Bundle();
        // Each comma-separated pair is split on its first = only, so a value may itself contain =.
        // With no -Dextras the split yields one empty string, whose one-element result is skipped
        // below.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // gdpr is stored as a boolean and r_floor as a float, the types the unit tests use;
            // any other key stays a string. A floor such as cheap makes Float.parseFloat throw.
            if (kv[0].equals("gdpr")) {
                extras.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv[0].equals("r_floor")) {
                extras.putFloat(kv[0], Float.parseFloat(kv[1]));
            } else {
                extras.putString(kv[0], kv[1]);
            }
        }
        // The first argument is zero and there is no location and no keywords; in the unit tests a
        // first argument of 1 instead ends a banner request with no fill.
        NativeMediationAdRequest request = Requests.request(0, null, null);
        BravoTraAdapter adapter = new BravoTraAdapter();
        switch (System.getProperty("ad", "banner")) {
            case "banner":
                String[] wh = System.getProperty("size", "320x50").split("x");
                AdSize size = new AdSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
                adapter.requestBannerAd(activity, calls.listener(MediationBannerListener.class), server, size, request, extras);
                // The SDK banner is read from the adapter's field so its settings can be printed
                // and its listener called; the null check skips both when no banner was kept.
                BravotraSDK.MFXBanner banner = adapter.mBravotraBannerAd;
                System.out.println("banner view: " + adapter.getBannerView());
                if (banner != null) {
                    System.out.println("banner " + banner.width + "x" + banner.height + ", floor " + banner.floorPrice
                            + ", gdpr " + BravotraSDK.gdpr + ", consent " + BravotraSDK.gdprConsent);
                    // One click, then one close; in the unit tests the click alone yields both
                    // onAdClicked and onAdLeftApplication.
                    banner.listener.onBannerClicked(banner, "http://click");
                    banner.listener.onBannerClosed(banner);
                }
                break;
            case "interstitial":
                adapter.requestInterstitialAd(activity, calls.listener(MediationInterstitialListener.class), server, request, extras);
                // show is called whether or not the load succeeded; deliver returns early when no
                // SDK interstitial was kept.
                adapter.showInterstitial();
                deliver(adapter.mBravotraInterstitialAd, false);
                break;
            case "rewarded":
                // Rewarded needs initialize before loadAd and showVideo. The Activity matters,
                // since in the unit tests initialize with a plain application context fails with
                // an invalid-request error. This adapter keeps the rewarded ad in its interstitial
                // field.
                adapter.initialize(activity, request, "app", calls.listener(MediationRewardedVideoAdListener.class), server, extras);
                adapter.loadAd(request, server, extras);
                adapter.showVideo();
                deliver(adapter.mBravotraInterstitialAd, true);
                break;
            case "native":
                // Without -Dtitle the SDK's static native answer is left as it was; in the unit
                // tests a null answer ends in an internal-error failure.
                if (System.getProperty("title") != null) {
                    Map<String, String> texts = new HashMap<>();
                    for (String key : new String[]{"title", "desc", "rating", "sponsored", "ctatext"}) {
                        // rating defaults to 5 and the other texts to empty strings; in the unit
                        // tests an empty rating gives the mapper a null star rating.
                        texts.put(key, System.getProperty(key, key.equals("rating") ? "5" : ""));
                    }
                    Map<String, String> urls = new HashMap<>();
                    urls.put("icon", System.getProperty("icon", "http://ads.example/icon.png"));
                    urls.put("main", System.getProperty("main", "http://ads.example/main.png"));
                    BravotraSDK.nativeTexts = texts;
                    BravotraSDK.nativeImageUrls = urls;
                }
                adapter.requestNativeAd(activity, calls.listener(MediationNativeListener.class), server, request, extras);
                // lastArgs holds the arguments of the most recent callback. On success that is
                // onAdLoaded with the mapper second; a failure's second argument is an error code,
                // so instanceof filters it out.
                if (calls.lastArgs != null && calls.lastArgs[1] instanceof UnifiedNativeAdMapper) {
                    UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) calls.lastArgs[1];
                    System.out.println("native: " + mapper.getHeadline() + " | " + mapper.getBody() + " | "
                            + mapper.getStarRating() + " | " + mapper.getAdvertiser() + " | " + mapper.getCallToAction()
                            + " | icon " + mapper.getIcon().getUri() + " | image " + mapper.getImages().get(0).getUri());
                }
                break;
            default:
                System.out.println("unknown ad");
        }
        adapter.onPause();
        System.out.println("paused: " + BravotraSDK.paused);
        adapter.onResume();
        System.out.println("paused: " + BravotraSDK.paused);
        adapter.onDestroy();
        System.out.println("destroyed");
    }

    /**
     * Fires a click, then a finish when asked, then a close on the listener the adapter
     * registered; finish is what the rewarded path turns into onRewarded. A null ad, meaning
     * nothing was kept, is ignored.
     */
    private static void deliver(BravotraSDK.MFXInterstitial ad, boolean finish) {
        if (ad == null) {
            return;
        }
        ad.listener.onInterstitialClicked(ad, "http://click");
        if (finish) {
            ad.listener.onInterstitialFinished(ad);
        }
        ad.listener.onInterstitialClosed(ad);
    }
}
