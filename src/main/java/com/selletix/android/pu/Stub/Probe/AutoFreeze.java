/*
 * Watches the live image on a background thread and freezes imaging once a set number of seconds
 * pass without isNeededToAutoFreeze returning true. Callers push each frame with setImageParas,
 * set the delay with setSleepTimeForAutoFree and can restart the countdown with
 * setResetSleepTimeBit. These calls share fields with the loop thread, guarded by m_Mutex. The
 * inner runnable wakes every 700 ms and checks a private copy of the latest frame at intervals.
 * When the countdown runs out while Freeze is off, it rewrites the control table to turn HV_On off
 * and Freeze on, and closeFreeze ends the loop.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Mutex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class AutoFreeze {
    /**
     * Runnable started by the constructor on its own thread; closeFreeze only forwards to it.
     */
    private listensignalFrames m_listensignalFrames=null;
    public void closeFreeze(){
        m_listensignalFrames.closeFreeze();
    }
    /**
     * Takes seconds; the loop multiplies the value by 1000, and 0 keeps the loop from ever
     * reaching the freeze step.
     */
    public void setSleepTimeForAutoFree(int iTime){
        ControlStub.ControlStubInterface().sendToDebug("setSleepTimeForAutoFree = "+iTime);
        m_Mutex.lock();
        DefineMaxTimesForAutoFree=iTime;
        m_Mutex.unlock();
    }
    private int DefineMaxTimesForAutoFree = 0;
    /**
     * Requests one restart of the countdown; the loop reads it, then clears it by passing false
     * here.
     */
    public  void setResetSleepTimeBit(boolean bit){
        ControlStub.ControlStubInterface().sendToDebug("setResetSleepTimeBit = "+bit);
        m_Mutex.lock();
        ResetSleepTimeBit = bit;
        m_Mutex.unlock();
    }
    private boolean ResetSleepTimeBit=false;
    public boolean getResetSleepTimeBit(){
        m_Mutex.lock();
        boolean bit = ResetSleepTimeBit;
        m_Mutex.unlock();
        return bit;
    }
    private int getTime(){
        m_Mutex.lock();
        int iTime = DefineMaxTimesForAutoFree;
        m_Mutex.unlock();
        return iTime;
    }

    private byte[] m_ImageData = null;
    /**
     * Frame size plus four more integers from setImageParas, handed in this order to
     * ObtainImgState; written and read only while m_Mutex is held.
     */
    private int m_Width=0,m_Height=0,m_X=0,m_Y=0,m_W=0,m_H=0;

    private Mutex m_Mutex = null;
    private boolean m_Freeze = true;
    public AutoFreeze() {
        m_listensignalFrames = new listensignalFrames(this);
        new Thread(m_listensignalFrames).start();
        if (m_Mutex == null) {
            m_Mutex=new Mutex();
        }
    }
    public void setImageParas(byte[] data,int width,int height,int WidthOfPIP,int HeightPIP,int CurrentMode,int iZoom) {
        m_Mutex.lock();
        // Copies the buffer so the caller may reuse its own, and each call replaces the previous
        // frame.
        m_ImageData = Arrays.copyOf(data, data.length);
        m_Width = width;
        m_Height = height;
        m_X=WidthOfPIP;
        m_Y=HeightPIP;
        m_W=CurrentMode;
        m_H=iZoom;
        m_Mutex.unlock();
    }
    /**
     * Writes the bytes to the app files directory under a name taken from the current time in
     * milliseconds; exceptions are printed and swallowed, and the finally block closes the stream
     * if it was opened.
     */
    public void saveImage(byte[] imageData){
        File file;
        FileOutputStream outputStream = null;
        try{
            //创建一个以当前系统时间命名的文件
            file = new File(BaseApplication.getContext().getFilesDir()+"/"+System.currentTimeMillis());
            //创建一个文件输出流OutputStream，准备写入数据
            outputStream = new FileOutputStream(file);
            outputStream.write(imageData);//把数据写入到文件中
            outputStream.flush();//把缓冲区的内容支持到硬件中
            outputStream.close();//关闭输出流，释放系统资源
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns true when no frame has arrived yet, which makes the loop restart its countdown
     * rather than run it. Otherwise it copies the frame and its parameters under the lock and
     * releases the lock before the slow analysis, so setImageParas is not blocked meanwhile.
     */
    public boolean isNeededToAutoFreeze(){
        //图像拷贝；
        m_Mutex.lock();
        byte [] Temp_ImageData_D=m_ImageData;
        if (Temp_ImageData_D==null) {
            m_Mutex.unlock();
            return true;
        }
        byte [] Temp_ImageData=new byte[Temp_ImageData_D.length];
        System.arraycopy(Temp_ImageData_D, 0,Temp_ImageData, 0, Temp_ImageData_D.length);
        int Temp_Width=m_Width,Temp_Height=m_Height,Temp_X=m_X,Temp_Y=m_Y,Temp_W=m_W,Temp_H=m_H;
        m_Mutex.unlock();

        // imfT1 starts at 10 and rises with Gain: 15 above 180, 20 above 220, plus 5 when the
        // probe name is D3P64L-S, so gain 230 with that probe passes 25. imfT2 and imfT3 stay
        // fixed.
        float imfT1, imfT2, imfT3;
        imfT1 = (float) 10.0;
        imfT2 = (float) 0.18;
        imfT3 = (float) 0.8;
        int iGain=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Gain").getIntValue();
        if(iGain>220)
            imfT1=20;
        else
        if(iGain>180)
            imfT1=15;

        //自动冻结灵敏度补偿；
        if ( ControlStub.ControlStubInterface().getProbeParas().getProbePara().name().contentEquals("D3P64L-S") )
            imfT1 += 5;
        float Prob= ControlStub.ControlStubInterface().getCInterface().ObtainImgState(Temp_ImageData, Temp_Width, Temp_Height, Temp_X,Temp_Y,
                Temp_W, Temp_H, 2, imfT2, imfT3, imfT1);
        ControlStub.ControlStubInterface().sendToDebug(" dfd Prob = " + Prob+" fT1 = "+imfT1);
        // Only a result above 2 gives true, which the loop takes as renewal and uses to restart
        // the countdown.
        if(Prob>2)
            return true;
        else
            return false;

    }
    private class listensignalFrames implements Runnable  {
        private AutoFreeze m_AutoFreeze=null;
        /**
         * Volatile so the write from closeFreeze reaches the loop thread; the flag is tested once
         * per pass, so the loop ends after at most one more 700 ms sleep.
         */
        volatile boolean m_Close=false;
        public void closeFreeze(){
            m_Close=true;
        }
        public listensignalFrames(AutoFreeze autoFreeze) {
            m_AutoFreeze = autoFreeze;
        }
        @Override
        public void run() {
            long lLastCountTime=0,lCurrentTime=0;
            boolean RenewImage = true;
            int RenewImageTimes=0;
            try {
                // Waits 3 s before the first pass; an interrupted sleep is printed and the loop
                // simply continues.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while(true&&!m_Close){
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (RenewImage) {
                    // Restarts the countdown with 200 ms already counted as elapsed.
                    lLastCountTime = System.currentTimeMillis()-200;
                    RenewImageTimes=0;
                } else {
                    int iSleepTime=m_AutoFreeze.getTime();//传入参数多少就表示多少秒；
                    // With a delay of 0 the loop alternates between this branch and the restart
                    // branch, so the timeout is never tested.
                    if (iSleepTime==0) {
                        ControlStub.ControlStubInterface().sendToDebug(" dfd iSleepTime = 0");
                        RenewImage=true;
                        continue;
                    }
                    iSleepTime*=1000;
                    lCurrentTime = System.currentTimeMillis();
                    lCurrentTime -= lLastCountTime;
                    // Example: 30 s gives 30000, so the freeze happens on the first 700 ms tick
                    // where more than 30000 ms have passed since the last restart.
                    if (lCurrentTime > iSleepTime) {
                        ControlStub.ControlStubInterface().sendToDebug(" dfd iSleepTime = " + iSleepTime / 1000 + " lCurrentTime = " + lCurrentTime + "/" + iSleepTime+"/"+lLastCountTime);
                        // Freezes only if not already frozen. The keys are set before
                        // sendControlTable so the table sent carries them. Freeze is written to
                        // both the control data and the beamformer parameters, so the Freeze check
                        // just below sees the new state.
                        if (!ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue()) {
                            //更改控制序列；
                            ControlStub.ControlStubInterface().getConfigServ().ConfigServInv(1);
                            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("HV_On",0);
                            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("HV_On",0);
                            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("Freeze",1);
                            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("Freeze",true);
                            ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
                            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex((float) 1);
                        }

                    }
                }
                // While frozen the countdown keeps restarting, so after unfreezing a full delay
                // must pass again.
                if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue()) {
                    RenewImage = true;
                    continue;
                }
                if(m_AutoFreeze.getResetSleepTimeBit()){
                    ControlStub.ControlStubInterface().sendToDebug("ResetSleepTimeBit");
                    m_AutoFreeze.setResetSleepTimeBit(false);
                    RenewImage=true;
                    continue;
                }
                int iSyncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
                // Sync modes 2 and 3 hold the countdown at its start.
                if(iSyncMode==3||iSyncMode==2){
                    RenewImage=true;
                    continue;
                }
                // Cadence: after a restart the counter goes 0→1→2→3→4 on four passes, and the
                // fifth pass checks the image. That is about one check per 3.5 s; a true result
                // restarts the countdown and a false one lets it keep running.
                if (RenewImageTimes > 3) {
                    //判断；画面是否变化；
                    RenewImage = m_AutoFreeze.isNeededToAutoFreeze();
                    RenewImageTimes = 0;
                } else {
                    RenewImage = false;
                    RenewImageTimes++;
                }
            }
        }
    }
}
