/*
 * Connects a BravoTra interstitial to Smaato mediation. loadCustomInterstitial validates the
 * bundle, creates an InterstitialAd, attaches a listener that passes each event to Smaato, sets
 * the AD_UNIT_ID and starts the load. showInterstitial uses the ad stored by that call, so it must
 * come after a load. The order of the catch blocks decides which error code Smaato receives.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.mediation.MediationEventInterstitial;

import java.util.Map;

public class BravoTraInterstitialAdapter extends MediationEventInterstitial {

    /**
     * Shared log prefix, also used by BravoTraNativeAdapter.
     */
    public static String LOG = "BravoTra Smaato Adapter >> ";

    /**
     * Set by loadCustomInterstitial and read by showInterstitial, the listener callbacks and both
     * notify helpers.
     */
    MediationEventInterstitialListener mediationEventInterstitialListener;

    Context context;
    InterstitialAd bravoTraInterstitial;
    InterstitialAdListener bravoTraListener;

    public BravoTraInterstitialAdapter() {
        Log.d("BravoTraInterstitial", LOG + "constructor");
    }

    /**
     * Until a load has created it, bravoTraInterstitial is null. If load was never called, the
     * listener is null too and the failure is not reported.
     */
    @Override public void showInterstitial() {
        if (bravoTraInterstitial == null) {
            Log.d("BravoTraInterstitial", LOG + "Interstitial null on show");
            if (mediationEventInterstitialListener == null) {
                return;
            }
            // Reports the failed show only when a load has stored a listener.
            mediationEventInterstitialListener.onInterstitialFailed(ErrorCode.GENERAL_ERROR);
            return;
        }
        bravoTraInterstitial.show();
    }

    @Override public void onInvalidate() {}

    @Override public void loadCustomInterstitial(
            Context context, final MediationEventInterstitialListener mediationEventInterstitialListener,
            Map<String, String> serverBundle) {
        Log.d("BravoTraInterstitial", LOG + "loadCustomInterstitial");
        this.context = context;
        this.mediationEventInterstitialListener = mediationEventInterstitialListener;

        // Reuses the banner check, so CUSTOM_WIDTH and CUSTOM_HEIGHT must be present even though
        // this adapter never reads them. A bundle with only AD_UNIT_ID fails with
        // ADAPTER_CONFIGURATION_ERROR.
        if (!BravoTraAdapter.mediationInputsAreValid(serverBundle)) {
            mediationEventInterstitialListener.onInterstitialFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        try {
            // init interstitial
            bravoTraInterstitial = new InterstitialAd(context);

            // set listener
            bravoTraListener = new InterstitialAdListener() {
                // Passes on only the event; the BravoTra ad stays in the field until
                // showInterstitial uses it.
                @Override public void onInterstitialLoaded(InterstitialAd interstitial) {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial loaded");
                    mediationEventInterstitialListener.onInterstitialLoaded();
                }

                @Override public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial error " + e.toString());
                    mediationEventInterstitialListener.onInterstitialFailed(ErrorCode.GENERAL_ERROR);
                }

                @Override public void onInterstitialClosed(InterstitialAd interstitial) {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial closed");
                    mediationEventInterstitialListener.onInterstitialDismissed();
                }

                // Only logged; Smaato gets no callback for this event.
                @Override public void onInterstitialFinished() {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial finished");
                }

                @Override public void onInterstitialClicked(InterstitialAd interstitial) {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial clicked");
                    mediationEventInterstitialListener.onInterstitialClicked();
                }

                @Override public void onInterstitialShown(InterstitialAd interstitial) {
                    Log.d("BravoTraInterstitial", LOG + "Interstitial shown");
                    mediationEventInterstitialListener.onInterstitialShown();
                }
            };
            // The listener is attached before load(), so callbacks from that load reach Smaato.
            bravoTraInterstitial.setListener(bravoTraListener);

            // set inventory hash
            bravoTraInterstitial.setInventoryHash(serverBundle.get("AD_UNIT_ID"));

            // load
            bravoTraInterstitial.load();
        } catch (RuntimeException runtime) {
            // This catch comes before the Exception catch, so any unchecked exception reports as a
            // configuration problem. Only checked exceptions can reach the last catch.
            notifyMediationConfigIssues();
        } catch (NoClassDefFoundError ex) {
            // NoClassDefFoundError is an Error, so neither Exception catch covers a missing BravoTra
            // SDK.
            notifyMediationConfigIssues();
        } catch (Exception ex) {
            // notifyMediationException sends the same ADAPTER_CONFIGURATION_ERROR as the
            // configuration helper, so Smaato sees one code from all three catches; only the log
            // text differs.
            notifyMediationException();
        }
    }

    private void notifyMediationConfigIssues() {
        Log.d("BravoTraInterstitial", LOG + "Dependencies missing. Check configuration");
        mediationEventInterstitialListener.onInterstitialFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        // onInvalidate has an empty body in this class.
        onInvalidate();
    }

    private void notifyMediationException() {
        Log.d("BravoTraInterstitial", LOG + "Exception happened with Mediation inputs");
        mediationEventInterstitialListener.onInterstitialFailed(ErrorCode.ADAPTER_CONFIGURATION_ERROR);
        onInvalidate();
    }
}
