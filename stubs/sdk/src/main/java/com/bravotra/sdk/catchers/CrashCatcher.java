// Stand-in for the older BravoTra SDK's crash catcher, which posts log records to a log server
// that can't be had here: each record goes to logcat and is kept where a test can read it.
package com.bravotra.sdk.catchers;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.networking.AsyncCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashCatcher {
    public static final List<JSONObject> posted = new ArrayList<>();

    public static void postToGrayLog(Context context, JSONObject record, AsyncCallback callback) {
        if (record == null) {
            callback.onError(new IllegalArgumentException("no record"));
            return;
        }
        Log.d("CrashCatcher", record.toString());
        posted.add(record);
        callback.onComplete(200, record, Collections.emptyMap());
    }
}
