/*
 * Runs a TCP server that accepts debug clients on a background thread and broadcasts timestamped
 * text to all of them. createTcpServerInterface creates the server socket once through SocketLib
 * and starts the accept loop, which wraps each client in a TCPClientSession and adds it to a list.
 * sendToDebug copies that list under its lock and writes the line to each session. Setting the
 * running status to false ends the accept loop after the current accept returns.
 */
package com.selletix.android.pu.Stub.Network;

import com.selletix.android.pu.Stub.Network.Define.SocketLib;
import com.selletix.android.pu.Stub.Network.ForTest.TCPClientSession;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TcpServerInterface {
    private ServerSocket m_ServerApache = null;
    private boolean m_IsRunning = false;

    /**
     * Shared by the accept thread and sendToDebug callers, so every access is synchronized on the
     * list itself.
     */
    private ArrayList<TCPClientSession> m_SocketList = new ArrayList<TCPClientSession>();

    /**
     * Reuses an existing server socket; every call that finds a socket starts a new accept thread.
     */
    public boolean createTcpServerInterface(short port) {
        if (null == m_ServerApache) {
            m_ServerApache = SocketLib.createServerSocket(0, port);
        }
        if (null != m_ServerApache) {
            m_IsRunning = true;
            new Thread(new listenApache(this)).start();
        }

        return (null == m_ServerApache);
    }

    protected boolean getRunningStatus() {
        return m_IsRunning;
    }

    protected void setRunningStatus(boolean status) {
        m_IsRunning = status;
    }

    protected ServerSocket getServerSocket() {
        return m_ServerApache;
    }

    protected void addSocketClientList(TCPClientSession session) {
        synchronized (m_SocketList) {
            m_SocketList.add(session);
        }
    }

    private class listenApache implements Runnable{
        TcpServerInterface m_tcpServerInterface = null;
        public listenApache(TcpServerInterface tcpserverInte) {
            if (null != tcpserverInte) {
                m_tcpServerInterface = tcpserverInte;
            }
        }

        @Override
        public void run() {
            if (null == m_tcpServerInterface) {
                return;
            }
            // accept blocks until a client connects; an IOException is printed and the loop keeps
            // accepting while the running flag stays set.
            while(m_tcpServerInterface.getRunningStatus()) {
                try {
                    Socket client = m_tcpServerInterface.getServerSocket().accept();
                    TCPClientSession session = new TCPClientSession(client);
                    m_tcpServerInterface.addSocketClientList(session);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendToDebug(String data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String curTime = formatter.format(curDate);

        // Copying under the lock lets the sends run without blocking the accept thread from adding
        // sessions. Each line reads [ForDebug][time]data followed by a newline; the first session
        // that throws ends the broadcast, so the sessions after it miss that line.
        ArrayList<TCPClientSession> sessions;
        synchronized (m_SocketList) {
            sessions = new ArrayList<TCPClientSession>(m_SocketList);
        }
        for (TCPClientSession tcpsession : sessions) {
            if (null == tcpsession) {
                continue;
            }
            try {
                tcpsession.sendValue("[ForDebug][" + curTime + "]" + data + "\n");
            } catch (Exception e) {
                break;
            }
        }
    }
}
