/*
 * Drives BravoTraAdapter the way the legacy mediation harness does, using only what
 * BravoTraAdapterInfoProvider supplies. Its sample request and server parameters produce one
 * MediationAdRequest and one loaded MediationServerParameters object, and the banner adapter and
 * then the interstitial adapter both reuse them. A single Calls recorder is shared, so its list is
 * cleared between the two ads. Each ad's click and close are fired only when that ad's
 * onReceivedAd was recorded, and each adapter is destroyed before the next step.
 */
package com.bravotra.adapter;

import android.app.Activity;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.testkit.Calls;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;
import com.google.ads.mediation.MediationServerParameters;
import com.google.ads.mediation.test.providers.AdapterInfoProvider;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the legacy mediation test harness's part: takes the provider's adapter classes and samples
 * (-Dpubid replaces the sample pubid), loads the server parameters, makes the adapters from their
 * classes, requests a banner (-Dsize=WxH) and an interstitial; after each load it delivers a
 * click and a close through the stand-in's kept listener (the interstitial shown first). It
 * prints every callback. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class HarnessExample {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls(true);
        AdapterInfoProvider provider = new BravoTraAdapterInfoProvider();
        AdRequest sample = provider.buildSampleAdRequest();
        Map<String, String> serverParameters = provider.buildSampleServerParameters();
        if (System.getProperty("pubid") != null) {
            serverParameters.put("pubid", System.getProperty("pubid"));
        }
        System.out.println("banner adapter: " + provider.getBannerAdapterClass().getName()
                + ", interstitial adapter: " + provider.getInterstitialAdapterClass().getName());
        System.out.println("sample request: test devices " + sample.getTestDevices() + ", birthday "
                + sample.getBirthday() + ", gender " + sample.getGender() + "; server parameters " + serverParameters);
        // The request carries the sample's birthday and gender and is marked as testing whenever
        // the sample lists at least one test device; the other two arguments are null.
        MediationAdRequest request = new MediationAdRequest(sample.getBirthday(), sample.getGender(), null,
                !sample.getTestDevices().isEmpty(), null);

        MediationBannerAdapter banner = provider.getBannerAdapterClass().newInstance();
        // The parameters class comes from the banner adapter and is built reflectively, which is
        // why raw types are suppressed; the same loaded object is later handed to the interstitial
        // adapter.
        MediationServerParameters parameters = (MediationServerParameters) banner.getServerParametersType().newInstance();
        try {
            parameters.load(serverParameters);
        } catch (MediationServerParameters.MappingException e) {
            // A mapping failure prints the exception and ends the run before either ad is
            // requested.
            System.out.println("server parameters: " + e);
            return;
        }
        // -Dsize defaults to 320x50; a value without an x, such as 320, gives a one-element array
        // and wh[1] throws.
        String[] wh = System.getProperty("size", "320x50").split("x");
        AdSize size = new AdSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        banner.requestBannerAd(calls.listener(MediationBannerListener.class), activity, parameters, size, request, null);
        Banner view = (Banner) banner.getBannerView();
        System.out.println("banner view: " + view.width + "x" + view.height + ", inventory hash " + view.inventoryHash);
        // Callbacks are recorded as method(argument class) strings, so this confirms the banner
        // loaded before events are fired through the listener the adapter set on the view.
        if (calls.calls.contains("onReceivedAd(BravoTraAdapter)")) {
            view.listener.onBannerClicked(view);
            view.listener.onBannerClosed(view);
        }
        banner.destroy();

        MediationInterstitialAdapter interstitial = provider.getInterstitialAdapterClass().newInstance();
        // Clearing drops the banner's onReceivedAd so the check below reflects only the
        // interstitial's load.
        calls.calls.clear();
        interstitial.requestInterstitialAd(calls.listener(MediationInterstitialListener.class), activity, parameters, request, null);
        if (calls.calls.contains("onReceivedAd(BravoTraAdapter)")) {
            interstitial.showInterstitial();
            // The loaded SDK object is read straight from the adapter's interstitial field, which
            // needs the cast to BravoTraAdapter.
            InterstitialAd ad = ((BravoTraAdapter) interstitial).interstitial;
            ad.listener.onInterstitialClicked(ad);
            ad.listener.onInterstitialClosed(ad);
        }
        interstitial.destroy();
    }
}
