/*
 * Holds the single stub ID constant, numbered from 1.
 */
package com.selletix.android.pu.Framework.ID;

public class IStubID {
	public final static int CHSION_STUB_ID_BEAMFORMPARAMETERS = 1; // 波束形成参数
}
