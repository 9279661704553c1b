/*
 * Builds a plain record and an error record from system properties and prints both. The same
 * inputs feed both forms, so the printed records differ only in what the error adds.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Builds both kinds of log record from -D inputs (id, invh, msg: the short_message index,
 * facility, pubid, error) and prints them. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class LogItemExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle pubId = new Bundle();
        pubId.putString("pubid", System.getProperty("pubid", "abc"));
        String id = System.getProperty("id", "1");
        String invh = System.getProperty("invh", "abc");
        // msg is an index into AdMobLogItem.short_message. A value that is not a number throws
        // NumberFormatException, and one outside the array throws ArrayIndexOutOfBoundsException.
        String message = AdMobLogItem.short_message[Integer.parseInt(System.getProperty("msg", "0"))];
        String facility = System.getProperty("facility", "AdMobBannerAdapter");
        // The exception is always built, so the error record is printed even with no -Derror set.
        Exception error = new Exception(System.getProperty("error", "load failed"));
        System.out.println("record: " + AdMobLogItem.getJSON(context, id, invh, message, facility, pubId));
        System.out.println("error record: " + AdMobLogItem.getJSON(context, id, invh, message, facility, pubId, error));
    }
}
