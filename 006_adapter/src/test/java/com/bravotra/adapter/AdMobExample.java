/*
 * Runs one BravoTraAdapter path chosen by -Dad, including an init path that only initializes and
 * prints version numbers. The request is built from -Dchild, -Dlocation and -Dkeywords. All extras
 * are passed as strings, so the adapter does its own parsing. After a banner load the example
 * prints the targeting BravotraSDK received, then fires events through the listener left on the
 * SDK ad. Every path ends with pause, resume and destroy.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.bravotra.android.BravotraSDK;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays AdMob's part: -Dad=init|banner|interstitial|rewarded, -Dpubid (the rewarded "parameter"
 * too), -Dsize=WxH, -Dextras=demo_age=30,demo_gender=m,r_floor=0.5, -Dkeywords=a,b,
 * -Dlocation=lat,long, -Dchild=true|false. After a load it delivers a click and a close (for
 * rewarded a finish) through the stand-in's kept listener, then pauses, resumes and destroys. It
 * prints every callback, what BravotraSDK was handed, and the version infos. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls(true);
        Bundle server = new Bundle();
        server.putString("pubid", System.getProperty("pubid", "abc"));
        // The rewarded path reads parameter and the others read pubid, so both keys get the same
        // value.
        server.putString("parameter", System.getProperty("pubid", "abc"));
        // extras stays null unless at least one key=value pair is given, so with no -Dextras the
        // adapter receives null. Every value is a string; for example, r_floor=0.5 is passed as
        // the text 0.5.
        Bundle extras = null;
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                extras = extras == null ? new Bundle() : extras;
                extras.putString(kv[0], kv[1]);
            }
        }
        Location location = null;
        if (System.getProperty("location") != null) {
            // -Dlocation must be lat,long: a value without a comma leaves latLong with one element
            // and latLong[1] throws.
            String[] latLong = System.getProperty("location").split(",");
            location = new Location("example");
            location.setLatitude(Double.parseDouble(latLong[0]));
            location.setLongitude(Double.parseDouble(latLong[1]));
        }
        String child = System.getProperty("child");
        // No -Dchild leaves the tag unspecified. Otherwise true maps to the TRUE tag, and any
        // other text maps to FALSE, since Boolean.parseBoolean returns false for it.
        int tag = child == null ? MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
                : Boolean.parseBoolean(child) ? MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                : MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
        String keywords = System.getProperty("keywords");
        MediationAdRequest request = Requests.request(tag, location,
                keywords == null ? null : new HashSet<>(Arrays.asList(keywords.split(","))));
        BravoTraAdapter adapter = new BravoTraAdapter();
        switch (System.getProperty("ad", "banner")) {
            case "init":
                // The init path uses initialize with a completion callback and an empty
                // configuration list, then prints both version infos.
                adapter.initialize(activity, calls.listener(InitializationCompleteCallback.class), Collections.emptyList());
                print("version", adapter.getVersionInfo());
                print("SDK version", adapter.getSDKVersionInfo());
                break;
            case "banner":
                String[] wh = System.getProperty("size", "320x50").split("x");
                AdSize size = new AdSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
                adapter.requestBannerAd(activity, calls.listener(MediationBannerListener.class), server, size, request, extras);
                BravotraSDK.MFXBanner banner = adapter.mBravotraBannerAd;
                System.out.println("banner view: " + adapter.getBannerView());
                if (banner != null) {
                    System.out.println("banner " + banner.width + "x" + banner.height + ", floor " + banner.floorPrice
                            + ", COPPA " + BravotraSDK.coppa + ", age " + BravotraSDK.demoAge + ", gender "
                            + BravotraSDK.demoGender + ", location " + BravotraSDK.latitude + "," + BravotraSDK.longitude
                            + ", keywords " + BravotraSDK.demoKeywords);
                    banner.listener.onBannerClicked(banner, "http://click");
                    banner.listener.onBannerClosed(banner);
                }
                break;
            case "interstitial":
                adapter.requestInterstitialAd(activity, calls.listener(MediationInterstitialListener.class), server, request, extras);
                adapter.showInterstitial();
                deliver(adapter.mBravotraInterstitialAd, false);
                break;
            case "rewarded":
                // Rewarded initializes with the Activity, then loads and shows; in this adapter
                // the SDK ad is read from mBravotraRewardedAd.
                adapter.initialize(activity, request, "app", calls.listener(MediationRewardedVideoAdListener.class), server, extras);
                adapter.loadAd(request, server, extras);
                adapter.showVideo();
                deliver(adapter.mBravotraRewardedAd, true);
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
     * Formats a VersionInfo as major.minor.micro, for example 4.0.1500 for the values the unit
     * tests expect.
     */
    private static void print(String name, VersionInfo info) {
        System.out.println(name + ": " + info.getMajorVersion() + "." + info.getMinorVersion() + "." + info.getMicroVersion());
    }

    /**
     * Fires a click, an optional finish and then a close; a null ad, meaning nothing was kept, is
     * skipped.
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
