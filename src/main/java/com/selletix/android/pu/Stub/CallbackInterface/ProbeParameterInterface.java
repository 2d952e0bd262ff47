/*
 * Callback that receives probe parameters passed as one string argument.
 */
package com.selletix.android.pu.Stub.CallbackInterface;

public interface ProbeParameterInterface {
    void updateProbeParameter(String _probeparameterbytestring);
}
