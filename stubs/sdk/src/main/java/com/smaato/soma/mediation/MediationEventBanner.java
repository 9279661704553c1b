// Stand-in for the Smaato SDK's banner custom event: the methods a mediation adapter overrides and
// the calls it makes back.
package com.smaato.soma.mediation;

import android.content.Context;
import android.view.View;

import com.smaato.soma.ErrorCode;

import java.util.Map;

public abstract class MediationEventBanner {

    public abstract void loadCustomBanner(Context context, MediationEventBannerListener listener, Map<String, String> serverBundle);

    public abstract void onInvalidate();

    public interface MediationEventBannerListener {
        void onReceiveAd(View view);

        void onBannerFailed(ErrorCode errorCode);

        void onBannerCollapsed();

        void onBannerClicked();
    }
}
