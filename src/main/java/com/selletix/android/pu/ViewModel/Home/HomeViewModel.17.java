package com.selletix.android.pu.ViewModel.Home;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffer;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {


    private StorageManager storageManager;//管理存储模块
    private DeviceManager deviceManager;

    private MutableLiveData<String> mPatientID = new MutableLiveData<>(); //ID
    //***************************************Multi-B 相关
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    //***************************************LT 相关
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();


    //************************************************************视频播放控制
    private MutableLiveData<TwinVideoPlaySate> mNeedPlayTwinVideoNow = new MutableLiveData<>();
    private HomePlayback playback = new HomePlayback();
    private volatile int videoFreq = 20; //自动跟随 视频速度
    /**
     * These are static, so all HomeViewModel instances share one autoplay. Starting or stopping in
     * one cancels the others' playback.
     */
    private static volatile Timer autoplayTimer; //自动跟随计时器
    private static volatile TimerTask autoplayTimerTask; //自动跟随任务
    private static volatile Timer autoplayAudioTimer; //自动跟随音频计时器
    private static volatile TimerTask autoplayAudioTimerTask; //自动跟随音频任务


    /**
     * 是否允许保存CINE
     *
     * @return
     */
    private boolean checkSaveCinemaEnable() {
        if (homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup) {
            //*** 自动膀胱显示时不允许
            return false;
        }

        // Twin display needs both buffers at index 0 and 1, each holding more than 4 frames.
        if (homeMultiBShowControl.showUnitRT) {
            ArrayList<SonoBuffer> sonoBuffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers();
            //两个缓冲区都需超过4帧
            return sonoBuffers.get(0).getmImageBufferGroup().getBufferLen() > 4 &&
                    sonoBuffers.get(1).getmImageBufferGroup().getBufferLen() > 4;
        } else {
            // With a file loaded, saving follows the loading flag instead of the frame count.
            if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(0))) {
                //已加载文件时，取决于原始电影数据是否正在加载
                return playback.is_raw_cinema_data_loading;
            }

            //帧数需超过3帧
            return playback.totalFrames > 3;
        }
    }

    private void checkMultiBPatientInfoIsEmpty() {
        String newPatient = currentMultiBExtraInfo().getPatientId();
        String doctorIdOfPatient = currentMultiBExtraInfo().getDoctorIdOfPatient();

        // Patient falls back from extra info to the selected UUID, then to mPatientID. The doctor
        // falls back to the resolved patient's doctor, then to mPatientID's doctor.
        if (TextUtils.isEmpty(newPatient)) {
            //首选：当前选择的 患者id
            newPatient = HumanVetManager.getInstance().currentPatientUUID();
        }

        if (TextUtils.isEmpty(newPatient)) {
            //次选：常规模式下的当前患者id
            newPatient = mPatientID.getValue();
        }
        if (TextUtils.isEmpty(doctorIdOfPatient)) {
            doctorIdOfPatient = storageManager.getDoctorIDfor(newPatient);
        }

        if (TextUtils.isEmpty(doctorIdOfPatient)) {
            //还是doctor为空的话 用当前患者id对应的医生
            doctorIdOfPatient = storageManager.getDoctorIDfor(mPatientID.getValue());
        }

        // Both values are written back even when unchanged.
        currentMultiBExtraInfo().setPatient(newPatient);
        currentMultiBExtraInfo().setDoctorIdOfPatient(doctorIdOfPatient);
    }

    //************************************
    //动图播放 自动跟随
    private void startAutoplay() {
        // This clears any running timers first so the null check below passes. It also sets play
        // status to false, which is why true is set only afterwards.
        stopAutoplay();
        deviceManager.setVideoPlayStatus(true);
        if (autoplayTimer == null && autoplayTimerTask == null) {
            long bufferTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();
            int bufferLen = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
            // Milliseconds per frame for the timer period, e.g. a bufferTime of 2000 over 100
            // frames gives 20. It falls back to 100 when either value is zero, so the division
            // never sees a zero length.
            videoFreq = (bufferTime == 0 || bufferLen == 0 ? 100 : (int) (bufferTime / bufferLen));
            autoplayTimer = new Timer();
            int cMode = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().systemScanMode();
            //是否支持声音播放
            boolean soundCanPlay = cMode == 10 || cMode == 11 || cMode == 9 ||
                    cMode == 14 || cMode == 15;
            // Sound plays only in the listed scan modes, and only if the M wave holds both sound
            // length and total time above zero.
            if (soundCanPlay) {
                //查看M波中 是否有声音数据
                int mSoundLength = DeviceManager.getInstance().getM_WaveProgram().getSoundLenth();
                int M_allTime = DeviceManager.getInstance().getM_WaveProgram().getAllTime();
                soundCanPlay = mSoundLength > 0 && M_allTime > 0;
            }
            //开启声音的播放
            DeviceManager.getInstance().getM_WaveProgram().startPlay();
            DeviceManager.getInstance().getM_WaveProgram().unitSoundBuffer();

            autoplayTimerTask = new AutoplayTimerTask(soundCanPlay);
            autoplayTimer.schedule(autoplayTimerTask, 0, this.videoFreq);

            mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(true, false));
        }
    }

    private void stopAutoplay() {
        deviceManager.setVideoPlayStatus(false);
        if (autoplayTimer != null) {
            autoplayTimer.cancel();
            autoplayTimer = null;
        }
        if (autoplayTimerTask != null) {
            autoplayTimerTask.cancel();
            autoplayTimerTask = null;
            // Measurements refresh only when a task was actually running.
            refreshSonoMeasure();
        }
        if (autoplayAudioTimer != null) {
            autoplayAudioTimer.cancel();
            autoplayAudioTimer = null;
        }
        if (autoplayAudioTimerTask != null) {
            autoplayAudioTimerTask.cancel();
            autoplayAudioTimerTask = null;
        }
        // The stopped state is posted even when nothing was playing.
        mNeedPlayTwinVideoNow.postValue(new TwinVideoPlaySate(false, false));

        //暂停的时候，停止声音的播放
        DeviceManager.getInstance().getM_WaveProgram().unitPos();
        //取消定格检测状态
        SonoCpi.getInstance().setInFreezeDetection(false);
        SonoMSK.getInstance().setInFreezeDetection(false);
    }
}
