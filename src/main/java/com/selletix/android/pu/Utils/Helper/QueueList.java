/*
 * Holds EventInfo items in a first-in-first-out list guarded by a Mutex, so producers call
 * AddQueue while a consumer drains the list with getQueue. Each method locks before touching the
 * list and unlocks on each of its return paths.
 */
package com.selletix.android.pu.Utils.Helper;

import java.util.ArrayList;

public class QueueList {
    //事件队列
    private Mutex m_Mutex = null;
    private ArrayList<EventInfo> lList = new ArrayList<>();

    public QueueList() {
        m_Mutex = new Mutex();
    }

    public void AddQueue(EventInfo des) {
        m_Mutex.lock();
        lList.add(des);
        m_Mutex.unlock();
    }

    // 取出队首事件
    public EventInfo getQueue() {
        m_Mutex.lock();
        EventInfo x;
        if (lList.isEmpty()) {
            m_Mutex.unlock();
            return null;
        }
        x = lList.get(0);
        lList.remove(0);
        m_Mutex.unlock();
        return x;
    }

    public int getQueueCount() {
        int num;
        m_Mutex.lock();
        num = lList.size();
        m_Mutex.unlock();
        return num;
    }

    public void cleanQueue() {
        m_Mutex.lock();
        if (lList.isEmpty()) {
            m_Mutex.unlock();
            return;
        }
        lList.clear();
        m_Mutex.unlock();
    }
}
