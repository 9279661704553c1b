package com.bravotra.adapter;

import com.google.ads.mediation.NetworkExtras;

/**
 * Network extras type for BravoTra ad requests, implementing the NetworkExtras mix-in interface.
 */
public class BravoTraExtras implements NetworkExtras {
    // No BravoTra-specific extras are defined
}
