/*
 * Keeps the set of ImageBuffer frame queues for one layout slot and rebuilds that set whenever the
 * scan mode changes. Save, load, playback, sizing and query calls are passed on to each buffer in
 * the set. Two lists exist, m_buffer for live data and m_loadBuffer for loaded files, and
 * m_currentBuffer points at one of them; changeLoadedBuffer and restore switch the pointer, and
 * the other methods act on whichever list is current. Most list access is wrapped in
 * m_MutexForBuffer, and the readable flag makes the two getters return nothing while a clear or
 * rebuild runs. Saves write an info file holding "mode:<n>", which loadImage reads back to rebuild
 * the same buffer layout before each buffer loads its own data.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 图像缓冲区组类
 */
public class ImageBufferGroup {

    /**
     * Live list. m_currentBuffer points at it after construction and after restore, and backMode
     * compares against it by identity to tell live state from loaded state.
     */
    private ArrayList<ImageBuffer> m_buffer = null;

    // 在载入时，存储的数据
    private ArrayList<ImageBuffer> m_loadBuffer = null;

    // 当前正在使用的数据
    private ArrayList<ImageBuffer> m_currentBuffer = null;

    /**
     * The info file path is built as path + infoName with no separator added. For example,
     * "/x/img/" gives "/x/img/info".
     */
    private String infoName = "info";
    /**
     * Key and separator of the single line written as "mode:<m_Mode>". loadImage splits on the
     * separator and parses element 1.
     */
    private String modeStr = "mode";
    private String splitStr = ":";

    /**
     * Set to false while queues are cleared or the list is rebuilt. During that time
     * getImageBuffer returns null and getImageBuffers returns an empty list. Both getters read the
     * flag before taking the lock.
     */
    private boolean readable = true;

    /**
     * Guards the contents of m_currentBuffer and its reassignment. Callers release it before
     * calling clearBuffer, because clearBuffer locks it itself.
     */
    private Mutex m_MutexForBuffer = null;

    // 回放时记录的模式
    private int m_BackMode;

    private int m_Mode; // 当前图像的工作模式

    private int m_LayoutIndex; // 图像缓冲区组的排序

    /**
     * Divisor that splits frame budgets across layouts; 1 means a single layout. imageModeType
     * treats 2 and 4 as multi-layout. setLayouType only stores the value, and it takes effect when
     * setFrameSize or changeFramesForDual next runs.
     */
    private int m_LayoutType = 1;


    /**
     * 初始化缓冲区
     */
    public ImageBufferGroup(int layoutIndex) {
        if (m_loadBuffer != null) {
            m_loadBuffer.clear();
        }

        if (m_MutexForBuffer == null) {
            m_MutexForBuffer = new Mutex();
        }
        // Creates both lists and points the current list at the live one. Mode 33 is recorded but
        // no buffers are built, so the lists stay empty until setSystemScanMode runs.
        m_MutexForBuffer.lock();
        m_buffer = new ArrayList<ImageBuffer>();
        m_loadBuffer = new ArrayList<ImageBuffer>();
        m_currentBuffer = m_buffer;
        m_LayoutIndex = layoutIndex;
        m_Mode = 33;
        m_MutexForBuffer.unlock();
    }

    /**
     * 返回获取图像缓冲区的个数
     * @return
     */
    public int getImageBuffersCount() {
        m_MutexForBuffer.lock();
        // Counts the buffers in whichever list is current, loaded or live.
        int count = m_currentBuffer.size();
        m_MutexForBuffer.unlock();
        return count;
    }


    /**
     * 返回与图像类型对应的图像帧结构队列
     * @param type
     *          图像类型
     * @return
     *          对应图像类型的图像队列
     */
    public ArrayList<ImageBuffer> getImageBuffers(int type) {
        // Always returns a new list, empty when readable is false, so callers can iterate it
        // without the lock; the ImageBuffer objects inside are shared. The filter is on image
        // type, not data mode: Image2D matches B, C, needle and probe buffers, but not the
        // Image2D_L and Image2D_R pair.
        ArrayList<ImageBuffer> buffers = new ArrayList<ImageBuffer>();
        if (readable) {
            m_MutexForBuffer.lock();
            for (ImageBuffer buffer : m_currentBuffer) {
                if (buffer.getmFrameInfo().getM_ImageType() == type) {
                    buffers.add(buffer);
                }
            }
            m_MutexForBuffer.unlock();
        }
        return buffers;
    }

    /**
     * 保存实时的静态图片
     * @param path 文件路径
     * @return 保存影像是否成功
     */
    public boolean saveRealTimeImage(String path) {
        // Buffers are saved first and the loop stops at the first failure. The info file is
        // written either way, and a write error also makes the result false.
        boolean flag = true;
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!flag) {
                break;
            }
            flag = buffer.saveRealTimeImage(path, m_LayoutIndex);
        }
        m_MutexForBuffer.unlock();
        String info = path + infoName;
        try (FileWriter fw = new FileWriter(info);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(modeStr + splitStr + systemScanMode());
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 保存静态图片
     * @param path 文件路径
     * @return 保存影像是否成功
     */
    public boolean saveImage(String path) {
        // The order here is the reverse of saveRealTimeImage. If the info file cannot be written,
        // flag stays false, the loop breaks on its first pass, and no buffer is saved.
        String info = path + infoName;
        boolean flag = false;
        try (FileWriter fw = new FileWriter(info);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(modeStr + splitStr + systemScanMode());
            bw.newLine();
            bw.close();
            fw.close();
            flag = true;
        } catch (IOException e) {
        }
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!flag) {
                break;
            }
            flag = buffer.saveImage(path, m_LayoutIndex);
        }
        m_MutexForBuffer.unlock();
        return flag;
    }

    /**
     * 保存过去的电影帧
     * @param path 文件路径
     * @return 保存是否成功
     */
    public boolean saveCinema(String path) {
        String info = path + infoName;
        boolean flag = false;
        try (FileWriter fw = new FileWriter(info);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(modeStr + splitStr + systemScanMode());
            bw.newLine();
            bw.close();
            fw.close();
            flag = true;
        } catch (IOException e) {
        }
        // Modes 9, 10, 14 and 15 are the same set that clearBuffer and setFrameSize treat
        // specially; only here is that set passed to each buffer as isWave.
        boolean isWave = m_Mode == 9 || m_Mode == 10 || m_Mode == 14 || m_Mode == 15;
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!flag) {
                break;
            }
            flag = buffer.saveCinema(path, isWave, m_LayoutIndex);
        }
        // 保存声音
        String audioInfo = path + "audio";
        // Audio is saved to path + "audio" even when a buffer save failed, and this happens while
        // the mutex is still held. loadCinema reads the same file name back.
        DeviceManager.getInstance().getM_WaveProgram().save(audioInfo);
        m_MutexForBuffer.unlock();
        return flag;
    }

    /**
     * 设置组中各个缓冲区的大小
     */
    public void setFrameSize() {
        // Default per-buffer length is the freeze-frame setting divided by the layout type. For
        // example, a setting of 200 with two layouts gives 100.
        int len = CommonSettings.getStorageFreezeFrame() / m_LayoutType;
        // Modes 7 and 36 use a fixed 64 frames per layout instead of the setting, for example 32
        // with two layouts.
        if (m_Mode == 7 || m_Mode == 36) {
            len = 64 / m_LayoutType;

            int flag = ControlStub.ControlStubInterface().getBeamFormerParameters()
                    .getParameter("ChanIndepdtDutyOn").getIntValue();
            // For mode 36 with ChanIndepdtDutyOn 5 or 6, the length is divided by 3 again using
            // integer division: 64 / 1 / 3 = 21. This matches sonoModeBuffers, which splits its
            // probe buffers by 3 for those same values.
            if (m_Mode == 36 && (flag == 5 || flag == 6)) {
                len = 64 / m_LayoutType / 3;
            }
        }
        // Mode 5 and the four wave modes take their own settings and are not divided by the layout
        // type.
        if (m_Mode == 5) {
            len = CommonSettings.getBMFreezeFrame();
        } else if (m_Mode == 10 || m_Mode == 9 ||
                m_Mode == 14 || m_Mode == 15) {
            len = CommonSettings.getPWFreezeFrame();
        }
        // The same length is applied to every buffer in the current list.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.setSize(len);
        }
    }

    /**
     * 恢复原始的帧缓冲长度
     */
    public void resetFrameSize() {
        // Each buffer restores its own original length, undoing setFrameSize.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.resetSize();
        }
    }

    /**
     * 粗略地重新计算切换到双屏时的帧总数
     */
    public void changeFramesForDual() {
        // 在此之前需要设定好m_LayoutType
        boolean isNeedResize = false;
        // Only modes 7 and 1 are resized, using a total of 64 or 1000 divided by the layout type.
        // For example, mode 7 with two layouts gives 32 per buffer. All other modes leave their
        // buffers unchanged.
        int totalLen = 1000;
        if (m_Mode == 7) {
            totalLen = 64;
            isNeedResize = true;
        } else if (m_Mode == 1) {
            totalLen = 1000;
            isNeedResize = true;
        }

        if (isNeedResize) {
            for (ImageBuffer buffer : m_currentBuffer) {
                buffer.changeFramesForDual(totalLen / m_LayoutType);
            }
        }
    }

    /**
     * 切换到双屏
     */
    public void changeLayoutToDual() {
        LogUtils.d("ImageBufferGroup","changeLayoutToDual m_LayoutIndex:"+m_LayoutIndex);
        // The current mode is passed to each buffer so each can adapt its own layout.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.changeLayoutToDual(m_Mode);
        }
    }

    /**
     * 改变在载入时保存的缓冲区
     */
    public void changeLoadedBuffer() {
        // Switches to the load list, then tells MMapUtils and the wave buffer about loaded state.
        // clearBuffer then empties the queues of the list that is now current, which is the load
        // list; the live queues are left intact for restore.
        m_MutexForBuffer.lock();
        m_currentBuffer = m_loadBuffer;
        m_MutexForBuffer.unlock();
        MMapUtils.getInstance().startLoaded(m_LayoutIndex);

        DeviceManager.getInstance().changeLoadedWaveBuffer();
        clearBuffer();
    }

    /**
     * 根据各层帧不同模式改变缓冲区索引项
     * @param index 超声当前的复合历史索引
     */
    public void changeCompoudIndex(int index) {
        m_MutexForBuffer.lock();
        // Pushes the compound history index to each buffer under the lock.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.setCompoundIndex(index);
        }
        m_MutexForBuffer.unlock();
    }

    /**
     * 切换穿刺针模式
     * @param isNeed 是否需要进入穿刺针模式
     */
    public void changeNeedleMode(boolean isNeed) {
        if (m_Mode != 1 && m_Mode != 2) {
            // 只有在这两种超声模式下才有穿刺针
            return;
        }
        // Removes only the first needle buffer found. The break right after remove matters:
        // without it, the for-each would continue over a modified list and throw
        // ConcurrentModificationException.
        if (!isNeed) {
            m_MutexForBuffer.lock();
            for (ImageBuffer buffer : m_currentBuffer) {
                if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.Needle_Data) {
                    buffer.clearQueue();
                    m_currentBuffer.remove(buffer);
                    break;
                }
            }
            m_MutexForBuffer.unlock();
        } else {
            boolean flag = false;
            // Scans for an existing needle buffer so that repeated calls never add a second one.
            for (ImageBuffer buffer : m_currentBuffer) {
                if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.Needle_Data) {
                    flag = true;
                }
            }
            if (!flag) {
                m_MutexForBuffer.lock();
                // Length is ceil((F + 2) / 3 / layoutType). With F = 100 and one layout, 102 / 3 =
                // 34.0 gives 34. With F = 101, 103 / 3 = 34.33 gives 35.
                m_currentBuffer.add(NeedleImageBuffer((int) Math.ceil((CommonSettings.getStorageFreezeFrame() + 2) / 3.0F / m_LayoutType))); // 穿刺针模式
                m_MutexForBuffer.unlock();
            }
        }
    }

    /**
     * 向缓冲区存储后退的模式
     */
    public void backMode() {
        // Records the mode only while the live list is current. A call during playback therefore
        // does not overwrite the live mode that restore puts back.
        if (m_currentBuffer == m_buffer) {
            m_BackMode = systemScanMode();
        }
    }

    /**
     * 加载图片
     * @param path 图片的路径
     */
    public void loadImage(String path, int cpoundValue, boolean isNeedle) {
        // Mode 1 is the fallback when the info file is missing, unreadable or has no mode line. IO
        // errors are printed and then ignored.
        int mode = 1; // 默认模式
        String info = path + infoName;

        // 读取当前的模式
        try {
            FileReader fr = new FileReader(info);
            BufferedReader bw = new BufferedReader(fr);
            String readValue;
            while ((readValue = bw.readLine()) != null) {
                if (readValue.startsWith(modeStr)) {
                    // 是我们需要的值
                    String[] strs = readValue.split(splitStr);
                    // Only the text after the first ":" is parsed. A non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    mode = Integer.parseInt(strs[1]);
                    break;
                }
            }
            bw.close();
            fr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The forced rebuild skips the MMapUtils reset and the sync change that a live switch
        // performs, and it uses the caller's compound value. The needle buffer is then added or
        // removed. This order matters: each buffer must exist before it reads its own data from
        // path.
        setSystemScanMode(mode, true, cpoundValue);
        changeNeedleMode(isNeedle);
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.loadImage(path);
        }
        m_MutexForBuffer.unlock();
    }

    /**
     * 获取电影回放的总时长
     * @return 电影时长
     */
    public double getCinemaDuration(String cinemaFile) {
        // Returns the longest duration among the buffers, or 0 when the list is empty.
        double max = 0;
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            double duration = buffer.getCinemaDuration(cinemaFile);
            if (max < duration) {
                max = duration;
            }
        }
        m_MutexForBuffer.unlock();
        return max;
    }

    /**
     * 加载电影帧
     * @param path 电影帧的路径
     * @param isNeed 是否需要穿刺针模式
     */
    public void loadCinema(String path, int cpoundValue, boolean isNeed) {
        // Reuses loadImage, then loads audio from path + "audio", the file that saveCinema writes.
        loadImage(path, cpoundValue, isNeed);

        // 加载声音
        String audioInfo = path + "audio";
        DeviceManager.getInstance().getM_WaveProgram().load(audioInfo);
    }

    /**
     * 退出图片回放
     */
    public void restore() {
        // Points back at the live list and reinstates the mode saved by backMode. The live list is
        // not rebuilt here; if loading ran against the load list, the live buffers are as they
        // were before.
        m_MutexForBuffer.lock();
        m_currentBuffer = m_buffer;
        m_Mode = m_BackMode;
        m_MutexForBuffer.unlock();

        MMapUtils.getInstance().exitLoaded(m_LayoutIndex);

        DeviceManager.getInstance().restoreWaveBuffer();
    }

    /**
     * 返回与图像模式对应的缓冲区
     * @param type 图像模式值
     * @return 与类型对应的缓冲区
     */
    public ImageBuffer getImageBuffer(int type) {
        // Maps the caller's type code to a data mode and returns the first buffer with that mode,
        // or null. Every early return unlocks first, because the mutex is not released on return
        // by itself.
        if (!readable) {
            return null;
        }
        m_MutexForBuffer.lock();
        switch (type) {
            // Codes 0 and 6 look up B_Data. For example, a code of 7 falls into the next group and
            // looks up C_Data.
            case 0:
            case 6:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.B_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 1:
            case 5:
            case 7:
            case 128:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.C_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 2:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.D_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 3:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.CST_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 4:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.M_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 10:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.ProbeA_B_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 11:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.ProbeA_C_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 21:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.ProbeB_C_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 30:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.ProbeC_B_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 31:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.ProbeC_C_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 130:
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.CWD_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            case 131: {
                // 只检查第一个缓冲区
                Iterator<ImageBuffer> iterator = m_currentBuffer.iterator();
                if (iterator.hasNext()) {
                    ImageBuffer buffer = iterator.next();
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.CM_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
            }
            break;
            case 133:
                // 返回穿刺针结构
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.Needle_Data) {
                        m_MutexForBuffer.unlock();
                        return buffer;
                    }
                }
                break;
            // Any code not listed returns null after the lock is released.
            default:
                break;
        }
        m_MutexForBuffer.unlock();
        return null;
    }


    /**
     * 清空缓存源
     */
    public void clearBufferForce() {
        // Unlike clearBuffer, empties every queue whatever the mode. The buffers stay in the list.
        // The current raw image data is released after the lock is dropped.
        m_MutexForBuffer.lock();

        if (m_currentBuffer != null) {
            readable = false;

            for (ImageBuffer buffer : m_currentBuffer) {
                buffer.clearQueue();
            }

            readable = true;
        }

        m_MutexForBuffer.unlock();

        // 释放RawBuffer
        ControlStub.ControlStubInterface().getImageParameters().delCurrentImageDatab();
    }

    /**
     * 清空缓存源
     */
    public void clearBuffer() {
        // In modes 9, 10, 14 and 15, only D_Data queues and the sound buffer are emptied, so the B
        // and C history is kept. In other modes every queue is emptied. In both cases the buffer
        // objects stay in the list.
        m_MutexForBuffer.lock();

        if (m_currentBuffer != null) {
            readable = false;

            if (m_Mode == 10 || m_Mode == 9 ||
                    m_Mode == 14 || m_Mode == 15) {
                for (ImageBuffer buffer : m_currentBuffer) {
                    if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.D_Data) {
                        buffer.clearQueue();
                    }
                }

                // 清除音频的缓冲区
                DeviceManager.getInstance().getM_WaveProgram().clearSoundBuffer();
            } else {
                for (ImageBuffer buffer : m_currentBuffer) {
                    buffer.clearQueue();
                }
            }

            readable = true;
        }

        m_MutexForBuffer.unlock();

        // 释放RawBuffer
        ControlStub.ControlStubInterface().getImageParameters().delCurrentImageDatab();
    }

    /**
     * 返回当前缓冲区的大小
     * @return
     */
    public int getBufferLen() {
        // Reports the longest queue among the buffers, or 0 when the list is null or empty.
        m_MutexForBuffer.lock();

        int len = 0;
        if (m_currentBuffer != null) {
            for (ImageBuffer buffer : m_currentBuffer) {
                if (len < buffer.getQueueLen()) {
                    len = buffer.getQueueLen();
                }
            }
        }
        m_MutexForBuffer.unlock();
        return len;
    }

    /**
     * 设置缓冲区的索引
     * @param percent 比例
     */
    public void setBufferIndex(float percent) {
        // The same fraction goes to each buffer, and each buffer maps it onto its own queue
        // length.
        m_MutexForBuffer.lock();

        if (m_currentBuffer != null) {
            for (ImageBuffer buffer : m_currentBuffer) {
                buffer.setPlayIndex(percent);
            }
        }

        m_MutexForBuffer.unlock();
    }

    /**
     * 返回缓冲区当前回放的索引
     * @return 当前索引
     */
    public int getBufferIndex() {
        // Returns the real frame id of the last B_Data buffer found, or 0 when there is none.
        int index = 0;
        final boolean isFrozen = ControlStub.ControlStubInterface().getBeamFormerParameters()
                .getParameter("Freeze").getBoobleValue();
        m_MutexForBuffer.lock();
        if (m_currentBuffer != null) {
            for (ImageBuffer buffer : m_currentBuffer) {
                if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.B_Data) {
                    index = isFrozen ? buffer.getImageFrameRealID() : buffer.getImageFrameRealID();
                }
            }
        }
        m_MutexForBuffer.unlock();
        return index;
    }

    /**
     * 返回缓冲区内对应实际(相对时间)的时间长度
     * @return 当前缓冲区内的时间长度
     */
    public long getBufferTime() {
        // Total time is the largest total time of any buffer, or 0 when there are none.
        long time = 0;
        m_MutexForBuffer.lock();
        if (m_currentBuffer != null) {
            for (ImageBuffer buffer : m_currentBuffer) {
                if (time < buffer.getTotalTime()) {
                    time = buffer.getTotalTime();
                }
            }
        }
        m_MutexForBuffer.unlock();
        return time;
    }

    /**
     * 在拖动filmStrip的过程中，计算播放slider刻度
     * 获得头部主模式的帧时间戳
     * @return
     */
    public long getHeadTime() {
        // Takes the earliest head time, seeded from the first buffer. For example, heads of 120
        // and 100 give 100. An empty list gives 0.
        long baseTime = 0;
        if (m_currentBuffer != null && m_currentBuffer.size() != 0) {
            baseTime = m_currentBuffer.get(0).getHeadTime();
            for (ImageBuffer buffer : m_currentBuffer) {
                long headTime = buffer.getHeadTime();
                //多模下的头部主模
                if (baseTime > headTime) {
                    baseTime = headTime;
                }
            }
        }
        return baseTime;
    }

    /**
     * 在拖动filmStrip的过程中, 取各个模式的尾部时间的最大值
     * @return
     */
    public long getTailTime(int index) {
        // Takes the latest tail time. Because the maximum starts at 0, tails that are all
        // negative, or an empty list, give 0.
        long maxTime = 0;
        if (m_currentBuffer != null) {
            for (ImageBuffer buffer : m_currentBuffer) {
                long currentTime = buffer.getTailTime(index);
                if (maxTime < currentTime) {
                    maxTime = currentTime;
                }
            }
        }
        return maxTime;
    }

    /**
     * 根据时间戳换算出时间戳时间真实播放时候对应的frameIndex
     * @param time
     * @return
     */
    public int getPlaybackIndexByTimeStamp(long time) {
        // The first buffer is the reference for mapping times to frame indices. Callers must
        // handle the -1 returned when there are no buffers.
        if (m_currentBuffer == null || m_currentBuffer.size() == 0) {
            return -1;
        } else {
            return m_currentBuffer.get(0).getPlaybackIndexByTimeStamp(time);
        }
    }

    /**
     * 获取当前frameId时间戳
     * @param progress
     * @return
     */
    public long getCurFrameTime(int progress) {
        // Uses the first buffer, as getPlaybackIndexByTimeStamp does, and returns 0 when there are
        // none.
        if (m_currentBuffer == null || m_currentBuffer.size() == 0) {
            return 0;
        } else {
            return m_currentBuffer.get(0).getCurFrameTime(progress);
        }
    }

    /**
     * B模式缓冲区
     * @param len
     * @return
     */
    private ImageBuffer BImageBuffer(int len) {
        // Each factory ties a new buffer to the current layout index and tags its FrameInfo with
        // the data mode and image type that getImageBuffer and getImageBuffers filter on.
        // Factories without a len argument do not call setFrames.
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.B_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * BCSTL缓冲区
     * @return
     */
    private ImageBuffer BCSTLImageBuffer() {
        // Left half of the mode 34 pair. It is tagged B_Data, so getImageBuffer(0) finds it.
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.B_Data);
        info.setM_ImageType(ImageBufferDef.Image2D_L);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * BCSTR缓冲区
     * @return
     */
    private ImageBuffer BCSTRImageBuffer() {
        // Right half of the mode 34 pair. It is tagged CST_Data, so getImageBuffer(3) finds it.
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.CST_Data);
        info.setM_ImageType(ImageBufferDef.Image2D_R);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * C模式缓冲区
     * @param len
     * @return
     */
    private ImageBuffer CImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.C_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * M模式缓冲区
     * @param len
     * @return
     */
    private ImageBuffer MImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.M_Data);
        info.setM_ImageType(ImageBufferDef.ImageWave);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * D模式缓冲区
     * @param len
     * @return
     */
    private ImageBuffer DImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.D_Data);
        info.setM_ImageType(ImageBufferDef.ImageWave);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * CM模式的缓冲区
     * @return
     */
    private ImageBuffer CMImageBuffer() {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.D_Data);
        info.setM_ImageType(ImageBufferDef.ImageWave);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * CWD模式的缓冲区
     * @return
     */
    private ImageBuffer CWDImageBuffer() {
        // Added only in modes 16 and 17, and found through getImageBuffer(130).
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.CWD_Data);
        info.setM_ImageType(ImageBufferDef.ImageWave);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * 穿刺针模式下的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer NeedleImageBuffer(int len) {
        // Tagged Image2D, so getImageBuffers for that type returns it alongside the B buffer.
        // getImageBuffer(133) finds it by Needle_Data.
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.Needle_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * BA模式的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer SonoBAImageBuffer(int len) {
        // The probe-tagged buffers are found through getImageBuffer codes 10 (A_B), 11 (A_C), 21
        // (B_C), 30 (C_B) and 31 (C_C).
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.ProbeA_B_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * AC模式的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer SonoACImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.ProbeA_C_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * BC模式的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer SonoBCImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.ProbeB_C_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * CB模式的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer SonoCBImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.ProbeC_B_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * CC模式的缓冲区
     * @param len
     * @return
     */
    private ImageBuffer SonoCCImageBuffer(int len) {
        ImageBuffer buffer = new ImageBuffer(m_LayoutIndex);
        buffer.setFrames(len);
        FrameInfo info = new FrameInfo();
        info.setM_Mode(ImageBufferDef.ProbeC_C_Data);
        info.setM_ImageType(ImageBufferDef.Image2D);
        buffer.setmFrameInfo(info);
        return buffer;
    }

    /**
     * 返回当前超声模式
     * @return 当前模式
     */
    public int systemScanMode() {
        return m_Mode;
    }

    /**
     * 当前图像缓冲区关联的视图索引
     * @return 图像缓冲区关联的视图索引
     */
    public int layoutIndex() {
        return m_LayoutIndex;
    }

    /**
     * 设置图像缓冲区关联的视图索引
     * @param m_LayoutIndex 视图索引
     */
    public void setLayoutIndex(int m_LayoutIndex) {
        this.m_LayoutIndex = m_LayoutIndex;
        // Updates each buffer's layout index so that later saves and loads use the new slot.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.setmLayoutIndex(m_LayoutIndex);
        }
    }

    /**
     * 设置图像缓冲区的布局类型
     * @param m_LayoutType
     */
    public void setLayouType(int m_LayoutType) {
        // Only stores the value and does not resize anything.
        this.m_LayoutType = m_LayoutType;
    }

    /**
     * 显示当前帧的索引
     */
    public void showIndex() {
        for (ImageBuffer buffer : m_currentBuffer) {
            // Forwards to each buffer in the current list.
            buffer.showIndex();
        }
    }


    /**
     * With two layouts it returns index + 4, so index 1 gives 5. With four layouts it returns
     * index + 8. With a single layout it maps the mode to a code, and modes not listed, such as 1
     * or 33, give 0.
     */
    public int imageModeType() {
        if (m_LayoutType == 2) {
            return m_LayoutIndex + 4;
        } else if (m_LayoutType == 4) {
            return m_LayoutIndex + 8;
        } else {
            int retType = 0;
            switch (m_Mode) {
                case 4:
                case 21:
                case 24:
                case 27:
                case 30:
                    retType = 3;
                    break;
                case 5:
                case 22:
                case 25:
                case 28:
                case 31: {
                    retType = 12;
                }
                break;
                case 11:
                case 12:
                case 13:
                case 16:
                case 17:
                case 19: {
                    retType = 12;
                }
                break;
                case 9:
                case 15: {
                    retType = 16;
                }
                break;
                case 10:
                case 14: {
                    retType = 17;
                }
                break;
                case 6:
                case 20:
                case 23:
                case 26:
                case 29: {
                    retType = 1;
                }
                break;
                case 7:
                case 8:
                case 18:
                case 36: {
                    retType = 13;
                }
                break;
                case 34: {
                    retType = 18;
                }
                break;
            }

            return retType;
        }
    }

    /**
     * 设置当前的超声模式
     * @param mode          新的模式
     * @param isForce       强制设置
     * @param compoundIndex 复合发射类型
     */
    public void setSystemScanMode(int mode, boolean isForce, int compoundIndex) {
        // Unless forced, re-selecting the same mode keeps all buffers. It only refreshes the
        // Compound parameter, once per buffer inside the loop, and each buffer's compound index.
        if (m_Mode == mode && !isForce) {
            m_MutexForBuffer.lock();
            for (ImageBuffer buffer : m_currentBuffer) {
                // 更新复合类型
                ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue("Compound");
                buffer.updateCompoundIndex();
            }

            m_MutexForBuffer.unlock();
            return;
        }

        // A live switch resets MMapUtils for the new mode. A forced rebuild, as loadImage does,
        // skips this.
        if (!isForce) {
            MMapUtils.getInstance().resetMode(mode);
        }

        // The receive sync is changed only on a live switch into mode 7 or 36.
        if (!isForce && (mode == 7 || mode == 36)) {
            ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().changeSync();
        }

        // The mode is stored before clearing, so clearBuffer sees the new mode. Modes 9, 10, 11,
        // 14 and 15 skip this block and keep the list, because the cases below reuse its B and C
        // buffers. Every other mode empties all queues and then the list itself.
        m_Mode = mode; // 记录当前扫描模式
        if (!(m_Mode == 10 || mode == 11 ||
                m_Mode == 9 || m_Mode == 14 ||
                m_Mode == 15)) {
            // 清空当前的缓冲区
            clearBuffer();

            readable = false;

            m_MutexForBuffer.lock();

            m_currentBuffer.clear();

            m_MutexForBuffer.unlock();
        }
        // Readers see nothing from here until the switch below finishes.
        readable = false;
        switch (m_Mode) {
            case 1:
            case 2:
            case 3: {
                m_MutexForBuffer.lock();
                // B length is 1000 divided by the compound value. For example, a value of 3 gives
                // 333, and a value of 0 throws ArithmeticException.
                m_currentBuffer.add(BImageBuffer((1000 / compoundIndex)));
                m_MutexForBuffer.unlock();
            }
            break;
            case 4:
            case 5: {
                m_MutexForBuffer.lock();
                m_currentBuffer.add(BImageBuffer(1000));
                m_currentBuffer.add(MImageBuffer(1000));
                m_MutexForBuffer.unlock();
            }
            break;
            case 6: {
                m_MutexForBuffer.lock();
                m_currentBuffer.add(MImageBuffer(12800));
                m_MutexForBuffer.unlock();
            }
            break;
            case 7:
            case 8:
            case 18: {
                m_MutexForBuffer.lock();
                // Both B and C get 64 divided by the compound value. For example, a value of 2
                // gives 32 each.
                m_currentBuffer.add(BImageBuffer((64 / compoundIndex)));
                m_currentBuffer.add(CImageBuffer((64 / compoundIndex)));
                m_MutexForBuffer.unlock();
            }
            break;
            case 36: {
                m_MutexForBuffer.lock();
                // Called with the lock held, because sonoModeBuffers adds to the list directly.
                sonoModeBuffers(compoundIndex);
                m_MutexForBuffer.unlock();
            }
            break;
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 19: {
                // Removals are collected and applied after the loop, so the list is never changed
                // while it is being iterated. For modes 12, 13 and 19 the list was already emptied
                // above, so the loop finds nothing and the result is C(1) plus D(12800).
                ArrayList<ImageBuffer> buffersToRemove = new ArrayList<ImageBuffer>();
                if (m_currentBuffer != null) {
                    if (!isForce) {
                        m_MutexForBuffer.lock();
                        boolean hasCBuffer = false;
                        for (ImageBuffer buffer : m_currentBuffer) {
                            if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.C_Data) {
                                hasCBuffer = true;
                            }
                            if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.B_Data ||
                                    buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.C_Data) {
                                // In a live switch, B and C buffers stay in the list with their
                                // queues trimmed by clearQueueWithoutLessOne, and every other
                                // buffer is emptied and dropped.
                                buffer.clearQueueWithoutLessOne();
                            } else {
                                buffer.clearQueue();
                                buffersToRemove.add(buffer);
                            }
                        }

                        for (ImageBuffer buffer : buffersToRemove) {
                            m_currentBuffer.remove(buffer);
                        }
                        if (!hasCBuffer) {
                            m_currentBuffer.add(CImageBuffer(1));
                        }
                        m_currentBuffer.add(DImageBuffer((12800)));
                        m_MutexForBuffer.unlock();
                    } else {
                        // A forced rebuild, as in loading, ignores the old buffers and builds
                        // B(64), C(1) and D(12800) from scratch. clearBuffer is called before the
                        // lock is taken because it takes the lock itself.
                        clearBuffer();
                        m_MutexForBuffer.lock();

                        m_currentBuffer.clear();
                        m_currentBuffer.add(BImageBuffer((64)));
                        m_currentBuffer.add(CImageBuffer(1));
                        m_currentBuffer.add(DImageBuffer(12800));
                        m_MutexForBuffer.unlock();
                    }
                }
            }
            break;
            case 10:
            case 14: {
                // Same approach as the group above, but only B survives, so any C buffer is
                // dropped and no C buffer is added back.
                ArrayList<ImageBuffer> buffersToRemove = new ArrayList<ImageBuffer>();
                if (m_currentBuffer != null) {
                    if (!isForce) {
                        m_MutexForBuffer.lock();

                        for (ImageBuffer buffer : m_currentBuffer) {
                            if (buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.B_Data) {
                                buffer.clearQueueWithoutLessOne();
                            } else {
                                buffer.clearQueue();
                                buffersToRemove.add(buffer);
                            }
                        }

                        for (ImageBuffer buffer : buffersToRemove) {
                            m_currentBuffer.remove(buffer);
                        }

                        // A new D buffer of 12800 is always appended after the removals.
                        m_currentBuffer.add(DImageBuffer(12800));
                        m_MutexForBuffer.unlock();
                    } else {
                        clearBuffer();
                        m_MutexForBuffer.lock();
                        m_currentBuffer.clear();

                        // The forced result is B(64) plus D(12800).
                        m_currentBuffer.add(BImageBuffer((64)));
                        m_currentBuffer.add(DImageBuffer(12800));
                        m_MutexForBuffer.unlock();
                    }
                }
            }
            break;
            case 16:
            case 17: {
                m_MutexForBuffer.lock();

                // B and C at 64 each, plus a CWD buffer of default length.
                m_currentBuffer.add(BImageBuffer((64)));
                m_currentBuffer.add(CImageBuffer((64)));
                m_currentBuffer.add(CWDImageBuffer());
                m_MutexForBuffer.unlock();
            }
            break;
            case 20:
            case 23:
            case 26:
            case 29: {
                m_MutexForBuffer.lock();
                // Holds only the one buffer built by CMImageBuffer.
                m_currentBuffer.add(CMImageBuffer());
                m_MutexForBuffer.unlock();
            }
            break;
            case 21:
            case 22:
            case 24:
            case 25:
            case 27:
            case 28:
            case 30:
            case 31: {
                m_MutexForBuffer.lock();

                // B at 64 plus the buffer built by CMImageBuffer.
                m_currentBuffer.add(BImageBuffer((64)));
                m_currentBuffer.add(CMImageBuffer());
                m_MutexForBuffer.unlock();
            }
            break;
            case 34: {
                m_MutexForBuffer.lock();
                // The left and right pair used by mode 34.
                m_currentBuffer.add(BCSTLImageBuffer());
                m_currentBuffer.add(BCSTRImageBuffer());
                m_MutexForBuffer.unlock();
            }
            break;
            // Any other mode, including 33 set by the constructor, gets a single B buffer of 64.
            default: {
                m_MutexForBuffer.lock();
                m_currentBuffer.add(BImageBuffer((64)));
                m_MutexForBuffer.unlock();
            }
            break;
        }

        // Getters are reopened only after the new set is complete.
        readable = true;
    }

    /**
     * ChanIndepdtDutyOn chooses which probe buffers go with B, and the base length is 64 divided
     * by the compound value. With value 1 and flag 5, that is B(64) plus three buffers of 21. Flag
     * 3 gives B(64) plus two of 32. An unlisted flag adds nothing and leaves the list empty.
     */
    private void sonoModeBuffers(int cpoundValue) {
        int flag = ControlStub.ControlStubInterface().getBeamFormerParameters()
                .getParameter("ChanIndepdtDutyOn").getIntValue();
        int len = 64 / cpoundValue;
        switch (flag) {
            case 0:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoBCImageBuffer((len)));
                break;

            case 1:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoACImageBuffer((len)));
                break;

            case 2:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoCCImageBuffer((len)));
                break;

            case 3:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoACImageBuffer((len / 2)));
                m_currentBuffer.add(SonoBCImageBuffer((len / 2)));
                break;
            case 4:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoBCImageBuffer((len / 2)));
                m_currentBuffer.add(SonoCCImageBuffer((len / 2)));
                break;

            case 5:
            case 6:
                m_currentBuffer.add(BImageBuffer((len)));
                m_currentBuffer.add(SonoACImageBuffer((len / 3)));
                m_currentBuffer.add(SonoBCImageBuffer((len / 3)));
                m_currentBuffer.add(SonoCCImageBuffer((len / 3)));
                break;

            default:
                break;
        }
    }


    public void recordRealTimeStartPlayIndex() {
        // Forwards to each buffer without taking the mutex.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.recordRealTimeStartPlayIndex();
        }
    }

    /**
     * Writes the info file, then lets each buffer prepare; the loop breaks on the first pass if
     * the file write failed. isWave here covers only modes 9 and 10, a narrower set than
     * saveCinema uses.
     */
    public boolean beforeRTCinemaFrameSave(String path) {
        String info = path + infoName;
        boolean flag = false;
        try (FileWriter fw = new FileWriter(info);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(modeStr + splitStr + systemScanMode());
            bw.newLine();
            bw.close();
            fw.close();
            flag = true;
        } catch (IOException e) {
        }

        boolean isWave = m_Mode == 9 || m_Mode == 10;

        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!flag) {
                break;
            }
            flag = buffer.beforeRTCinemaFrameSave(path, isWave, m_LayoutIndex);
        }
        m_MutexForBuffer.unlock();
        return flag;
    }

    public boolean saveRealTimeCinemaFrame(String path) {
        boolean frameInfosFlag = true;
        // -1 means no D_Data buffer was seen, so no audio is saved for this frame.
        int curWaveFrameIndex = -1;
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!frameInfosFlag) {
                break;
            }
            boolean isWave = m_Mode == 9 || m_Mode == 10;
            // The save index of the D_Data buffer chooses which audio frame goes to path +
            // "audio".
            if ((buffer.getmFrameInfo().getM_Mode() == ImageBufferDef.D_Data)) {
                curWaveFrameIndex = buffer.getCurRealTimeSaveFrameIndex();
            }

            frameInfosFlag = buffer.saveRealTimeCinemaFrameInfo(path, m_LayoutIndex, isWave);
        }

        boolean audioFilesFlag = true;
        if (curWaveFrameIndex != -1) {
            // 保存声音
            String audioInfo = path + "audio";
            audioFilesFlag = DeviceManager.getInstance().getM_WaveProgram().saveByFrameIndex(curWaveFrameIndex, audioInfo);
        }

        // Succeeds only when both the frame infos and, if attempted, the audio were saved.
        return frameInfosFlag && audioFilesFlag;
    }

    public boolean afterRTCinemaFrameSave(String path) {
        // Uses the same isWave rule and path as beforeRTCinemaFrameSave, and stops at the first
        // failing buffer.
        boolean flag = true;
        boolean isWave = m_Mode == 9 || m_Mode == 10;
        m_MutexForBuffer.lock();
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!flag) {
                // 前面有失败的,直接中断操作
                break;
            }
            flag = buffer.afterRTCinemaFrameSave(path, isWave, m_LayoutIndex);
        }
        m_MutexForBuffer.unlock();
        return flag;
    }

    public boolean checkFramesEnoughSave() {
        // Every buffer must report enough frames. An empty list returns true.
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!buffer.checkFramesEnoughSave()) {
                return false;
            }
        }
        return true;
    }

    public boolean checkFramesEnoughSaveFreeze() {
        // Same all-must-pass rule as checkFramesEnoughSave, using each buffer's freeze check. An
        // empty list returns true.
        for (ImageBuffer buffer : m_currentBuffer) {
            if (!buffer.checkFramesEnoughSaveFreeze()) {
                return false;
            }
        }
        return true;
    }

    public boolean checkNeedRecord() {
        // True as soon as any buffer needs recording. An empty list returns false.
        for (ImageBuffer buffer : m_currentBuffer) {
            if (buffer.checkNeedRecord()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkNeedSave() {
        // True as soon as any buffer needs saving. An empty list returns false.
        for (ImageBuffer buffer : m_currentBuffer) {
            if (buffer.checkNeedSave()) {
                return true;
            }
        }
        return false;
    }

    public void recordRealTimeImageSaveIndex(boolean isLeftRightDelete) {
        m_MutexForBuffer.lock();
        // Passes the same flag to each buffer under the lock.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.recordRealTimeImageSaveIndex(isLeftRightDelete);
        }
        m_MutexForBuffer.unlock();
    }

    public void resetRealTimeImageSaveIndex() {
        m_MutexForBuffer.lock();
        // Resets each buffer's saved index under the lock.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.resetRealTimeImageSaveIndex();
        }
        m_MutexForBuffer.unlock();
    }

    public void stopRecordRealTimePlayIndex() {
        m_MutexForBuffer.lock();
        // Stops index recording in each buffer under the lock.
        for (ImageBuffer buffer : m_currentBuffer) {
            buffer.stopRecordRealTimePlayIndex();
        }
        m_MutexForBuffer.unlock();
    }

    public float getCurSaveRTCinemaProgress(){
        // Progress comes from the last buffer in the list. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return m_currentBuffer.get(m_currentBuffer.size() - 1).getCurSaveRTCinemaProgress();
    }
}
