// Stand-in for the legacy AdMob mediation test harness's interface: what an adapter hands the
// harness to test it.
package com.google.ads.mediation.test.providers;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationInterstitialAdapter;

import java.util.Map;

public interface AdapterInfoProvider {
    Class<? extends MediationBannerAdapter<?, ?>> getBannerAdapterClass();

    Class<? extends MediationInterstitialAdapter<?, ?>> getInterstitialAdapterClass();

    AdRequest buildSampleAdRequest();

    Map<String, String> buildSampleServerParameters();
}
