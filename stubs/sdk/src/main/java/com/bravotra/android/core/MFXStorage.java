// Stand-in for the newer BravoTra SDK's storage: keeps its strings in SharedPreferences.
package com.bravotra.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class MFXStorage {
    public static final String PREFS = "mfx_storage";

    private final SharedPreferences prefs;

    private MFXStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static MFXStorage sharedInstance(Context context) {
        return new MFXStorage(context);
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
