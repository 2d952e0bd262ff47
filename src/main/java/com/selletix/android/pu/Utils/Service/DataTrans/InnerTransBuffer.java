/*
 * A singleton ring queue of 300 preallocated 16 KB slots sits between callers and a dedicated
 * urgent-priority thread, which hands each queued packet to the control stub's dataTransUSB.
 * sendTransBuffer copies the caller's bytes into the tail slot under a shared lock and wakes the
 * consumer. The consumer thread is started in the constructor and drains from head under the same
 * lock. The queue is empty when head equals tail and full when advancing tail would reach head, so
 * at most 299 packets wait at once.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

import android.os.Process;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

public class InnerTransBuffer {
    public class BufferInfo {
        int lenth;
        byte[] buffer = new byte[DEFAULT_MSG_SIZE];
    }

    private static final int DEFAULT_QUEUE_SIZE = 300;
    private static final int DEFAULT_MSG_SIZE = 16 * 1024;
    
    private static InnerTransBuffer sInstance = null;

    private final Object lock = new Object();

    /**
     * The first call creates the instance, and creating it also starts the consumer thread.
     */
    public static InnerTransBuffer getInstance() {
        if (null == sInstance) {
            synchronized (InnerTransBuffer.class) {
                if (null == sInstance) {
                    sInstance = new InnerTransBuffer();
                }
            }
        }

        return sInstance;
    }

    /**
     * One slot stays unused so that full and empty differ; with head 0, tail 299 counts as full
     * because (299 + 1) % 300 == 0.
     */
    private boolean isFull() {
        return ((tail + 1) % DEFAULT_QUEUE_SIZE) == head;
    }

    private boolean isEmpty() {
        return head == tail;
    }

    private final BufferInfo[] bufferArray = new BufferInfo[DEFAULT_QUEUE_SIZE];

    private volatile int head = 0;
    private volatile int tail = 0;
    private volatile boolean connected = true;
    private Thread transThread = null;
    private InnerTransBuffer() {
        for (int i = 0; i < DEFAULT_QUEUE_SIZE; i++) {
            bufferArray[i] = new BufferInfo();
        }
        startTrans();
    }

    public void sendTransBuffer(byte[] buffer, int lenth) {
        // Null buffers and lengths over 16384 bytes are rejected, and when the queue is full the
        // packet is dropped without blocking the caller.
        if (null == buffer || lenth > DEFAULT_MSG_SIZE) {
            return;
        }
        synchronized (lock) {
            if (!isFull()) {
                bufferArray[tail].lenth = lenth;
                // The bytes are copied, so the caller can reuse its own array as soon as this
                // returns.
                System.arraycopy(buffer, 0, bufferArray[tail].buffer, 0, lenth);
                tail = (tail + 1) % DEFAULT_QUEUE_SIZE;
                lock.notify();
            }
        }
    }

    private void startTrans() {
        transThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                loopTrans();
            }
        }, "InnerTransBuffer");
        transThread.start();
    }

    private static final boolean ENABLE_PERFORMANCE_LOG = false;

    private long lastProcessTime = 0;

    private void loopTrans() {
        while (connected) {
            boolean haveTransed = false;
            synchronized (lock) {
                if (!isEmpty()) {
                    lastProcessTime = System.currentTimeMillis();
                    int handledCount = 0;
                    // handle at most 3 packets per pass, stopping early once more than 2 ms have passed
                    while (!isEmpty() && handledCount < 3) {
                        final BufferInfo item = bufferArray[head];
                        head = (head + 1) % DEFAULT_QUEUE_SIZE;
                        if (null != item) {
                            ControlStub.ControlStubInterface().getDataTransInterface()
                                    .dataTransUSB(item.buffer, item.lenth);
                            handledCount ++;
                            // The 2 ms budget counts from the start of the pass. For example, if
                            // the first dataTransUSB call takes 3 ms, only one packet is handled
                            // before the lock is released.
                            if (System.currentTimeMillis() - lastProcessTime > 2) {
                                break;
                            }
                        }
                    }
                    haveTransed = (handledCount > 0);
                } else {
                    try {
                        // On an empty queue the thread waits up to 1 ms on the lock, and the
                        // notify in sendTransBuffer can cut the wait short.
                        lock.wait(1);
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag and breaking ends the consumer thread.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            if (!haveTransed) { // add sleep
                // After a pass with no packets, the thread sleeps a further 1 ms only when no
                // probe is connected or the device is quick-frozen.
                if (!DeviceManager.getInstance().isProbeConnected() || DeviceManager.getInstance().isFreezedQuick()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }
}
