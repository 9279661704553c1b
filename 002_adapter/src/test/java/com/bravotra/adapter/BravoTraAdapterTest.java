/*
 * Tests the AdMob mediation BravoTraAdapter on one adapter instance per test. It covers the
 * mapping of banner sizes, the translation of events into AdMob callbacks, rejection of a missing
 * pubid, pause and resume, and the log records posted to the static list CrashCatcher.posted.
 * Every request reuses the same pubid bundle and a MediationAdRequest that carries a
 * child-directed tag and one keyword.
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.catchers.CrashCatcher;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls(false);
    private final BravoTraAdapter adapter = new BravoTraAdapter();
    private final Bundle pubid = new Bundle();
    /**
     * Child-directed TRUE and the keyword "sports" come back on the banner as coppa true and
     * keywords "[sports]".
     */
    private final MediationAdRequest request = Requests.request(
            MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, null, Collections.singleton("sports"));

    @Before
    public void setUp() {
        pubid.putString("pubid", "hash");
        // posted is static and outlives each test, so clearing it keeps the record indexes in
        // logRecordsOfARequestShareItsIdAndInvh starting at zero.
        CrashCatcher.posted.clear();
    }

    /**
     * Each call replaces adapter.banner, so size() can be called over and over on one adapter.
     */
    private Banner requestBanner(AdSize size) {
        adapter.requestBannerAd(context, calls.listener(MediationBannerListener.class), pubid, size, request, null);
        return adapter.banner;
    }

    private String size(AdSize adSize) {
        Banner banner = requestBanner(adSize);
        return banner.width + "x" + banner.height;
    }

    @Test
    public void bannerSizeRulesOnPhone() {
        // On the default phone configuration, BANNER, MEDIUM_RECTANGLE and LEADERBOARD pass
        // through unchanged. SMART_BANNER, LARGE_BANNER, FULL_BANNER and a full-width 90 all fall
        // back to 320x50.
        assertEquals(asList("320x50", "300x250", "728x90", "320x50", "320x50", "320x50", "320x50"), asList(
                size(AdSize.BANNER), size(AdSize.MEDIUM_RECTANGLE), size(AdSize.LEADERBOARD),
                size(AdSize.SMART_BANNER), size(AdSize.LARGE_BANNER), size(AdSize.FULL_BANNER),
                size(new AdSize(AdSize.FULL_WIDTH, 90))));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void fullWidthBannerIsLeaderboardOnTablet() {
        // On a 1024dp-wide screen, full width at height 90 becomes 728x90, while FULL_BANNER still
        // falls back to 320x50.
        assertEquals(asList("728x90", "320x50"), asList(size(new AdSize(AdSize.FULL_WIDTH, 90)), size(AdSize.FULL_BANNER)));
    }

    @Test
    public void bannerLoadsAndMapsEvents() {
        Banner banner = requestBanner(AdSize.BANNER);
        assertEquals("hash", banner.inventoryHash);
        // The latitude is expected to be 0.0 when no location is supplied.
        assertEquals(asList(true, 0.0, "[sports]"), asList(banner.coppa, banner.latitude, banner.keywords));
        // The banner is itself the view that is handed to AdMob.
        assertSame(banner, adapter.getBannerView());
        // A click yields onAdClicked followed by onAdLeftApplication. A close yields onAdClosed.
        // An error maps to ERROR_CODE_INTERNAL_ERROR, and no fill maps to ERROR_CODE_NO_FILL.
        banner.listener.onBannerClicked(banner);
        banner.listener.onBannerClosed(banner);
        banner.listener.onBannerError(banner, new Exception("e"));
        banner.listener.onNoFill(banner);
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdClicked(BravoTraAdapter)",
                "onAdLeftApplication(BravoTraAdapter)", "onAdClosed(BravoTraAdapter)",
                "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INTERNAL_ERROR + ")",
                "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_NO_FILL + ")"), calls.take());

        // A null server bundle is rejected with ERROR_CODE_INVALID_REQUEST, and no onAdLoaded
        // follows.
        adapter.requestBannerAd(context, calls.listener(MediationBannerListener.class), null, AdSize.BANNER, request, null);
        assertEquals(asList("onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")"), calls.take());
    }

    @Test
    public void interstitialLoadsShowsAndMapsEvents() {
        MediationInterstitialListener listener = calls.listener(MediationInterstitialListener.class);
        adapter.requestInterstitialAd(context, listener, pubid, request, null);
        // The show yields onAdOpened. Unlike the banner, an interstitial click is expected to
        // report onAdClicked as well as onAdLeftApplication.
        adapter.showInterstitial();
        InterstitialAd interstitial = adapter.interstitial;
        // The coppa flag is checked on the banner held inside the interstitial.
        assertEquals(asList("hash", true), asList(interstitial.inventoryHash, interstitial.getBanner().coppa));
        interstitial.listener.onInterstitialClicked(interstitial);
        interstitial.listener.onInterstitialClosed(interstitial);
        interstitial.listener.onInterstitialFailed(interstitial, new Exception("e"));
        adapter.requestInterstitialAd(context, listener, null, request, null);
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdOpened(BravoTraAdapter)",
                "onAdClicked(BravoTraAdapter)", "onAdLeftApplication(BravoTraAdapter)", "onAdClosed(BravoTraAdapter)",
                "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INTERNAL_ERROR + ")",
                "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")"), calls.take());
    }

    @Test
    public void pauseAndResumeReachBothAds() {
        // A pause before any ad exists must not throw.
        adapter.onPause();
        Banner banner = requestBanner(AdSize.BANNER);
        adapter.requestInterstitialAd(context, calls.listener(MediationInterstitialListener.class), pubid, request, null);
        Banner inner = adapter.interstitial.getBanner();
        // A single pause reaches the banner and the interstitial's inner banner alike, and a
        // single resume clears both.
        adapter.onPause();
        assertEquals(asList(true, true), asList(banner.paused, inner.paused));
        adapter.onResume();
        assertEquals(asList(false, false), asList(banner.paused, inner.paused));
    }

    @Test
    public void logRecordsOfARequestShareItsIdAndInvh() throws Exception {
        adapter.requestInterstitialAd(context, calls.listener(MediationInterstitialListener.class), pubid, request, null);
        adapter.interstitial.listener.onInterstitialFailed(adapter.interstitial, new Exception("e"));
        List<JSONObject> records = CrashCatcher.posted;
        // An interstitial load followed by one failure posts three records, in the order onLoaded,
        // load() and onError. The "onLoaded" record comes before the "load()" record.
        assertEquals(3, records.size());
        for (JSONObject record : records) {
            assertEquals(asList(records.get(0).getString("id"), "hash", "AdMobInterstitialAdapter", "android"),
                    asList(record.getString("id"), record.getString("invh"), record.getString("facility"), record.getString("platform")));
        }
        assertEquals(asList("onLoaded", "load()", "onError"), asList(records.get(0).getString("short_message"),
                records.get(1).getString("short_message"), records.get(2).getString("short_message")));
        // The error record puts the exception's toString in ua and an array of stack frames in
        // core.
        assertEquals("java.lang.Exception: e", records.get(2).getString("ua"));
        assertTrue(records.get(2).getJSONArray("core").length() > 0);

        requestBanner(AdSize.BANNER);
        // A new request gets a new id. The banner's record then holds a plain string in core, not
        // an array.
        assertNotEquals(records.get(0).getString("id"), records.get(3).getString("id"));
        assertEquals("Core_3.1.7", records.get(3).getString("core"));
    }
}
