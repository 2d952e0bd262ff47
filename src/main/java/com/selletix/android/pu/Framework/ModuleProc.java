/*
 * Routes NSDictionary requests to modulelets chosen by their "target" string. The target is mapped
 * to a ModuleletID, which is mapped to a class name; each modulelet is created once and kept in a
 * static list. A request either runs at once on the caller's thread or is queued for one
 * background worker thread. That worker runs each queued event through eventToStubAPI. The worker
 * also releases the shared mutex if a caller has held it for over two seconds.
 */
package com.selletix.android.pu.Framework;

import com.selletix.android.pu.Framework.ID.ModuleletID;
import com.selletix.android.pu.Framework.ID.ModuleletInfo;
import com.selletix.android.pu.Utils.Helper.EventInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.QueueList;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class ModuleProc {
    /**
     * Static, so every ModuleProc instance shares the same modulelets; lookups and loading
     * synchronize on this list.
     */
    private static ArrayList<IModulelet> m_ModuleletListForModuleProc = new ArrayList<>();
    private static QueueList m_queueListForModuleProc = new QueueList();
    /**
     * Stays null until the first successful selletixCallModuleProc and is never reset.
     */
    private static Thread m_ThreadForModuleProc = null;
    private static boolean m_ThreadRunningStatus = false;
    private static Mutex m_MutexForModuleProc = new Mutex();
    /**
     * Holds the time the mutex was taken, or 0 when no call holds it; the worker reads it to
     * decide on a forced unlock.
     */
    private static long m_MutexTime = 0;


    /**
     * Each pass either sleeps 500 ms when the queue is empty or takes one event and runs it. The
     * timeout check follows either way, so an idle worker still detects a held lock within about
     * half a second.
     */
    private void startEventTheard() {
        m_ThreadRunningStatus = true;
        m_ThreadForModuleProc = new Thread(new Runnable() {
            @Override
            public void run() {
                while (m_ThreadRunningStatus) {
                    {
                        if (0 == m_queueListForModuleProc.getQueueCount()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            EventInfo event = m_queueListForModuleProc.getQueue();
                            if (event != null) {
                                // If no modulelet is registered for the event's ID, the event is
                                // dropped without notice.
                                IModulelet mt = getModulelet(event.iID);
                                if (mt != null) {
                                    mt.eventToStubAPI(event.oj);
                                }
                            }
                        }
                        // 锁被持有超过 2 秒时自动释放
                        if (m_MutexTime != 0) {
                            long NowMusec = System.currentTimeMillis();
                            long value = NowMusec - m_MutexTime;
                            // Example: lock taken at 1000 ms and checked at 3001 ms gives 2001,
                            // which exceeds 2000, so it is released. Time is zeroed first so later
                            // passes don't unlock again.
                            if (value > 2000) {
                                m_MutexTime = 0;
                                m_MutexForModuleProc.unlock();
                            }
                        }
                    }
                }
            }
        });
        m_ThreadForModuleProc.start();
    }

    /**
     * Only clears the flag, and the thread stops after its current pass. m_ThreadForModuleProc
     * stays non-null, so selletixCallModuleProc never starts a new worker.
     */
    private void stopEventTheard() {
        m_ThreadRunningStatus = false;
    }

    /**
     * Not synchronized itself; its one caller, loadModulelet, already holds the list's lock. IDs
     * are compared by reference.
     */
    private boolean bIsModuleletActive(ModuleletID iModuleID) {
        boolean bIsModuleletActive = false;
        for (IModulelet temp : m_ModuleletListForModuleProc) {
            if (temp.getModuleId() == iModuleID) {
                bIsModuleletActive = true;
                break;
            }
        }
        return bIsModuleletActive;
    }

    private IModulelet getModulelet(ModuleletID iModuleID) {
        synchronized (m_ModuleletListForModuleProc) {
            for (IModulelet temp : m_ModuleletListForModuleProc) {
                if (temp.getModuleId() == iModuleID)
                    return temp;
            }
            return null;
        }
    }

    /**
     * Creates a modulelet lazily, so each ID has at most one instance. Returns true if one already
     * exists or was just created, and false when the factory returns null.
     */
    private boolean loadModulelet(ModuleletID iModuleID) {
        synchronized (m_ModuleletListForModuleProc) {
            if (bIsModuleletActive(iModuleID)) {
                return true;
            }
            final String className = ModuleletInfo.ModuleClassNames.get(iModuleID);
            IModulelet mt = ModuleFactory.getInstance(className);
            if (mt != null) {
                mt.setModuleId(iModuleID);
                m_ModuleletListForModuleProc.add(mt);
            } else {
                return false;
            }
            return true;
        }
    }



    /*
    根据 target 找到对应的 Modulelet，直接调用或放入事件队列异步处理
     */
    public boolean selletixCallModuleProc(Object pRequest, boolean calldirect) {
        NSDictionary nsDic = (NSDictionary) pRequest;
        final String target = nsDic.get("target").toString();
        String msg = "ERROR";
        if (target.isEmpty()) {
            LogUtils.e(msg, "-------------------------ERROR target.isEmpty()");
            return false;
        }
        // From here on, every return path clears m_MutexTime and unlocks, so callers are
        // serialized.
        m_MutexForModuleProc.lock();
        // sync
        m_MutexTime = System.currentTimeMillis();
        // Two-step lookup: the target string maps to a module ID here, and loadModulelet maps that
        // ID to a class name.
        ModuleletID iModuleID = ModuleletInfo.FunctionModuleIDs.get(target);
        if (null == iModuleID) {
            m_MutexTime = 0;
            m_MutexForModuleProc.unlock();
            LogUtils.e(msg, "-------------------------ERROR null == iModuleID " + target);
            return false;
        }

        if (!loadModulelet(iModuleID)) {
            m_MutexTime = 0;
            m_MutexForModuleProc.unlock();
            LogUtils.e(msg, "-------------------------ERROR !loadModulelet(iModuleID) " + target);
            return false;
        }

        IModulelet mt = getModulelet(iModuleID);
        if (null == mt) {
            m_MutexTime = 0;
            m_MutexForModuleProc.unlock();
            LogUtils.e(msg, "-------------------------ERROR null == mt " + target);
            return false;
        }
        // The worker starts after the first request passes every check, whether that request is
        // direct or queued.
        if (null == m_ThreadForModuleProc) {
            startEventTheard();
        }
        boolean ret = false;
        // A direct call returns the modulelet's own result. A queued call returns true once the
        // event is enqueued, and the later eventToStubAPI result is discarded.
        if (calldirect) {
            ret = mt.sendRequestToStubAPI(pRequest);
        } else {
            EventInfo event = new EventInfo();
            ret = true;
            event.iID = iModuleID;
            event.oj = pRequest;
            m_queueListForModuleProc.AddQueue(event);
        }
        // Cleared before unlocking so the worker's timeout check sees 0 and does not unlock a
        // second time.
        m_MutexTime = 0;
        m_MutexForModuleProc.unlock();
        return ret;
    }

    /**
     * Same lookup and loading as selletixCallModuleProc, but without the mutex or m_MutexTime. It
     * always calls directly and never starts the worker.
     */
    public boolean selletixCallModuleProcUnLock(Object pRequest) {
        //没有加锁的方法，直接叫Module Proc处理
        NSDictionary nsDic = (NSDictionary) pRequest;
        final String target = nsDic.get("target").toString();
        String msg = "ERROR";
        if (target.isEmpty()) {
            LogUtils.e(msg, "-------------------------ERROR target.isEmpty()");
            return false;
        }
        ModuleletID iModuleID = ModuleletInfo.FunctionModuleIDs.get(target);
        if (null == iModuleID) {
            LogUtils.e(msg, "-------------------------ERROR null == iModuleID " + target);
            return false;
        }
        if (!loadModulelet(iModuleID)) {
            LogUtils.e(msg, "-------------------------ERROR !loadModulelet(iModuleID) " + target);
            return false;
        }
        IModulelet mt = getModulelet(iModuleID);
        if (null == mt) {
            LogUtils.e(msg, "-------------------------ERROR null == mt " + target);
            return false;
        }
        boolean ret = false;
        // The modulelet's result is returned unchanged to the caller.
        ret = mt.sendRequestToStubAPI(pRequest);
        return ret;
    }
}
