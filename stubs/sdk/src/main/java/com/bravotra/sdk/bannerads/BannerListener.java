// Stand-in for the older BravoTra SDK's banner listener.
package com.bravotra.sdk.bannerads;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception e);

    void onNoFill(View banner);

    void onBannerClicked(View banner);

    void onBannerClosed(View banner);

    void onBannerFinished();
}
