/*
 * Manages one large in-memory byte array, mDataAll, split into per-type regions (B1, C, needle,
 * wave), whose offsets and sizes come from one of two static tables chosen by resetMode.
 * mallocMMapBuffer hands out zeroed, page-sized ByteBuffer slices of a region like a ring:
 * mUseCount tracks pages used per type, and allocation restarts at the region base when a request
 * would overrun. mLayout and the auto-layout start/end offsets split a region between save path 0
 * and save path 1. A separate read path maps the file set by initLoadedMapFile, page by page,
 * through loadMMapBuffer. All state lives in one lazily created singleton, and nothing is
 * synchronized beyond that creation.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MMapUtils {
  private static final String TAG = "MMapUtils";
  public static final int   MMAP_TYPE_B1 = 0;
  public static final int   MMAP_TYPE_C = 1;
  public static final int   MMAP_TYPE_NEEDLE = 2;
  public static final int   MMAP_TYPE_WAVE = 3;
  private static final long MMAP_B_SIZE = 9175040L;
  private static final long MMAP_C_SIZE = 276824064L;
  private static final long MMAP_WAVE_SIZE = 33554432L;
  private static final long MMAP_1000B_SIZE = 131858432L;
  private static final long MMAP_1000NEEDLE_SIZE = 131334144L;
  private static final long PAGE_SIZE = 4096L;
  private static final long[] BufferSize;
  private static final long[] BufferSize_1000;
  private static final long[] UsedBufferOffset;
  private static final long[] UsedBufferOffset_1000;
  private static volatile MMapUtils instance;
  /**
   * Points at either BufferSize or BufferSize_1000, indexed by the MMAP_TYPE constants.
   */
  private long[] mUsedBufferSize = null;
  private long[] mUsedBufferOffset = null;
  private byte[] defaultData;
  /**
   * Pages handed out so far in each type's region; multiplied by 4096 to get a byte offset.
   */
  private int[] mUseCount = null;
  private File mFile;
  private byte[] mDataAll;
  private byte[] mDirtyData;
  /**
   * Divisor applied to each region's size and offset; 2 halves a region so each save path gets one
   * half.
   */
  private int mLayout = 1;
  private int loadedCount = 0;
  /**
   * Shared output of makeMData, reused on every eighth call, so callers must consume it before the
   * next full batch.
   */
  public byte[] retMData = new byte[4096];
  private int M_count = 0;
  private boolean mISAutoLayout = false;
  /**
   * Index 0 and 1 hold the auto-layout byte range for the B1 and C regions; both zero means no
   * range has been recorded.
   */
  private int[] mAutoLayoutOffsetStart = new int[2];
  private int[] mAutoLayoutOffsetEnd = new int[2];
  private long mFileLenth = 0L;
  private boolean isLoadedFile = false;
  private boolean[] isLoadedFileForSaveOperation = new boolean[2];

  private MMapUtils() {
    this.initMMap();
  }

  public void resetMode(int mode) {
    // Modes 1 and 5 select the larger B1 table; mUseCount is not reset here, so callers reset
    // counts separately if needed.
    if (mode != 1 && mode != 5) {
      this.mUsedBufferSize = BufferSize;
      this.mUsedBufferOffset = UsedBufferOffset;
    } else {
      this.mUsedBufferSize = BufferSize_1000;
      this.mUsedBufferOffset = UsedBufferOffset_1000;
    }

  }

  public void checkLayoutForReset(int layout, boolean Overlap) {
    // Skips the reset when the layout is unchanged, so pages already counted stay in use.
    if (!Overlap && this.mLayout != layout) {
      this.resetLayout(layout, Overlap);
    }

  }

  public void resetLayout(int layout, boolean Overlap) {
    if (!Overlap) {
      if (layout == 1) {
        this.mISAutoLayout = false;
        this.mAutoLayoutOffsetStart[0] = 0;
        this.mAutoLayoutOffsetEnd[0] = 0;
        this.mAutoLayoutOffsetStart[1] = 0;
        this.mAutoLayoutOffsetEnd[1] = 0;
      }

      // An end of 142999552 in slot 0 also makes setmAutoLayoutOffset return early until
      // resetLayout(1) clears it.
      if (layout == 2) {
        this.mISAutoLayout = false;
        this.mAutoLayoutOffsetStart[0] = 0;
        this.mAutoLayoutOffsetEnd[0] = 142999552;
      }

      this.mLayout = layout;
      this.initCount();
    }

  }

  public void resetCount() {
    this.initCount();
  }

  /**
   * Records each index's range only once, while both of its values are zero. Example: C (size
   * 276824064, half 138412032) with start 10000000 and end 20000000 gives offset 128412032, so the
   * end becomes 148412032, below 9175040+276824064.
   */
  public void setmAutoLayoutOffset(int start, int end, int index) {
    if (index < this.mAutoLayoutOffsetStart.length) {
      if (this.mISAutoLayout || this.mAutoLayoutOffsetEnd[0] == 0) {
        this.mISAutoLayout = true;
        this.mLayout = 2;
        if (this.mAutoLayoutOffsetEnd[0] == 142999552) {
          return;
        }

        if (this.mAutoLayoutOffsetStart[index] == 0 && this.mAutoLayoutOffsetEnd[index] == 0) {
          this.mAutoLayoutOffsetStart[index] = start;
          this.mAutoLayoutOffsetEnd[index] = end;
          // With the 1000-mode B1 table, slot 0 is forced to the fixed 0..142999552 range instead
          // of the recorded one.
          if (this.mUsedBufferSize[0] == MMAP_1000B_SIZE) {
            this.mAutoLayoutOffsetStart[0] = 0;
            this.mAutoLayoutOffsetEnd[0] = 142999552;
          } else {
            int offset = (int)this.mUsedBufferSize[index] / 2 - Math.abs(end - start);
            if (offset > 0) {
              this.mAutoLayoutOffsetEnd[index] = end + offset;
              // Wrap the end offset back into the buffer when it runs past the region
              if (this.mAutoLayoutOffsetEnd[index] > this.mUsedBufferOffset[index] + this.mUsedBufferSize[index]) {
                this.mAutoLayoutOffsetEnd[index] = (int)(this.mAutoLayoutOffsetEnd[index] - this.mUsedBufferSize[index]);
              }
            }
          }

          LogUtils.d("MMapUtils", "type:" + index + " mAutoLayoutOffsetStart:" + this.mAutoLayoutOffsetStart[index] + " mAutoLayoutOffsetEnd:" + this.mAutoLayoutOffsetEnd[index] + " mUsedBufferSize:" + this.mUsedBufferSize[index] / 2L);
        }
      }

    }
  }

  private void initCount() {
    // Counts are zeroed but buffers already handed out keep their data until reallocated and
    // cleared.
    for(int i = 0; i < this.mUseCount.length; ++i) {
      this.mUseCount[i] = 0;
    }

  }

  /**
   * Collects eight 512-byte chunks into retMData and returns it on every eighth call, otherwise
   * null; wData needs at least 512 bytes.
   */
  public byte[] makeMData(byte[] wData) {
    System.arraycopy(wData, 0, this.retMData, this.M_count * 512, 512);
    ++this.M_count;
    if (this.M_count >= 8) {
      this.M_count = 0;
      return this.retMData;
    } else {
      return null;
    }
  }

  public static MMapUtils getInstance() {
    // Double-checked locking; the volatile field keeps a partly built instance from being seen by
    // another thread.
    if (instance == null) {
      synchronized(MMapUtils.class) {
        if (instance == null) {
          instance = new MMapUtils();
        }
      }
    }

    return instance;
  }

  private void initMMap() {
    this.defaultData = new byte[4096];
    this.mFile = new File(StorageManager.getInstance().tmpFilePathForMMap());
    // Sized to the wave offset plus wave size (285999104 + 33554432), the end of the default
    // table.
    this.mDataAll = new byte[319553536];
    this.mUseCount = new int[4];
    this.initCount();
    this.mUsedBufferSize = BufferSize;
    this.mUsedBufferOffset = UsedBufferOffset;
    this.mISAutoLayout = false;
    this.mAutoLayoutOffsetStart[0] = 0;
    this.mAutoLayoutOffsetEnd[0] = 0;
    this.mAutoLayoutOffsetStart[1] = 0;
    this.mAutoLayoutOffsetEnd[1] = 0;
  }

  public void initLoadedMapFile(String filePath) {
    this.mFile = new File(filePath);
    // loadedCount restarts at page 0, so the next loadMMapBuffer reads from the file's start.
    this.mFileLenth = this.mFile.length();
    this.loadedCount = 0;
  }

  public boolean isLoaded() {
    return this.isLoadedFile;
  }

  public void startLoaded(int isSavePathIsBackupPath) {
    this.isLoadedFile = true;
    this.isLoadedFileForSaveOperation[isSavePathIsBackupPath] = true;
  }

  public void exitLoaded(int isSavePathIsBackupPath) {
    this.isLoadedFile = false;
    this.mFileLenth = 0L;
    // With mFile null, initLoadedMapFile must run again before loadMMapBuffer.
    this.mFile = null;
    this.isLoadedFileForSaveOperation[isSavePathIsBackupPath] = false;
  }

  public boolean isLoadedForSaveOperation(int isSavePathIsBackupPath) {
    return this.isLoadedFileForSaveOperation[isSavePathIsBackupPath];
  }

  /**
   * Reads sequentially: each call maps the next used pages and advances loadedCount by used.
   */
  public ByteBuffer loadMMapBuffer(int used) {
    MappedByteBuffer buffer = this.loadData(this.loadedCount, used, true);
    this.loadedCount += used;
    return buffer;
  }

  /**
   * Returns null after logging when the file cannot be opened or mapped; the mapping stays valid
   * after the file is closed in finally.
   */
  private MappedByteBuffer loadMMap(int start, int used, boolean read) {
    MappedByteBuffer buffer = null;
    long length = used * PAGE_SIZE;
    FileChannel.MapMode mode;
    if (read) {
      mode = FileChannel.MapMode.READ_ONLY;
    } else {
      mode = FileChannel.MapMode.READ_WRITE;
    }

    RandomAccessFile rafile = null;

    try {
      rafile = new RandomAccessFile(this.mFile, "r");
      FileChannel fc = rafile.getChannel();
      long len = length;
      int offset = start;
      // A request longer than the file maps the whole file from its start
      if (length > this.mFileLenth) {
        len = this.mFileLenth;
        offset = 0;
      } else if (offset * PAGE_SIZE + len > this.mFileLenth) {
        len = Math.max(0L, this.mFileLenth - offset * PAGE_SIZE);
      }

      buffer = fc.map(FileChannel.MapMode.READ_ONLY, offset * 4096, len);
    } catch (FileNotFoundException e) {
      LogUtils.d("loadMMap", "FileNotFoundException:" + e.getMessage());
    } catch (IOException e) {
      LogUtils.d("loadMMap", "IOException:" + e.getMessage());
    } finally {
      if (rafile != null) {
        try {
          rafile.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }

    }

    return buffer;
  }

  public void reuse(int needReuse, int type) {
    // Only shrinks the count when it stays above zero; a request equal to or larger than the count
    // is ignored.
    if (this.mUseCount[type] > needReuse) {
      this.mUseCount[type] -= needReuse;
    }

  }

  /**
   * Example, default table, layout 1, type 0 with count 0: bufferSize 9175040, used 2 gives length
   * 8192, the count becomes 2, and the offset is 0 for save path 0 or 9175040 for save path 1.
   */
  public ByteBuffer mallocMMapBuffer(int used, int type, int isSavePathIsBackupPath) {
    int offset = 0;
    int useCount = 0;
    long bufferSize = this.mUsedBufferSize[type] / this.mLayout;
    int length = used * 4096;
    useCount = this.mUseCount[type] * 4096;
    long position;
    // Auto layout takes over only once the C range (slot 1) has been recorded.
    if (this.mISAutoLayout && this.mAutoLayoutOffsetEnd[1] != 0) {
      int bufferType = type;
      // With the 1000-mode B1 table, B1 allocations are placed in the C range while still counted
      // under their own type.
      if (this.mUsedBufferSize[type] == MMAP_1000B_SIZE) {
        bufferType = MMAP_TYPE_C;
      }

      int startOffset = this.mAutoLayoutOffsetStart[bufferType];
      int endOffset = this.mAutoLayoutOffsetEnd[bufferType];
      // Save path 1 walks the range from the other side by swapping start and end.
      if (isSavePathIsBackupPath == 1) {
        startOffset = this.mAutoLayoutOffsetEnd[bufferType];
        endOffset = this.mAutoLayoutOffsetStart[bufferType];
      }

      offset = useCount + startOffset;
      int endPosition = offset + length;
      if (endOffset > startOffset) {
        if (endPosition > endOffset) {
          this.mUseCount[type] = used;
          offset = startOffset;
        } else {
          this.mUseCount[type] += used;
        }
      } else {
        // The region wraps around the end of the buffer
        long endPositionLong = endPosition;
        if (endPositionLong > this.mUsedBufferOffset[bufferType] + this.mUsedBufferSize[bufferType]) {
          if (endPositionLong - this.mUsedBufferSize[bufferType] <= endOffset) {
            // The slice is placed so that its end lands at the wrapped position at the front of
            // the buffer.
            offset = (int)(endPositionLong - this.mUsedBufferSize[bufferType] - length);
            this.mUseCount[type] += used;
          } else {
            this.mUseCount[type] = used;
            offset = startOffset;
          }
        } else {
          this.mUseCount[type] += used;
        }
      }

      type = bufferType;
    } else {
      if (useCount + length > bufferSize) {
        this.mUseCount[type] = used;
        useCount = 0;
      } else {
        this.mUseCount[type] += used;
      }

      // Once a slot-0 range exists, each save path starts at its end of that range plus the
      // layout-scaled region offset.
      if (this.mISAutoLayout || this.mAutoLayoutOffsetEnd[0] != 0) {
        if (isSavePathIsBackupPath == 0) {
          position = useCount + (this.mAutoLayoutOffsetStart[0] + this.mUsedBufferOffset[type] / this.mLayout);
        } else {
          position = useCount + (this.mAutoLayoutOffsetEnd[0] + this.mUsedBufferOffset[type] / this.mLayout);
        }
      } else {
        position = useCount + (this.mUsedBufferOffset[type] + isSavePathIsBackupPath * bufferSize);
      }

      offset = (int)position;
    }

    ByteBuffer buf = null;

    try {
      buf = ByteBuffer.wrap(this.mDataAll, offset, length);
    } catch (IndexOutOfBoundsException e) {
      LogUtils.f("MMapUtils", e);
      LogUtils.f("MMapUtils", "pageNum: " + used + " type: " + type + " layoutIndex:" + isSavePathIsBackupPath);
      LogUtils.f("MMapUtils", "offset: " + offset + " length: " + length);
      // First fallback restarts the region at its base for this save path; the second uses a
      // private 4 MB scratch array, so that data is not stored in mDataAll.
      this.mUseCount[type] = used;
      int tmpoffset = (int)(0L + (this.mUsedBufferOffset[type] + isSavePathIsBackupPath * bufferSize));

      try {
        buf = ByteBuffer.wrap(this.mDataAll, tmpoffset, length);
      } catch (IndexOutOfBoundsException e1) {
        LogUtils.f("MMapUtils", e1);
        LogUtils.f("MMapUtils", "ByteBuffer.wrap failed again: " + e1.getMessage());
        if (this.mDirtyData == null) {
          this.mDirtyData = new byte[4194304];
        }

        buf = ByteBuffer.wrap(this.mDirtyData, 0, length);
        LogUtils.f("MMapUtils", "use an extern data cache ");
      }
    }

    if (buf != null) {
      this.clearData(buf, used);
    }

    return buf;
  }

  /**
   * wrap sets position to the slice offset, so zeroing starts at the slice; defaultData is never
   * written, so each page is filled with zeros.
   */
  private void clearData(ByteBuffer buf, int used) {
    byte[] data = buf.array();
    int startPostion = buf.position();

    for(int i = 0; i < used; ++i) {
      System.arraycopy(this.defaultData, 0, data, startPostion + i * 4096, 4096);
    }

  }

  private MappedByteBuffer loadData(int start, int used, boolean isRead) {
    MappedByteBuffer mappedByteBuffer = this.loadMMap(start, used, isRead);
    if (mappedByteBuffer != null) {
      // load pulls the mapped pages into memory before the buffer is returned at position 0.
      mappedByteBuffer.load();
      ((Buffer)mappedByteBuffer).position(0);
    }

    return mappedByteBuffer;
  }

  /**
   * Swaps which save path is marked as holding a loaded file, alongside swapping their roles.
   */
  public void swapLoadedFileFlagForSaveOperation() {
    boolean tmp = this.isLoadedFileForSaveOperation[0];
    this.isLoadedFileForSaveOperation[0] = this.isLoadedFileForSaveOperation[1];
    this.isLoadedFileForSaveOperation[1] = tmp;
  }

  static {
    BufferSize = new long[]{MMAP_B_SIZE, MMAP_C_SIZE, MMAP_1000NEEDLE_SIZE, MMAP_WAVE_SIZE};
    BufferSize_1000 = new long[]{MMAP_1000B_SIZE, MMAP_C_SIZE, MMAP_1000NEEDLE_SIZE, MMAP_WAVE_SIZE};
    // B1 ends at 9175040, where C starts, and C ends at 285999104, where wave starts; needle
    // shares B1's start, so their regions overlap.
    UsedBufferOffset = new long[]{0L, 9175040L, 0L, 285999104L};
    // In 1000 mode, needle shares C's start offset.
    UsedBufferOffset_1000 = new long[]{0L, 131858432L, 131858432L, 285999104L};
    instance = null;
  }
}
