// Stand-in for the older BravoTra SDK's interstitial listener.
package com.bravotra.sdk.interstitialads;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd interstitial);

    void onInterstitialFailed(InterstitialAd interstitial, Exception e);

    void onInterstitialShown(InterstitialAd interstitial);

    void onInterstitialClicked(InterstitialAd interstitial);

    void onInterstitialClosed(InterstitialAd interstitial);

    void onInterstitialFinished();
}
