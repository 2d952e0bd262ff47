/*
 * Holds eight 1037-byte control-table frames, one per imaging mode 0 to 7, and moves field values
 * between those frames, preset files, the device link and the beamformer parameters. Field
 * positions come from the "ControlTable" dictionary of the beamformer plist asset, which
 * loadControlTable stores under each field name; ControlTableInfo then reads and writes those bits
 * after the 13-byte header. initControlTable must run before the other methods, because every read
 * and write looks the field name up in m_controlTable. Three static lists share the frames:
 * working frames (edited, sent and overwritten by device data), default frames (preset values) and
 * snapshot frames (saved and restored as one block). Most entry points pass the mode through
 * iModeSwitch and then fold 17 into 7.
 */
package com.selletix.android.pu.Stub.ControlData;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlData.Define.ControlDataDefine;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDParam;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDV2;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Most state is static and shared by every instance, but m_context and m_clearTable belong to each
 * instance, so initControlTable has to run on the instance that is used.
 */
public class ControlTableValues {

	private static final String TAG = "ControlTableValues";
	
	/**
	 * Working frames indexed by mode: a fixed 13-byte header followed by 1024 control bytes, which
	 * is what sendControlTableValue transmits.
	 */
	private static List<byte[]> m_ControlTableGroup;	//控制表
	/**
	 * Preset frames for each mode. When filled by updateControlGroup they keep the TGC values from
	 * the file; when filled by updateDefaultControlGroup, TGC1 to TGC8 are set to 128.
	 */
	private static List<byte[]> m_DefaultControlTableGroup;	//默认控制表
	/**
	 * Snapshots of the working frames; saveCurrentControlValue replaces the entries with copies,
	 * and getCurrentControlTable concatenates them.
	 */
	private static List<byte[]> m_CurrentControlTableGroup; //当前控制表
	/**
	 * Maps each field name to the dictionary form of its ControlTableInfo; it stays null until the
	 * first loadControlTable call.
	 */
	private static NSDictionary m_controlTable;	//从plist文件读取的，所以控制参数的信息都在这个字典中

	/**
	 * Key names of the plist's "ClearTable" dictionary, collected once by clearTableDic.
	 */
	private List<String> m_clearTable = null;

	/**
	 * Set from BaseApplication by initControlTable when it is null; loadControlTable and the file
	 * dumps read it.
	 */
	private Context m_context = null;
	
	protected ControlTableValues(){
		
	}
	
	/**
	 * Parses the plist asset once. If the file cannot be opened or parsed, or has no
	 * "ControlTable" key, the method returns with m_controlTable empty but not null, so later
	 * calls never try the asset again.
	 */
	private void loadControlTable(){
		if(m_controlTable == null){
			m_controlTable = new NSDictionary();
			NSDictionary  nsdNSDictionary = null;
			InputStream  inputStream = null;
			String strFileName = Resource.beamformerParaFileName();
			try {
				inputStream = m_context.getResources().getAssets().open(strFileName);
			} catch (IOException e) { // 文件找不到
				LogUtils.e("loadControlTable", "Open -> read file error " + strFileName);
				e.printStackTrace();
			}
			
			if(inputStream == null)
				return;
			try {
				nsdNSDictionary = (NSDictionary)PropertyListParser.parse(inputStream);
				inputStream.close();
			} catch (IOException e) {
				LogUtils.e("loadControlTable", "PropertyListParser.parse" + e.getMessage());
				e.printStackTrace();
			} catch (PropertyListFormatException e) {
				LogUtils.e("loadControlTable", "PropertyListParser.parse" + e.getMessage());
				e.printStackTrace();
			} catch (ParseException e) {
				LogUtils.e("loadControlTable", "PropertyListParser.parse" + e.getMessage());
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				LogUtils.e("loadControlTable", "PropertyListParser.parse" + e.getMessage());
				e.printStackTrace();
			} catch (SAXException e) {
				LogUtils.e("loadControlTable", "PropertyListParser.parse" + e.getMessage());
				e.printStackTrace();
			}
			
			if(nsdNSDictionary == null)
				return;
			
			String str_ControlTable = "ControlTable";
			if(!nsdNSDictionary.containsKey(str_ControlTable)){
				LogUtils.e("loadControlTable", "!nsdNSDictionary.containsKey(str_ControlTable)");
				return;
			}
			
			NSDictionary nsdControlTable = (NSDictionary)nsdNSDictionary.objectForKey(str_ControlTable);
			
			Iterator it = nsdControlTable.keySet().iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				if(!nsdControlTable.containsKey(key)){
					continue;
				}
				ControlTableInfo controlTableInfo = new ControlTableInfo();
				controlTableInfo.setName(key);
				NSDictionary nsd = (NSDictionary)nsdControlTable.objectForKey(key);
				
				// A field can span up to three bit ranges (low, "High", "Third"), each given by a
				// bit count, start bit and start byte; a range is set only when its count key is
				// present.
				if(nsd.containsKey("BitCount")){
					controlTableInfo.setmBitCount((NSNumber)nsd.objectForKey("BitCount"));
					controlTableInfo.setmStartBit((NSNumber)nsd.objectForKey("StartBit"));
					controlTableInfo.setmStartByte((NSNumber)nsd.objectForKey("StartByte"));
				}
				
				if(nsd.containsKey("HighBitCount")){
					controlTableInfo.setmBitCountH((NSNumber)nsd.objectForKey("HighBitCount"));
					controlTableInfo.setmStartBitH((NSNumber)nsd.objectForKey("HighStartBit"));
					controlTableInfo.setmStartByteH((NSNumber)nsd.objectForKey("HighStartByte"));
				}
				
				if(nsd.containsKey("ThirdBitCount")){
					controlTableInfo.setmBitCountT((NSNumber)nsd.objectForKey("ThirdBitCount"));
					controlTableInfo.setmStartBitT((NSNumber)nsd.objectForKey("ThirdStartBit"));
					controlTableInfo.setmStartByteT((NSNumber)nsd.objectForKey("ThirdStartByte"));
				}

				// The normalized dictionary is stored rather than the ControlTableInfo, so every
				// later access builds a new ControlTableInfo from it.
				m_controlTable.put(key, controlTableInfo.toDic());
			}
		}
	}
	
	//读取ClearTable中的键
	private void clearTableDic(){
		// Reads the same asset as loadControlTable, but through BaseApplication's context; only
		// the key names of "ClearTable" are kept, and their values are ignored.
		if(m_clearTable == null){
			m_clearTable = new ArrayList<String>();
			NSDictionary  nsdNSDictionary = null;
			InputStream  inputStream = null;
			try {
				inputStream = BaseApplication.getContext().getResources().getAssets().open(Resource.beamformerParaFileName());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				nsdNSDictionary = (NSDictionary)PropertyListParser.parse(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PropertyListFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			
			NSDictionary nsdControlTable = (NSDictionary)nsdNSDictionary.objectForKey("ClearTable");
			Iterator it = nsdControlTable.keySet().iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				m_clearTable.add(key);
			}
		}				
	}
	
	/**
	 * Allocates the three lists only on the first call, with eight 1037-byte frames each. It then
	 * reloads every mode from its preset on every call, so any edits in the working and default
	 * frames are discarded.
	 */
	protected void loadControlTableList(){

		if(m_ControlTableGroup == null){
			m_ControlTableGroup = new ArrayList<byte[]>();
			m_DefaultControlTableGroup = new ArrayList<byte[]>();
			m_CurrentControlTableGroup = new ArrayList<byte[]>();
			
			for(int n = 0; n < 8; n++){
				byte[] data = new byte[1037];				
				byte[] defaultData = new byte[1037];
				byte[] currentData = new byte[1037];
				
				m_ControlTableGroup.add(n, data);
				m_DefaultControlTableGroup.add(n, defaultData);
				m_CurrentControlTableGroup.add(n, currentData);
			}			
		}
		
		// Each mode loads independently and the boolean result is ignored. A mode whose preset
		// fails to read keeps a frame holding the header and zeros, or whatever a partial read
		// filled in.
		updateControlGroup(0);
		updateControlGroup(1);
		updateControlGroup(2);
		updateControlGroup(3);
		updateControlGroup(4); 
		updateControlGroup(5);
		updateControlGroup(6);		
		updateControlGroup(7);	
	}
	
	/**
	 * Uses the same allocation as loadControlTableList but refreshes only the default frames; the
	 * working frames are left untouched.
	 */
	protected void updateDefaultControlGroup(){
	
		if(m_ControlTableGroup == null){
			m_ControlTableGroup = new ArrayList<byte[]>();
			m_DefaultControlTableGroup = new ArrayList<byte[]>();
			m_CurrentControlTableGroup = new ArrayList<byte[]>();
			
			for(int n = 0; n < 8; n++){
				byte[] data = new byte[1037];				
				byte[] defaultData = new byte[1037];
				byte[] currentData = new byte[1037];
				
				m_ControlTableGroup.add(n, data);
				m_DefaultControlTableGroup.add(n, defaultData);
				m_CurrentControlTableGroup.add(n, currentData);
			}			
		}
		
		updateDefaultControlGroup(0);
		updateDefaultControlGroup(1);
		updateDefaultControlGroup(2);
		updateDefaultControlGroup(3);
		updateDefaultControlGroup(4); 
		updateDefaultControlGroup(5);
		updateDefaultControlGroup(6);		
		updateDefaultControlGroup(7);	
	}
	
	private void debug(String str){
		LogUtils.i(TAG, str);
	}
	
	/**
	 * Rebuilds the working frame and the default frame for mode n from the preset file. The file
	 * name is built from the probe name, the exam-mode name, the mode and a frequency index; only
	 * B mode takes the index from the FreqIndexB parameter, and every other mode uses 0.
	 */
	private boolean updateControlGroup(int n){
		if(n == 17){
			n = 7;
		}
		
		if(n < 0 || n > 7){
			LogUtils.e("ControlTableValues", "updateControlGroup failed!!!");
			return false;
		}
		
		Resource.RImageMode nMode  = Resource.valueOf(n);
		int nFreqIndex = 0;
		if(nMode == Resource.RImageMode.BMODE){
			nFreqIndex = pIV("FreqIndexB");
		} else if(nMode == Resource.RImageMode.CMODE || nMode == Resource.RImageMode.DMODE
				|| nMode == Resource.RImageMode.BCDMODE){			
			nFreqIndex = 0;
		} else if(nMode == Resource.RImageMode.MMODE){
			nFreqIndex = 0;
		}
		
		InputStream inputStream = null;
		String strFileName = Resource.controlDataFileName(
				ControlStub.ControlStubInterface().getProbeParas().getProbePara().name(), 
				ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeShowExamModeName(), 
				nMode, nFreqIndex);
		
		byte[] data = m_ControlTableGroup.get(n);
		byte[] defaultData = m_DefaultControlTableGroup.get(n);
		//初始化
		Arrays.fill(data, (byte)0);
		
		//data[13]开始是控制字段
		data[0] = (byte)0x01;		
		data[1] = (byte)0x55;
		data[2] = (byte)0xAA;
		data[3] = (byte)0x12;
		data[4] = (byte)0x34;
		data[5] = (byte)0x56;
		data[6] = (byte)0x78;
		data[7] = (byte)0x9A;
		data[8] = (byte)0x00;
		data[9] = (byte)0x08;
		data[10] = (byte)0xFF;
		data[11] = (byte)0x03;
		data[12] = (byte)0x00;
		
		try{
			inputStream = Resource.getPresetFromAssetOrSdcard(strFileName);
			// A single read of at most 1024 bytes into offset 13; the returned count is not
			// checked.
			inputStream.read(data, 13, 1024);
			// The default copy is taken before the TGC writes below, so the default frame keeps
			// the preset's own TGC values.
			System.arraycopy(data,0,defaultData,0,1037);	
			setCurrentControlTableValue(data, "TGC1", 128);
			setCurrentControlTableValue(data, "TGC2", 128);
			setCurrentControlTableValue(data, "TGC3", 128);
			setCurrentControlTableValue(data, "TGC4", 128);
			setCurrentControlTableValue(data, "TGC5", 128);
			setCurrentControlTableValue(data, "TGC6", 128);
			setCurrentControlTableValue(data, "TGC7", 128);
			setCurrentControlTableValue(data, "TGC8", 128);
			inputStream.close();
		} catch (IOException e) {
			LogUtils.e("updateControlGroup", "Open -> read file error " + strFileName);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Refreshes only the default frame of mode n, with the same mode mapping, file choice and
	 * header as updateControlGroup. Here TGC1 to TGC8 are written as 128 into the default frame
	 * itself.
	 */
	private boolean updateDefaultControlGroup(int n){
		if(n == 17){
			n = 7;
		}
		
		if(n < 0 || n > 7){
			LogUtils.e("ControlTableValues", "updateControlGroup failed!!!");
			return false;
		}
		
		Resource.RImageMode nMode  = Resource.valueOf(n);
		int nFreqIndex = 0;
		if(nMode == Resource.RImageMode.BMODE){
			nFreqIndex = pIV("FreqIndexB");
		} else if(nMode == Resource.RImageMode.CMODE || nMode == Resource.RImageMode.DMODE
				|| nMode == Resource.RImageMode.BCDMODE){			
			nFreqIndex = 0;
		} else if(nMode == Resource.RImageMode.MMODE){
			nFreqIndex = 0;
		}
		
		InputStream inputStream = null;
		String strFileName = Resource.controlDataFileName(
				ControlStub.ControlStubInterface().getProbeParas().getProbePara().name(), 
				ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeShowExamModeName(), 
				nMode, nFreqIndex);
		
		byte[] defaultData = m_DefaultControlTableGroup.get(n);
		//初始化
		Arrays.fill(defaultData, (byte)0);
		defaultData[0] = (byte)0x01;		
		defaultData[1] = (byte)0x55;
		defaultData[2] = (byte)0xAA;
		defaultData[3] = (byte)0x12;
		defaultData[4] = (byte)0x34;
		defaultData[5] = (byte)0x56;
		defaultData[6] = (byte)0x78;
		defaultData[7] = (byte)0x9A;
		defaultData[8] = (byte)0x00;
		defaultData[9] = (byte)0x08;
		defaultData[10] = (byte)0xFF;
		defaultData[11] = (byte)0x03;
		defaultData[12] = (byte)0x00;	
		
		try{
			inputStream = Resource.getPresetFromAssetOrSdcard(strFileName);
			inputStream.read(defaultData, 13, 1024);
			setCurrentControlTableValue(defaultData, "TGC1", 128);
			setCurrentControlTableValue(defaultData, "TGC2", 128);
			setCurrentControlTableValue(defaultData, "TGC3", 128);
			setCurrentControlTableValue(defaultData, "TGC4", 128);
			setCurrentControlTableValue(defaultData, "TGC5", 128);
			setCurrentControlTableValue(defaultData, "TGC6", 128);
			setCurrentControlTableValue(defaultData, "TGC7", 128);
			setCurrentControlTableValue(defaultData, "TGC8", 128);
			inputStream.close();
		} catch (IOException e) {
			LogUtils.e("updateControlGroup", "Open -> read file error " + strFileName);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes a named field into any frame passed in, at control offset 13; the name must already
	 * be in m_controlTable.
	 */
	private void setCurrentControlTableValue(byte[] data, String str_name, int nvalue){
		NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_name);
		ControlTableInfo  cti = new ControlTableInfo(nd);
		cti.writeTable(data, 13, nvalue);
	}
	
	/**
	 * The order matters: m_context must be set before loadControlTable reads assets, and the field
	 * layout must exist before loadControlTableList writes the TGC fields. The method returns true
	 * in every case.
	 */
	protected boolean initControlTable(){
		if(m_context == null){
			m_context = BaseApplication.getContext();
		}
		
		loadControlTable();
		
		clearTableDic();
		
		loadControlTableList();
		
		return true;
	}
	
	/**
	 * Uses the raw mode index, without iModeSwitch or the 17-to-7 folding. Unknown keys are
	 * skipped, and the method returns false in every case, so the result says nothing about
	 * whether a write happened.
	 */
	protected boolean setControlTableValueDirect(int nMode, String str_key,  int nValue) {
		
		if(nMode < 0 || nMode > 7){
			return false;
		}
		
		byte[] data = m_ControlTableGroup.get(nMode);
		
		if(m_controlTable.containsKey(str_key)){
			//得到字典
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_key);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			cti.writeTable(data, 13, nValue);
		}

		return false;
	}

	/**
	 * Maps the mode first; for example, mode 2 with the CWEn parameter true becomes 5 and edits
	 * frame 5. As with the Direct variant, the return value is always false.
	 */
	protected boolean setControlTableValue(int nMode, String str_key,  int nValue) {

		int nMode2 = iModeSwitch(nMode);
		if(nMode2 == 17){
			nMode2 = 7;
		}
		
		if(nMode2 < 0 || nMode2 > 7){
			return false;
		}
		
		byte[] data = m_ControlTableGroup.get(nMode2);
		
		if(m_controlTable.containsKey(str_key)){
			//得到字典
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_key);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			cti.writeTable(data, 13, nValue);
		}

		return false;
	}
	
	public boolean isControlKey(String str_key){
		return m_controlTable.containsKey(str_key);
	}
		
	//获取控制表某个字段的值
	protected int getControlTableValue(String str_key, int nMode) {
		nMode = iModeSwitch(nMode);
		if(nMode == 17){
			nMode = 7;
		}
		int nValue = -65535;
		
		if(nMode < 0 || nMode > 7){
			return nValue;
		}
		
		byte[] data = m_ControlTableGroup.get(nMode);
		if(m_controlTable.containsKey(str_key) && data != null){
			//得到字典
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_key);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			nValue = cti.readBitValue(data, 13);
		}
		
		return nValue;
	}

	private BFParameter getBFParameter(String key){
		return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(key);
	}

	/**
	 * pIV, pDV and pBV read a beamformer parameter by key and use the result of getParameter
	 * directly.
	 */
	protected int pIV(String key){
		return getBFParameter(key).getIntValue();
	}

	protected double pDV(String key){
		return getBFParameter(key).getDoubleValue();
	}

	protected boolean pBV(String key){
		return getBFParameter(key).getBoobleValue();
	}

	/**
	 * Same lookup as getControlTableValue, but it reads the default frame, so the result is the
	 * preset value for that mode.
	 */
	protected int getControlTableDefaultValue(String str_key, int nMode) {
		nMode = iModeSwitch(nMode);
		if(nMode == 17){
			nMode = 7;
		}
		int nValue = -65535;
		
		if(nMode < 0 || nMode > 7){
			return nValue;
		}
		
		byte[] data = m_DefaultControlTableGroup.get(nMode);
		if(m_controlTable.containsKey(str_key) && data != null){
			//得到字典
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_key);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			nValue = cti.readBitValue(data, 13);
		}
		
		return nValue;
	}
		
	/**
	 * Decodes the whole default frame, header included, as UTF-8 and returns the char buffer's
	 * backing array; malformed bytes become replacement characters, so the char count can differ
	 * from 1037. It also writes the 1024 control bytes to a new timestamp-named .dat file. An
	 * out-of-range mode gives 1037 zero chars.
	 */
	protected char[] saveControlTable(int nMode) {
		int nMode2 = iModeSwitch(nMode);
		if(nMode2 == 17){
			nMode2 = 7;
		}
		
		if(nMode2 >= 0 && nMode2 < 8){    
			byte[] data = m_DefaultControlTableGroup.get(nMode2);
			
			Charset charset= Charset.forName("UTF-8");
			ByteBuffer bb = ByteBuffer.allocate(data.length);
			bb.put(data);
			bb.flip();
			CharBuffer cb = charset.decode(bb);//charset数据编码集
			
			try {
				FileOutputStream outputStream = new FileOutputStream(m_context.getFilesDir() + "/"+ System.currentTimeMillis() + ".dat");  
				outputStream.write(Arrays.copyOfRange(data, 13, data.length));
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return cb.array();
		}else{
			return new char[1037];
		}
		
	}

	//bFlag为true时不发送控制表
	protected boolean sendControlTableValue(int nMode, boolean bFlag, boolean bSaveDebugData, boolean bKeepSleepTime){
		
		// A true bFlag skips everything, including the adjustments below, and still reports
		// success.
		if (bFlag)
			return true;
		
		int nMode2 = iModeSwitch(nMode);
		// Mode 17 clears Freeze in frame 7 (iModeSwitch leaves 7 unchanged) before 17 is folded
		// into 7 for the rest of the method.
		if (nMode2 == 17) 
			setControlTableValue(7, "Freeze", 0);
		if(nMode2 == 17){
			nMode2 = 7;
		}
		
		if(nMode2 < 0 || nMode2 > 7){
			return false;
		}
		
		// This is the same array that the setControlTableValue calls below modify, so all of those
		// adjustments are included in what gets sent.
		byte[] data = m_ControlTableGroup.get(nMode2);
		
		if(nMode2 == 4){ 
			setControlTableValue(nMode2, "FrameScapeEnable", 0);
		}
		
		//高密度扫描
		if(pIV("HighDensity") == 0){
			// HighDensity is stored inverted (parameter 0 becomes field 1, anything else becomes
			// 0), which matches the inversion in updateFromSocketData.
			setControlTableValue(nMode2, "HighDensity", 1);
		}else{
			setControlTableValue(nMode2, "HighDensity", 0);
		}
		
		// For frames 5 and 6, HPrfTopGateDelta gets 20 when it is 0, and PWEnhanceCWD is set to 3
		// with HPRF and to 2 without it, in both the frame and the parameter so the two stay in
		// step.
		if(5 == nMode2 || 6 == nMode2)
		{
			BFParameter hprfTopGateDelta = getBFParameter("HPrfTopGateDelta");
			if(hprfTopGateDelta.getIntValue() == 0){
				ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(
						"HPrfTopGateDelta", Integer.valueOf(20));
			}
			if(getBFParameter("HprfEn").getBoobleValue()){
				setControlTableValue(nMode2, "PWEnhanceCWD", 3);
				ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(
						"PWEnhanceCWD", Integer.valueOf(3)); 
			}else{
				setControlTableValue(nMode2, "PWEnhanceCWD", 2);
				ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(
						"PWEnhanceCWD", Integer.valueOf(2));
			}
		}
		
		if(nMode2 == 7){
			setControlTableValue(nMode2, "Scpd",  getBFParameter("Scpd").getIntValue());
		}
		
		//处理动态范围
		int nDynDbRate = getControlTableValue("DynDBRate", nMode2) + 1;
		
		// For example, DynDBRate 63 gives 32768/64 = 512. If the key is unknown, the read returns
		// -65535, the divisor is -65534 and the result is 0.
		setControlTableValue(nMode2,"DynDBRateReciprocal",
				32768/nDynDbRate);
		
		//根据wifi情况，设置PalmLinkMode
		if(DeviceManager.getInstance().isWifiConnected()){
			// Connected to Wi-Fi means 2, otherwise 1; this is rewritten on every send, so it
			// follows the current connection.
			setControlTableValue(nMode2, "PalmLinkMode",
					2);
		}else{
			setControlTableValue(nMode2, "PalmLinkMode",
					1);
		}
				
		//发送控制表
		ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService().
		sendData(data, 1037);
		
		//重新开始自动冻结计时
		if(!bKeepSleepTime)
			ControlStub.ControlStubInterface().resetSleepTimeForAutoFreeze();
		
		if(bSaveDebugData){
			try {
				// The debug dump reuses one file name, so each send overwrites the previous dump.
				FileOutputStream outputStream = new FileOutputStream(m_context.getFilesDir() + "/fileOutputStream.data");
				outputStream.write(Arrays.copyOfRange(data, 13, data.length));
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		BlockDataLog(data);
		
		return true;
	}
	
	//将控制表的值赋给beamform中的定义，一些全局参数的值
	protected void setControlTableValuetoBeamFrom(int nMode) {
		
		int nMode2 = iModeSwitch(nMode);
		
		if(nMode2 == 17){
			nMode2 = 7;
		}
		
		if(nMode2 < 0 || nMode2 > 7){
			return;
		}
		
		byte[] data = m_ControlTableGroup.get(nMode2);
		getControlTableValue("Gain", nMode2);
				
		for (String m_nStr: ControlDataDefine.strControlTableListD)
		{   
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(m_nStr);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			int nValue2 = cti.readBitValue(data, 13);
			ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(m_nStr, Integer.valueOf(nValue2));
		}
	}
		
	//解析从下位机传过来的控制表数据
	public void updateFromSocketData(int nMode, byte[] buf, int nLen){
		
		// Only complete 1037-byte buffers are accepted; anything else is silently dropped.
		if (nLen != 1037) {
			return;
		}
		
		nMode = iModeSwitch(nMode);
		
		if(nMode == 17){
			nMode = 7;
		}
		
		if(nMode < 0 || nMode > 7){
			return;
		}
		
		//由于有背面的数据，所以从索引为13的地方开始复制
		byte[] data = m_ControlTableGroup.get(nMode);
		synchronized(this){
		byte[] btTmp = new byte[1024];
		// Only the control area is copied into the working frame, which keeps the local header.
		// btTmp holds the same bytes starting at 0, so readTable here uses offsets relative to the
		// control area, with no +13.
		System.arraycopy(buf,13,data,13,1024);
		System.arraycopy(buf,13,btTmp,0,1024);
		boolean bNeedToClearBuffer = false;
		for(String key: m_controlTable.keySet()){
			NSDictionary nd = (NSDictionary)m_controlTable.objectForKey(key);
			ControlTableInfo  cti = new ControlTableInfo(nd);
			int nValue2 = cti.readTable(btTmp);
			
			// Left is inverted from the device value: 1 becomes 0, and any other value becomes 1.
			if (key.contentEquals("Left"))
			{
				if (nValue2 == 1)
					nValue2 = 0;
				else
					nValue2 = 1;
			}
			
			if (key.contentEquals("HighDensity"))
			{
				if (nValue2 == 1)
					nValue2 = 0;
				else
					nValue2 = 1;
			}
			
			if (key.equals("BSteeringScan") && ControlStub.ControlStubInterface().getProbeParas().getProbePara().isLinear())
			{
				//解析处理合适的值
				int max = ControlStub.ControlStubInterface().getBeamFormerParameters().
						getParameter("BSteeringScan").getMaxValue();
				
				// For linear probes the raw steering value is centred on max/2. Values above 32 go
				// below the centre and values up to 20 go above it; 21 to 32 pass through
				// unchanged. For example, with max 40, raw 35 gives 20 + (32 - 35) = 17, and raw 5
				// gives 25.
				if (nValue2 > 32) 
				{
					nValue2 = 32 - nValue2;
					nValue2 = max/2 + nValue2;
				}
				else if (nValue2 <= 20) 
					nValue2 = max/2 + nValue2;
			}
			
			//SyncMode和ProbeCode不写入参数
			if ("SyncMode".equals(key) || "ProbeCode".equals(key)) 
				continue;
			
			// A true result from any parameter write means the image buffer is cleared once the
			// loop ends.
			if(ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(key,  Integer.valueOf(nValue2)))
				bNeedToClearBuffer = true;
		}

		//ROI 参数
		int nStartLineColor = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("StartLineColor").getIntValue();
		int nStopLineColor = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("StopLineColor").getIntValue();
		int nTopBorderColor = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("TopBorderColor").getIntValue();
		int nBottomBorderColor = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("BottomBorderColor").getIntValue();

		// The mode was already passed through iModeSwitch, so this doubling applies only to mode 3
		// with CWEn off.
		if (nMode == 3) 
		{
			nTopBorderColor *= 2;
			nBottomBorderColor *= 2;
		}

		double dPixelSize = ControlStub.ControlStubInterface().getImageParameters().getRealPixelSizeMMWithoutZoom();

		double nTop = nTopBorderColor*dPixelSize*2.0;
		double nBottom = nBottomBorderColor*dPixelSize*2.0;
		double nHalfDepth = (nBottom-nTop)/2.0;
		int nLineHalfNum = (nStopLineColor-nStartLineColor)/2;

		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("RoiMidLine", Integer.valueOf(nStartLineColor+nLineHalfNum));
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("RoiHalfLines", Integer.valueOf(nLineHalfNum));
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("RoiMidDepthMM", Double.valueOf(nTop+nHalfDepth));
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("RoiHalfDepthMM", Double.valueOf(nHalfDepth));
		
		ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("ROIChanged");

		//两个开关
		int nValue2 = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("Compound").getIntValue();
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("ScpdOn", Boolean.valueOf(nValue2 > 0));

		boolean bValue = ControlStub.ControlStubInterface().getBeamFormerParameters().
				getParameter("FrequencyCompounding").getBoobleValue();
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("FcpdOn", Boolean.valueOf(bValue));
		
		//persistence switch state
		int persitenceGroupSwitchOn = buf[1016]&0xFF;
		ControlStub.ControlStubInterface().getBeamFormerParameters().
		setParameterValue("PersistDiffOn_ct", Integer.valueOf(persitenceGroupSwitchOn));
		
		if (persitenceGroupSwitchOn > 0)
		{
			//control sw
			int nCompointOn = (buf[1017]&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistDiffWithCpdOn", Integer.valueOf(nCompointOn));
			
			int nSraOn = ((buf[1017]>>4)&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistDiffWithSraOn", Integer.valueOf(nSraOn));


			//persistence deltas
			int plusTH = (buf[1018]&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistentDeltaTHI", Integer.valueOf(plusTH));
			
			int plusCFM = ((buf[1018]>>4)&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistentDeltaCFM", Integer.valueOf(plusCFM));
			
			int plusPD = (buf[1019]&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistentDeltaPD", Integer.valueOf(plusPD));
			
			int plusTDI = ((buf[1019]>>4)&0x0F) - 7;
			ControlStub.ControlStubInterface().getBeamFormerParameters().
			setParameterValue("PersistentDeltaTDI", Integer.valueOf(plusTDI));
		}
		
		NzMRDV2 nzMRD_instance = NzMRDV2.getInstance(0);
		boolean enable_MRD = (buf[1020]&0xFF)>0;
		nzMRD_instance.setEnableByTiaoTu(enable_MRD);
		if(enable_MRD) {
			// The level is 10 bits: the low byte comes from buf[1021] and the top two bits from
			// buf[1010]. For example, 0x10 and low bits 01 give 16 + 256 = 272.
			int levelMRD = (buf[1021]&0xFF) + ((buf[1010]&0x0003)<<8);
			nzMRD_instance.setLevel(levelMRD);
			NzMRDParam nzMRDParam = new NzMRDParam();
			// Each parameter byte is read unsigned and scaled by 1/100, so 150 becomes 1.5.
			nzMRDParam.strength = (buf[1022]&0xFF)/100.0f;
			nzMRDParam.smooth = (buf[1023]&0xFF)/100.0f;
			nzMRDParam.tempT1 = (buf[1024]&0xFF)/100.0f;
			nzMRDParam.tempW1 = (buf[1025]&0xFF)/100.0f;
			nzMRDParam.contrastS1 = (buf[1026]&0xFF)/100.0f;
			nzMRDParam.contrastK1 = (buf[1027]&0xFF)/100.0f;
			nzMRDParam.contrastS2 = (buf[1028]&0xFF)/100.0f;
			nzMRDParam.edgeS1 = (buf[1029]&0xFF)/100.0f;
			nzMRDParam.edgeS2 = (buf[1030]&0xFF)/100.0f;
			nzMRDParam.edgeS3 = (buf[1031]&0xFF)/100.0f;
			nzMRDParam.edgeS4 = (buf[1032]&0xFF)/100.0f;
			nzMRD_instance.setNzMRDParam(nzMRDParam);
		}

		if(bNeedToClearBuffer)
			ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().
			getmImageBufferGroup().clearBuffer();
		}
	}
	
	/**
	 * Builds "==" followed by "||name:value" for every field in the default frame; just "==" comes
	 * back when the mode is out of range or the frame is null.
	 */
	protected String getControlTableDefaultValue(int nMode) {
		nMode = iModeSwitch(nMode);
		
		if(nMode == 17){
			nMode = 7;
		}
		
		String str  = "==";
		if(nMode < 0 || nMode > 7){
			return str;
		}
		
		byte[] data = m_DefaultControlTableGroup.get(nMode);
		
		if(data == null)
			return str;

		for(String str_name : m_controlTable.allKeys()){
			NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(str_name);
			ControlTableInfo cti = new ControlTableInfo(nd);
			int nValue = cti.readBitValue(data, 13);
			str = str + "||" + str_name + ":" + nValue;
		}
		
		return str;
	}
	
	/**
	 * The result is sized at nine times the first snapshot's length, so with 1037-byte frames it
	 * is 9333 bytes, and the last 1037 stay zero after the eight frames are copied in.
	 */
	protected byte[] getCurrentControlTable() {
		
		int nLen = 0;
		byte[] data = null;
		for(int i = 0; i < 8; i++){
			byte[] tmp = m_CurrentControlTableGroup.get(i);
			if(data == null){
				data = new byte[tmp.length*9];
			}
			System.arraycopy(tmp, 0, data, nLen, tmp.length);
			nLen += tmp.length;
		}
		
		return data;
	}
	
	/**
	 * Writes only the 1024 control bytes to the named file in the app's files directory, replacing
	 * any existing file.
	 */
	private void saveConrtolTableFile(byte[] data, String name){
		try {
			FileOutputStream outputStream = new FileOutputStream(m_context.getFilesDir() + "/" + name);
			outputStream.write(Arrays.copyOfRange(data, 13, data.length));
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Stores fresh copies, so later edits to the working frames do not change the snapshot.
	 */
	protected void saveCurrentControlValue() {
		for(int i = 0; i < 8; i++){
			byte[] data = m_ControlTableGroup.get(i);
			m_CurrentControlTableGroup.set(i, Arrays.copyOfRange(data,0,data.length));
		}
	}

	/**
	 * Reverses getCurrentControlTable by filling the working frames in order from one block. It
	 * stops at the first frame that does not fit whole; for example, 2000 bytes restores only
	 * frame 0. The method always returns true.
	 */
	protected  boolean setCurrentControlValue(byte[] data) {
				
		int nLen = data.length;
		int posi = 0;
		for(int i = 0; i < 8; i++){
			byte[] controlData = m_ControlTableGroup.get(i);
			if(posi + controlData.length > nLen){
				break;
			}
			System.arraycopy(data, posi, controlData, 0, controlData.length);
			posi += controlData.length;
		}
		
		return true;
	}

	/**
	 * Writes the field into snapshot frames 0 to count-1; count cannot exceed the 8 list entries
	 * without List.get throwing.
	 */
	public void setCurrentControlValue(String name, int value, int count) {
		
		for (int i = 0; i < count; i++) {
			
			byte[] data = m_CurrentControlTableGroup.get(i);
			
			if(m_controlTable.containsKey(name)){
				//得到字典
				NSDictionary nd = (NSDictionary) m_controlTable.objectForKey(name);
				ControlTableInfo  cti = new ControlTableInfo(nd);
				cti.writeTable(data, 13, value);
			}
		}
	}
	
	/**
	 * Runs only when the "KSP_KEY_BLOCK_DATA_LOG_IN_SD" preference is true, and overwrites
	 * controltable.dat with the 1024 control bytes of the frame just sent.
	 */
	private void BlockDataLog(byte[] data){
		if(SPUtil.getBoolean("KSP_KEY_BLOCK_DATA_LOG_IN_SD", false)){
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(
						StorageManager.getExternalBlockDataLogPath()+"/controltable.dat");
				outputStream.write(Arrays.copyOfRange(data, 13, data.length));
				outputStream.flush();
				outputStream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With CWEn true, mode 2 becomes 5 and mode 3 becomes 6; every other value, and 2 or 3 with
	 * CWEn false, comes back unchanged, and CWEn is read only for 2 and 3.
	 */
	private int iModeSwitch(int nMode){
		int ret = nMode;
		if (nMode == 2)
		{
			ret = pBV("CWEn") ? 5 : nMode;
		}
		else if(nMode == 3)
		{
			ret = pBV("CWEn") ? 6 : nMode;
		}
		return ret;
	}
}
