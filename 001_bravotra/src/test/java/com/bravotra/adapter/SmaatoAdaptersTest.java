/*
 * Checks the three Smaato mediation adapters against one recording listener. Each test starts a
 * load through an adapter and reads the ad object that the adapter keeps in a package-visible
 * field. It then calls that ad's listener directly and compares the Smaato callbacks it expects,
 * in order, with what calls.take() returns. The Calls recorder belongs to one test instance, and
 * take() drains whatever that test produced. bundle() builds the server map from the three keys
 * the adapters read.
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.testkit.Calls;
import com.smaato.soma.mediation.MediationEventBanner.MediationEventBannerListener;
import com.smaato.soma.mediation.MediationEventInterstitial.MediationEventInterstitialListener;
import com.smaato.soma.mediation.MediationEventNative.MediationEventNativeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmaatoAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls(false);

    /**
     * A null argument still puts its key, with a null value. bannerRejectsBadInputs uses this to
     * present an ad unit that is missing.
     */
    private static Map<String, String> bundle(String width, String height, String adUnit) {
        Map<String, String> bundle = new HashMap<>();
        bundle.put("CUSTOM_WIDTH", width);
        bundle.put("CUSTOM_HEIGHT", height);
        bundle.put("AD_UNIT_ID", adUnit);
        return bundle;
    }

    @Test
    public void bannerLoadsAndMapsEvents() {
        BravoTraAdapter adapter = new BravoTraAdapter();
        // The load alone produces exactly one onReceiveAd(Banner), before any event is fired by
        // hand.
        adapter.loadCustomBanner(context, calls.listener(MediationEventBannerListener.class), bundle("320", "50", "hash"));
        Banner banner = adapter.bravoTraBanner;
        assertEquals(asList(320, 50, "hash"), asList(banner.width, banner.height, banner.inventoryHash));
        assertEquals(asList("onReceiveAd(Banner)"), calls.take());

        // Five events yield only four callbacks. An error maps to GENERAL_ERROR, no fill maps to
        // NETWORK_NO_FILL, close maps to onBannerCollapsed and click maps to onBannerClicked.
        // onBannerFinished reports nothing.
        banner.listener.onBannerError(banner, new Exception("e"));
        banner.listener.onNoFill(banner);
        banner.listener.onBannerClosed(banner);
        banner.listener.onBannerFinished();
        banner.listener.onBannerClicked(banner);
        assertEquals(asList("onBannerFailed(GENERAL_ERROR)", "onBannerFailed(NETWORK_NO_FILL)",
                "onBannerCollapsed()", "onBannerClicked()"), calls.take());
    }

    @Test
    public void bannerRejectsBadInputs() {
        MediationEventBannerListener listener = calls.listener(MediationEventBannerListener.class);
        // Both adapters share one listener, so both failures land in a single take(). A null ad
        // unit gives ADAPTER_CONFIGURATION_ERROR, and a width that is not a number ("wide") gives
        // GENERAL_ERROR.
        new BravoTraAdapter().loadCustomBanner(context, listener, bundle("320", "50", null));
        new BravoTraAdapter().loadCustomBanner(context, listener, bundle("wide", "50", "hash"));
        assertEquals(asList("onBannerFailed(ADAPTER_CONFIGURATION_ERROR)", "onBannerFailed(GENERAL_ERROR)"), calls.take());
    }

    @Test
    public void interstitialLoadsShowsAndMapsEvents() {
        BravoTraInterstitialAdapter adapter = new BravoTraInterstitialAdapter();
        adapter.loadCustomInterstitial(context, calls.listener(MediationEventInterstitialListener.class), bundle("320", "50", "hash"));
        // A show right after the load adds onInterstitialShown after onInterstitialLoaded.
        adapter.showInterstitial();
        com.bravotra.sdk.interstitialads.InterstitialAd interstitial = adapter.bravoTraInterstitial;
        assertEquals("hash", interstitial.inventoryHash);
        interstitial.listener.onInterstitialClicked(interstitial);
        interstitial.listener.onInterstitialClosed(interstitial);
        interstitial.listener.onInterstitialFailed(interstitial, new Exception("e"));
        assertEquals(asList("onInterstitialLoaded()", "onInterstitialShown()", "onInterstitialClicked()",
                "onInterstitialDismissed()", "onInterstitialFailed(GENERAL_ERROR)"), calls.take());
    }

    @Test
    public void interstitialFailsWithoutLoadOrInputs() {
        BravoTraInterstitialAdapter adapter = new BravoTraInterstitialAdapter();
        // A show before any load must neither throw nor report anything.
        adapter.showInterstitial();
        assertTrue(calls.take().isEmpty());
        Map<String, String> bundle = bundle("320", "50", "hash");
        // Without CUSTOM_WIDTH the load fails with ADAPTER_CONFIGURATION_ERROR. The show that
        // follows on the same adapter then reports GENERAL_ERROR.
        bundle.remove("CUSTOM_WIDTH");
        adapter.loadCustomInterstitial(context, calls.listener(MediationEventInterstitialListener.class), bundle);
        adapter.showInterstitial();
        assertEquals(asList("onInterstitialFailed(ADAPTER_CONFIGURATION_ERROR)", "onInterstitialFailed(GENERAL_ERROR)"), calls.take());
    }

    @Test
    public void nativeKeepsContextAndListener() {
        BravoTraNativeAdapter adapter = new BravoTraNativeAdapter();
        MediationEventNativeListener listener = calls.listener(MediationEventNativeListener.class);
        // An empty map is enough here. The native adapter is only checked for keeping the exact
        // context and listener it was given, and no callback is expected.
        adapter.loadCustomNative(context, listener, Collections.emptyMap());
        assertSame(context, adapter.context);
        assertSame(listener, adapter.mediationEventNativeListener);
    }
}
