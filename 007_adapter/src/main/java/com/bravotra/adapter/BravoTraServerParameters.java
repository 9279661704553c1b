/*
 * Carries server-supplied mediation settings for the adapter; the base class fills annotated
 * fields.
 */
package com.bravotra.adapter;

import com.google.ads.mediation.MediationServerParameters;
import com.google.ads.mediation.MediationServerParameters.Parameter;

public class BravoTraServerParameters extends MediationServerParameters {

    /**
     * Receives the value sent under the "pubid" key.
     */
    @Parameter(name = "pubid")
    public String pubIdNumber;

}
