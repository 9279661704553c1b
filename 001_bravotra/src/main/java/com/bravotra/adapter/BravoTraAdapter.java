/*
 * Connects a BravoTra banner to Smaato mediation. loadCustomBanner checks the server bundle,
 * builds a Banner at the configured size and attaches a listener that passes BravoTra banner
 * events to the stored Smaato listener. It stores the listener before anything can fail, because
 * the private notify helpers read it from the field when a catch block reports an error.
 * Configuration problems are reported as ADAPTER_CONFIGURATION_ERROR and other exceptions as
 * GENERAL_ERROR. The interstitial adapter reuses the static input check.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.mediation.MediationEventBanner;

import java.util.Map;

public class BravoTraAdapter extends MediationEventBanner {

    MediationEventBannerListener mediationEventBannerListener;
    Context context;
    Banner bravoTraBanner;
    BannerListener bravoTraListener;

    public BravoTraAdapter() {
        Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> constructor");
    }

    @Override public void onInvalidate() {
        Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> onInvalidate");
    }

    /**
     * Returns true only when all three keys map to non-null values. An empty or non-numeric string
     * still passes, so bad sizes only surface later in parseInt. A null map throws
     * NullPointerException on the first get.
     */
    public static boolean mediationInputsAreValid(Map<String, String> serverBundle) {
        if (serverBundle.get("CUSTOM_HEIGHT") == null) {
            return false;
        }

        if (serverBundle.get("CUSTOM_WIDTH") == null) {
            return false;
        }
        if (serverBundle.get("AD_UNIT_ID") == null) {
            return false;
        }
        return true;
    }

    @Override public void loadCustomBanner(
            Context context, final MediationEventBannerListener mediationEventBannerListener,
            Map<String, String> serverBundle) {
        Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> loadCustomBanner");
        // Both fields are set before validation, so notifyMediationConfigIssues and
        // notifyMediationException can report through the listener from any later step.
        this.mediationEventBannerListener = mediationEventBannerListener;
        this.context = context;

        if (!mediationInputsAreValid(serverBundle)) {
            mediationEventBannerListener.onBannerFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        try {
            String w = serverBundle.get("CUSTOM_WIDTH");
            String h = serverBundle.get("CUSTOM_HEIGHT");

            // For example, CUSTOM_WIDTH "320" and CUSTOM_HEIGHT "50" give a 320 by 50 Banner. A
            // value such as "320dp" or "" throws NumberFormatException, which the last catch
            // reports as GENERAL_ERROR.
            int width = Integer.parseInt(w);
            int height = Integer.parseInt(h);

            // This is the first use of a BravoTra class, so this line is where a missing SDK
            // raises NoClassDefFoundError.
            bravoTraBanner = new Banner(context, width, height);

            // set inventory hash
            bravoTraBanner.setInventoryHash(serverBundle.get("AD_UNIT_ID"));

            // set ads listener
            bravoTraBanner.setListener(new BannerListener() {
                @Override public void onBannerError(View banner, Exception e) {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner error " + e.toString());
                    mediationEventBannerListener.onBannerFailed(ErrorCode.GENERAL_ERROR);
                }

                @Override public void onBannerLoaded(View banner) {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner loaded");
                    // Hands the BravoTra view to Smaato; Smaato gets no view until this callback
                    // runs.
                    mediationEventBannerListener.onReceiveAd(banner);
                }

                @Override public void onBannerClosed(View banner) {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner closed");
                    mediationEventBannerListener.onBannerCollapsed();
                }

                // Only logged; Smaato gets no callback for this event.
                @Override public void onBannerFinished() {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner finished");
                }

                @Override public void onBannerClicked(View banner) {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner clicked");
                    mediationEventBannerListener.onBannerClicked();
                }

                @Override public void onNoFill(View banner) {
                    Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Banner no fill");
                    // No fill gets its own code, so Smaato can tell an empty response from an
                    // error.
                    mediationEventBannerListener.onBannerFailed(ErrorCode.NETWORK_NO_FILL);
                }
            });

            // Returns without a result; success or failure arrives later through the listener set
            // above.
            bravoTraBanner.load();
        } catch (NoClassDefFoundError ncdf) {
            // NoClassDefFoundError is an Error, not an Exception, so the last catch would miss it.
            // It is raised when the BravoTra SDK classes are absent at run time.
            notifyMediationConfigIssues();
        } catch (Exception ignore) {
            // Covers parse failures and any exception from the Banner calls, all reported as
            // GENERAL_ERROR.
            notifyMediationException();
        }
    }

    private void notifyMediationConfigIssues() {
        Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Dependencies missing. Check configuration");
        mediationEventBannerListener.onBannerFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        // Here onInvalidate only writes a log line.
        onInvalidate();
    }

    private void notifyMediationException() {
        Log.d("BravoTraBanner", "BravoTra Smaato Adapter >> Exception happened with Mediation inputs");
        mediationEventBannerListener.onBannerFailed(ErrorCode.GENERAL_ERROR);
        onInvalidate();
    }
}
