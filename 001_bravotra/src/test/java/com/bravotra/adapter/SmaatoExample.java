/*
 * Runs one ad flow, chosen with -Dad, against an activity built by Robolectric. It prints each
 * callback through Calls(true). The server bundle is assembled through put(), and then a switch
 * picks the flow. The banner and interstitial flows read the ad object the adapter kept and fire
 * their events only if that object exists. The custom flow reaches SmaatoInterstitial's
 * mInterstitial field by reflection before showing. An unknown -Dad value only prints a message.
 */
package com.bravotra.adapter;

import android.app.Activity;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.customevents.CustomEventInterstitialListener;
import com.bravotra.sdk.customevents.SmaatoInterstitial;
import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.testkit.Calls;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.mediation.MediationEventBanner.MediationEventBannerListener;
import com.smaato.soma.mediation.MediationEventInterstitial.MediationEventInterstitialListener;
import com.smaato.soma.mediation.MediationEventNative.MediationEventNativeListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Smaato's part for the three adapters (-Dad=banner|interstitial|native, with the server
 * bundle -Dwidth, -Dheight, -Dadunit; an empty value leaves the key out) and the BravoTra SDK's part
 * for SmaatoInterstitial (-Dad=custom, with the ids -Dpublisher and -Dadspace). After a load (and
 * for an interstitial a show) it delivers a click and a close through the stand-in's kept
 * listener; it prints every callback.
 * An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class SmaatoExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls(true);
        Map<String, String> bundle = new HashMap<>();
        // The defaults apply only when a property is unset. A property set to an empty value
        // reaches put() and is dropped.
        put(bundle, "CUSTOM_WIDTH", System.getProperty("width", "320"));
        put(bundle, "CUSTOM_HEIGHT", System.getProperty("height", "50"));
        put(bundle, "AD_UNIT_ID", System.getProperty("adunit", "inventory-hash"));
        String ad = System.getProperty("ad", "banner");
        // The bundle is printed before the load, so the output shows which keys were left out.
        System.out.println("ad: " + ad + ", server bundle: " + bundle);
        switch (ad) {
            case "banner":
                BravoTraAdapter banner = new BravoTraAdapter();
                banner.loadCustomBanner(activity, calls.listener(MediationEventBannerListener.class), bundle);
                Banner view = banner.bravoTraBanner;
                // This guards the case where the load left no banner in the field, so the click
                // and close are skipped.
                if (view != null) {
                    view.listener.onBannerClicked(view);
                    view.listener.onBannerClosed(view);
                }
                break;
            case "interstitial":
                BravoTraInterstitialAdapter interstitial = new BravoTraInterstitialAdapter();
                interstitial.loadCustomInterstitial(activity, calls.listener(MediationEventInterstitialListener.class), bundle);
                // The show runs even after a failed load. SmaatoAdaptersTest expects
                // onInterstitialFailed(GENERAL_ERROR) in that case.
                interstitial.showInterstitial();
                InterstitialAd bravoTra = interstitial.bravoTraInterstitial;
                if (bravoTra != null) {
                    bravoTra.listener.onInterstitialClicked(bravoTra);
                    bravoTra.listener.onInterstitialClosed(bravoTra);
                }
                break;
            case "native":
                BravoTraNativeAdapter nativeAdapter = new BravoTraNativeAdapter();
                nativeAdapter.loadCustomNative(activity, calls.listener(MediationEventNativeListener.class), bundle);
                // Only whether each field was set is printed, not its value.
                System.out.println("kept context: " + (nativeAdapter.context != null)
                        + ", kept listener: " + (nativeAdapter.mediationEventNativeListener != null));
                break;
            case "custom":
                SmaatoInterstitial custom = new SmaatoInterstitial();
                Map<String, Object> params = new HashMap<>();
                // Both ids are passed as strings. SmaatoInterstitialTest shows that a numeric
                // string, such as "22", ends up as a long in the ad settings.
                params.put("publisherId", System.getProperty("publisher", "1"));
                params.put("adspaceId", System.getProperty("adspace", "2"));
                System.out.println("params: " + params);
                custom.loadInterstitial(activity, calls.listener(CustomEventInterstitialListener.class), "smaato", params);
                // The field cannot be reached from this package, so it is read by reflection, and
                // setAccessible lifts the access check. It is read after the load, which is what
                // fills it.
                Field field = SmaatoInterstitial.class.getDeclaredField("mInterstitial");
                field.setAccessible(true);
                Interstitial smaato = (Interstitial) field.get(custom);
                custom.showInterstitial();
                // SmaatoInterstitialTest expects a landing page to map to onInterstitialClicked
                // and a close to map to onInterstitialClosed.
                smaato.listener.onWillOpenLandingPage();
                smaato.listener.onWillClose();
                break;
            default:
                System.out.println("unknown ad: " + ad);
        }
    }

    /**
     * An empty value is how a caller leaves a key out of the bundle.
     */
    private static void put(Map<String, String> bundle, String key, String value) {
        if (!value.isEmpty()) {
            bundle.put(key, value);
        }
    }
}
