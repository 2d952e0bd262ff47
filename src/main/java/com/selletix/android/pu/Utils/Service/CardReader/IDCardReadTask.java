package com.selletix.android.pu.Utils.Service.CardReader;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * Runs one ID-card read at a time through BTCardReader and hands the result to the listener that
 * is set when the read ends. The patient screen sets its listener after the read has been started
 * from home, so the result is looked up only at the end.
 */
public class IDCardReadTask {

    private static final String TAG = "IDCardReadTask";

    /**
     * Called with the card and BTCardReader.READ_OK, or with a null card and a failure code.
     */
    public interface ReaderTaskListener {
        void onReadResult(BTCardReader.Info info, int value);
    }

    private static IDCardReadTask sReadTask = null;

    private final BTCardReader reader = new BTCardReader();
    private volatile ReaderTaskListener callback;
    private boolean reading = false;

    public static synchronized IDCardReadTask getReadTask() {
        if (sReadTask == null) {
            sReadTask = new IDCardReadTask();
        }
        return sReadTask;
    }

    private IDCardReadTask() {
    }

    public void setCallback(ReaderTaskListener callback) {
        this.callback = callback;
    }

    /**
     * Starts a read unless one is running. In the background the result reaches the listener on
     * the reading thread; otherwise this blocks until the read ends.
     */
    public void readCard(boolean background) {
        synchronized (this) {
            if (reading) {
                return;
            }
            reading = true;
        }
        if (background) {
            new Thread(this::readOnce, TAG).start();
        } else {
            readOnce();
        }
    }

    private void readOnce() {
        int value;
        BTCardReader.Info info = null;
        try {
            value = reader.read();
            if (value == BTCardReader.READ_OK) {
                info = reader.getInfo();
            }
        } finally {
            synchronized (this) {
                reading = false;
            }
        }
        LogUtils.f(TAG, "read card result: " + value);
        ReaderTaskListener listener = callback;
        if (listener != null) {
            listener.onReadResult(info, value);
        }
    }
}
