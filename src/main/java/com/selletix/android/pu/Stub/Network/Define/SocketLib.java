package com.selletix.android.pu.Stub.Network.Define;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Define some socket operations!
 */
public class SocketLib {
    /**
     * Create client socket; only 0 (tcp socket) is supported, others give null
     * @param typeSocket protocol type specify
     * @param strIP      target ip
     * @param port       target port
     * @return return created client socket or null
     */
    public static Socket createClientSocket(int typeSocket, String strIP, short port) {
        Socket sClientSocket = null;
        if (0 == typeSocket) {
            try {
                sClientSocket = new Socket(strIP, port);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sClientSocket;
    }

    /**
     * Create server socket; only 0 (tcp socket) is supported, others give null
     * @param typeSocket protocol type specify
     * @param port       target port
     * @return return created server socket or null
     */
    public static ServerSocket createServerSocket(int typeSocket, short port) {
        ServerSocket serverSocket = null;
        if (0 == typeSocket) {
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return serverSocket;
    }

    public static void setSockOptForReveice(ServerSocket serverSocket) {
    }

    /*
     * Write the low typeSize bytes (at most 8) of value into buffer, little-endian
     */
    public static void setNetBit(byte[] buffer, long value, int typeSize) {
        int LEN_OF_WORD = 8;
        if (null != buffer) {
            if (typeSize > LEN_OF_WORD) {
                typeSize = LEN_OF_WORD;
            }
            for (int i = 0; i < typeSize; i++) {
                int temp = i << 3;
                buffer[i] = (byte) ((value >> temp) & (0xFF));
            }
        }
    }

    /*
     * Read typeSize bytes (at most 8) from buffer as a little-endian value
     */
    public static long getNetBit(byte[] buffer, int typeSize) {
        int LEN_OF_WORD = 8;
        long temp = 0;
        if (null != buffer) {
            if (typeSize > LEN_OF_WORD) {
                typeSize = LEN_OF_WORD;
            }
            for (int i = 0; i < typeSize; i++) {
                temp += (long) (buffer[i] & 0xFF) << (i << 3);
            }
        }
        return temp;
    }
}
