// Stand-in for the older BravoTra SDK's listener that a custom interstitial event reports to.
package com.bravotra.sdk.customevents;

public interface CustomEventInterstitialListener {
    void onInterstitialLoaded(CustomEventInterstitial interstitial);

    void onInterstitialFailed(CustomEventInterstitial interstitial, Exception e);

    void onInterstitialShown(CustomEventInterstitial interstitial);

    void onInterstitialClicked(CustomEventInterstitial interstitial);

    void onInterstitialClosed(CustomEventInterstitial interstitial);
}
