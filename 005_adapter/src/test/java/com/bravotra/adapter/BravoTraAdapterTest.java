/*
 * Unit tests for BravoTraAdapter's banner, interstitial, rewarded and native paths under
 * Robolectric. Each test calls the adapter, then checks the settings it wrote onto the SDK ad
 * objects and onto BravotraSDK's static fields, and finally compares the ordered callback strings
 * returned by calls.take(). The SDK state is static and outlives each test, so setUp clears the
 * native answer. The instance fields are rebuilt for every test, because JUnit creates a new
 * instance per test method.
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest {

    /**
     * Expected failure strings follow the method(argument, ...) form Calls records, with the error
     * code appended as its integer value.
     */
    private static final String INTERNAL = "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INTERNAL_ERROR + ")";
    private static final String INVALID = "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")";

    /**
     * This is the application context, not an Activity; the rewarded test relies on it to see
     * initialization fail.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls(false);
    private final BravoTraAdapter adapter = new BravoTraAdapter();
    private final Bundle pubid = new Bundle();
    /**
     * A shared plain request with a zero first argument, no location and no keywords.
     */
    private final NativeMediationAdRequest request = Requests.request(0, null, null);

    @Before
    public void setUp() {
        pubid.putString("pubid", "hash");
        // The native fields are static and may hold values from earlier tests; the native test's
        // first request expects them null.
        BravotraSDK.nativeTexts = null;
        BravotraSDK.nativeImageUrls = null;
    }

    /**
     * Every banner request uses a listener from the same Calls, so all callbacks land in one
     * ordered list for take().
     */
    private void requestBanner(Bundle serverParameter, AdSize size, NativeMediationAdRequest request, Bundle extras) {
        adapter.requestBannerAd(context, calls.listener(MediationBannerListener.class), serverParameter, size, request, extras);
    }

    @Test
    public void bannerLoadsWithSettingsAndMapsEvents() {
        Location location = new Location("test");
        location.setLatitude(1.5);
        Bundle extras = new Bundle();
        extras.putBoolean("gdpr", true);
        extras.putString("gdpr_consent", "consent");
        extras.putFloat("r_floor", 0.5f);
        // MEDIUM_RECTANGLE gives 300x250. The location's latitude and the keyword set reach the
        // static BravotraSDK fields, with the set printed as [k]. With a zero first argument,
        // coppa is false.
        requestBanner(pubid, AdSize.MEDIUM_RECTANGLE, Requests.request(0, location, Collections.singleton("k")), extras);
        BravotraSDK.MFXBanner banner = adapter.mBravotraBannerAd;
        assertEquals(asList(300, 250, "hash", 0.5f, "admob", 0), asList(banner.width, banner.height, banner.invh,
                banner.floorPrice, banner.adapterName, banner.refresh));
        assertEquals(asList(true, "consent", false, 1.5, "[k]"), asList(BravotraSDK.gdpr, BravotraSDK.gdprConsent,
                BravotraSDK.coppa, BravotraSDK.latitude, BravotraSDK.demoKeywords));
        // The adapter wraps the SDK view in a FrameLayout as its first child.
        assertSame(banner.view, ((FrameLayout) adapter.getBannerView()).getChildAt(0));
        // After a successful load, the click maps to onAdClicked plus onAdLeftApplication, the
        // close to onAdClosed, and a later load failure to an internal error.
        banner.listener.onBannerClicked(banner, "url");
        banner.listener.onBannerClosed(banner);
        banner.listener.onBannerLoadFailed(banner, "error");
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdClicked(BravoTraAdapter)",
                "onAdLeftApplication(BravoTraAdapter)", "onAdClosed(BravoTraAdapter)", INTERNAL), calls.take());
    }

    @Test
    public void bannerSizeFallbackAndRejections() {
        // SMART_BANNER and a FULL_WIDTH size both fall back to 320x50. Then a Bundle without pubid
        // and a null size are each rejected as invalid, and a request whose first argument is 1
        // ends with no fill: five callbacks for five requests.
        requestBanner(pubid, AdSize.SMART_BANNER, request, null);
        assertEquals(asList(320, 50), asList(adapter.mBravotraBannerAd.width, adapter.mBravotraBannerAd.height));
        requestBanner(pubid, new AdSize(AdSize.FULL_WIDTH, 50), request, null);
        assertEquals(asList(320, 50), asList(adapter.mBravotraBannerAd.width, adapter.mBravotraBannerAd.height));
        requestBanner(new Bundle(), AdSize.BANNER, request, null);
        requestBanner(pubid, null, request, null);
        requestBanner(pubid, AdSize.BANNER, Requests.request(1, null, null), null);
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdLoaded(BravoTraAdapter)", INVALID, INVALID,
                "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_NO_FILL + ")"), calls.take());
    }

    @Test
    public void interstitialLoadsShowsAndMapsEvents() {
        MediationInterstitialListener listener = calls.listener(MediationInterstitialListener.class);
        // The first request has no pubid and its show follows a failed load; together they give
        // INVALID and then INTERNAL before the real load.
        adapter.requestInterstitialAd(context, listener, new Bundle(), request, null);
        adapter.showInterstitial();
        adapter.requestInterstitialAd(context, listener, pubid, request, null);
        adapter.showInterstitial();
        BravotraSDK.MFXInterstitial interstitial = adapter.mBravotraInterstitialAd;
        assertEquals(asList("hash", "admob"), asList(interstitial.invh, interstitial.adapterName));
        // Unlike the banner, an interstitial click yields only onAdClicked, with no
        // onAdLeftApplication.
        interstitial.listener.onInterstitialClicked(interstitial, "url");
        interstitial.listener.onInterstitialClosed(interstitial);
        interstitial.listener.onInterstitialLoadFailed(interstitial, "error");
        assertEquals(asList(INVALID, INTERNAL, "onAdLoaded(BravoTraAdapter)", "onAdOpened(BravoTraAdapter)",
                "onAdClicked(BravoTraAdapter)", "onAdClosed(BravoTraAdapter)", INTERNAL), calls.take());
    }

    @Test
    public void rewardedVideoInitializesLoadsShowsAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationRewardedVideoAdListener listener = calls.listener(MediationRewardedVideoAdListener.class);
        Bundle server = new Bundle();
        server.putString("parameter", "rewarded-hash");
        // Initializing with the application context fails as an invalid request; the second call,
        // with an Activity, succeeds.
        adapter.initialize(context, request, "app", listener, server, null);
        assertEquals(asList("onInitializationFailed(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")"), calls.take());

        adapter.initialize(activity, request, "app", listener, server, null);
        assertTrue(adapter.isInitialized());
        // A successful initialize writes v_rewarded as 1 into the SDK's preferences file on the
        // Activity.
        assertEquals("1", activity.getSharedPreferences(MFXStorage.PREFS, Context.MODE_PRIVATE).getString("v_rewarded", null));
        // loadAd and showVideo reuse the same server Bundle, whose parameter key becomes the ad's
        // invh; showing reports onAdOpened and then onVideoStarted.
        adapter.loadAd(request, server, null);
        adapter.showVideo();
        BravotraSDK.MFXInterstitial rewarded = adapter.mBravotraInterstitialAd;
        assertEquals("rewarded-hash", rewarded.invh);
        // Finishing the video is what produces onRewarded with a RewardItem.
        rewarded.listener.onInterstitialFinished(rewarded);
        assertEquals(asList("onInitializationSucceeded(BravoTraAdapter)", "onAdLoaded(BravoTraAdapter)",
                "onAdOpened(BravoTraAdapter)", "onVideoStarted(BravoTraAdapter)", "onRewarded(BravoTraAdapter, RewardItem)"), calls.take());
    }

    @Test
    public void nativeAdIsMappedFromTheServersAnswer() {
        MediationNativeListener listener = calls.listener(MediationNativeListener.class);
        // With the native statics null, the request fails with an internal error.
        adapter.requestNativeAd(context, listener, pubid, request, null);
        assertEquals(asList(INTERNAL), calls.take());

        Map<String, String> texts = new HashMap<>();
        texts.put("title", "Title");
        texts.put("desc", "Body");
        texts.put("rating", "4.5");
        texts.put("sponsored", "Sponsor");
        texts.put("ctatext", "Install");
        Map<String, String> urls = new HashMap<>();
        urls.put("icon", "http://ads.test/icon.png");
        urls.put("main", "http://ads.test/main.png");
        // The adapter builds the native ad from these static maps: rating 4.5 comes back as the
        // number 4.5, and the icon URL also yields a BitmapDrawable.
        BravotraSDK.nativeTexts = texts;
        BravotraSDK.nativeImageUrls = urls;
        adapter.requestNativeAd(context, listener, pubid, request, null);
        assertEquals(asList("onAdLoaded(BravoTraAdapter, UnifiedNativeAdMapper)"), calls.take());
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) calls.lastArgs[1];
        assertEquals(asList("Title", "Body", 4.5, "Sponsor", "Install"), asList(mapper.getHeadline(), mapper.getBody(),
                mapper.getStarRating(), mapper.getAdvertiser(), mapper.getCallToAction()));
        assertEquals("http://ads.test/icon.png", mapper.getIcon().getUri().toString());
        assertEquals("http://ads.test/main.png", mapper.getImages().get(0).getUri().toString());
        assertTrue(mapper.getIcon().getDrawable() instanceof BitmapDrawable);

        // The same map object is edited after assignment and the next request sees the change: an
        // empty rating leaves getStarRating null without failing the load.
        texts.put("rating", "");
        adapter.requestNativeAd(context, listener, pubid, request, null);
        assertEquals(asList("onAdLoaded(BravoTraAdapter, UnifiedNativeAdMapper)"), calls.take());
        assertNull(((UnifiedNativeAdMapper) calls.lastArgs[1]).getStarRating());
    }

    @Test
    public void pauseResumeAndDestroyReachTheSdk() {
        requestBanner(pubid, AdSize.BANNER, request, null);
        adapter.requestInterstitialAd(context, calls.listener(MediationInterstitialListener.class), pubid, request, null);
        BravotraSDK.MFXBanner banner = adapter.mBravotraBannerAd;
        BravotraSDK.MFXInterstitial interstitial = adapter.mBravotraInterstitialAd;
        // onPause and onResume set and clear the static paused flag.
        adapter.onPause();
        assertTrue(BravotraSDK.paused);
        adapter.onResume();
        assertEquals(false, BravotraSDK.paused);
        // Destroy releases both SDK ads and drops the banner view, so getBannerView returns null
        // afterwards.
        adapter.onDestroy();
        assertEquals(asList(true, true), asList(banner.released, interstitial.released));
        assertNull(adapter.getBannerView());
    }
}
