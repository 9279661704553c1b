package com.bravotra.adapter;

import com.google.ads.mediation.MediationServerParameters;

/**
 * This class allows mediation of BravoTra ads. One can configure parameter strings from the BravoTra server as a MediationServerParameters subclass.
 *
 * MediationServerParameters specify primitive datatype class variables annotated with the
 * MediationServerParameters.Parameter annotation. The name-keys associated with the
 * parameters are specified by the name in the MediationServerParameters.Parameter annotation.
 */

public class BravoTraServerParameters extends MediationServerParameters {

	/**
	 * Required by default, so server parameters without pubid cannot populate this class.
	 */
	@Parameter(name = "pubid")
	public String pubIdNumber;
	
	/**
	 * Optional; when the key is absent, the field keeps Java's default of false.
	 */
	@Parameter(name = "location", required = false)
	public boolean location;
	
	@Parameter(name = "animated", required = false)
	public boolean animated;
}
