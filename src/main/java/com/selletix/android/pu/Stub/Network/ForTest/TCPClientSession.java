/*
 * Serves one connected TCP peer with two threads that the constructor starts: a reader that takes
 * text lines from the socket and a sender that drains a shared queue onto the socket. Each
 * non-empty line goes through createValue. That either runs a control-table command or builds an
 * NSDictionary naming a target and an optional Value, hands it to MainProcInstance.CallModuleProc,
 * and turns the filled dictionary back into a quoted key=value reply. Replies are queued with
 * sendValue and written by the sender thread. The running flag is shared: the reader clears it
 * when the stream ends or fails, and that also ends the sender loop.
 */
package com.selletix.android.pu.Stub.Network.ForTest;

import com.selletix.android.pu.Framework.ID.ModuleletID;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.EventInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.QueueList;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class TCPClientSession {
    /**
     * Shared by both worker threads; the reader thread closes it when it stops.
     */
    private Socket m_Socket = null;
    /**
     * Loop condition for both threads; it is set true before either thread starts and cleared by
     * the reader thread when it stops.
     */
    private boolean m_IsRunning = false;
    /**
     * Outgoing queue of EventInfo items, filled by sendValue from any thread and drained by the
     * sender thread.
     */
    private QueueList qsList = null;

    public TCPClientSession(Socket clientSocket) {
        m_Socket = clientSocket;
        qsList = new QueueList();
        // Must be set before the threads start, because both loops test this flag first and would
        // exit at once while it is false.
        setRunningStatus(true);
        Thread ClientListenThreadMsg = new Thread(new listenApache(this));
        ClientListenThreadMsg.start();

        Thread ClientSendMsg = new Thread(new listenSendValue(this));
        ClientSendMsg.start();
    }

    protected boolean getRunningStatus() {
        return m_IsRunning;
    }

    protected void setRunningStatus(boolean State) {
        m_IsRunning = State;
    }

    protected Socket getSocket() {
        return m_Socket;
    }

    /**
     * The module ID decides how the sender writes the payload: ModuleID_Cofig makes it cast the
     * object to String, and any other ID to char[], so callers must pass a matching type.
     */
    public void sendValue(Object value, ModuleletID moduleid) {
        EventInfo tempInfo = new EventInfo();
        tempInfo.oj = value;
        tempInfo.iID = moduleid;
        qsList.AddQueue(tempInfo);
    }

    /**
     * Default for text replies, which the sender writes as a String.
     */
    public void sendValue(Object value) {
        sendValue(value, ModuleletID.ModuleID_Cofig);
    }

    /**
     * Returns null when the queue is empty; the sender loop treats null as nothing to write and
     * polls again.
     */
    public EventInfo getValue() {
        if (qsList.getQueueCount() > 0) {
            return qsList.getQueue();
        }
        return null;
    }

    /**
     * Parses one received line of the form name, name:arg or name:arg:arg. Example: "Gain:12"
     * builds {target=Gain, Value=12}, calls the module, and replies "target"="Gain" followed by
     * whatever result, Value, Min, Max, Step, CalculatorValue, DefaultValue, List and isEnabled
     * entries the module left in the dictionary.
     */
    private void createValue(String value) {
        NSDictionary dict = new NSDictionary();
        boolean parameterValid = true;
        // Without a colon the whole line is the target and the dictionary carries no Value.
        if (value.contains(":")) {
            String[] temp = value.split(":");
            // split drops trailing empty strings, so "Gain:" yields one element and reaches the
            // target-only branch below.
            if (temp.length > 1) {
                if (temp[0].contentEquals("setColorROI")) {
                    // Uses a fixed ROI regardless of the argument and sends no reply.
                    ROIData roiData = new ROIData(124, 80, 52.0, 16.0);
                    DeviceManager.getInstance().setColorROI(roiData);
                    return;
                } else if (temp[0].contentEquals("getControlTable")) {
                    // Replies with "key=value", using the current value of that control key.
                    String controlKey = temp[1];
                    sendValue(controlKey + "=" + ControlStub.ControlStubInterface().
                            getControlDataInterface().getControlValue(controlKey));

                    return;
                } else if (temp[0].contentEquals("setControlTable") && temp.length > 2) {
                    String controlKey = temp[1];
                    String controlValue = temp[2];
                    try {
                        ControlStub.ControlStubInterface().getControlDataInterface().
                                setControlKey(controlKey, Integer.parseInt(controlValue));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
                    return;
                } else if (temp[0].contentEquals("sendControlTable")) {
                    ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
                    return;
                } else if (temp[0].contentEquals("saveControlTable")) {
                    // Sent with ModuleID_COUNT, so the sender writes it as a char[];
                    // saveControlTable's result must therefore be a char[].
                    sendValue(ControlStub.ControlStubInterface().getControlDataInterface().saveControlTable(),
                            ModuleletID.ModuleID_COUNT);
                    return;
                } else if (temp[0].contentEquals("getAllControlTableValue")) {
                    String controlTable = ControlStub.ControlStubInterface().
                            getControlDataInterface().getControlTableDefaultValue();

                    // Entries are separated by "||" and re-sent in chunks. The count check runs
                    // before each entry is added, so 45 entries go out as chunks of 21, 21 and 3,
                    // and each chunk string starts with "||".
                    String[] controlValue = controlTable.split("\\|\\|");
                    String sendValue = "";
                    int offsetCount = 0;
                    for (String str : controlValue) {
                        if (offsetCount > 20) {
                            sendValue("getAllControlTableValue " + sendValue);
                            sendValue = "";
                            offsetCount = 0;
                        }
                        offsetCount++;
                        sendValue = sendValue + "||" + str;
                    }
                    // Sends the last partial chunk; an empty table string still produces one
                    // message containing only "||", because split returns one empty entry.
                    if (!sendValue.isEmpty()) {
                        sendValue("getAllControlTableValue " + sendValue);
                    }
                    return;
                } else {
                    dict.put("target", temp[0]);
                    // "true" and "false" are passed on as strings, not booleans.
                    if (temp[1].contentEquals("false") || temp[1].contentEquals("true")) {
                        dict.put("Value", temp[1]);
                    } else if (temp[1].matches("^[0-9]+$")) {
                        try {
                            dict.put("Value", Integer.parseInt(temp[1]));
                        } catch (NumberFormatException e) {
                            dict.put("result", "failed");
                            parameterValid = false;
                        }
                    } else if (temp[1].matches("^(-?\\d+)(\\.\\d+)?$")) {
                        dict.put("Value", Double.parseDouble(temp[1]));
                    } else {
                        dict.put("result", "failed");
                        parameterValid = false;
                    }
                }
            } else {
                dict.put("target", temp[0]);
            }
            // The reply echoes only the target name; the argument reappears only as the
            // dictionary's Value entry, which the module call may have changed.
            value = "\"target\"=\"" + temp[0] + "\"";
        } else {
            dict.put("target", value);
            value = "\"target\"=\"" + value + "\"";
        }
        // Skipped for invalid arguments, so the module never sees a request already marked failed.
        if (parameterValid) {
            MainProcInstance.CallModuleProc(dict);
        }

        // Fields are appended in this fixed order, each as ,"Key"="text", and only when present in
        // the dictionary.
        if (dict.containsKey("result")) {
            value = value + ",\"result\"=\"" + dict.objectForKey("result").toString() + "\"";
        }

        if (dict.containsKey("Value")) {
            value = value + ",\"Value\"=\"" + dict.objectForKey("Value").toString() + "\"";
        }

        if (dict.containsKey("Min")) {
            value = value + ",\"Min\"=\"" + dict.objectForKey("Min").toString() + "\"";
        }

        if (dict.containsKey("Max")) {
            value = value + ",\"Max\"=\"" + dict.objectForKey("Max").toString() + "\"";
        }
        if (dict.containsKey("Step")) {
            value = value + ",\"Step\"=\"" + dict.objectForKey("Step").toString() + "\"";
        }

        if (dict.containsKey("CalculatorValue")) {
            value = value + ",\"CalculatorValue\"=\"" + dict.objectForKey("CalculatorValue").toString() + "\"";
        }

        if (dict.containsKey("DefaultValue")) {
            value = value + ",\"DefaultValue\"=\"" + dict.objectForKey("DefaultValue").toString() + "\"";
        }

        // List entries are joined with '-', so an array of 1, 2 and 3 becomes "1-2-3"; the value
        // must be an NSArray or the cast fails.
        if (dict.containsKey("List")) {
            NSArray array = (NSArray) dict.objectForKey("List");
            String tempString = "";
            for (int i = 0, count = array.count(); i < count; i++) {
                if (i > 0) {
                    tempString = tempString + "-" + array.objectAtIndex(i).toJavaObject().toString();
                } else {
                    tempString = array.objectAtIndex(i).toJavaObject().toString();
                }
            }
            value = value + ",\"List\"=\"" + tempString + "\"";
        }

        if (dict.containsKey("isEnabled")) {
            value = value + ",\"isEnabled\"=\"" + dict.objectForKey("isEnabled").toString() + "\"";
        }

        LogUtils.i(value, "-------------------------------->/Pandroid/app/src/main$ [" + value + "]");
        // Queued as a String under the default ModuleID_Cofig.
        sendValue(value);
    }

    /**
     * Reader thread body; when it ends, it stops the session and closes the socket.
     */
    private class listenApache implements Runnable {
        TCPClientSession m_tCPClientSession = null;

        public listenApache(TCPClientSession socketSession) {
            m_tCPClientSession = socketSession;
        }

        @Override
        public void run() {
            if (null == m_tCPClientSession) {
                return;
            }

            Socket tempSocket = m_tCPClientSession.getSocket();
            BufferedReader in = null;
            // 保持连接
            while (m_tCPClientSession.getRunningStatus()) {
                try {
                    if (!tempSocket.isClosed()) {
                        InputStream inputStream = tempSocket.getInputStream();
                        if (null != inputStream) {
                            // The reader is created once and reused, so data it has already
                            // buffered is not lost between readLine calls.
                            if (null == in) {
                                in = new BufferedReader(new InputStreamReader(inputStream));
                            }
                            String nickName = in.readLine();//如果这个apache断开，这里会报错，然后进入catch
                            // null means the peer closed the stream, which ends the session.
                            if (null == nickName) {
                                break;
                            }
                            // Blank lines are skipped.
                            if (!nickName.isEmpty()) {
                                createValue(nickName);
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Clearing the flag here is what stops the sender loop; the socket is closed
            // afterwards, so the sender may also leave through isClosed or an IOException.
            m_tCPClientSession.setRunningStatus(false);
            try {
                tempSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向apache发送数据
     */
    private class listenSendValue implements Runnable {
        TCPClientSession m_tCPClientSession = null;

        public listenSendValue(TCPClientSession socketSession) {
            m_tCPClientSession = socketSession;
        }

        @Override
        public void run() {
            if (null == m_tCPClientSession) {
                return;
            }
            Socket clientSocket = m_tCPClientSession.getSocket();
            PrintWriter out = null;
            // Polls the queue repeatedly while running, with no wait between empty polls.
            while (m_tCPClientSession.getRunningStatus()) {
                try {
                    if (!clientSocket.isClosed()) {
                        EventInfo temoEvent = m_tCPClientSession.getValue();
                        if (null != temoEvent) {
                            // The writer is created on the first queued item and reused after
                            // that.
                            if (null == out) {
                                out = new PrintWriter(clientSocket.getOutputStream());
                            }
                            if (temoEvent.iID == ModuleletID.ModuleID_Cofig) {
                                out.write((String) temoEvent.oj);
                            } else {
                                out.write((char[]) temoEvent.oj, 0, ((char[]) temoEvent.oj).length);
                            }
                            // Flushing after each item pushes every reply out at once, since a
                            // PrintWriter built on a bare stream does not flush automatically.
                            out.flush();
                        }
                    } else {
                        // Exits on a closed socket or a write failure; unlike the reader, the
                        // sender neither clears the running flag nor closes the socket.
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
