/*
 * Drives SmaatoInterstitial, a BravoTra custom event around a Smaato Interstitial, through load
 * and show. It then fires the Smaato listener that the custom event kept, and checks both the
 * translated callbacks and the settings that the load stored.
 */
package com.bravotra.sdk.customevents;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bravotra.testkit.Calls;
import com.smaato.soma.interstitial.Interstitial;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmaatoInterstitialTest {

    @Test
    public void loadsShowsAndMapsEvents() {
        Calls calls = new Calls(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmaatoInterstitial custom = new SmaatoInterstitial();
        Map<String, Object> params = new HashMap<>();
        // The publisher id is given as a Long and the adspace id as a String. Both come back as
        // longs (11L and 22L), so the loader accepts either form.
        params.put("publisherId", 11L);
        params.put("adspaceId", "22");
        custom.loadInterstitial(activity, calls.listener(CustomEventInterstitialListener.class), "smaato", params);
        custom.showInterstitial();
        Interstitial interstitial = custom.mInterstitial;
        assertEquals(asList(activity, 11L, 22L), asList(interstitial.activity,
                interstitial.adSettings.publisherId, interstitial.adSettings.adspaceId));
        // A landing page maps to clicked, a close maps to closed, and a failed load maps to
        // onInterstitialFailed with an Exception whose message is "onFailedToLoadAd". Every
        // callback passes the custom event itself as its source.
        interstitial.listener.onWillOpenLandingPage();
        interstitial.listener.onWillClose();
        interstitial.listener.onFailedToLoadAd();
        assertEquals(asList("onInterstitialLoaded(SmaatoInterstitial)", "onInterstitialShown(SmaatoInterstitial)",
                "onInterstitialClicked(SmaatoInterstitial)", "onInterstitialClosed(SmaatoInterstitial)",
                "onInterstitialFailed(SmaatoInterstitial, java.lang.Exception: onFailedToLoadAd)"), calls.take());
    }
}
