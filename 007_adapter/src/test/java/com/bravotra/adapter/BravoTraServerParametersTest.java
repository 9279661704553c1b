/*
 * Checks both outcomes of BravoTraServerParameters.load: a "pubid" entry ends up in pubIdNumber,
 * and a map without it makes load throw MappingException.
 */
package com.bravotra.adapter;

import static org.junit.Assert.assertEquals;

import com.google.ads.mediation.MediationServerParameters.MappingException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BravoTraServerParametersTest {

    @Test
    public void pubidFillsField() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("pubid", "abc");
        BravoTraServerParameters parameters = new BravoTraServerParameters();
        parameters.load(map);
        assertEquals("abc", parameters.pubIdNumber);
    }

    /**
     * JUnit passes this test only if MappingException escapes the method; another exception, or
     * none, fails it.
     */
    @Test(expected = MappingException.class)
    public void missingPubidThrows() throws Exception {
        // An empty map has no "pubid" key at all, so this case checks a missing key rather than an
        // empty value.
        new BravoTraServerParameters().load(new HashMap<>());
    }
}
