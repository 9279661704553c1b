/*
 * Tests the legacy BravoTraAdapter and BravoTraAdapterInfoProvider, which supplies the adapter
 * classes and sample inputs. parameters() fills a BravoTraServerParameters from a map through
 * load(), which throws MappingException when the required key is missing. The event tests fire the
 * stored ad's listener by hand and compare the recorded AdMob callbacks, in order.
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.testkit.Calls;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialListener;
import com.google.ads.mediation.MediationServerParameters.MappingException;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Calls calls = new Calls(false);
    private final BravoTraAdapterInfoProvider provider = new BravoTraAdapterInfoProvider();
    /**
     * The request carries an unknown gender and null or default values otherwise. The adapter
     * never reads it.
     */
    private final MediationAdRequest request = new MediationAdRequest(null, AdRequest.Gender.UNKNOWN, null, true, null);

    private BravoTraServerParameters parameters(Map<String, String> map) throws MappingException {
        BravoTraServerParameters parameters = new BravoTraServerParameters();
        parameters.load(map);
        return parameters;
    }

    @Test
    public void providerHandsTheHarnessItsClassesAndSamples() throws Exception {
        assertSame(BravoTraAdapter.class, provider.getBannerAdapterClass());
        assertSame(BravoTraAdapter.class, provider.getInterstitialAdapterClass());
        AdRequest sample = provider.buildSampleAdRequest();
        // The sample request is expected to have the single test device "Ads", a fixed birthday
        // and an unknown gender.
        assertEquals(asList(Collections.singleton("Ads"), new Date(87, 9, 15), AdRequest.Gender.UNKNOWN),
                asList(sample.getTestDevices(), sample.getBirthday(), sample.getGender()));
        // newInstance() needs a public no-argument constructor, the way the harness creates the
        // adapter.
        BravoTraAdapter adapter = (BravoTraAdapter) provider.getBannerAdapterClass().newInstance();
        assertSame(BravoTraServerParameters.class, adapter.getServerParametersType());
        assertSame(BravoTraExtras.class, adapter.getAdditionalParametersType());
        // The sample server parameters map pubid to a placeholder string, which then becomes
        // pubIdNumber.
        assertEquals("YOUR_BRAVOTRA_PUBLISHER_ID", parameters(provider.buildSampleServerParameters()).pubIdNumber);
    }

    @Test
    public void serverParametersNeedPubidAndNotTheOptionalKeys() throws Exception {
        Map<String, String> map = new HashMap<>();
        // "location" may be present but is optional. Without "pubid" the load must throw
        // MappingException, and it passes once pubid is added.
        map.put("location", "true");
        try {
            parameters(map);
            throw new AssertionError("a map without pubid loaded");
        } catch (MappingException expected) {
        }
        map.put("pubid", "hash");
        assertEquals("hash", parameters(map).pubIdNumber);
    }

    @Test
    public void bannerLoadsAndMapsEvents() throws Exception {
        BravoTraAdapter adapter = new BravoTraAdapter();
        adapter.requestBannerAd(calls.listener(MediationBannerListener.class), activity,
                parameters(provider.buildSampleServerParameters()), new AdSize(320, 50), request, null);
        Banner banner = adapter.banner;
        assertSame(banner, adapter.getBannerView());
        assertEquals(asList(320, 50, "YOUR_BRAVOTRA_PUBLISHER_ID"), asList(banner.width, banner.height, banner.inventoryHash));
        // A banner click yields onClick followed by onLeaveApplication. A close yields
        // onDismissScreen. An error maps to INTERNAL_ERROR and no fill maps to NO_FILL, all after
        // the onReceivedAd from the load.
        banner.listener.onBannerClicked(banner);
        banner.listener.onBannerClosed(banner);
        banner.listener.onBannerError(banner, new Exception("e"));
        banner.listener.onNoFill(banner);
        assertEquals(asList("onReceivedAd(BravoTraAdapter)", "onClick(BravoTraAdapter)", "onLeaveApplication(BravoTraAdapter)",
                "onDismissScreen(BravoTraAdapter)", "onFailedToReceiveAd(BravoTraAdapter, INTERNAL_ERROR)",
                "onFailedToReceiveAd(BravoTraAdapter, NO_FILL)"), calls.take());
    }

    @Test
    public void interstitialLoadsShowsAndMapsEvents() throws Exception {
        BravoTraAdapter adapter = new BravoTraAdapter();
        MediationInterstitialListener listener = calls.listener(MediationInterstitialListener.class);
        // Parameters that were never loaded have no pubid, so the first request fails with
        // INTERNAL_ERROR. The second request replaces the interstitial on the same adapter and
        // loads it, and the show and events then apply to that second interstitial.
        adapter.requestInterstitialAd(listener, activity, new BravoTraServerParameters(), request, null);
        adapter.requestInterstitialAd(listener, activity, parameters(provider.buildSampleServerParameters()), request, null);
        adapter.showInterstitial();
        InterstitialAd interstitial = adapter.interstitial;
        interstitial.listener.onInterstitialClicked(interstitial);
        interstitial.listener.onInterstitialClosed(interstitial);
        assertEquals(asList("onFailedToReceiveAd(BravoTraAdapter, INTERNAL_ERROR)", "onReceivedAd(BravoTraAdapter)",
                "onPresentScreen(BravoTraAdapter)", "onLeaveApplication(BravoTraAdapter)", "onDismissScreen(BravoTraAdapter)"),
                calls.take());
    }
}
