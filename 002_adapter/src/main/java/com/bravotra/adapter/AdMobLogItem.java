/*
 * Builds JSON log records about ad adapter events and passes them to CrashCatcher.postToGrayLog.
 * The two getJSON overloads fill the same keys: the plain one puts the WebView user agent in "ua"
 * and a fixed core string in "core", and the exception one puts the exception text in "ua" and its
 * stack frames in "core". Each post overload builds the matching record and hands it over with a
 * callback that only writes to logcat. If building a record throws anything, getJSON returns null
 * instead of throwing.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.bravotra.sdk.catchers.CrashCatcher;
import com.bravotra.sdk.networking.AsyncCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobLogItem {

    /**
     * Callers pick labels by index, so reordering this array changes what every logged event is
     * called. BravoTraAdapter uses 0 for a load request, 1 for no fill, 2 for loaded, 3 for error
     * and 4 for shown.
     */
    public static final String[] short_message = {"load()", "noFill", "onLoaded", "onError", "onShown", "onRequest"};

    /**
     * Builds the record for an ordinary event. The user agent is read from a newly constructed
     * WebView, so this must run on a thread where Android allows creating a WebView. Any
     * Throwable, including one caused by a null context or pubId, makes it return null.
     */
    public static JSONObject getJSON(
            Context context,
            String id,
            String invh,
            String short_message,
            String facility,
            Bundle pubId
    ) {
        try {
            JSONObject result = new JSONObject();
            WebView webView = new WebView(context);
            result.put("ua", webView.getSettings().getUserAgentString());
            result.put("id", id);
            result.put("host", context.getPackageName());
            result.put("core", "Core_3.1.7");
            result.put("invh", invh);
            result.put("short_message", short_message);
            result.put("facility", facility);
            // The Bundle is stored as its toString() text, not as nested JSON.
            result.put("pubId", pubId.toString());
            result.put("platform", "android");
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Builds the record for an event that carries an exception. No WebView is created, and a null
     * e is caught and turns into a null result.
     */
    public static JSONObject getJSON(
            Context context,
            String id,
            String invh,
            String short_message,
            String facility,
            Bundle pubId,
            Exception e
    ) {
        try {
            JSONArray stack = new JSONArray();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for(StackTraceElement ste : stackTraceElements) {
                String s = ste.getClassName() + ", " + ste.getFileName() + ":" + ste.getLineNumber();
                s += " >> " + ste.getMethodName() + "()";
                stack.put(s);
            }

            JSONObject result = new JSONObject();
            result.put("ua", e.toString());
            result.put("id", id);
            result.put("host", context.getPackageName());
            result.put("core", stack);
            result.put("invh", invh);
            result.put("short_message", short_message);
            result.put("facility", facility);
            result.put("pubId", pubId.toString());
            result.put("platform", "android");
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Fire-and-forget: the outcome is only written to logcat, and nothing thrown here reaches the
     * caller. The BravoTraBanner tag is used for interstitial events too.
     */
    public static void post(
            Context context,
            String id,
            String invh,
            String short_message,
            String facility,
            Bundle pubId,
            Exception e) {
        try {
            // A null record from getJSON is passed on to postToGrayLog as it is.
            JSONObject jsonObject = getJSON(context, id, invh, short_message, facility, pubId, e);
            CrashCatcher.postToGrayLog(context, jsonObject, new AsyncCallback() {
                @Override
                public void onComplete(int code, Object response, Map<String, List<String>> headers) {
                    Log.d("BravoTraBanner", "log complete");
                }

                @Override
                public void onError(Exception e) {
                    Log.d("BravoTraBanner", "log error");
                }
            });
        } catch (Throwable t) {
            Log.d("BravoTraBanner", "send log failed: " + t.toString());
        }
    }

    /**
     * Same as the exception overload, but it uses the WebView-based getJSON, so the same thread
     * requirement applies.
     */
    public static void post(
            Context context,
            String id,
            String invh,
            String short_message,
            String facility,
            Bundle pubId) {
        try {
            JSONObject jsonObject = getJSON(context, id, invh, short_message, facility, pubId);
            CrashCatcher.postToGrayLog(context, jsonObject, new AsyncCallback() {
                @Override
                public void onComplete(int code, Object response, Map<String, List<String>> headers) {
                    Log.d("BravoTraBanner", "log complete");
                }

                @Override
                public void onError(Exception e) {
                    Log.d("BravoTraBanner", "log error");
                }
            });
        } catch (Throwable t) {
            Log.d("BravoTraBanner", "send log failed: " + t.toString());
        }
    }
}
