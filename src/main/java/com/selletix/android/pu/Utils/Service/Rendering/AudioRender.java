/*
 * Plays stereo 8-bit PCM through an AudioTrack. Producers push left/right sample pairs into a
 * queue with inputSound, and a thread started by play drains the queue roughly every 20 ms. It
 * stretches whatever arrived to a fixed 15620-frame block with a smoothing filter and writes that
 * block to the track. The constructor creates the track and calls play, so the thread runs from
 * construction on. Queue draining, inputSound, play and stop all use the instance lock.
 */
package com.selletix.android.pu.Utils.Service.Rendering;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioRender {

    private static final String TAG = "AudioRender";

    //采样率
    private static int SAMPLE_RATE_IN_HZ  = 78100;
    //采样精度
    private static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_8BIT;
    //通道数
    private static int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_OUT_STEREO;
    //音频流类型
    private static int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    // min时间间隔音频输出的最小间隔
    public static long SOUND_BUFFER_NS = 20000000;
    // max音频输出的最大间隔
    public static long SOUND_BUFFER_MAX = 1000000000;


    /**
     * Each write is 31240 interleaved bytes, that is 15620 stereo frames at one byte per channel.
     */
    public static int SOUND_BUFFER_SIZE = 31240;

    private int mBufferSizeInBytes = 0;

    private AudioTrack mAudioTrack;

    private boolean mIsPlaying = false;
    //最近时间
    private long m_NowTime = 0;
    private Thread mDataThread;

    /**
     * There are 16 weights, and each one is applied to a pair of samples mirrored around the
     * centre of the 32-frame history, giving a symmetric 32-tap filter.
     */
    private static int[] soundFilter = { 13, 13, 12, 12, 11, 11, 10, 9, 8, 7, 6, 5, 4, 3, 3, 2
    };

    private int sleepTime = 100;

    //输出到 AudioTrack 的左右声道数据
    byte[] dataLR = new byte[SOUND_BUFFER_SIZE];
    //sound buffer 用来在 delta time 期间（或约等于该期间）连续存储产生的音频数据
    private Queue<Integer> mSoundBuffer = new ConcurrentLinkedQueue<Integer>();

    /**
     * Ring of the last 32 stereo frames, interleaved; it is kept across calls so filtering carries
     * on from one block to the next.
     */
    private int[] mSoundFilterBuffer = new int[64] ;
    private int mSoundFilterIndex = 0;

    private boolean mSoundReady = false;

    public AudioRender(){
        initConfig();
    }

    public void inputSound(int dataL, int dataR) {
        // Both channels are added under the lock so the reader, which polls pairs under the same
        // lock, never sees half a frame.
        synchronized (this) {
            if (mSoundBuffer != null) {
                mSoundBuffer.add(dataL);
                mSoundBuffer.add(dataR);
            }
        }
    }

    public void initConfig(){
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mBufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIGURATION, AUDIO_FORMAT);
        mAudioTrack = new AudioTrack(STREAM_TYPE, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIGURATION, AUDIO_FORMAT,
                mBufferSizeInBytes, AudioTrack.MODE_STREAM );

        mAudioTrack.getState();

        play();

    }

    public synchronized void play() {

        // A second call while playing does nothing, so only one drain thread is started.
        if (mIsPlaying == false) {
            LogUtils.d(TAG, "播放状态：" + mAudioTrack.getState());

            if ( mAudioTrack!=null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.play();
            }
            //标记为播放状态
            mIsPlaying = true;
            mDataThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while(mIsPlaying){
                        long now = System.nanoTime();
                        // m_NowTime starts at 0, so the first pass takes the one-second-or-more
                        // branch and only resets the clock.
                        long elapsed = System.nanoTime() - m_NowTime;
                        if ( (elapsed < SOUND_BUFFER_MAX) && ( elapsed >= SOUND_BUFFER_NS)) {
                            m_NowTime = now;
                            int readCount;
                            int[] tempBuffer;
                            synchronized (AudioRender.this){
                                // Halving the queue length counts whole frames; an odd trailing
                                // value stays queued for the next pass.
                                readCount=mSoundBuffer.size()/2;
                                tempBuffer = new int[readCount*2];
                                for (int i=0; i<readCount; i++) {
                                    Integer dataL=mSoundBuffer.poll();
                                    Integer dataR=mSoundBuffer.poll();
                                    if ((dataL != null)&&(dataR != null)) {
                                        tempBuffer[i*2]=dataL;
                                        tempBuffer[i*2+1]=dataR;
                                    }
                                }
                                // With no frames, prepareSoundData is skipped, since it would
                                // index an empty buffer out of range.
                                if(readCount<1){
                                    mSoundReady=false;
                                } else {
                                    mSoundReady=true;
                                }
                            }
                            if(mSoundReady) {
                                prepareSoundData(tempBuffer, readCount);
                                mAudioTrack.write(dataLR, 0, dataLR.length);
                            }
                        } else if (elapsed >= SOUND_BUFFER_MAX) {
                            m_NowTime = now;
                        } else {
                            // Under 20 ms, the thread sleeps sleepTime ms unless the active
                            // layout's sync mode is 2 or 3, in which case it loops again without
                            // sleeping.
                            int localParameter = ControlStub.ControlStubInterface().getImageParameters().getM_SyncMode( ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout() );
                            if ( (localParameter != 2) && (localParameter != 3) ) {
                                try {
                                    Thread.sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, "audiorender_DataThread");
            mDataThread.start();

        }
    }

    private boolean prepareSoundData(int[] buffer, int count) {
        int i;
        int filterLength;
        int sumLeft;
        int sumRight;
        int bufferPos;
        int byteTotalSize = SOUND_BUFFER_SIZE/2;

        sumLeft = 0;
        sumRight = 0;
        for (i = 0; i < byteTotalSize; i++) {
            // 将输入样本按比例映射到输出长度
            int sourcePos = (int)(count * ((float)i / byteTotalSize)) * 2;
            mSoundFilterBuffer[mSoundFilterIndex * 2] = buffer[sourcePos];
            mSoundFilterBuffer[mSoundFilterIndex * 2 + 1] = buffer[sourcePos + 1];
            // The index wraps at 32 frames; after the increment it points at the oldest frame.
            mSoundFilterIndex = (mSoundFilterIndex + 1) % 32;
            filterLength = 16;
            for (bufferPos = 0; bufferPos < filterLength; ++bufferPos) {
                sumLeft += soundFilter[(int)(bufferPos)] *
                        (int)(mSoundFilterBuffer[((mSoundFilterIndex + bufferPos ) % 32) * 2] +
                                mSoundFilterBuffer[((mSoundFilterIndex + 32 - 1 - bufferPos) % 32) * 2]);
                sumRight += soundFilter[(int)(bufferPos)] *
                        (int)(mSoundFilterBuffer[((mSoundFilterIndex + bufferPos) % 32) * 2 + 1] +
                                mSoundFilterBuffer[((mSoundFilterIndex + 32 - 1 - bufferPos) % 32) * 2 + 1]);
            }
            // Shifting right by 8 divides by 256, and the result is then clamped to 0..255, the
            // range of unsigned 8-bit PCM.
            sumLeft = Math.max(0, sumLeft >> 8);
            sumRight = Math.max(0, sumRight >> 8);
            sumLeft = Math.min(255, sumLeft);
            sumRight = Math.min(255, sumRight);
            dataLR[2 * i] = (byte)sumLeft;
            dataLR[2 * i + 1] = (byte)sumRight;
        }
        return true;
    }

    //停止播放
    public synchronized void stop(){
        // Only queued samples are discarded; the thread and the track keep running.
        mSoundBuffer.clear();
    }

    /**
     * Passing true makes the idle wait 1 ms instead of 100 ms.
     */
    public void changeSleepTime(boolean sleep) {
        if (sleep) {
            sleepTime = 1;
        } else {
            sleepTime = 100;
        }
    }

    //释放设备
    private void releaseAudioTrack(){
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

}
