/*
 * A lazily created singleton that opens a buffer file, whose path comes from
 * MediaUtils.getbufferPath, in read-write mode and hands out memory-mapped 128KB pages of it.
 * Callers first take a page index from mallocMMapBufferIndex and then map that page with loadData.
 * 4096 pages of 128KB span 512MB, the same size as MMAP_SIZE. Mapping a READ_WRITE region past the
 * end of the file makes FileChannel extend the file.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 内存映射缓存工具类
 */
public class MMapBlockUtils {

	private final static String TAG = "MMapBlockUtils";

	private FileChannel mFileChannel = null;
	private Context mContext = null;
	//虚拟缓存文件
	private File mFile = null;
	// 512MB
	private final static long MMAP_SIZE = 512 * 1024 * 1024L;
	// 每页 128KB
	private final static long PAGE_SIZE = 128 * 1024L;
	// 映射字节块数量
	private final static long PAGE_COUNT_FOR_MMAP = 4096L;
	private int useCount = 0;

	private static volatile MMapBlockUtils instance = null;

	private MMapBlockUtils(Context context) {
		mContext = context;
		initMMap();
	}

	/**
	 * Double-checked locking on the volatile instance; only the context passed on the first call
	 * is used.
	 */
	public static MMapBlockUtils getInstance(Context context) {
		if(instance == null) {
			synchronized (MMapBlockUtils.class) {
				if(instance == null)
					instance = new MMapBlockUtils(context);
			}
		}
		return instance;
	}

	private void initMMap() {
		mFile = new File(MediaUtils.getbufferPath(mContext));
		loadMMap();
	}

	private void loadMMap() {
		RandomAccessFile bufferFile = null;
		FileChannel fileChannel = null;

		synchronized (this) {
			try {
				bufferFile = new RandomAccessFile(mFile, "rw");
				fileChannel = bufferFile.getChannel();
				// Mapping the first page at start makes the file at least one page long; the
				// channel is stored only if this succeeds.
				fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, PAGE_SIZE);
				mFileChannel = fileChannel;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The file is closed only when the channel was not stored, that is, on failure;
				// otherwise the open channel keeps it open for the singleton's lifetime.
				if (bufferFile != null && mFileChannel == null) {
					try {
						bufferFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public int mallocMMapBufferIndex() {
		// The counter is incremented before it is returned and wraps at 4096, so successive calls
		// give 1, 2, and so on up to 4095, then 0, then 1 again.
		++useCount;
		if(useCount == PAGE_COUNT_FOR_MMAP){
			useCount = 0;
		}
		return useCount;
	}

	public MappedByteBuffer loadData(int bufferIndex){//获取当前可以使用的内存地址
		MappedByteBuffer mappedByteBuffer = null;
		try {
			// The offset is PAGE_SIZE times bufferIndex; for example, 10 gives 1.25MB. The mapped
			// length is one page.
			mappedByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_WRITE, PAGE_SIZE * bufferIndex, PAGE_SIZE);
		} catch (IOException e) {
			// On an IOException, null is returned instead of a buffer.
			e.printStackTrace();
		}

		return mappedByteBuffer;
	}

	public void freeMMapBuffer(MappedByteBuffer mmapBuffer) {
	}
}
