/*
 * Keeps ImageBufferData entries in arrival order, and every method that touches the list holds
 * m_Mutex for the whole access. Entries are addressed by position, so removing one shifts later
 * ones down. m_EndIndex is a plain field that no list method reads or updates.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

import com.selletix.android.pu.Stub.Parameters.ImageBufferData;
import com.selletix.android.pu.Utils.Helper.Mutex;

import java.util.ArrayList;

// List of image buffers guarded by a mutex
public class ImageBufferDataList {

    private Mutex  m_Mutex = null;
    private  ArrayList<ImageBufferData> lList = new ArrayList<ImageBufferData>();
    /**
     * Read and written without taking m_Mutex.
     */
    private int m_EndIndex = 0;

    public int getEndIndex() {
        return m_EndIndex;
    }

    public void setEndIndex(int m_EndIndex) {
        this.m_EndIndex = m_EndIndex;
    }

    public ImageBufferDataList()
    {
        m_Mutex = new Mutex();
    }

    public void AddQueue(ImageBufferData imageBufferData)
    {
        m_Mutex.lock();

        lList.add(imageBufferData);

        m_Mutex.unlock();
    }
    public ImageBufferData getQueue(int index)
    {
        m_Mutex.lock();
        // Returns null when the index is past the end; the entry stays in the list.
        if(lList.isEmpty() || lList.size() <= index)
        {
            m_Mutex.unlock();
            return  null;
        }
        ImageBufferData node = lList.get(index);

        m_Mutex.unlock();
        return node;
    }
    // Clears the entry's three buffers and removes it from the list
    public  void clearIndex(int index)
    {
        m_Mutex.lock();

        if(lList.isEmpty() || lList.size() <= index)
        {
            m_Mutex.unlock();
            return;
        }

        // Removing index 0 from [A,B,C] leaves B at index 0, so callers holding positions must
        // recount.
        ImageBufferData tempBuffer = lList.get(index);
        if(tempBuffer != null)
        {
            java.nio.ByteBuffer[] tempByte = tempBuffer.getByteBuffer();
            // ByteBuffer.clear only resets position to 0 and limit to capacity; bytes stay. The
            // entry must hold at least three buffers.
            tempByte[0].clear();
            tempByte[1].clear();
            tempByte[2].clear();
        }
        lList.remove(index);
        m_Mutex.unlock();
    }
    public int  getQueueCount()
    {
        int  count = 0;
        m_Mutex.lock();
        count = lList.size();
        m_Mutex.unlock();
        return count;
    }
    /**
     * Drops every entry without clearing their buffers, unlike clearIndex.
     */
    public  void cleanQueue()
    {
        m_Mutex.lock();

        if(lList.isEmpty())
        {
            m_Mutex.unlock();
            return;
        }

       lList.clear();

        m_Mutex.unlock();
    }
}
