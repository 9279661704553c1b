/*
 * Runs as a JUnit method under Robolectric so that it starts from the test task. It never fails,
 * because load's exception is caught and printed. The map is built from one system property and
 * handed to a fresh BravoTraServerParameters.
 */
package com.bravotra.adapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Loads the server parameters given as -Dparams=key=value,key=value (for instance pubid=abc) and
 * prints the filled field, or the exception. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerParametersExample {

    @Test
    public void run() {
        Map<String, String> map = new HashMap<>();
        // Without the property the map is just pubid=abc. With -Dparams=pubid=x=y,bad the split
        // keeps all after the first '=', giving pubid mapped to x=y, and skips "bad". A repeated
        // key keeps its last value.
        for (String pair : System.getProperty("params", "pubid=abc").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0], kv[1]);
            }
        }
        BravoTraServerParameters parameters = new BravoTraServerParameters();
        try {
            parameters.load(map);
            System.out.println("pubIdNumber: " + parameters.pubIdNumber);
        } catch (Exception e) {
            System.out.println("load failed: " + e);
        }
    }
}
