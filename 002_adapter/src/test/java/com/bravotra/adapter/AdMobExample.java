/*
 * Requests one banner or one interstitial from BravoTraAdapter with inputs taken from system
 * properties. It then fires a click and a close through the ad's listener. Pausing and resuming
 * follow. Finally it prints the records collected in CrashCatcher.posted. The ad request is built
 * with the child-directed tag unspecified.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.catchers.CrashCatcher;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays AdMob's part: -Dad=banner|interstitial, -Dpubid (empty: no pubid bundle), -Dsize=WxH (a
 * width of -1 is full width) or smart. After a load (and for an interstitial a show) it delivers a
 * click and a close through the stand-in's kept listener, then pauses and resumes. It prints every
 * callback and the log records posted. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls(true);
        String pubidValue = System.getProperty("pubid", "abc");
        Bundle pubid = null;
        // An empty -Dpubid sends a null bundle. BravoTraAdapterTest expects that to fail with
        // ERROR_CODE_INVALID_REQUEST.
        if (!pubidValue.isEmpty()) {
            pubid = new Bundle();
            pubid.putString("pubid", pubidValue);
        }
        MediationAdRequest request = Requests.request(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED, null, null);
        BravoTraAdapter adapter = new BravoTraAdapter();
        if (System.getProperty("ad", "banner").equals("banner")) {
            String size = System.getProperty("size", "320x50");
            // The size is split even for "smart", but it is parsed only in the other branch. For
            // example, "-1x50" becomes new AdSize(-1, 50). A value such as "320" has no second
            // part, so wh[1] throws.
            String[] wh = size.split("x");
            AdSize adSize = size.equals("smart") ? AdSize.SMART_BANNER
                    : new AdSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            adapter.requestBannerAd(activity, calls.listener(MediationBannerListener.class), pubid, adSize, request, null);
            Banner banner = adapter.banner;
            // The printed size is the one the adapter chose, which can differ from the one
            // requested. For example, BravoTraAdapterTest expects LARGE_BANNER on a phone to
            // become 320x50.
            System.out.println("banner: " + banner.width + "x" + banner.height + ", view: " + adapter.getBannerView());
            // The events are fired only when the banner got a listener.
            if (banner.listener != null) {
                banner.listener.onBannerClicked(banner);
                banner.listener.onBannerClosed(banner);
            }
        } else {
            adapter.requestInterstitialAd(activity, calls.listener(MediationInterstitialListener.class), pubid, request, null);
            InterstitialAd interstitial = adapter.interstitial;
            adapter.showInterstitial();
            interstitial.listener.onInterstitialClicked(interstitial);
            interstitial.listener.onInterstitialClosed(interstitial);
        }
        // Pausing and resuming come after the events, and reach whichever ads the adapter holds.
        adapter.onPause();
        adapter.onResume();
        // Records of one request share an id, so printing the id shows how the records group.
        for (JSONObject record : CrashCatcher.posted) {
            System.out.println("log record: " + record.optString("short_message") + ", invh "
                    + record.optString("invh") + ", id " + record.optString("id"));
        }
    }
}
