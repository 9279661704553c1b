/*
 * Supplies a mediation test harness with the adapter class and sample inputs, where the one
 * BravoTraAdapter class serves both banner and interstitial requests. The sample request and
 * server parameter map give the harness ready-made arguments for exercising that adapter.
 */
package com.bravotra.adapter;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.test.providers.AdapterInfoProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BravoTraAdapterInfoProvider implements AdapterInfoProvider {

	@Override
	public Class<? extends MediationBannerAdapter<?, ?>> getBannerAdapterClass() {
		return BravoTraAdapter.class;
	}

	@Override
	public Class<? extends MediationInterstitialAdapter<?, ?>> getInterstitialAdapterClass() {
		return BravoTraAdapter.class;
	}

	@Override
	public AdRequest buildSampleAdRequest() {
		// The deprecated Date constructor counts the year from 1900 and the month from zero.
		return new AdRequest()
        .addTestDevice("Ads")
        .setBirthday(new Date(87, 9, 15))
        .setGender(AdRequest.Gender.UNKNOWN);
	}

	@Override
	public Map<String, String> buildSampleServerParameters() {
		// A new map is built on each call, so a caller that edits it does not change later
		// samples.
		Map<String, String> parameters = new HashMap<String, String>();
		// The key must match the required pubid Parameter name in BravoTraServerParameters.
		parameters.put("pubid","YOUR_BRAVOTRA_PUBLISHER_ID");
		return parameters;
	}
}
