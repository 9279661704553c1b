// Stand-in for the Smaato SDK's native custom event: the methods a mediation adapter overrides.
package com.smaato.soma.mediation;

import android.content.Context;

import java.util.Map;

public abstract class MediationEventNative {

    public abstract void loadCustomNative(Context context, MediationEventNativeListener listener, Map<String, String> mediationInputs);

    public abstract void onInvalidate();

    /** The adapters make no call on it. */
    public interface MediationEventNativeListener {
    }
}
