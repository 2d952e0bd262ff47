/*
 * Turns pulsed-wave sample lines into a live two-channel audio stream and, once per block, a
 * rendered frame, while keeping a circular audio history for replay and for saving to or loading
 * from a file. makePWData reads Doppler parameters at the start of each frame and averages I/Q
 * samples into a 256-entry pre ring. It wall-filters that ring into a 5120-entry FFT ring and
 * derives a left/right 8-bit pair, which it sends to the device audio renderer and also stores in
 * soundBufferL/R. Every accumNum*PW_LINE_NUM filtered lines it packs the FFT ring into a float
 * texture for OglOffScreen and returns the rendered bytes. The replay methods move pos through the
 * history in blocks of the same size, looping between soundStartIndex and soundIndex.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Rendering.OglOffScreen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.FloatBuffer;

import org.apache.commons.math3.util.ArithmeticUtils;

public class WaveProgram {
	
	/**
	 * One audio sample plus the wall-clock time in milliseconds when it was produced; the L and R
	 * arrays are parallel and each pair shares the same time.
	 */
	class Sound{
		public long time;
		public int data;
	};
	
	/**
	 * Circular history: soundStartIndex is the oldest entry, soundIndex is the next slot to write,
	 * and soundLenth counts the valid entries, up to maxIndex; pos is the replay cursor.
	 */
	Sound [] soundBufferL = null;
	Sound [] soundBufferR = null;
	
	int soundStartIndex = 0;
	int soundIndex = 0;
	int soundLenth = 0;
	int pos = 0;
	int maxIndex = 128 * 2600;
	
    /**
     * Indexed by pixelRatio; each texture line reads filterLength + FFTSampleNum[pixelRatio]
     * entries of the FFT ring.
     */
    public static final int FFTSampleNum[] = { 17, 25, 33, 41, 49, 57, 65, 73 };

    public static final int PW_PNUM = 1;

    public static final int PW_BUFFER_MAX = 512;
    public static final int PW_BUFFER_PRE = 256;
    public static final int PW_BUFFER_FFT = PW_BUFFER_PRE * 20;

    public static final int PW_LEN_FFT = 256;
    public static final int PW_LINE_NUM = 8;

    private final static String TAG = "WaveProgram";

    private OglOffScreen mOffScreenRender;

    private FloatBuffer waveInBuffer;

	/**
	 * The row is chosen by volum (capped at 7) and the column by line i; each value is the 1-based
	 * first sample that getSampleData averages from.
	 */
	private final int SAMPLE_LOC[][] = {
	        { 1, 4, 5, 6, 7, 7, 8, 9 },
	        { 1, 5, 6, 8, 10, 12, 14, 15 },
	        { 1, 6, 10, 14, 17, 21, 25, 28 },
	        { 1, 8, 14, 19, 25, 30, 36, 41 },
	        { 1, 12, 21, 30, 40, 49, 58, 67 },
	        { 1, 21, 40, 58, 77, 95, 114, 132 },
	        { 1, 30, 58, 85, 114, 142, 169, 197 },
	        { 1, 40, 77, 114, 151, 188, 225, 259 },
    };

	private static final int AvgSampleNum[] = {8,21,47,73,124,255,255,255};
	private int sampNumSel ;// DopSampleNum
	private int volum; //SampleVolume
	private int accumNum;// DopAccumulateNum
	private int pixelRatio ;//PixelRatio
	private int filterLength ;// TDFilterLength
	private int channelBits ;
	private int doubleSpeaker;

	private int sound4XBypass;
	private long wallFilter[];
	private int soundCoef[];
	private int audPreGain;
	private boolean m_IsFullFrame = false;
	
		/**
		 * All Sound objects are allocated up front, so later writes only change fields; accumNum
		 * is read here so the replay block size is known before makePWData has run.
		 */
		public WaveProgram() {
					
			soundBufferL = new Sound[maxIndex];
			soundBufferR = new Sound[maxIndex];
			for(int i = 0; i < maxIndex; i++){
				soundBufferL[i] = new Sound();
			}
			for(int i = 0; i < maxIndex; i++){
				soundBufferR[i] = new Sound();
			}
			pos = 0;
			soundIndex = 0;
			soundStartIndex = 0;
			soundLenth = 0;
			
			accumNum = ControlStub.ControlStubInterface().getBeamFormerParameters().
					getParameter("DopAccumulateNum").getIntValue();

	    }

	    /**
	     * The counters are reset only when a renderer exists, so calling this twice is harmless.
	     */
	    public void release() {
	        if (mOffScreenRender != null) {
	            mOffScreenRender.release();
	            mOffScreenRender = null;
	            mDataCount = 0;
	            mDataIndex = 0;
	        }
	    }

		private void clearBuffer() {
			synchronized (this) {
				mDataCount = 0;
				mDataIndex = 0;
				for (int i = 0; i < PW_BUFFER_PRE * PW_PNUM; i++) {
					mPWBufferPreI[i] = 0;
					mPWBufferPreQ[i] = 0;
				}
			}
		}
		
		public void startPlay(){
			pos = soundStartIndex;
		}
		
		/**
		 * Rounds pos down to a whole block measured from index 0, not from soundStartIndex; with
		 * accumNum 4 the block is 32 samples, so pos 70 becomes 64.
		 */
		public void unitPos(){
			pos = pos - pos % (accumNum * PW_LINE_NUM);
		}
		
		public void setPos(int n){
			// Moves to the n-th block counted from the oldest sample, wrapping at maxIndex.
			pos = (soundStartIndex + n * (accumNum * PW_LINE_NUM)) % maxIndex ;
		}
		
		/**
		 * Milliseconds between the newest entry (soundIndex-1, wrapped) and the oldest entry;
		 * returns 0 when the history is empty.
		 */
		public int getAllTime()
		{			
			int time = 0;	
			if(soundLenth > 0)
				time = (int)(soundBufferL[(soundIndex - 1 +maxIndex)%maxIndex].time-soundBufferL[soundStartIndex].time);
			return time;
		} 
		public int getSoundLenth(){	
			return soundLenth;			
		}
		
		/**
		 * Pushes one block to the audio renderer; when pos reaches soundIndex it jumps back to
		 * soundStartIndex, so repeated calls loop over the recorded span.
		 */
		public void playAudio(){
			int playSoundNum = accumNum * PW_LINE_NUM;
			for(int i = 0; i < playSoundNum; i++){
				DeviceManager.getInstance().getM_AudioRender().inputSound(soundBufferL[pos].data, soundBufferR[pos].data);
				pos = (pos + 1) % maxIndex;				
				if(pos == soundIndex)
					pos = soundStartIndex;
			}
		}
		
		/**
		 * The parameter hides the field, so the wrap test uses this.soundIndex; negative block
		 * numbers are ignored.
		 */
		public void playAudio(int soundIndex){
			if(soundIndex < 0)
				return;
			
			int playSoundNum = accumNum * PW_LINE_NUM;
			pos = (soundStartIndex + soundIndex * (accumNum * PW_LINE_NUM)) % maxIndex ;
			for(int i = 0; i < playSoundNum; i++){
				DeviceManager.getInstance().getM_AudioRender().inputSound(soundBufferL[pos].data, soundBufferR[pos].data);
				pos = (pos + 1) % maxIndex;				
				if(pos == this.soundIndex)
					pos = soundStartIndex;
			}
		}
		
		/**
		 * Trims the history to whole blocks and moves the write slot to match; a length of 100
		 * with 32-sample blocks becomes 96.
		 */
		public void unitSoundBuffer(){
			soundLenth = soundLenth - soundLenth % (accumNum * PW_LINE_NUM);
			soundIndex = (soundStartIndex + soundLenth) % maxIndex;
		}
		
		/**
		 * Only the times and indices are reset; the old data values stay in the slots but fall
		 * outside the recorded range.
		 */
		public void clearSoundBuffer(){
			for(int i = 0; i < maxIndex; i++){
				soundBufferL[i].time = 0;
			}
			for(int i = 0; i < maxIndex; i++){
				soundBufferR[i].time = 0;
			}
			soundIndex = 0;
			soundStartIndex = 0;
			soundLenth = 0;
		}
		
		private String codeSplitStr = ";";
		private String valueSplitStr = ":";
		/**
		 * Appends the entries from oldest to newest as time:left:right; records are separated by
		 * ";" with no line break, so everything written stays on the single line that load reads.
		 */
		public void save(String filePath){
			try {				
				FileWriter writer=new FileWriter(filePath,true);
				BufferedWriter bw=new BufferedWriter(writer);
				int index = soundStartIndex;
				for(int i = 0; i < soundLenth && soundLenth>0; i++){					
					bw.write(soundBufferL[index].time+valueSplitStr);					
					bw.write(soundBufferL[index].data+valueSplitStr);
					bw.write(soundBufferR[index].data+codeSplitStr);
					index++;					
					index %= maxIndex;
				}							
				bw.close();
				writer.close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Writes one block starting at block animSoundIndex; unlike playAudio it wraps only at
		 * maxIndex, not at soundIndex. Returns false on an IOException.
		 */
		public boolean saveByFrameIndex(int animSoundIndex,String filePath){
			try {				
				FileWriter writer=new FileWriter(filePath,true);
				BufferedWriter bw=new BufferedWriter(writer);
				int index = (soundStartIndex + animSoundIndex * (accumNum * PW_LINE_NUM)) % maxIndex ;				
				LogUtils.d("Lielle", "saveByFrameIndex: sound index "+animSoundIndex+"  sound pos " +index+
						" accumNum: "+accumNum+" PW_LINE_NUM: "+PW_LINE_NUM );
				int playSoundNum = accumNum * PW_LINE_NUM;
				for(int i = 0; i < playSoundNum; i++){				
					bw.append(soundBufferL[index].time+valueSplitStr);										
					bw.append(soundBufferL[index].data+valueSplitStr);					
					bw.append(soundBufferR[index].data+codeSplitStr);								
					index++;					
					index %= maxIndex;
				}							
				bw.close();
				writer.close();		
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		/**
		 * Clears the history, sets pos to 0, and then refills slots 0..n-1 from the first line of
		 * the file, taking at most maxIndex records. soundIndex becomes n mod maxIndex, so a full
		 * load leaves it at 0. Tokens without exactly three fields are skipped.
		 */
		public void load(String filePath){		
			clearSoundBuffer();
			startPlay();	
			try {
				FileReader reader = new FileReader(filePath);
				BufferedReader bw=new BufferedReader(reader);
												
				String strLin = bw.readLine();
				bw.close();
				if(strLin != null && !strLin.isEmpty()){
					String[] strTokens = strLin.split(codeSplitStr);
					soundIndex = Math.min(strTokens.length, maxIndex) % maxIndex;
					soundLenth = Math.min(strTokens.length, maxIndex);
					long time;
					int data;
					for(int i = 0;i < soundLenth; i++){
						String[] soundInfo = strTokens[i].split(valueSplitStr);
						if(soundInfo.length == 3){
							time = Long.parseLong(soundInfo[0]);
							data = Integer.parseInt(soundInfo[1]);
							soundBufferL[i].time = time;
							soundBufferL[i].data = data;
							soundBufferR[i].time = time;
							soundBufferR[i].data = Integer.parseInt(soundInfo[2]);
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				
			}
			// Re-read here so that block-based replay of the loaded data uses the current
			// accumulate count.
			accumNum = ControlStub.ControlStubInterface().getBeamFormerParameters().
					getParameter("DopAccumulateNum").getIntValue();
		}

	    /**
	     * The pre rings hold 256 raw I/Q lines indexed by mDataIndex; the FFT rings hold 5120
	     * wall-filtered lines indexed by mAccIndex.
	     */
	    private int mPWBufferPreI[] = new int[PW_BUFFER_PRE * PW_PNUM];
	    private int mPWBufferPreQ[] = new int[PW_BUFFER_PRE * PW_PNUM];
	    private int mPWBufferFFTI[] = new int[PW_BUFFER_FFT * PW_PNUM];
	    private int mPWBufferFFTQ[] = new int[PW_BUFFER_FFT * PW_PNUM];

	    /**
	     * The 256 normalised I/Q values that the audio output is built from, indexed by
	     * mDataIndex.
	     */
	    private int mPWSoundHilbtBufferI[] = new int[PW_BUFFER_PRE];
	    private int mPWSoundHilbtBufferQ[] = new int[PW_BUFFER_PRE];

	    /**
	     * mDataCount counts warm-up lines and stops at 128; mDataIndex counts input lines;
	     * mAccIndex counts filtered lines.
	     */
	    private int mDataCount = 0;
	    private int mDataIndex = 0;
	    private int mAccIndex = 0;


	    /**
	     * make pw data for bf and fft, then make and send sound for demodulation combined with hilbert transform
	     *
	     * @param data byte data of the pw sample volume line
	     * @param n 0: average the samples of the sample volume, otherwise read summed I/Q integers
	     * @param nav divisor for the summed I value
	     * @param mav divisor for the summed Q value
	     * @return byte[] 8 lines of pw data for a frame, or null while the frame is incomplete
	     */
		
	    public byte[] makePWData(byte data[], int n, int nav, int mav) {// 初始化
	    	// Parameters are read only on the first call of a frame, so a change made in the
	    	// middle of a frame takes effect at the next frame.
	    	if(!m_IsFullFrame){
	    		// dop params
		        sampNumSel = ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("DopSampleNum").getIntValue();
		        volum = Math.min(7,ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("SampleVolume").getIntValue());
		        accumNum = ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("DopAccumulateNum").getIntValue();
		        pixelRatio = ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("PixelRatio").getIntValue();
		        filterLength = ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("TDFilterLength").getIntValue();
		        channelBits = 0;

		        wallFilter = ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getmPWWallfilter();
		        soundCoef = ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().getmPWSoundCoef();
	    	}
	    	
	    	// Stays true until a frame is returned or filterLength is 0, so the following calls
	    	// reuse the cached parameters.
	    	m_IsFullFrame = true;
	    	// 滤波器长度为0则退出
	        if (filterLength == 0) {
	            m_IsFullFrame = false;
	            return null;
	        }

	        int pDataI, pDataQ;

	        for (int i = 0; i < PW_PNUM; i++) {
	            // Averages sampNumSel+1 16-bit values from the position given by SAMPLE_LOC; Q is
	            // read from the same layout starting at byte offset 512.
	            if (n == 0) {
	                pDataI = getSampleData(data, 0, SAMPLE_LOC[volum][i], sampNumSel + 1, false);
	                pDataQ = getSampleData(data, PW_BUFFER_MAX, SAMPLE_LOC[volum][i], sampNumSel + 1, false);
	                mPWBufferPreI[(mDataIndex % PW_BUFFER_PRE) * PW_PNUM + i] = pDataI;
	                mPWBufferPreQ[(mDataIndex % PW_BUFFER_PRE) * PW_PNUM + i] = pDataQ;
	            } else {
	                // Reads 32-bit little-endian sums from bytes 0-3 and 4-7 and divides them by
	                // nav and mav; a zero divisor yields 0.
	                pDataI = nav == 0 ? 0 : (((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24))) / nav;
	                pDataQ = mav == 0 ? 0 : (((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24))) / mav;
	                mPWBufferPreI[(mDataIndex % PW_BUFFER_PRE) * PW_PNUM] = pDataI;
	                mPWBufferPreQ[(mDataIndex % PW_BUFFER_PRE) * PW_PNUM] = pDataQ;
	            }
			}

	        // The first 128 calls only fill the pre ring and return null; from the 129th call on,
	        // filtering and audio run on every call.
	        if (mDataCount < PW_BUFFER_PRE / 2) {
	            mDataIndex++;
	            mDataCount++;
	            return null;
	        }

	        long writeTi, writeTq;

	        for (int i = 0; i < PW_PNUM; i++) {
	            writeTi = 0;
	            writeTq = 0;

	            // The j loop runs from the oldest slot, (mDataIndex+1) mod 256 with wallFilter[0],
	            // to the newest slot, mDataIndex with wallFilter[255], so wallFilter needs at
	            // least 256 taps.
	            int writeIndex = (mAccIndex % PW_BUFFER_FFT) * PW_PNUM + i;
	            for (int j = 0; j < PW_BUFFER_PRE; j++) {
	                int len = PW_BUFFER_PRE;
	                writeTi += (long) mPWBufferPreI[((mDataIndex + j + 1) % (len)) * PW_PNUM + i] * (long) wallFilter[j];
	                writeTq += (long) mPWBufferPreQ[((mDataIndex + j + 1) % (len)) * PW_PNUM + i] * (long) wallFilter[j];
	            }

	            // Scales the 64-bit sum down by 2^35 and then clamps it to the signed 18-bit range
	            // -131072..131071.
	            mPWBufferFFTI[writeIndex] = (int) (writeTi >> 35);
	            mPWBufferFFTQ[writeIndex] = (int) (writeTq >> 35);

	            mPWBufferFFTI[writeIndex] = Math.max(-131072, mPWBufferFFTI[writeIndex]);
	            mPWBufferFFTI[writeIndex] = Math.min(131071, mPWBufferFFTI[writeIndex]);
	            mPWBufferFFTQ[writeIndex] = Math.max(-131072, mPWBufferFFTQ[writeIndex]);
	            mPWBufferFFTQ[writeIndex] = Math.min(131071, mPWBufferFFTQ[writeIndex]);
	        }
	        
	        //saturation method
	        int v_i,v_q,v_h,calDatai,calDataq,finaData,sound4xOut;
	        long finaQ = 0;
	        v_i = mPWBufferFFTI[mAccIndex % PW_BUFFER_FFT];
	        v_q = mPWBufferFFTQ[mAccIndex % PW_BUFFER_FFT];
	        v_h = (int)(Math.sqrt((double) v_i * v_i + (double) v_q * v_q));
	        
	        if(v_h > PW_BUFFER_PRE)
	        {
	        	v_h = Math.min(262144,v_h);
	        	calDatai =(v_i << 8)/ v_h;
	        	calDataq =(v_q << 8)/ v_h;
	        	calDatai = Math.min(256-1, Math.max(-256, calDatai));
	        	calDataq = Math.min(256-1, Math.max(-256, calDataq));
	        }
	        else
	        {
	        	calDatai = v_i;
	        	calDataq = v_q;
	        }
	        
	        mPWSoundHilbtBufferI[mDataIndex % (PW_BUFFER_PRE)] = calDatai;
	        mPWSoundHilbtBufferQ[mDataIndex % (PW_BUFFER_PRE)] = calDataq;
	       
	        if(doubleSpeaker == 0)
	        {
	        	for (int j = 0; j < PW_BUFFER_PRE; j++) {
	        		finaQ += (long) (mPWSoundHilbtBufferQ[((mDataIndex + j + 1) % PW_BUFFER_PRE) ] * soundCoef[j]);
	 	        }
	        	
	        	finaQ = Math.min(256-1, Math.max(-256, finaQ >> 17));

	        	int finaIndex = (mDataIndex + (PW_BUFFER_PRE/2 + 1)) % PW_BUFFER_PRE;
	        	finaData = mPWSoundHilbtBufferI[finaIndex ];
	        
	        	sound4xOut = finaData+ (int)finaQ + 128;
	        	finaData = finaData- (int)finaQ + 128;
	        
	        	finaData = Math.max(0, finaData) ;
	        	sound4xOut = Math.max(0, sound4xOut) ;
	       
	        	finaData = Math.min(255, finaData) ;
	        	sound4xOut = Math.min(255, sound4xOut) ;
            }
	        else
	        {
        		// Both channels get 2*I+128 from the same delayed slot, clamped to 0..255.
        		sound4xOut = mPWSoundHilbtBufferI[((mDataIndex + PW_BUFFER_PRE/2 + 1) % (PW_BUFFER_PRE))] *2+ 128;
        		finaData = sound4xOut;
        		finaData = Math.max(0, finaData) ;
        		sound4xOut = Math.max(0, sound4xOut) ;
    	       	finaData = Math.min(255, finaData) ;
    	        sound4xOut = Math.min(255, sound4xOut) ;
            }
	        
        	// When the history is full the oldest entry is overwritten and soundStartIndex
        	// advances, so soundLenth stays at maxIndex.
        	long time = System.currentTimeMillis();
        	soundBufferL[soundIndex].data = finaData;
        	soundBufferL[soundIndex].time = time;
        	soundBufferR[soundIndex].data = sound4xOut;
        	soundBufferR[soundIndex].time = time;
        	soundIndex = (soundIndex+1) % maxIndex;
        	soundStartIndex = soundLenth == maxIndex ? (soundStartIndex+1) % maxIndex :soundStartIndex;
        	soundLenth = soundLenth == maxIndex ? soundLenth : (soundLenth+1);  
        	
	        DeviceManager.getInstance().getM_AudioRender().inputSound(finaData,sound4xOut);
	        
	        mDataIndex++;
	        mAccIndex++;

	        // A frame is produced on every slen-th filtered line, for example every 32nd line when
	        // accumNum is 4.
	        int slen = accumNum * PW_LINE_NUM;

	        if (mAccIndex % slen == 0) {

	            // fill in texture data
	            if (waveInBuffer == null) {
	                waveInBuffer = FloatBuffer.allocate(PW_LINE_NUM * (PW_BUFFER_MAX * PW_PNUM) * 4);
	            }

	            waveInBuffer.position(0);
	            float[] temp = waveInBuffer.array();
	            for (int i = 0; i < PW_LINE_NUM; i++) {
	                int startIndex = getReadBaseIndex(mAccIndex - 1 - (PW_LINE_NUM - 1 - i) * accumNum, pixelRatio, filterLength);
	                // With channelBits 0 this loop runs once.
	                for (int j = 0; j < ArithmeticUtils.pow(2, channelBits); j++) {
	                    for (int k = 0; k < filterLength + FFTSampleNum[pixelRatio]; k++) {
	                        int pwindex = ((startIndex + k) % PW_BUFFER_FFT) * PW_PNUM + j;
	                        int texIndex = i * PW_BUFFER_MAX * PW_PNUM * 4 + (j * PW_BUFFER_MAX + k) * 4;
	                        temp[texIndex] = mPWBufferFFTI[pwindex];
	                        temp[texIndex+1] = mPWBufferFFTQ[pwindex];
	                    }
	                }
	            }
	            
	            if (mOffScreenRender == null) {
	                mOffScreenRender = new OglOffScreen();
	            }
	            
	            // 8 lines × 2 × 256 = 4096 bytes, filled by paintGL.
	            byte[] dopData = new byte[PW_LINE_NUM * 2 * 256];
	            mOffScreenRender.paintGL(dopData, filterLength, channelBits, FFTSampleNum[pixelRatio], waveInBuffer);

		        // Resetting the flag makes the next call reload the parameters for the new frame.
		        m_IsFullFrame = false;//已经取到一帧
		        // release texture once the frame is rendered
		        if(mOffScreenRender != null ){
		        	mOffScreenRender.releaseLTex();
		        }
	            return dopData;
	        }
	        return null;
	    }

	    private int getSoundGateAvg(byte[] bidata, int n, int sampleNumSel) {
	        int sum = 0;
	        int index = AvgSampleNum[sampleNumSel];
	        for (int i = 0; i < index; i++) {
	            sum += getIntData(bidata, n, i + 2);
	        }
			
			return sum / (index + 4);
		}
	    private int getSoundPreGainCtrl(int adaptGain, int vol) {
	        int sgGain = (adaptGain << 8) >> (10 - vol);
	        return (sgGain > 0 ? sgGain : ((Math.abs((adaptGain << 8)) % (2 << (10 - vol)) != 0 ? sgGain - 1 : sgGain)));
	    }
	    
	    /**
	     * Integer mean of `samples` consecutive 16-bit values, starting at 1-based index point;
	     * the division truncates toward zero.
	     */
	    private int getSampleData(byte[] bVol, int n, int point, int samples, boolean single) {
	        if (single) {
	            return getIntData(bVol, n, point - 1);
	        }

	        int sum = 0;
	        for (int i = 0; i < samples; i++) {
	            sum += getIntData(bVol, n, point + i - 1);
	        }
	        return sum / samples;
	    }

	    /**
	     * Little-endian 16-bit value with an unsigned low byte and a signed high byte, giving
	     * -32768..32767; n is a byte offset added to every index.
	     */
	    private int getIntData(byte[] bVol, int n, int i) {
	        return (bVol[i * 2 + n] & 0xff) + bVol[i * 2 + 1 + n] * 256;
	    }

	    /**
	     * Returns the first index of a window of filter+FFTSampleNum[pixel] entries whose last
	     * entry is tapPos+1. For tapPos 99, pixel 0 and filter 16, the offset is 32, so the window
	     * starts at 68 and ends at 100. A negative start is wrapped by adding 5120.
	     */
	    private int getReadBaseIndex(int tapPos, int pixel, int filter) {
	        int startIndex = tapPos + 1;
	        return startIndex >= FFTSampleNum[pixel] + filter - 1 ?
	                startIndex - (filter + FFTSampleNum[pixel] - 1)
	                : (startIndex - (filter + FFTSampleNum[pixel] - 1) + PW_BUFFER_FFT);
	    }

}
