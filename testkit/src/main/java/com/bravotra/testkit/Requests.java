/*
 * Builds a NativeMediationAdRequest as a dynamic proxy, so tests can hand an adapter fixed
 * targeting values without the AdMob host.
 */
package com.bravotra.testkit;

import android.location.Location;

import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

import java.lang.reflect.Proxy;
import java.util.Set;

/**
 * Test and example helper: the ad request that the AdMob host hands an adapter.
 */
public class Requests {

    public static NativeMediationAdRequest request(int childDirected, Location location, Set<String> keywords) {
        return (NativeMediationAdRequest) Proxy.newProxyInstance(NativeMediationAdRequest.class.getClassLoader(),
                new Class<?>[]{NativeMediationAdRequest.class}, (proxy, method, args) -> {
                    // Methods are matched by name alone, so any overload of these three names gets
                    // the same answer, and the child-directed value is passed through unchecked.
                    switch (method.getName()) {
                        case "taggedForChildDirectedTreatment":
                            return childDirected;
                        case "getLocation":
                            return location;
                        case "getKeywords":
                            return keywords;
                        default:
                            // Every other method, including equals and hashCode, answers by its
                            // return type: false, 0 or 0f, and otherwise null.
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                                    : type == float.class ? (Object) 0f : null;
                    }
                });
    }
}
