/*
 * Gives access to the image frame buffers held by the shared sono buffer. loadData caches the
 * application context and the two colour tables. Private helpers pick a buffer from the group's
 * lists by frame type or mode, setCurrentIndex moves the group's playback position, and
 * getAllIndex reports how many frames the playback buffer holds. Each buffer lookup goes through
 * ControlStub again, so nothing about the buffer group is cached here.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataDefine;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;

import java.util.ArrayList;

public class ImageDataInterface {

    private Context m_context = null;
    private int[][] m_ColorValueB = null;
    private int[][] m_ColorValueC = null;

    private boolean b_SaveImageForAI = false;

    // 加载数据
    public void loadData(){
        // Each field is filled only while it is null, so repeated calls are cheap, and the maps
        // keep the array references taken from ImageDataDefine rather than copies.
        if (m_context == null){
            m_context = BaseApplication.getContext();
        }
        if ( m_ColorValueB == null){
            m_ColorValueB = ImageDataDefine.DataColorMapB;
        }
        if ( m_ColorValueC == null) {
            m_ColorValueC = ImageDataDefine.DataColorMapC;
        }
    }
    // 在缓存队列中获取组织模式数据缓存
    private ImageBuffer getCurrentBuffer(){
        ArrayList<ImageBuffer> imageBuffers = ControlStub.ControlStubInterface().getDataTransInterface()
                .getmSonoBuffer().getmImageBufferGroup().getImageBuffers(1);
        if (imageBuffers == null)
            return null;
        StorageManager.getInstance().tmpFilePathForLogginRawLinesData();

        for (ImageBuffer imageBuffer : imageBuffers) {
            // The first buffer in list 1 whose image type is 1 is returned; a null list or no
            // match gives null.
            if (imageBuffer.getmFrameInfo().getM_ImageType() == 1) {
                return imageBuffer;
            }
        }

        return null;
    }
    // 在缓存队列中获取回放缓存
    private ImageBuffer getPlayBackBuffer(){
        int imageMode = ControlStub.ControlStubInterface().getDataTransInterface()
                .getmSonoBuffer().getmImageBufferGroup().imageModeType();
        // The image mode picks both the list and the frame mode: 1 or 12 look for mode 8 in list
        // 2, 16 or 17 look for mode 4 in list 2, and anything else looks for mode 1 in list 1.
        // E.g. imageMode 16 returns the first list-2 buffer of mode 4.
        if (imageMode == 1 || imageMode == 12){
            ArrayList<ImageBuffer> imageBuffers = ControlStub.ControlStubInterface().getDataTransInterface()
                    .getmSonoBuffer().getmImageBufferGroup().getImageBuffers(2);
            if (imageBuffers == null) return null;

            for (ImageBuffer imageBuffer : imageBuffers) {
                if (imageBuffer.getmFrameInfo().getM_Mode() == 8) {
                    return imageBuffer;
                }
            }
        }else if (imageMode == 16 || imageMode == 17){
            ArrayList<ImageBuffer> imageBuffers = ControlStub.ControlStubInterface().getDataTransInterface()
                    .getmSonoBuffer().getmImageBufferGroup().getImageBuffers(2);
            if (imageBuffers == null) return null;

            for (ImageBuffer imageBuffer : imageBuffers) {
                if (imageBuffer.getmFrameInfo().getM_Mode() == 4) {
                    return imageBuffer;
                }
            }
        }else{
            ArrayList<ImageBuffer> imageBuffers = ControlStub.ControlStubInterface().getDataTransInterface()
                    .getmSonoBuffer().getmImageBufferGroup().getImageBuffers(1);
            if (imageBuffers == null) return null;

            for (ImageBuffer imageBuffer : imageBuffers) {
                if (imageBuffer.getmFrameInfo().getM_Mode() == 1) {
                    return imageBuffer;
                }
            }
        }
        return null;
    }

    public  void  setCurrentIndex(float index){
        ControlStub.ControlStubInterface().getDataTransInterface()
                .getmSonoBuffer().getmImageBufferGroup().setBufferIndex(index);
    }

    public int getAllIndex(int index){
        ImageBuffer ibuffre= getPlayBackBuffer();
        // With no playback buffer, the frame count is reported as 0.
        if (ibuffre == null) return 0;
        return ibuffre.getImageQueueLen();
    }
}
