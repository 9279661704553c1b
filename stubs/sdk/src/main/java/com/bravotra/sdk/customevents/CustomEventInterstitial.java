// Stand-in for the older BravoTra SDK's custom-event interface: the calls the SDK makes on a
// custom interstitial event.
package com.bravotra.sdk.customevents;

import android.content.Context;

import java.util.Map;

public interface CustomEventInterstitial {
    void loadInterstitial(Context context, CustomEventInterstitialListener listener, String networkID, Map<String, Object> params);

    void showInterstitial();
}
