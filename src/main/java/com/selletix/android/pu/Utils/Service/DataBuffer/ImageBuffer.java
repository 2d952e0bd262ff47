package com.selletix.android.pu.Utils.Service.DataBuffer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图像缓冲区: the cine memory of one image type. Complete frames (SocketData) are queued in arrival
 * order, each stamped with its arrival time (SocketData.getId), and the oldest is dropped once the
 * queue holds its length. The frame bytes stay in the MMapUtils slots the frames were assembled in.
 *
 * Frames are counted by serial numbers that keep growing over the life of the buffer, so the play,
 * record and save positions stay right while old frames are dropped at the head: the frame at
 * queue position i has serial m_HeadSerial + i.
 *
 * On disk a buffer is two files in the layout folder: "buffer_mode_type.data" holds the frame
 * slots back to back, as many 4096-byte pages per frame as SocketData.initLoadedWithType maps
 * back, and "buffer_mode_type.info" one line per frame:
 * lineType:width:height:colorLineDensity:left:right:highDensity:compoundType:time.
 */
public class ImageBuffer {
    private static final String TAG = "ImageBuffer";

    /** Length of a buffer whose factory sets none. */
    private static final int DEFAULT_FRAMES = 64;
    /** Spectrum and M frames hold 8 lines each; a still image of them keeps this many frames. */
    public static final int WAVE_SHOW_FRAMES = 64;
    /** Pages of a B-type frame slot (SocketData maps 32 pages for them). */
    private static final int B_FRAME_PAGES = 32;
    private static final int PAGE_SIZE = 4096;
    /** Frames making up one compound image when compounding is on (compound types 0, 1 and 2). */
    private static final int COMPOUND_FRAMES = 3;

    private static final String FILE_PREFIX = "buffer_";
    private static final String DATA_SUFFIX = ".data";
    private static final String INFO_SUFFIX = ".info";
    private static final String SPLIT = ":";

    private FrameInfo m_FrameInfo = new FrameInfo();
    private int m_LayoutIndex;
    /** Length set by the factory (setFrames) or by changeFramesForDual. */
    private int m_Frames = DEFAULT_FRAMES;
    /** Length in use, at most m_Frames; setSize lowers it while scanning, resetSize restores it. */
    private int m_Size = DEFAULT_FRAMES;
    private int m_CompoundIndex = 0;

    private final ArrayList<SocketData> m_Queue = new ArrayList<SocketData>();
    private long m_HeadSerial = 0;
    /** Queue position shown and played back; -1 while empty. */
    private int m_PlayIndex = -1;

    // real-time cine recording and saving
    private boolean m_IsRecording = false;
    private long m_RecordStartSerial = -1;
    private long m_RecordEndSerial = -1;
    private boolean m_IsRTSaving = false;
    private long m_RTSaveStartSerial = -1;
    private long m_RTSaveEndSerial = -1;
    private long m_RTSaveSerial = -1;
    // real-time still image
    private long m_RTImageSaveSerial = -1;

    public ImageBuffer(int layoutIndex) {
        m_LayoutIndex = layoutIndex;
    }

    public synchronized void setFrames(int frames) {
        m_Frames = Math.max(1, frames);
        m_Size = m_Frames;
    }

    public FrameInfo getmFrameInfo() {
        return m_FrameInfo;
    }

    public void setmFrameInfo(FrameInfo frameInfo) {
        m_FrameInfo = frameInfo;
    }

    public void setmLayoutIndex(int layoutIndex) {
        m_LayoutIndex = layoutIndex;
    }

    /**
     * Spectrum, M and CW buffers (image type 2) are scrolled line by line instead of being shown
     * one frame at a time.
     */
    public boolean isWaveBuffer() {
        return m_FrameInfo.getM_ImageType() == ImageBufferDef.ImageWave;
    }

    //////////////////////////////////////////////////////////////////// queue

    /**
     * Adds a complete frame. A frame marked dropped (compound type -2) is not queued. While frames
     * arrive the shown position follows the newest one.
     */
    public synchronized void enQueue(SocketData socketData) {
        if (socketData == null || socketData.getM_compoundType() == -2) {
            return;
        }
        m_Queue.add(socketData);
        while (m_Queue.size() > m_Size) {
            m_Queue.remove(0);
            m_HeadSerial++;
        }
        m_PlayIndex = m_Queue.size() - 1;
    }

    public synchronized void clearQueue() {
        m_HeadSerial += m_Queue.size();
        m_Queue.clear();
        m_PlayIndex = -1;
    }

    /**
     * Empties the queue except for its newest frame, which stays as the reference image (the B
     * image beside a spectrum).
     */
    public synchronized void clearQueueWithoutLessOne() {
        dropOldest(m_Queue.size() - 1);
        m_PlayIndex = m_Queue.size() - 1;
    }

    private void dropOldest(int count) {
        for (int i = 0; i < count && !m_Queue.isEmpty(); i++) {
            m_Queue.remove(0);
            m_HeadSerial++;
        }
        if (m_PlayIndex >= m_Queue.size()) {
            m_PlayIndex = m_Queue.size() - 1;
        }
    }

    public synchronized int getQueueLen() {
        return m_Queue.size();
    }

    public synchronized int getImageQueueLen() {
        return m_Queue.size();
    }

    /**
     * Limits the length while scanning (the frames-to-keep setting); never above the buffer's own
     * length, whose memory slots are sized for it. Queued frames stay until new ones push them out.
     */
    public synchronized void setSize(int size) {
        m_Size = size > 0 ? Math.min(size, m_Frames) : m_Frames;
    }

    public synchronized void resetSize() {
        m_Size = m_Frames;
    }

    /**
     * New length when the layout becomes dual, where each view gets part of the frame memory; the
     * oldest frames beyond it are dropped, since their slots will be reused.
     */
    public synchronized void changeFramesForDual(int frames) {
        m_Frames = Math.max(1, frames);
        m_Size = Math.min(m_Size, m_Frames);
        dropOldest(m_Queue.size() - m_Size);
    }

    /**
     * Entering the dual layout in modes 1 and 7: tells MMapUtils which part of the B or colour
     * memory the queued frames occupy, so the new view's frames are placed around them.
     */
    public synchronized void changeLayoutToDual(int mode) {
        if ((mode != 1 && mode != 7) || m_Queue.isEmpty()) {
            return;
        }
        int type;
        int frameBytes;
        if (m_FrameInfo.getM_Mode() == ImageBufferDef.B_Data) {
            type = MMapUtils.MMAP_TYPE_B1;
            frameBytes = B_FRAME_PAGES * PAGE_SIZE;
        } else if (m_FrameInfo.getM_Mode() == ImageBufferDef.C_Data) {
            type = MMapUtils.MMAP_TYPE_C;
            frameBytes = SocketData.DATAIMAGELEN * PAGE_SIZE;
        } else {
            return;
        }
        ByteBuffer head = m_Queue.get(0).getImageData();
        ByteBuffer tail = m_Queue.get(m_Queue.size() - 1).getImageData();
        if (head == null || tail == null || !head.hasArray() || !tail.hasArray()) {
            return;
        }
        MMapUtils.getInstance().setmAutoLayoutOffset(head.position(), tail.position() + frameBytes, type);
    }

    public synchronized void setCompoundIndex(int index) {
        m_CompoundIndex = index;
    }

    public void updateCompoundIndex() {
        setCompoundIndex(ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Compound").getIntValue());
    }

    //////////////////////////////////////////////////////////////////// play position and time

    /**
     * Moves the shown frame to a fraction of the queue: 0 the oldest, 1 the newest, frame
     * (int) (percent * (length - 1)) in between, as the playback bar counts.
     */
    public synchronized void setPlayIndex(float percent) {
        if (m_Queue.isEmpty()) {
            m_PlayIndex = -1;
            return;
        }
        float clamped = Math.max(0.0f, Math.min(1.0f, percent));
        m_PlayIndex = Math.min(m_Queue.size() - 1, (int) (clamped * (m_Queue.size() - 1) + 0.0001f));
    }

    public synchronized void showIndex() {
        LogUtils.d(TAG, "showIndex layout:" + m_LayoutIndex + " mode:" + m_FrameInfo.getM_Mode()
                + " play:" + m_PlayIndex + " frames:" + m_Queue.size() + " size:" + m_Size + "/" + m_Frames);
    }

    /**
     * Queue position of the shown frame, -1 while empty.
     */
    public synchronized int getImageFrameRealID() {
        return m_PlayIndex;
    }

    /**
     * Queue position of the newest frame, -1 while empty.
     */
    public synchronized int gettailID() {
        return m_Queue.size() - 1;
    }

    /**
     * The count frames ending at the shown one, oldest first (fewer at the start of the queue);
     * the renderer takes one for an image and a strip of them for a spectrum or M trace.
     */
    public synchronized List<SocketData> getShowFrames(int count) {
        return framesEndingAt(m_PlayIndex, count);
    }

    private List<SocketData> framesEndingAt(int position, int count) {
        ArrayList<SocketData> frames = new ArrayList<SocketData>();
        if (position < 0 || position >= m_Queue.size()) {
            return frames;
        }
        for (int i = Math.max(0, position - count + 1); i <= position; i++) {
            frames.add(m_Queue.get(i));
        }
        return frames;
    }

    /**
     * Frame slots of the image at a queue position: with compounding on, the compound frames that
     * end there, otherwise the one frame.
     */
    public synchronized ArrayList<ByteBuffer> getMappedByteBuffer(int index) {
        int count = m_CompoundIndex > 0 ? COMPOUND_FRAMES : 1;
        ArrayList<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
        for (SocketData frame : framesEndingAt(index, count)) {
            buffers.add(frame.getImageData());
        }
        return buffers;
    }

    /**
     * Time from the oldest to the newest frame in ms.
     */
    public synchronized long getTotalTime() {
        if (m_Queue.size() < 2) {
            return 0;
        }
        return m_Queue.get(m_Queue.size() - 1).getId() - m_Queue.get(0).getId();
    }

    public synchronized long getHeadTime() {
        return m_Queue.isEmpty() ? 0 : m_Queue.get(0).getId();
    }

    /**
     * Arrival time of the newest frame. The argument is the caller's compound index; each frame
     * carries its own time, so it does not change the result.
     */
    public synchronized long getTailTime(int compoundIndex) {
        return m_Queue.isEmpty() ? 0 : m_Queue.get(m_Queue.size() - 1).getId();
    }

    /**
     * Arrival time of the shown frame, the time AI results are matched against during playback.
     * As for getTailTime, the compound index does not change it.
     */
    public synchronized long getCurFrameTime(int compoundIndex) {
        if (m_PlayIndex < 0 || m_PlayIndex >= m_Queue.size()) {
            return 0;
        }
        return m_Queue.get(m_PlayIndex).getId();
    }

    /**
     * Playback position in ms (the scale of the playback bar, total time over length - 1 frames
     * apart) of the frame with this time stamp, or of the first later one; -1 when none is
     * queued.
     */
    public synchronized int getPlaybackIndexByTimeStamp(long time) {
        for (int i = 0; i < m_Queue.size(); i++) {
            if (m_Queue.get(i).getId() >= time) {
                if (m_Queue.size() < 2) {
                    return 0;
                }
                long total = getTotalTime();
                return (int) Math.ceil((double) i * total / (m_Queue.size() - 1));
            }
        }
        return -1;
    }

    //////////////////////////////////////////////////////////////////// frame-count checks

    /**
     * A buffer has enough frames to save when it holds one. A colour buffer may stay empty (its
     * mode sends no colour, e.g. beside a spectrum), and the image is then saved without colour.
     */
    public synchronized boolean checkFramesEnoughSave() {
        return !m_Queue.isEmpty() || m_FrameInfo.getM_Mode() == ImageBufferDef.C_Data;
    }

    public synchronized boolean checkFramesEnoughSaveFreeze() {
        return !m_Queue.isEmpty() || m_FrameInfo.getM_Mode() == ImageBufferDef.C_Data;
    }

    //////////////////////////////////////////////////////////////////// real-time cine recording

    /**
     * Starts recording at the newest frame, the one on screen when the recording starts.
     */
    public synchronized void recordRealTimeStartPlayIndex() {
        m_IsRecording = true;
        m_RecordStartSerial = m_Queue.isEmpty() ? m_HeadSerial : tailSerial();
        m_RecordEndSerial = tailSerial();
    }

    public synchronized boolean checkNeedRecord() {
        return m_IsRecording;
    }

    public synchronized void recordRealTimeEndPlayIndex() {
        if (m_IsRecording) {
            m_RecordEndSerial = tailSerial();
        }
    }

    public synchronized void stopRecordRealTimePlayIndex() {
        m_IsRecording = false;
    }

    private long tailSerial() {
        return m_HeadSerial + m_Queue.size() - 1;
    }

    //////////////////////////////////////////////////////////////////// real-time still image

    /**
     * Marks the newest frame as the one a real-time image save takes. The argument tells whether
     * the mark is taken when the save is requested ahead of a delayed capture or at the capture
     * itself; either way the frame on screen at that moment is marked.
     */
    public synchronized void recordRealTimeImageSaveIndex(boolean isLeftRightDelete) {
        m_RTImageSaveSerial = m_Queue.isEmpty() ? -1 : tailSerial();
    }

    public synchronized void resetRealTimeImageSaveIndex() {
        m_RTImageSaveSerial = -1;
    }

    /**
     * Saves the marked frame, or the newest one when none is marked or the marked one is gone
     * (a spectrum or M buffer saves the strip ending there).
     */
    public synchronized boolean saveRealTimeImage(String path, int layoutIndex) {
        int position = m_Queue.size() - 1;
        if (m_RTImageSaveSerial >= m_HeadSerial && m_RTImageSaveSerial <= tailSerial()) {
            position = (int) (m_RTImageSaveSerial - m_HeadSerial);
        }
        return writeFrames(path, framesEndingAt(position, isWaveBuffer() ? WAVE_SHOW_FRAMES : 1), layoutIndex);
    }

    //////////////////////////////////////////////////////////////////// frozen saves

    /**
     * Saves the shown frame (a spectrum or M buffer the strip ending there).
     */
    public synchronized boolean saveImage(String path, int layoutIndex) {
        return writeFrames(path, framesEndingAt(m_PlayIndex, isWaveBuffer() ? WAVE_SHOW_FRAMES : 1), layoutIndex);
    }

    /**
     * Saves every queued frame. In a spectrum mode (isWave) the image buffers only hold the
     * reference image, so they save the shown frame.
     */
    public synchronized boolean saveCinema(String path, boolean isWave, int layoutIndex) {
        if (isWave && !isWaveBuffer()) {
            return writeFrames(path, framesEndingAt(m_PlayIndex, 1), layoutIndex);
        }
        return writeFrames(path, new ArrayList<SocketData>(m_Queue), layoutIndex);
    }

    //////////////////////////////////////////////////////////////////// real-time cine save

    /**
     * Prepares saving the recorded frames one by one: the still queued part of the recording, or
     * in a spectrum mode only the newest reference image of an image buffer. Creates the files.
     */
    public synchronized boolean beforeRTCinemaFrameSave(String path, boolean isWave, int layoutIndex) {
        m_RTSaveEndSerial = Math.min(m_RecordEndSerial, tailSerial());
        m_RTSaveStartSerial = Math.max(m_RecordStartSerial, m_HeadSerial);
        if (m_RecordStartSerial < 0 || (isWave && !isWaveBuffer())) {
            m_RTSaveEndSerial = tailSerial();
            m_RTSaveStartSerial = m_RTSaveEndSerial;
        }
        m_RTSaveSerial = m_RTSaveStartSerial;
        m_IsRTSaving = writeFrames(path, new ArrayList<SocketData>(), layoutIndex);
        return m_IsRTSaving;
    }

    public synchronized boolean checkNeedSave() {
        skipDroppedSaveFrames();
        return m_IsRTSaving && m_RTSaveSerial <= m_RTSaveEndSerial;
    }

    /**
     * Queue position of the frame the next real-time save step writes (its spectrum frame index
     * for the audio), -1 when this buffer has nothing left to write.
     */
    public synchronized int getCurRealTimeSaveFrameIndex() {
        if (!checkNeedSave()) {
            return -1;
        }
        return (int) (m_RTSaveSerial - m_HeadSerial);
    }

    /**
     * Appends the next recorded frame to the files; true also when this buffer has none left.
     */
    public synchronized boolean saveRealTimeCinemaFrameInfo(String path, int layoutIndex, boolean isWave) {
        if (!checkNeedSave()) {
            return true;
        }
        SocketData frame = m_Queue.get((int) (m_RTSaveSerial - m_HeadSerial));
        m_RTSaveSerial++;
        return appendFrame(path, frame, layoutIndex);
    }

    public synchronized boolean afterRTCinemaFrameSave(String path, boolean isWave, int layoutIndex) {
        m_IsRTSaving = false;
        m_RecordStartSerial = -1;
        m_RecordEndSerial = -1;
        return true;
    }

    public synchronized float getCurSaveRTCinemaProgress() {
        long total = m_RTSaveEndSerial - m_RTSaveStartSerial + 1;
        if (!m_IsRTSaving || total <= 0) {
            return 1.0f;
        }
        return Math.min(1.0f, (float) (m_RTSaveSerial - m_RTSaveStartSerial) / total);
    }

    private void skipDroppedSaveFrames() {
        // Frames pushed out of the queue while saving are lost; saving goes on from the oldest one.
        if (m_IsRTSaving && m_RTSaveSerial < m_HeadSerial) {
            m_RTSaveSerial = m_HeadSerial;
        }
    }

    //////////////////////////////////////////////////////////////////// load

    /**
     * Replaces the queue with the frames saved under path, mapped back from the data file. A
     * buffer without files stays empty. The newest loaded frame is shown.
     */
    public synchronized void loadImage(String path) {
        m_HeadSerial += m_Queue.size();
        m_Queue.clear();
        m_PlayIndex = -1;
        List<String[]> lines = readInfo(path);
        if (lines.isEmpty()) {
            return;
        }
        MMapUtils.getInstance().initLoadedMapFile(fileName(path, DATA_SUFFIX));
        try {
            for (String[] fields : lines) {
                SocketData frame = new SocketData(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                        Boolean.parseBoolean(fields[3]), Integer.parseInt(fields[4]), Integer.parseInt(fields[5]),
                        Boolean.parseBoolean(fields[6]));
                frame.initLoadedWithType(Integer.parseInt(fields[0]), 0, Integer.parseInt(fields[7]));
                frame.setId(Long.parseLong(fields[8]));
                frame.setFrameIndex(m_Queue.size());
                m_Queue.add(frame);
            }
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "loadImage bad frame line in " + fileName(path, INFO_SUFFIX), e);
        }
        m_PlayIndex = m_Queue.size() - 1;
    }

    /**
     * Length in seconds of the cine saved under path for this buffer, 0 without frames.
     */
    public double getCinemaDuration(String cinemaFile) {
        List<String[]> lines = readInfo(cinemaFile);
        if (lines.size() < 2) {
            return 0;
        }
        try {
            long first = Long.parseLong(lines.get(0)[8]);
            long last = Long.parseLong(lines.get(lines.size() - 1)[8]);
            return (last - first) / 1000.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //////////////////////////////////////////////////////////////////// files

    private String fileName(String path, String suffix) {
        return path + FILE_PREFIX + m_FrameInfo.getM_Mode() + "_" + m_FrameInfo.getM_ImageType() + suffix;
    }

    private boolean writeFrames(String path, List<SocketData> frames, int layoutIndex) {
        try (FileOutputStream data = new FileOutputStream(fileName(path, DATA_SUFFIX));
             BufferedWriter info = new BufferedWriter(new FileWriter(fileName(path, INFO_SUFFIX)))) {
            for (SocketData frame : frames) {
                writeFrame(data.getChannel(), info, frame);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "save layout " + layoutIndex + " to " + path + " failed", e);
            return false;
        }
    }

    private boolean appendFrame(String path, SocketData frame, int layoutIndex) {
        try (FileOutputStream data = new FileOutputStream(fileName(path, DATA_SUFFIX), true);
             BufferedWriter info = new BufferedWriter(new FileWriter(fileName(path, INFO_SUFFIX), true))) {
            writeFrame(data.getChannel(), info, frame);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "save layout " + layoutIndex + " frame to " + path + " failed", e);
            return false;
        }
    }

    /**
     * Writes the whole slot of the frame, zero-filled where its buffer is shorter, so the loader
     * finds every frame at its page count.
     */
    private void writeFrame(FileChannel channel, BufferedWriter info, SocketData frame) throws IOException {
        int bytes = pagesOfType(frame.getLineType()) * PAGE_SIZE;
        int written = 0;
        ByteBuffer source = frame.getImageData();
        if (source != null) {
            ByteBuffer slot = source.duplicate();
            written = Math.min(bytes, slot.remaining());
            slot.limit(slot.position() + written);
            while (slot.hasRemaining()) {
                channel.write(slot);
            }
        }
        if (written < bytes) {
            ByteBuffer zeros = ByteBuffer.allocate(bytes - written);
            while (zeros.hasRemaining()) {
                channel.write(zeros);
            }
        }
        info.write(String.format(Locale.ENGLISH, "%d:%d:%d:%b:%d:%d:%b:%d:%d", frame.getLineType(),
                frame.getImageWidth(), frame.getImageHeight(), frame.getColorLineDensit(), frame.getLeftIndex(),
                frame.getRightIndex(), frame.getHighDensity(), frame.getM_compoundType(), frame.getId()));
        info.newLine();
    }

    private List<String[]> readInfo(String path) {
        ArrayList<String[]> lines = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName(path, INFO_SUFFIX)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(SPLIT);
                if (fields.length == 9) {
                    lines.add(fields);
                }
            }
        } catch (FileNotFoundException e) {
            // this buffer had no frames saved
        } catch (IOException e) {
            LogUtils.e(TAG, "read " + fileName(path, INFO_SUFFIX) + " failed", e);
        }
        return lines;
    }

    /**
     * Pages of a frame slot by line type, as SocketData.initLoadedWithType maps them back.
     */
    private static int pagesOfType(int lineType) {
        int type = lineType < 128 ? lineType % 10 : lineType;
        switch (type) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 7:
            case 128:
            case 133:
                return B_FRAME_PAGES;
            case 1:
                return SocketData.DATAIMAGELEN;
            case 2:
            case 4:
            case 130:
            case 131:
                return SocketData.PWDATALEN;
            default:
                return 0;
        }
    }
}
