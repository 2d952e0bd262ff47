/*
 * Callback that receives beamformer parameters passed as one string.
 */
package com.selletix.android.pu.Stub.CallbackInterface;

public interface BFParameterAgentInterface {
    public void updateBeamFormParameters(final String strBeamFormParameter);
}
