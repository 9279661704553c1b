/*
 * Bridges the Google Mobile Ads mediation interfaces to BravotraSDK so that one adapter object can
 * serve banner, interstitial and rewarded requests. Each request method copies the request's COPPA
 * tag, demographics, location and keywords into static BravotraSDK setters, creates an SDK ad with
 * a listener, applies an optional "r_floor" price and starts a load. The SDK listener callbacks
 * are then turned into calls on the matching AdMob listener kept in a field. Rewarded ads are
 * BravotraSDK interstitials created in the rewarded initialize; loadAd and showVideo only work
 * after it has run. onDestroy releases every SDK ad and drops the shared context.
 */
package com.bravotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;
import com.bravotra.utils.AdMobUtils;

import java.util.List;

/**
 * AdMob mediation adapter that serves BravoTra banner, interstitial and rewarded video ads.
 */
public class BravoTraAdapter extends Adapter implements MediationAdapter, MediationBannerAdapter,
    MediationRewardedVideoAdAdapter, MediationInterstitialAdapter
{ 	
	private static final String TAG = "BravotraSDK";

	//banner
	BravotraSDK.MFXBanner mBravotraBannerAd;
	/**
	 * Stored before anything else in requestBannerAd so that tryReportBannerError and the SDK
	 * callbacks can reach AdMob; every later banner event goes through this listener.
	 */
	MediationBannerListener mAdMobBannerListener;
	/**
	 * Stays null until onBannerLoaded builds it, so getBannerView returns null before a load
	 * succeeds and after onDestroy.
	 */
	private FrameLayout bannerFrame = null;

	//interstitial
	BravotraSDK.MFXInterstitial mBravotraInterstitialAd;
	/**
	 * Target of every interstitial callback and of tryReportInterstitialError; it is replaced on
	 * each requestInterstitialAd.
	 */
	MediationInterstitialListener mAdMobInterstitialListener;

	//rewarded
	BravotraSDK.MFXInterstitial mBravotraRewardedAd;
	MediationRewardedVideoAdListener mAdMobRewardedVideoAdListener;
	/**
	 * Becomes true only at the very end of a successful rewarded initialize, and isInitialized
	 * reports it to AdMob.
	 */
	boolean rewardedInitialized = false;
	
	//native
	BravotraSDK.MFXNative mBravotraNativeAd;
	MediationNativeListener mAdMobNativeListener;

	//general
	private static final String SAMPLE_AD_UNIT_KEY = "parameter";
	/**
	 * Set only by requestBannerAd and the rewarded initialize. It is used to build the banner
	 * frame and is passed to onPause and onResume, and onDestroy clears it.
	 */
	private Context mAppCtx;
	/**
	 * One value shared by all formats, so each request overwrites the invh left by the one before
	 * it.
	 */
	String invh;
	/**
	 * Must stay four dot-separated integers: the version getters index splits[0] to splits[3] and
	 * parse each one, so fewer parts or a non-numeric part throws.
	 */
	private static final String ADAPTER_VERSION = "4.0.15.0";
	private static final String MOPUB_NETWORK_NAME = "bravotra";
	private static final String ADAPTER_NAME = "admob";
	/**
	 * Pixel size of the last banner request, written in requestBannerAd and passed to
	 * createBanner.
	 */
	int width, height;

	private static final String BANNER_FACILITY = "AdMobBannerAdapter";

	private static final String INTERSTITIAL_FACILITY = "AdMobInterstitialAdapter";
	
	public BravoTraAdapter()
	{
		invh = "";
		bannerFrame = null;
		Log.i(TAG, "BravoTra AdMob Adapter >> constructor");
	}
  
	/**
	 * Runs in this order: API-level gate, size resolution, invh lookup, targeting, banner
	 * creation, optional floor price, then an asynchronous load whose result arrives through the
	 * MFXBannerListener. Any exception thrown on the way is reported as an invalid request.
	 */
	@Override
    public void requestBannerAd(Context context, MediationBannerListener mediationBannerListener, Bundle pubid, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle mediationExtra)
    {
		mAdMobBannerListener = mediationBannerListener;

		// On devices below KitKat the request fails at once with no fill, and no SDK call is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			mAdMobBannerListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
			return;
		}

		mAppCtx = context;
		// Clearing the frame first means a frame from an earlier load can't be handed out by
		// getBannerView while this load is still pending.
		bannerFrame = null;
		try
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> requestBannerAd ");
			
			if (adSize==null)
			{
				tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
				return;
			}

			BravotraSDK.init(context);

			// Sizes such as full-width report a non-positive width or height, so the pixel size
			// comes from AdMobUtils instead. Without a parsed result the banner falls back to
			// 320x50.
			if (adSize.getWidth() <= 0 || adSize.getHeight() <= 0)
			{
				Point size = AdMobUtils.parseAdSize(adSize);

				if (size == null)
				{
					width = 320;
					height = 50;
				}
				else
				{
					width = size.x;
					height = size.y;
				}
			}
			else
			{
				width = adSize.getWidth();
				height = adSize.getHeight();
			}
			
			// invh is read from the "pubid" key of the server bundle; a null or empty result ends
			// the request before any SDK ad is created.
			invh = getInventoryHash(pubid);
			if (invh==null || invh.isEmpty()) // no invh
			{
				tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
				return;
			}
			
			Log.i(TAG, "BravoTra AdMob Adapter >> init mBravotraBannerAd h:" + invh + " w:" + width + " h:" + height);
			// Only the two explicit child-directed tags change the static COPPA flag; any other
			// tag value leaves whatever an earlier request set.
			if (mediationExtra != null)
			{

				final int coppa_enabled = mediationAdRequest.taggedForChildDirectedTreatment();
				switch(coppa_enabled)
				{
					case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
						BravotraSDK.setCOPPA(false);
						break;
					case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
						BravotraSDK.setCOPPA(true);
						break;
				}

				if (mediationExtra.containsKey("demo_age"))
					BravotraSDK.setDemoAge(mediationExtra.getString("demo_age"));
				if (mediationExtra.containsKey("demo_gender"))
					BravotraSDK.setDemoGender(mediationExtra.getString("demo_gender"));
					
			}
			if (mediationAdRequest != null)
			{
				if (mediationAdRequest.getLocation() != null)
				{
					Location loc = mediationAdRequest.getLocation();
					BravotraSDK.setLatitude(loc.getLatitude());
					BravotraSDK.setLongitude(loc.getLongitude());
				}
				else
				{
					// BravotraSDK setters are static, so a location from an earlier request would
					// stay unless it is overwritten with 0 here.
					BravotraSDK.setLatitude(0);
					BravotraSDK.setLongitude(0);
				}
				
				// The keyword collection is passed as one string, made by that collection's own
				// toString.
				if (mediationAdRequest.getKeywords() != null)
					BravotraSDK.setDemoKeywords(mediationAdRequest.getKeywords().toString());
			}
			

			// The SDK calls back asynchronously; each callback maps to one AdMob event, and a
			// failed load is always reported as an internal error.
			mBravotraBannerAd = BravotraSDK.createBanner(context, width, height, invh, new BravotraSDK.MFXBannerListener()
			{
				public void onBannerLoadFailed(BravotraSDK.MFXBanner banner, String errMsg)
				{
					Log.e(TAG, "BravoTra AdMob Adapter >> Banner error " + errMsg);

					tryReportBannerError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				}

				public void onBannerLoaded(BravotraSDK.MFXBanner banner)
				{
					// The frame is built and the SDK banner view added to it before onAdLoaded is
					// raised, because AdMob then calls getBannerView and needs the frame to be
					// non-null.
					bannerFrame = new FrameLayout(mAppCtx);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
					bannerFrame.setLayoutParams(lp);
					BravotraSDK.addBannerViewTo(mBravotraBannerAd, bannerFrame);
					if (mAdMobBannerListener != null)
						mAdMobBannerListener.onAdLoaded(BravoTraAdapter.this);
				}

				public void onBannerShown(BravotraSDK.MFXBanner banner)
				{

				}

				public void onBannerClosed(BravotraSDK.MFXBanner banner)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> Banner closed");
					if (mAdMobBannerListener != null)
						mAdMobBannerListener.onAdClosed(BravoTraAdapter.this);
				}

				public void onBannerFinished(BravotraSDK.MFXBanner banner)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> Banner finished");
				}

				// One SDK click yields two AdMob events, a click and then leaving the application.
				public void onBannerClicked(BravotraSDK.MFXBanner banner, String clickUrl)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> Banner clicked");
					if (mAdMobBannerListener != null)
					{
						mAdMobBannerListener.onAdClicked(BravoTraAdapter.this);
						mAdMobBannerListener.onAdLeftApplication(BravoTraAdapter.this);
					}
				}

			});

			
			// The floor arrives as a string and is parsed to a float, so "0.75" gives 0.75f. An
			// empty value is skipped, and a value that won't parse is ignored without a floor
			// being set.
			if (mediationExtra!=null && mediationExtra.containsKey("r_floor"))
			{
				String val = mediationExtra.getString("r_floor");
				if (val != null && val.length()>0)
				{
					try
					{
						float fVal = Float.valueOf(val);
						BravotraSDK.setBannerFloorPrice(mBravotraBannerAd,fVal);
					}
					catch (NumberFormatException nfe)
					{
					}
				}
			}

			BravotraSDK.setBannerAdapterName(mBravotraBannerAd, ADAPTER_NAME);
			BravotraSDK.setBannerRefresh(mBravotraBannerAd, 0);

			// Returns before the ad is ready; success or failure arrives later through
			// onBannerLoaded or onBannerLoadFailed.
			BravotraSDK.loadBanner(mBravotraBannerAd);

		}
		catch(Exception e)
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> error in request: " + e.getMessage());

			tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}
    }

    /**
     * Called by AdMob after onAdLoaded. With no SDK banner or no context it reports a load failure
     * and returns null; otherwise it returns the frame built in onBannerLoaded.
     */
    @Override
    public View getBannerView()
    {
		Log.i(TAG, "BravoTra AdMob Adapter >> getBannerView");
		if (mBravotraBannerAd == null || mAppCtx == null)
		{
			tryReportBannerError(AdRequest.ERROR_CODE_INVALID_REQUEST);
			Log.i(TAG, "BravoTra AdMob Adapter >> bravoTra mBravotraBannerAd returned null");
			return null;
		}
		return bannerFrame;
    }

    /**
     * Errors are dropped without a call when no listener has been stored yet.
     */
    private void tryReportBannerError(int errorCode)
    {
		if (mAdMobBannerListener != null)
			mAdMobBannerListener.onAdFailedToLoad(this, errorCode);
    }

    /**
     * Follows the same flow as requestBannerAd with no size step; here the invh check comes before
     * BravotraSDK.init, so a missing invh ends the request before the SDK is touched.
     */
    @Override
    public void requestInterstitialAd(Context context, MediationInterstitialListener mediationInterListener, Bundle bundle, MediationAdRequest mediationAdRequest, Bundle mediationExtra)
    {
		mAdMobInterstitialListener = mediationInterListener;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			mAdMobInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
			return;
		}

		try
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> requestInterstitialAd");

			invh = getInventoryHash(bundle);
			if (invh==null || invh.isEmpty()) // no invh
			{
				tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
				return;
			}

			BravotraSDK.init(context);

			if (mediationExtra != null)
			{
				final int coppa_enabled = mediationAdRequest.taggedForChildDirectedTreatment();
				switch(coppa_enabled)
				{
					case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
						BravotraSDK.setCOPPA(false);
						break;
					case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
						BravotraSDK.setCOPPA(true);
						break;
				}

				if (mediationExtra.containsKey("demo_age"))
					BravotraSDK.setDemoAge(mediationExtra.getString("demo_age"));
				if (mediationExtra.containsKey("demo_gender"))
					BravotraSDK.setDemoGender(mediationExtra.getString("demo_gender"));

			}
			if (mediationAdRequest != null)
			{
				if (mediationAdRequest.getLocation() != null)
				{
					Location loc = mediationAdRequest.getLocation();
					BravotraSDK.setLatitude(loc.getLatitude());
					BravotraSDK.setLongitude(loc.getLongitude());
				}
				else
				{
					BravotraSDK.setLatitude(0);
					BravotraSDK.setLongitude(0);
				}

				if (mediationAdRequest.getKeywords() != null)
					BravotraSDK.setDemoKeywords(mediationAdRequest.getKeywords().toString());
			}

			
			// SDK events map one to one onto AdMob events: shown becomes onAdOpened, and finished
			// is only logged.
			mBravotraInterstitialAd = BravotraSDK.createInterstitial(context, invh, new BravotraSDK.MFXInterstitialListener()
			{
				public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String errMsg)
				{
					Log.e(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd failed: " + errMsg);
					tryReportInterstitialError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				}

				public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd loaded");
					if (mAdMobInterstitialListener != null)
						mAdMobInterstitialListener.onAdLoaded(BravoTraAdapter.this);
				}

				public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd shown");
					if (mAdMobInterstitialListener != null)
						mAdMobInterstitialListener.onAdOpened(BravoTraAdapter.this);
				}

				public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd closed");
					if (mAdMobInterstitialListener != null)
						mAdMobInterstitialListener.onAdClosed(BravoTraAdapter.this);
				}

				public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd finished");
				}

				public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String clickUrl)
				{
					Log.i(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd clicked");
					if (mAdMobInterstitialListener != null)
						mAdMobInterstitialListener.onAdClicked(BravoTraAdapter.this);
				}
			});

			// Parsed the same way as the banner floor: "1.5" sets 1.5f, and empty or non-numeric
			// values leave the floor unset.
			if (mediationExtra!=null && mediationExtra.containsKey("r_floor"))
			{
				String val = mediationExtra.getString("r_floor");
				if (val != null && val.length()>0)
				{
					try
					{
						float fVal = Float.valueOf(val);
						BravotraSDK.setInterstitialFloorPrice(mBravotraInterstitialAd,fVal);
					}
					catch (NumberFormatException nfe)
					{
					}
				}
			}
			
			BravotraSDK.setInterstitialAdapterName(mBravotraInterstitialAd, ADAPTER_NAME);

			// Loads asynchronously; the listener above reports the outcome.
			BravotraSDK.loadInterstitial(mBravotraInterstitialAd);

		}
		catch (Exception e)
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> error in request");

			tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);

			return;
		}
    }

    /**
     * When no interstitial was created, the failure is reported through onAdFailedToLoad, since it
     * is the only error call on the interstitial listener.
     */
    @Override
    public void showInterstitial()
    {
		if (mBravotraInterstitialAd != null)
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> showInterstitial");
			BravotraSDK.showInterstitial(mBravotraInterstitialAd);
		}
		else
		{
			tryReportInterstitialError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			Log.i(TAG, "BravoTra AdMob Adapter >> bravoTra showInterstitial Interstitial null");
		}
    }

    /**
     * The frame's child views are removed before the banner is released. Each SDK ad is released
     * and its field nulled, so a second call does nothing. The rewarded ad uses
     * releaseInterstitial because it was made by createInterstitial.
     */
    @Override
    public void onDestroy()
    {
		if (bannerFrame != null)
		{
			bannerFrame.removeAllViews();
			bannerFrame = null;
		}

		if (mBravotraBannerAd != null)
		{
			BravotraSDK.releaseBanner(mBravotraBannerAd);
			mBravotraBannerAd = null;
		}

		if (mBravotraInterstitialAd != null)
		{
			BravotraSDK.releaseInterstitial(mBravotraInterstitialAd);
			mBravotraInterstitialAd = null;
		}
		
		if (mBravotraNativeAd != null)
		{
			BravotraSDK.releaseNative(mBravotraNativeAd);
			mBravotraNativeAd = null;
		}

		if (mBravotraRewardedAd != null)
		{
			BravotraSDK.releaseInterstitial(mBravotraRewardedAd);
			mBravotraRewardedAd = null;
		}
		
		mAppCtx = null;

    }

    /**
     * mAppCtx is set only by the banner request and the rewarded initialize, so after an
     * interstitial-only request or after onDestroy this passes null.
     */
    @Override
    public void onPause()
    {
		BravotraSDK.onPause(mAppCtx);
    }

    @Override
    public void onResume()
    {
		BravotraSDK.onResume(mAppCtx);
    }

	/**
	 * Returns null for a null bundle and also when the "pubid" key is missing, since
	 * Bundle.getString gives null then. It returns "" only if reading throws. Callers treat null
	 * and "" the same way, as an invalid request.
	 */
	private String getInventoryHash(Bundle pubid)
	{
		if (pubid==null)
			return null;
		
		try
		{
			return pubid.getString("pubid");
		}
		catch (Exception e)
		{
			Log.i(TAG, "BravoTra AdMob Adapter >> no invh available");
		}
		
		return "";
	}

	/**
	 * Does nothing if requestInterstitialAd has not stored a listener yet.
	 */
	private void tryReportInterstitialError(int errorCode)
	{
		if (mAdMobInterstitialListener != null)
			mAdMobInterstitialListener.onAdFailedToLoad(this, errorCode);
	}
	
	public VersionInfo getVersionInfo()
	{
		Log.i(TAG, "BravoTra AdMob Adapter >> getVersionInfo");
		String[] splits = ADAPTER_VERSION.split("\\.");
        
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        int micro = Integer.parseInt(splits[2])*100 + Integer.parseInt(splits[3]);
        return new VersionInfo(major,minor,micro);
	}

	/**
	 * Parses the same ADAPTER_VERSION the same way, so it returns the same 4, 0, 1500 as
	 * getVersionInfo.
	 */
	public  VersionInfo getSDKVersionInfo()
	{
		Log.i(TAG, "BravoTra AdMob Adapter >> getSDKVersionInfo");
		String[] splits = ADAPTER_VERSION.split("\\.");

		int major = Integer.parseInt(splits[0]);
		int minor = Integer.parseInt(splits[1]);
		int micro = Integer.parseInt(splits[2])*100 + Integer.parseInt(splits[3]);

		return new VersionInfo(major,minor,micro);
	}


	/**
	 * Loops over the configurations only to log the rewarded ones; success is reported however
	 * many there are, including none.
	 */
	public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration>mediationConfigurations)
	{
		Log.i(TAG, "BravoTra AdMob Adapter >> adapter initialize");
		
		for (final MediationConfiguration configuration : mediationConfigurations)
		{
			if (configuration.getFormat() == AdFormat.REWARDED)
			{
				Log.i(TAG, "BravoTra AdMob Adapter >> configuration...");
			}
		}
		
		initializationCompleteCallback.onInitializationSucceeded();
	
	}

	
	/**
	 * Sets up the rewarded ad, which is a BravoTra interstitial. It needs an Activity context and
	 * the "parameter" server value; loadAd and showVideo depend on the ad created here.
	 */
	public void initialize(Context context,
						   MediationAdRequest mediationAdRequest,
						   String gmaAppID,
						   MediationRewardedVideoAdListener rewardedListener,
						   Bundle serverParameters,
						   Bundle mediationExtra)
	{
		Log.i(TAG, "#####INITIALIZE#####");

		// The listener is not yet stored at this point, so the below-KitKat failure goes straight
		// to the parameter, as a load failure rather than an initialization failure.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			rewardedListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL);
			return;
		}

		mAdMobRewardedVideoAdListener = rewardedListener;

		// A plain application context is rejected; initialization fails and no SDK ad is created.
		if (!(context instanceof Activity))
		{
			rewardedListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		mAppCtx = context;			
		// Unlike the "pubid" key used by banner and interstitial, the rewarded invh comes from the
		// "parameter" key, and it is passed to createInterstitial without an empty check.
		invh = serverParameters.getString(SAMPLE_AD_UNIT_KEY);
   		
		// Rewarded events are built from interstitial callbacks. Shown raises both opened and
		// video started, a failed load is reported as a network error, and the reward is granted
		// on finished.
		mBravotraRewardedAd = BravotraSDK.createInterstitial(context, invh, new BravotraSDK.MFXInterstitialListener()
		{
			public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial rewarded, String errMsg)
			{
				Log.i(TAG, "BravoTra AdMob Adapter >> on rewarded video load failed: " + errMsg);
				if (rewardedListener != null)
					rewardedListener.onAdFailedToLoad(BravoTraAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
			}

			public void onInterstitialLoaded(BravotraSDK.MFXInterstitial rewarded)
			{
				Log.i(TAG, "BravoTra AdMob Adapter >> on rewarded video loaded");
				if (rewardedListener != null)
					rewardedListener.onAdLoaded(BravoTraAdapter.this);
			}

			public void onInterstitialShown(BravotraSDK.MFXInterstitial rewarded)
			{
			
				if (rewardedListener != null)
				{
					rewardedListener.onAdOpened(BravoTraAdapter.this);
					rewardedListener.onVideoStarted(BravoTraAdapter.this);
				}

			}

			public void onInterstitialClosed(BravotraSDK.MFXInterstitial rewarded)
			{
				if (rewardedListener != null)
					rewardedListener.onAdClosed(BravoTraAdapter.this);
			}

			public void onInterstitialFinished(BravotraSDK.MFXInterstitial rewarded)
			{
				if (rewardedListener != null)
				{
					// The reward has an empty type and an amount of 1, whatever the SDK ad was.
					RewardItem rewardItem = new RewardItem()
					{
						public String getType()
						{
							return "";
						}

						public int getAmount()
						{
							return 1;
						}
					};
					Log.i(TAG, "BravoTra AdMob Adapter >> on rewarded video finished");
					rewardedListener.onRewarded(BravoTraAdapter.this, rewardItem);
				}
			}

			public void onInterstitialClicked(BravotraSDK.MFXInterstitial rewarded, String clickUrl)
			{
				if (rewardedListener != null)
				{
					rewardedListener.onAdClicked(BravoTraAdapter.this);
					rewardedListener.onAdLeftApplication(BravoTraAdapter.this);
				}
			}
		});
			
		if (mediationExtra != null)
		{

			final int coppa_enabled = mediationAdRequest.taggedForChildDirectedTreatment();
			switch(coppa_enabled)
			{
				case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE:
					BravotraSDK.setCOPPA(false);
					break;
				case MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE:
					BravotraSDK.setCOPPA(true);
					break;
			}
			
	
			// If "r_floor" is stored as a string, getFloat yields 0.0f here and the parsed value
			// set below replaces it. If it is stored as a float, the getString below returns null
			// and this value stays.
			if (mediationExtra.containsKey("r_floor"))
				BravotraSDK.setInterstitialFloorPrice(mBravotraRewardedAd,  mediationExtra.getFloat("r_floor"));

			if (mediationExtra.containsKey("demo_age"))
				BravotraSDK.setDemoAge(mediationExtra.getString("demo_age"));
			if (mediationExtra.containsKey("demo_gender"))
				BravotraSDK.setDemoGender(mediationExtra.getString("demo_gender"));
		}

		if (mediationAdRequest != null)
		{
			if (mediationAdRequest.getLocation() != null)
			{
				Location loc = mediationAdRequest.getLocation();
				BravotraSDK.setLatitude(loc.getLatitude());
				BravotraSDK.setLongitude(loc.getLongitude());
			}
			else
			{
				BravotraSDK.setLatitude(0);
				BravotraSDK.setLongitude(0);
			}

			if (mediationAdRequest.getKeywords() != null)
				BravotraSDK.setDemoKeywords(mediationAdRequest.getKeywords().toString());
		}

		if (mediationExtra != null && mediationExtra.containsKey("r_floor"))
		{
			String val = mediationExtra.getString("r_floor");
			if (val != null && val.length()>0)
			{
				try
				{
					float fVal = Float.valueOf(val);
					BravotraSDK.setInterstitialFloorPrice(mBravotraRewardedAd,fVal);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		}

		BravotraSDK.setInterstitialAdapterName(mBravotraRewardedAd, ADAPTER_NAME);
		// The "v_rewarded" preference is written before the initialized flag is set and success is
		// reported.
		MFXStorage.sharedInstance(context).setPrefString("v_rewarded", "1");
		rewardedInitialized = true;
		// Success is raised only after the ad, targeting, floor and adapter name are all set, so
		// AdMob's next loadAd finds a ready SDK ad.
		rewardedListener.onInitializationSucceeded(this);
  	}

	
	/**
	 * Its arguments are unused: targeting and floor come from initialize, and the result arrives
	 * through the listener created there.
	 */
	public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle mediationExtra)
	{
  		BravotraSDK.loadInterstitial(mBravotraRewardedAd);
	}
   
	/**
	 * Shows the ad that loadAd loaded; its outcome comes back through onInterstitialShown,
	 * onInterstitialFinished and onInterstitialClosed.
	 */
	public void showVideo()
	{
  		BravotraSDK.showInterstitial(mBravotraRewardedAd);
  	}

	/**
	 * Reads the flag set at the end of the rewarded initialize; onDestroy does not reset it.
	 */
	public boolean isInitialized()
	{
		return rewardedInitialized;
  	}



}
