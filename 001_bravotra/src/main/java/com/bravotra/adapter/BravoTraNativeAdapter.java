/*
 * Native-ad adapter for Smaato mediation. loadCustomNative logs and stores the context and
 * listener in fields. It makes no ad request and sends no callback to the listener, and
 * onInvalidate only logs.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.util.Log;

import com.smaato.soma.mediation.MediationEventNative;

import java.util.Map;

public class BravoTraNativeAdapter extends MediationEventNative {
    MediationEventNativeListener mediationEventNativeListener;
    Context context;

    public BravoTraNativeAdapter() {
        // The log prefix is borrowed from BravoTraInterstitialAdapter.
        Log.d("BravoTraNAtive", BravoTraInterstitialAdapter.LOG + "constructor");
    }

    @Override public void onInvalidate() {
        Log.d("BravoTraNAtive", BravoTraInterstitialAdapter.LOG + "onInvalidate");
    }

    @Override
    public void loadCustomNative(Context context, final MediationEventNativeListener mediationEventNativeListener, Map<String, String> mediationInputs) {
        Log.d("BravoTraNAtive", BravoTraInterstitialAdapter.LOG + "loadCustomNative");
        this.context = context;
        this.mediationEventNativeListener = mediationEventNativeListener;
    }
}
