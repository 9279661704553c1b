/*
 * Builds JSON log records for ad events. Two static overloads fill the same id, host, invh,
 * short_message, facility and pubId keys. The first puts the WebView user-agent under "ua" and a
 * fixed core label under "core"; the second puts the exception text under "ua" and its stack
 * frames under "core". Any Throwable inside either one makes it return null rather than a partial
 * object.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobLogItem {
	
	/**
	 * Inside getJSON, a parameter of the same name hides this array.
	 */
	public static  final String[] short_message = new String[]{"onRequest", "onError", "noFill", "onLoaded", "onInit"};

	public static JSONObject
	getJSON(Context context, String id, String invh, 
			String short_message, String facility, Bundle pubId) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("ua", new WebView(context).getSettings().getUserAgentString());
			jo.put("id", id);
			jo.put("host", context.getPackageName());
			jo.put("core", "Core_3.1.2");
			jo.put("invh", invh);
			jo.put("short_message", short_message);
			jo.put("facility", facility);
			// A null pubId throws here, so the method returns null.
			jo.put("pubId", pubId.toString());
			return jo;
		} catch (Throwable e) {		
		}
		return null;
	}
	
	public static JSONObject
	getJSON(Context context, String id, String invh, 
			String short_message, String facility, Bundle pubId, Exception ex) {
		try {
			JSONArray ja = new JSONArray();
			StackTraceElement[] stackTraceElement = ex.getStackTrace();
			
	        for (StackTraceElement ste : stackTraceElement)
	        {
	        	// A frame of run() in class com.app.Task at Task.java:42 becomes "com.app.Task,
	        	// Task.java:42 >> run()".
	        	String buffer = 
	        			ste.getClassName() 
	        			+ ", " + ste.getFileName() + ":" + ste.getLineNumber() + " >> "
	        			+ ste.getMethodName() + "()";
	        	ja.put(buffer);
	        }
			
			JSONObject jo = new JSONObject();
			jo.put("ua", ex.toString());
			jo.put("id", id);
			jo.put("host", context.getPackageName());
			jo.put("core", ja);
			jo.put("invh", invh);
			jo.put("short_message", short_message);
			jo.put("facility", facility);
			jo.put("pubId", pubId.toString());
			return jo;
		} catch (Throwable e) {		
		}
		return null;
	}

}
