/*
 * Holds one frame's detection result: up to ten items, of which the first detectedNum are in use,
 * plus a timestamp and display flags. It is Serializable so SonoCpi can write it to a file. Each
 * item's isConfirmed flag marks it settled; after active, at most one item is unconfirmed.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

import java.io.Serializable;

public class SonoCpiDrawData implements Serializable {
    public float offsetX, offsetY;
    public boolean showAxes;
    public int detectedNum;//目前只有 1/0
    public SonoCpiDrawItemData[] dataList = new SonoCpiDrawItemData[10];
    public long time;

    public SonoCpiDrawItemData getActiveItem() {
        for (int i = 0; i < detectedNum; ++i) {
            if (!dataList[i].isConfirmed) {
                return dataList[i];
            }
        }
        return null;
    }

    public void confirm() {
        for (int i = 0; i < detectedNum; ++i) {
            dataList[i].isConfirmed = true;
        }
    }

    public void active(int index) {
        for (int i = 0; i < detectedNum; ++i) {
            if(i == index)
                dataList[i].isConfirmed = false;
            else
                dataList[i].isConfirmed = true;
        }
    }

    /**
     * Shifts later items left over the removed one; e.g. with three items, remove(0) moves items 1
     * and 2 to slots 0 and 1 and leaves detectedNum at 2.
     */
    public void remove(int index) {
        if(index < 0 || index >= detectedNum)
            return;
        System.arraycopy(dataList, index+1, dataList, index, detectedNum-index-1);
        detectedNum--;
    }

    /**
     * With detectedNum 0, this returns true.
     */
    public boolean isConfirmed() {
        for (int i = 0; i < detectedNum; ++i) {
            if (!dataList[i].isConfirmed) {
                return false;
            }
        }
        return true;
    }
}
