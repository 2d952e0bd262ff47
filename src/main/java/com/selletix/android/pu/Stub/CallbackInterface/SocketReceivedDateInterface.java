/*
 * Callback that hands a received UDP DatagramPacket to its implementer.
 */
package com.selletix.android.pu.Stub.CallbackInterface;

import java.net.DatagramPacket;

public interface SocketReceivedDateInterface {
    void updateReveicedData(final DatagramPacket packet);
}
