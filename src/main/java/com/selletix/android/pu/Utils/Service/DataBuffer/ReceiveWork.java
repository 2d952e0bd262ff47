/*
 * Assembles incoming packet bytes into per-frame SocketData objects and hands each finished frame
 * to the ImageBuffer for its line type. dataReceiveThread reads a frame index and line type from
 * the packet header at dataIndicator. It then finds or creates the frame through getFrameData,
 * which keeps a three-slot ring, and lets the frame fill itself. The frame is enqueued once
 * fillImageData reports it complete. Beamformer settings are cached in fields at construction and
 * refreshed by updateBeamFormParametersValue; getFrameData reads them when sizing new frames.
 * Roughly once a second the receive path builds a status string from the frame counters and resets
 * them, and getPackage and getmFrameNum read that snapshot.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import com.selletix.android.pu.Base.MutableInteger;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class ReceiveWork {
    private static final String TAG = "ReceiveWork";

    /**
     * Size of the frame ring. A packet whose frame index matches none of the frames held in the
     * three slots starts a new frame, which overwrites the oldest slot.
     */
    private static final int BUFFER_MAX = 3;

    // 该算法的核心是：m_ScanWidth 和 m_ImageHeight

    // 探头提供的宽度
    private int m_ScanWidth = 512;
    // 探头提供的高度
    private int m_ImageHeight = 0;

    // 各类帧的计数 (B, C, PW, CST, M, Needle)
    private ArrayList<MutableInteger> mFrameNum;
    // 调试信息提示
    private Timer mDebugTimer;

    /**
     * With m_StopLine and the density flag, this gives the image height (stop + 2 - start) / (1 if
     * high density, else 2). For example, start 0, stop 254 and low density give 256 / 2 = 128
     * lines.
     */
    private int m_StartLine = 0;
    private int m_StopLine = 0;
    /**
     * Set on the first frame creation, after the scan geometry has been read once. From then on
     * only updateBeamFormParametersValue changes these fields.
     */
    private boolean m_IsInit = false;

    // 封包统计
    private Integer mPackageNum;
    /**
     * Start of the current one-second statistics window. getPackage and getmFrameNum also use it:
     * once it is more than 2 s old, they treat reception as stalled.
     */
    private long m_NowTime = 0;
    /**
     * B frame count of the last finished window, kept so that getmFrameNum reports a whole second
     * rather than a count still rising.
     */
    private int m_ReceFrameNum = 0;
    private String m_Package = "";
    private String strPackage = "Package:0 FrameB:0 FrameC:0 FramePW:0";

    // 探头控件设置：
    private int m_SyncMode;
    /**
     * Stores the negation of the ColorLineDensity parameter, both here and in
     * updateBeamFormParametersValue.
     */
    private boolean m_ColorLineDensity;
    private boolean m_HighDensity;//true == 高密度， false == 低密度
    private int m_LeftIndex;
    private int m_RightIndex;

    // 主页显示参数
    private boolean m_Freezed;

    /**
     * One reused instance, filled and published by updateHomeBufferInfo when the image freezes.
     */
    private HomeBufferInfo m_HomeBufferInfo = new HomeBufferInfo();

    // 最近一个B帧和C帧的数据及帧索引
    private SocketData mLastSocketDataB = null;
    /**
     * The last B and C references mark frames created but not yet enqueued. They are cleared on
     * enqueue, on a WiFi drop or on freeze.
     */
    private int mLastFrameIndexB = 0;
    private SocketData mLastSocketDataC = null;
    private int mLastFrameIndexC = 0;
    /**
     * Index of the latest packet whose header byte 3 is 0. changeSync copies it into
     * mLastBLineTypeFrameIndex, and filling resumes only when the two differ.
     */
    private int mBLineTypeFrameIndex = 0;
    private int mLastBLineTypeFrameIndex = 0;

    // 切换同步后，等到新的B帧到来再继续填充数据
    private boolean mIsChangeSync = false;
    private int m_ChanIndepdtDutyOn = 0;

    /**
     * One ring slot. Replacing its frame first calls cycleMem on the frame it held, so a frame is
     * recycled when its slot is overwritten.
     */
    private class SocketDataPtr {
        public SocketDataPtr() {
            super();
            socketData = null;
        }

        private SocketData socketData;

        public SocketData getSocketData() {
            return socketData;
        }

        public void setSocketData(SocketData socketData) {
            if (this.socketData != null) this.socketData.cycleMem();
            this.socketData = socketData;
        }
    }

    /**
     * Frame index and frame of the previous packet. A change of index triggers the log of how much
     * of the unfinished frame arrived.
     */
    private int lastFrameIndex = 0;
    private SocketData lastSocketData = null;

    private SocketDataPtr[] socketDataBuffer = new SocketDataPtr[BUFFER_MAX];
    /**
     * Next slot to overwrite, always in 0..BUFFER_MAX-1.
     */
    private int tail;

    public ReceiveWork() {
        super();

        for (int i = 0; i < BUFFER_MAX; i++) socketDataBuffer[i] = new SocketDataPtr();
        tail = 0;

        // Six counters, in the order B, C, PW, CST, M, Needle. fillImageData receives this list,
        // and the status string and the reset code read positions 0 to 5.
        mFrameNum = new ArrayList<MutableInteger>();
        mFrameNum.add(new MutableInteger());
        mFrameNum.add(new MutableInteger());
        mFrameNum.add(new MutableInteger());
        mFrameNum.add(new MutableInteger());
        mFrameNum.add(new MutableInteger());
        mFrameNum.add(new MutableInteger());
        mFrameNum.get(0).setValue(0);
        mFrameNum.get(1).setValue(0);
        mFrameNum.get(2).setValue(0);
        mFrameNum.get(3).setValue(0);
        mFrameNum.get(4).setValue(0);
        mFrameNum.get(5).setValue(0);
        mPackageNum = 0;

        //init beamformer parameter
        m_SyncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
        // the value from the parameter is inverted
        m_ColorLineDensity = !ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ColorLineDensity").getBoobleValue();
        m_HighDensity = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("HighDensity").getBoobleValue();
        m_LeftIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StartLineColor").getIntValue();
        m_RightIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StopLineColor").getIntValue();
        m_Freezed = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();

        m_NowTime = System.currentTimeMillis();
    }

    private PUObservable<Integer> mSignalFrames;

    /**
     * Created lazily on first request; the creation is not synchronized.
     */
    public PUObservable<Integer> signalFrames() {
        if (mSignalFrames == null) mSignalFrames = new PUObservable<>();
        return mSignalFrames;
    }

    private PUObservable<String> mPackegeMessage;

    public PUObservable<String> packageMessage() {
        if (mPackegeMessage == null) mPackegeMessage = new PUObservable<>();
        return mPackegeMessage;
    }


    public boolean isFreezed() {
        return this.m_Freezed;
    }

    /**
     * After this call, packets are still grouped into frames but not filled. Filling resumes once
     * a packet with header byte 3 equal to 0 carries an index different from the one recorded
     * here.
     */
    public void changeSync() {
        this.mIsChangeSync = true;
        mLastBLineTypeFrameIndex = mBLineTypeFrameIndex;
    }

    //读帧
    // c: 从服务器传来的字节数据，会使用 dataStart 和 dataIndicator 找到自己的有效数据域
    public boolean dataReceiveThread(byte[] buffer, int dataStart, int dataIndicator) {
        // Rolls over the statistics once more than 1000 ms have passed since the last rollover.
        // The check runs only when a packet arrives.
        long now = System.currentTimeMillis();
        if (now - m_NowTime > 1000L) {
            m_Package = String.format(Locale.ENGLISH, "Package:%d FrameB:%d FrameC:%d FramePW:%d FrameCST:%d " +
                            "FrameM:%d FrameNeedle:%d %s Fps:%d GlFinishCost:%d ms " +
                            "\n " +
                            "sendlicence:%s readlicence:%s lefttime:%s suport:%d \n %s",
                    mPackageNum,
                    mFrameNum.get(0).getValue(),
                    mFrameNum.get(1).getValue(),
                    mFrameNum.get(2).getValue(),
                    mFrameNum.get(3).getValue(),
                    mFrameNum.get(4).getValue(),
                    mFrameNum.get(5).getValue(),
                    DeviceManager.getInstance().getProbeWorkStateMessage(),
                    Render2D.getMFps(),
                    Render2D.getGlFinishCost(),

                    Licence.getInstance().getTestStr(),
                    Licence.getInstance().getTestInStr(),
                    Licence.getInstance().getLeftTime(),
                    Licence.getInstance().isSupportApplicationTime() ? 1 : 0,

                    DeviceManager.getInstance().getmLicenceCheckMessage()
            );
            m_NowTime = now;
            // Takes the B count before the reset below clears it.
            m_ReceFrameNum = mFrameNum.get(0).getValue();

            mFrameNum.get(0).setValue(0);
            mFrameNum.get(1).setValue(0);
            mFrameNum.get(2).setValue(0);
            mFrameNum.get(3).setValue(0);
            mFrameNum.get(4).setValue(0);
            mFrameNum.get(5).setValue(0);
            mPackageNum = 0;
        }

        // 获取帧索引值
        int index = ((buffer[dataIndicator + 15] + buffer[dataIndicator + 14] * 256) + (buffer[dataIndicator + 3] * 256 * 256));
        // 获取线类型
        int lineType = buffer[dataIndicator + 3];

        // 同步模式为 0x11 时，根据类型调整线类型
        byte type = buffer[dataIndicator + 12];
        // In sync mode 0x11, line type 1 is remapped by header byte 12: 0 gives 21, 1 gives 11 and
        // 2 gives 31. Any other byte 12 value leaves it at 1.
        if (m_SyncMode == 0x11 && type == 0 && lineType == 1) lineType = lineType + 20;
        else if (m_SyncMode == 0x11 && type == 1 && lineType == 1) lineType = lineType + 10;
        else if (m_SyncMode == 0x11 && type == 2 && lineType == 1) lineType = lineType + 30;

        // A header byte 13 of 3 overrides every earlier choice with 133. That value then follows
        // the B path for pending-frame tracking and is also the ImageBuffer key.
        if ((buffer[dataIndicator + 13] & 0xFF) == 3) lineType = 133;

        // 是画B
        if (buffer[dataIndicator + 3] == 0)
            mBLineTypeFrameIndex = index;

        // WiFi 连接时，新帧到来则丢弃未完成的上一帧并回收内存
        if (DeviceManager.getInstance().isWifiConnected()) {
            // Over WiFi, a packet with a new index while a B or 133 frame is still pending drops
            // that frame. It is marked with compound type -2 and MMapUtils.reuse is called with
            // (32, 1) for B or (32, 2) for 133. The reference is cleared only if an ImageBuffer
            // exists for the line type.
            if ((lineType == 0) || (lineType == 133)) {
                // 在 mSonoBuffer中查询
                if (mLastFrameIndexB != index && mLastSocketDataB != null) {
                    ImageBuffer mWbbBufferQueue = ControlStub.ControlStubInterface()
                                    .getDataTransInterface().getmSonoBuffer().getmImageBufferGroup()
                                    .getImageBuffer(lineType);
                    if (mWbbBufferQueue != null) {
                        // 标记上一帧数据已丢弃并重用内存
                        mLastSocketDataB.setM_compoundType(-2);
                        if (lineType == 0) MMapUtils.getInstance().reuse(32, 1);
                        else MMapUtils.getInstance().reuse(32, 2);
                        mLastSocketDataB = null;
                    }
                }
            } else if (lineType == 1) {
                // The same drop rule for C frames, with reuse(1024, 1).
                if (mLastFrameIndexC != index && mLastSocketDataC != null) {
                    ImageBuffer mCffBufferQueue = ControlStub.ControlStubInterface()
                            .getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getImageBuffer(lineType);
                    if (mCffBufferQueue != null) {
                        mLastSocketDataC.setM_compoundType(-2);
                        MMapUtils.getInstance().reuse(1024, 1);
                        mLastSocketDataC = null;
                    }
                }
            }
        }

        SocketData socketData = null;
        // The lock covers filtering, the ring lookup and the counters, but not the filling below.
        // A later packet can therefore look up a frame while another thread is filling it.
        synchronized (this) {
            // 同步模式含 PW 时，只处理线类型 2
            if ((m_SyncMode & 2) != 0 && lineType != 2 && !ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()) {
                // Returns false when the packet is not accepted. With bit 2 of the sync mode set,
                // only line type 2 passes, unless the debug stop-send flag is on.
                return false;
            }

            // 同步模式为 0 时丢弃 C 帧
            if ((m_SyncMode == 0) && (lineType == 1)) return false;

            // Sync mode 4 skips the partial-frame log.
            if (m_SyncMode != 4) {
                // 新帧到来时，记录上一帧未收完的数据量
                if (lastFrameIndex != index) {
                    // Logs only a previous frame of line type 0 or 1 whose id is still -1, as
                    // opposed to frames stamped with a timestamp at enqueue below.
                    if ((lastFrameIndex != 0) && (lastSocketData != null) && (lastSocketData.getId() == -1) && (lastSocketData.getLineType() <= 1)) {
                        int recvCount = lastSocketData.getDataCount();
                        LogUtils.f(TAG, "LineType: " + lastSocketData.getLineType() + " received data: " + recvCount);
                    }
                }
            }

            // 获取或创建该帧的数据
            socketData = getFrameData(index, lineType);
            // Updated even when getFrameData returned an existing frame, so the log above fires
            // only when the index changes.
            lastFrameIndex = index;
            lastSocketData = socketData;

            mPackageNum++;
        }


        // True unless a sync change is waiting for a fresh B index. That first differing index
        // also clears mIsChangeSync, so filling starts again with that packet.
        boolean isFill = false;
        if (mIsChangeSync) {
            if (mBLineTypeFrameIndex == mLastBLineTypeFrameIndex) {
                isFill = false;
            } else {
                isFill = true;
                mIsChangeSync = false;
            }
        } else {
            isFill = true;
        }
        if (isFill) {
            // 同步模式为 0 时丢弃 C 帧
            if ((m_SyncMode == 0) && (lineType == 1)) return false;

            // 帧数据接收完整后加入对应的 ImageBuffer
            if (socketData.fillImageData(buffer, dataStart, dataIndicator, mFrameNum)) {
                // Reached only when fillImageData reports the frame complete. Packets that leave
                // it incomplete fall through and still return true.
                ImageBuffer mImageQueue = null;
                mImageQueue = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                        .getmImageBufferGroup().getImageBuffer(lineType);

                // If no ImageBuffer exists for this line type, the complete frame is not queued
                // and its pending reference stays set.
                if (mImageQueue != null) {
                    // Stamps the frame with the current time as its id. This also makes the
                    // partial-frame log treat it as delivered.
                    socketData.setId(System.currentTimeMillis());

                    // c: 把 B C PW 等各类数据加入到 ImageBufferGroup 中
                    mImageQueue.enQueue(socketData);
                    if (mImageQueue.checkNeedRecord())
                        mImageQueue.recordRealTimeEndPlayIndex();
                    // The newest B image goes to the auto-freeze watcher, which freezes once the
                    // image stays unchanged for the idle time.
                    if (lineType == 0) {
                        // The duplicate gives the copy its own position, so reading does not move
                        // the frame's own buffer position. The copy is capped at width * height
                        // bytes; for example, 512 x 128 gives 65536, or fewer if less data
                        // remains.
                        ByteBuffer frame = socketData.getImageData().duplicate();
                        int width = socketData.getImageWidth();
                        int height = socketData.getImageHeight();
                        byte[] image = new byte[Math.min(frame.remaining(), width * height)];
                        frame.get(image);
                        ControlStub.ControlStubInterface().getAutoFreeze().setImageParas(image, width, height, width, height, 0, 1);
                    }
                    // Clearing the pending reference keeps the WiFi drop rule from discarding a
                    // frame that has already been queued.
                    if (lineType == 1) mLastSocketDataC = null;
                    else if ((lineType == 0) || (lineType == 133)) mLastSocketDataB = null;
                }
            }
        }

        // True means the packet was accepted, whether or not it was filled during a sync change.
        return true;
    }

    /**
     * Returns the ring frame whose index matches, or creates, registers and returns a new one
     * sized from the cached geometry. A new frame reuses a slot, so the frame created three
     * creations earlier is recycled.
     */
    private SocketData getFrameData(int frameIndex, int lineType) {

        // 获取 x缓存 对象
        // c: socketDataBuffer 的元素是 缓存 数据单元，数据单元++ 为循环模式
        for (int i = 0; i < BUFFER_MAX; i++)
            // c: socketData 对象的 frameIndex 与 给定的索引相同
            if ((socketDataBuffer[i] != null) && (socketDataBuffer[i].getSocketData() != null)
                    && (socketDataBuffer[i].getSocketData().getFrameIndex() == frameIndex))
                // c: 返回 socket 对象
                return socketDataBuffer[i].getSocketData();

        // 查询不到时，创建新的帧数据

        if (!m_IsInit) {
            // Reads the geometry from the beamformer parameters only once, on the first creation.
            BeamFormerParameters lock = ControlStub.ControlStubInterface().getBeamFormerParameters();
            m_HighDensity = lock.getParameter("HighDensity").getBoobleValue();
            m_ScanWidth =  lock.getParameter("ScanWidth").getIntValue();
            m_StartLine = lock.getParameter("StartLine").getIntValue();
            m_StopLine = lock.getParameter("StopLine").getIntValue();
            m_ImageHeight = ((m_StopLine + 2 - m_StartLine) / (m_HighDensity ? 1 : 2));

            m_IsInit = true;
        }

        // c: 创建了 socket 缓存对象
        SocketData socketData = new SocketData(m_ScanWidth, m_ImageHeight,
                m_ColorLineDensity, m_LeftIndex, m_RightIndex, m_HighDensity);

        // Line type and start line are passed to the frame before its index, so the frame is set
        // up before it is registered in the ring.
        socketData.initWithType(lineType, m_StartLine);
        socketData.setFrameIndex(frameIndex);

        // Overwriting the slot calls cycleMem on the frame it held, and the tail then wraps modulo
        // 3.
        socketDataBuffer[tail].setSocketData(socketData);
        tail = (tail + 1) % BUFFER_MAX;


        // Registers the new frame as pending for the WiFi drop rule in dataReceiveThread. Other
        // line types are not tracked.
        if ((lineType == 0) || (lineType == 133)) {
            // c: 缓存对象赋值给 B
            mLastSocketDataB = socketData;
            mLastFrameIndexB = frameIndex;
        } else if (lineType == 1) {
            // c: C
            mLastSocketDataC = socketData;
            mLastFrameIndexC = frameIndex;
        }
        return socketData;
    }

    /**
     * If no rollover has happened for more than 2 s, meaning packets stopped arriving, returns the
     * fixed all-zero counter text with fresh licence details. Otherwise it returns the last
     * one-second snapshot.
     */
    public String getPackage() {
        long now = System.currentTimeMillis();
        if (now - m_NowTime > 2 * 1000) return strPackage + " \n sendlicence:" +
                Licence.getInstance().getTestStr() + " readlicence:" +
                Licence.getInstance().getTestInStr() + " lefttime:" +
                Licence.getInstance().getLeftTime()
                + " support:" + (Licence.getInstance().isSupportApplicationTime() ? 1 : 0)
                + " \n" +
                DeviceManager.getInstance().getmLicenceCheckMessage();
        else return m_Package;

    }

    /**
     * Applies the same 2 s stall rule: returns 0 after a stall, otherwise the B count of the last
     * window.
     */
    public Integer getmFrameNum() {
        long now = System.currentTimeMillis();
        if (now - m_NowTime > 2 * 1000) return 0;
        else
            return m_ReceFrameNum;
    }

    /**
     * Re-reads only the named parameter. Geometry changes apply only to frames created later;
     * frames already in the ring keep their sizes.
     */
    public void updateBeamFormParametersValue(String lockName) {
        if (lockName.equals("ScanWidth")) {
            final int scanWidth = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ScanWidth").getIntValue();
            m_ScanWidth = scanWidth;
        } else if (lockName.equals("StartLine")) {
            int startLinePos =  ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StartLine").getIntValue();
            m_StartLine = startLinePos;
            m_ImageHeight = ((m_StopLine + 2 - m_StartLine) / (m_HighDensity ? 1 : 2));
        } else if (lockName.equals("StopLine")) {
            m_StopLine = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StopLine").getIntValue();
            m_ImageHeight = ((m_StopLine + 2 - m_StartLine) / (m_HighDensity ? 1 : 2));
        } else if (lockName.equals("SyncMode")) {
            m_SyncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();

            // When bit 2 of the new sync mode is clear, audio rendering is stopped and the sound
            // buffer is cleared.
            if ((m_SyncMode & 2) == 0) {
                DeviceManager.getInstance().getM_AudioRender().stop();
                DeviceManager.getInstance().getM_WaveProgram().clearSoundBuffer();
            }
        } else if (lockName.equals("ColorLineDensity")) {
            m_ColorLineDensity =  !ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ColorLineDensity").getBoobleValue();
        } else if (lockName.equals("HighDensity")) {
            boolean isHigh = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("HighDensity").getBoobleValue();
            m_HighDensity = isHigh;

            m_ImageHeight = ((m_StopLine + 2 - m_StartLine) / (isHigh ? 1 : 2));
        } else if (lockName.equals("StartLineColor")) {
            m_LeftIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StartLineColor").getIntValue();
        } else if (lockName.equals("StopLineColor")) {

            m_RightIndex =  ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StopLineColor").getIntValue();
        } else if (lockName.equals("Freeze")) {
            // Freezing stops audio in bit-2 modes and publishes the buffer info. It also drops the
            // pending and last-frame references, so neither the WiFi drop rule nor the
            // partial-frame log acts on them afterwards.
            m_Freezed = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
            if (m_Freezed) {
                if ((m_SyncMode & 2) != 0) {
                    DeviceManager.getInstance().getM_AudioRender().stop();
                    DeviceManager.getInstance().getM_WaveProgram().unitSoundBuffer();
                }
                updateHomeBufferInfo();
                mLastSocketDataB = null;
                mLastSocketDataC = null;
                lastSocketData = null;
            } else {
                // On unfreeze, bit-2 modes only clear the sound buffer.
                if ((m_SyncMode & 2) != 0) {
                    DeviceManager.getInstance().getM_WaveProgram().clearSoundBuffer();
                }
            }
        } else if (!lockName.contentEquals("ImageViewIndex") && lockName.equals("ChanIndepdtDutyOn")) {
            m_ChanIndepdtDutyOn = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ChanIndepdtDutyOn").getIntValue();
        }
    }

    /**
     * Publishes the frame count and buffer time of the image buffer group. Nothing is published
     * when the group is null.
     */
    private void updateHomeBufferInfo() {
        ImageBufferGroup group = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup();
        if (group != null) {
            m_HomeBufferInfo.bufferFrames = group.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int) group.getBufferTime();

            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
    }
}
