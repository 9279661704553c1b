// Stand-in for the Smaato SDK's interstitial custom event: the methods a mediation adapter
// overrides and the calls it makes back.
package com.smaato.soma.mediation;

import android.content.Context;

import com.smaato.soma.ErrorCode;

import java.util.Map;

public abstract class MediationEventInterstitial {

    public abstract void loadCustomInterstitial(Context context, MediationEventInterstitialListener listener, Map<String, String> serverBundle);

    public abstract void showInterstitial();

    public abstract void onInvalidate();

    public interface MediationEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(ErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }
}
