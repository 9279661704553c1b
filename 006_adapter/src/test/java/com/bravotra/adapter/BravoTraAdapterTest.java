/*
 * Unit tests for BravoTraAdapter's initialization, version reporting, banner, interstitial and
 * rewarded paths under Robolectric. Each test drives the adapter with the shared pubid Bundle,
 * which holds both the pubid and the rewarded parameter, and with the shared extras Bundle. It
 * then checks the fields written on the SDK ad objects and BravotraSDK's statics, and the ordered
 * callback strings from calls.take().
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;
import com.bravotra.testkit.Calls;
import com.bravotra.testkit.Requests;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest {

    private static final String INTERNAL = "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INTERNAL_ERROR + ")";
    private static final String INVALID = "onAdFailedToLoad(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")";

    /**
     * The application context makes rewarded initialization fail, while an Activity makes it
     * succeed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls(false);
    private final BravoTraAdapter adapter = new BravoTraAdapter();
    private final Bundle pubid = new Bundle();
    /**
     * Starts empty in each test, since JUnit builds a new instance per test method; tests add only
     * the extras they need.
     */
    private final Bundle extras = new Bundle();
    /**
     * Unspecified child treatment, no location and no keywords.
     */
    private final MediationAdRequest request = Requests.request(
            MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED, null, null);

    @Before
    public void setUp() {
        pubid.putString("pubid", "hash");
        // The same Bundle serves banner and interstitial through pubid and rewarded through
        // parameter.
        pubid.putString("parameter", "rewarded-hash");
    }

    private BravotraSDK.MFXBanner requestBanner(Bundle serverParameter, AdSize size, MediationAdRequest request, Bundle extras) {
        adapter.requestBannerAd(context, calls.listener(MediationBannerListener.class), serverParameter, size, request, extras);
        // Returning the adapter's field lets tests inspect the SDK banner the request created.
        return adapter.mBravotraBannerAd;
    }

    @Test
    public void initializesAndGivesVersions() {
        // A single rewarded configuration is enough for the completion callback, which reports
        // success with no arguments; both version infos are expected to read 4.0.1500.
        adapter.initialize(context, calls.listener(InitializationCompleteCallback.class),
                Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, pubid)));
        assertEquals(asList("onInitializationSucceeded()"), calls.take());
        for (VersionInfo info : asList(adapter.getVersionInfo(), adapter.getSDKVersionInfo())) {
            assertEquals(asList(4, 0, 1500), asList(info.getMajorVersion(), info.getMinorVersion(), info.getMicroVersion()));
        }
    }

    @Test
    public void bannerLoadsWithTargetingAndMapsEvents() {
        Location location = new Location("test");
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        // Extras are strings here: the adapter turns r_floor 0.5 into the float 0.5f, while
        // demo_age and demo_gender stay text.
        extras.putString("demo_age", "30");
        extras.putString("demo_gender", "f");
        extras.putString("r_floor", "0.5");
        // SMART_BANNER falls back to 320x50. A TRUE child-directed tag sets coppa true, and the
        // location, the keyword set and the context reach BravotraSDK, the context as initContext.
        BravotraSDK.MFXBanner banner = requestBanner(pubid, AdSize.SMART_BANNER,
                Requests.request(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, location, Collections.singleton("k")), extras);
        assertEquals(asList(320, 50, "hash", 0.5f, "admob", 0), asList(banner.width, banner.height, banner.invh,
                banner.floorPrice, banner.adapterName, banner.refresh));
        assertEquals(asList(context, true, "30", "f", 1.5, 2.5, "[k]"), asList(BravotraSDK.initContext, BravotraSDK.coppa,
                BravotraSDK.demoAge, BravotraSDK.demoGender, BravotraSDK.latitude, BravotraSDK.longitude, BravotraSDK.demoKeywords));
        assertSame(banner.view, ((FrameLayout) adapter.getBannerView()).getChildAt(0));
        // The click maps to onAdClicked plus onAdLeftApplication, the close to onAdClosed, and a
        // later load failure to an internal error.
        banner.listener.onBannerClicked(banner, "url");
        banner.listener.onBannerClosed(banner);
        banner.listener.onBannerLoadFailed(banner, "error");
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdClicked(BravoTraAdapter)",
                "onAdLeftApplication(BravoTraAdapter)", "onAdClosed(BravoTraAdapter)", INTERNAL), calls.take());
    }

    @Test
    public void bannerSkipsBadFloorsAndRejectsBadRequests() {
        // coppa is static and may still be set from another test, so it is reset to null before
        // checking what a later request does to it.
        BravotraSDK.coppa = null;
        // An empty or non-numeric floor leaves floorPrice null, and the banner still loads.
        extras.putString("r_floor", "");
        assertNull(requestBanner(pubid, AdSize.BANNER, request, extras).floorPrice);
        extras.putString("r_floor", "cheap");
        assertNull(requestBanner(pubid, AdSize.BANNER, request, extras).floorPrice);
        BravotraSDK.MFXBanner fullWidth = requestBanner(pubid, new AdSize(AdSize.FULL_WIDTH, 50), request, null);
        assertEquals(asList(320, 50), asList(fullWidth.width, fullWidth.height));
        // As asserted below, in this test the child-directed request leaves coppa null.
        requestBanner(pubid, AdSize.BANNER, Requests.request(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, null, null), null);
        assertNull(BravotraSDK.coppa);
        // After four successful loads, no pubid and a null size are each rejected as invalid.
        requestBanner(new Bundle(), AdSize.BANNER, request, null);
        requestBanner(pubid, null, request, null);
        assertEquals(asList("onAdLoaded(BravoTraAdapter)", "onAdLoaded(BravoTraAdapter)", "onAdLoaded(BravoTraAdapter)",
                "onAdLoaded(BravoTraAdapter)", INVALID, INVALID), calls.take());
    }

    @Test
    public void interstitialLoadsShowsAndMapsEvents() {
        MediationInterstitialListener listener = calls.listener(MediationInterstitialListener.class);
        // The request without pubid and its show give INVALID and then INTERNAL before the real
        // load and show.
        adapter.requestInterstitialAd(context, listener, new Bundle(), request, extras);
        adapter.showInterstitial();
        adapter.requestInterstitialAd(context, listener, pubid, request, extras);
        adapter.showInterstitial();
        BravotraSDK.MFXInterstitial interstitial = adapter.mBravotraInterstitialAd;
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
        // The application context fails initialization as invalid; the Activity call below
        // succeeds and records v_rewarded as 1 in the SDK preferences.
        adapter.initialize(context, request, "app", listener, pubid, null);
        assertEquals(asList("onInitializationFailed(BravoTraAdapter, " + AdRequest.ERROR_CODE_INVALID_REQUEST + ")"), calls.take());

        // The floor from extras reaches the rewarded ad as 0.5f, along with invh from parameter.
        extras.putString("r_floor", "0.5");
        adapter.initialize(activity, request, "app", listener, pubid, extras);
        assertTrue(adapter.isInitialized());
        assertEquals("1", activity.getSharedPreferences(MFXStorage.PREFS, Context.MODE_PRIVATE).getString("v_rewarded", null));
        adapter.loadAd(request, pubid, extras);
        adapter.showVideo();
        BravotraSDK.MFXInterstitial rewarded = adapter.mBravotraRewardedAd;
        assertEquals(asList("rewarded-hash", 0.5f, "admob"), asList(rewarded.invh, rewarded.floorPrice, rewarded.adapterName));
        // Finishing the video fires onRewarded with a RewardItem whose amount is 1.
        rewarded.listener.onInterstitialFinished(rewarded);
        assertEquals(1, ((RewardItem) calls.lastArgs[1]).getAmount());
        assertEquals(asList("onInitializationSucceeded(BravoTraAdapter)", "onAdLoaded(BravoTraAdapter)",
                "onAdOpened(BravoTraAdapter)", "onVideoStarted(BravoTraAdapter)", "onRewarded(BravoTraAdapter, RewardItem)"), calls.take());
    }

    @Test
    public void pauseResumeAndDestroyReachTheSdk() {
        BravotraSDK.MFXBanner banner = requestBanner(pubid, AdSize.BANNER, request, null);
        adapter.requestInterstitialAd(context, calls.listener(MediationInterstitialListener.class), pubid, request, null);
        BravotraSDK.MFXInterstitial interstitial = adapter.mBravotraInterstitialAd;
        // Pause and resume toggle the static paused flag; destroy releases both SDK ads and clears
        // the banner view.
        adapter.onPause();
        assertTrue(BravotraSDK.paused);
        adapter.onResume();
        assertEquals(false, BravotraSDK.paused);
        adapter.onDestroy();
        assertEquals(asList(true, true), asList(banner.released, interstitial.released));
        assertNull(adapter.getBannerView());
    }
}
