/*
 * Checks AdMobLogItem.getJSON in both of its forms. The plain form builds a record from the
 * context, id, invh, message, facility and pubid bundle. The error form also puts the exception's
 * text in ua and a list of its stack frames in core. A null bundle or a null exception makes
 * either form return null instead of throwing.
 */
package com.bravotra.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobLogItemTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Bundle pubId = new Bundle();

    @Test
    public void buildsRecord() throws Exception {
        pubId.putString("pubid", "abc");
        // host must equal the package name, and pubId must equal the bundle's toString(). The
        // plain record's ua must be non-empty, though its content is not checked.
        JSONObject record = AdMobLogItem.getJSON(context, "id1", "abc", "onRequest", "AdMobBannerAdapter", pubId);
        assertTrue(record.getString("ua").length() > 0);
        assertEquals("id1", record.getString("id"));
        assertEquals(context.getPackageName(), record.getString("host"));
        assertEquals("Core_3.1.2", record.getString("core"));
        assertEquals("abc", record.getString("invh"));
        assertEquals("onRequest", record.getString("short_message"));
        assertEquals("AdMobBannerAdapter", record.getString("facility"));
        assertEquals(pubId.toString(), record.getString("pubId"));
    }

    @Test
    public void errorRecordCarriesExceptionAndFrames() throws Exception {
        Exception error = new IllegalStateException("boom");
        // The error form reuses ua for the exception's toString and core for one string per stack
        // frame.
        JSONObject record = AdMobLogItem.getJSON(context, "id1", "abc", "onError", "f", pubId, error);
        assertEquals("java.lang.IllegalStateException: boom", record.getString("ua"));
        JSONArray core = record.getJSONArray("core");
        StackTraceElement top = error.getStackTrace()[0];
        assertEquals(error.getStackTrace().length, core.length());
        // Each frame is rendered as "class, file:line >> method()".
        assertEquals(top.getClassName() + ", " + top.getFileName() + ":" + top.getLineNumber()
                + " >> " + top.getMethodName() + "()", core.getString(0));
    }

    @Test
    public void failureGivesNull() {
        // The first two calls fail on the null bundle and the third on the null exception. All
        // three return null.
        assertNull(AdMobLogItem.getJSON(context, "id1", "abc", "onRequest", "f", null));
        assertNull(AdMobLogItem.getJSON(context, "id1", "abc", "onError", "f", null, new Exception()));
        assertNull(AdMobLogItem.getJSON(context, "id1", "abc", "onError", "f", pubId, null));
    }
}
