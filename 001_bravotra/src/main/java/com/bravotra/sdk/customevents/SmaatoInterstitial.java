/*
 * Works in the opposite direction: it wraps a Smaato Interstitial as a BravoTra custom event.
 * loadInterstitial reads the publisher and adspace ids from params and configures the Smaato
 * interstitial. It then maps the Smaato callbacks to the CustomEventInterstitialListener and
 * starts an asynchronous load. showInterstitial uses the same mInterstitial, so calling it before
 * loadInterstitial throws NullPointerException.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Map;

public class SmaatoInterstitial implements CustomEventInterstitial {
    Interstitial mInterstitial;
    CustomEventInterstitial self;

    /**
     * networkID is only logged. params gives the ids as "publisherId" and "adspaceId"; a missing
     * one is 0.
     */
    public void loadInterstitial(Context context, final CustomEventInterstitialListener listener, String networkID, Map<String, Object> params) {
        Log.i("BravoTraDemo", "dbg: ### Smaato: >>> loadInterstitial ###");
        Log.i("BravoTraDemo", "dbg: ### Smaato: networkID: " + networkID);

        self = this;

        Object publisherId = params.get("publisherId");
        Object adspaceId = params.get("adspaceId");
        // toString lets an Integer 123 and a String "123" both become 123L. A non-numeric value
        // throws NumberFormatException, which is not caught here and reaches the caller.
        long pubId = publisherId == null ? 0 : Long.parseLong(publisherId.toString());
        long adId = adspaceId == null ? 0 : Long.parseLong(adspaceId.toString());
        Log.i("BravoTraDemo", "dbg: ### Smaato: pubId=" + pubId + ", adId=" + adId);

        // The cast requires an Activity context; any other Context throws ClassCastException.
        mInterstitial = new Interstitial((Activity) context);
        mInterstitial.getAdSettings().setPublisherId(pubId);
        mInterstitial.getAdSettings().setAdspaceId(adId);

        // onReadyToShow is reported as loaded, onWillOpenLandingPage as clicked and onWillShow as
        // shown.
        mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onWillShow() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillShow ###");
                listener.onInterstitialShown(SmaatoInterstitial.this);
            }

            @Override
            public void onWillOpenLandingPage() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillOpenLandingPage ###");
                listener.onInterstitialClicked(SmaatoInterstitial.this);
            }

            @Override
            public void onWillClose() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onWillClose ###");
                listener.onInterstitialClosed(SmaatoInterstitial.this);
            }

            @Override
            public void onReadyToShow() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onReadyToShow ###");
                listener.onInterstitialLoaded(SmaatoInterstitial.this);
            }

            @Override
            public void onFailedToLoadAd() {
                Log.i("BravoTraDemo", "dbg: ### Smaato: onFailedToLoadAd ###");
                // Smaato gives no reason here, so the exception carries a fixed message.
                listener.onInterstitialFailed(SmaatoInterstitial.this, new Exception("onFailedToLoadAd"));
            }
        });
        // The listener is set before this call, so no load result is missed; the result arrives
        // later through it.
        mInterstitial.asyncLoadNewBanner();
    }

    public void showInterstitial() {
        Log.i("BravoTraDemo", "dbg: ### Smaato: >>> showInterstitial ###");
        mInterstitial.show();
    }
}
