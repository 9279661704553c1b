package com.bravotra.sdk.customevents;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bravotra.testkit.Calls;
import com.smaato.soma.interstitial.Interstitial;

import java.util.Collections;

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
        custom.loadInterstitial(activity, calls.listener(CustomEventInterstitialListener.class), "smaato", Collections.emptyMap());
        custom.showInterstitial();
        Interstitial interstitial = custom.mInterstitial;
        assertEquals(asList(activity, 0L, 0L), asList(interstitial.activity,
                interstitial.adSettings.publisherId, interstitial.adSettings.adspaceId));
        interstitial.listener.onWillOpenLandingPage();
        interstitial.listener.onWillClose();
        interstitial.listener.onFailedToLoadAd();
        assertEquals(asList("onInterstitialLoaded(SmaatoInterstitial)", "onInterstitialShown(SmaatoInterstitial)",
                "onInterstitialClicked(SmaatoInterstitial)", "onInterstitialClosed(SmaatoInterstitial)",
                "onInterstitialFailed(SmaatoInterstitial, java.lang.Exception: onFailedToLoadAd)"), calls.take());
    }
}
