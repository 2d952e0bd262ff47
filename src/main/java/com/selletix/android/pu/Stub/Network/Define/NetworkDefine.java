/*
 * Holds shared integer constants: two sleep intervals for UDP socket network and heartbeat checks,
 * and two active port numbers.
 */
package com.selletix.android.pu.Stub.Network.Define;

public class NetworkDefine
{
	public static final int m_SleepTimeForUDPSocketCheckNetwork = 5000;
	public static final int m_SleepTimeForUDPSocketHeartConnect = 2000;
	public static final int iActivePort0 = 9000;
	public static final int iActivePort1 = 9005;
}
