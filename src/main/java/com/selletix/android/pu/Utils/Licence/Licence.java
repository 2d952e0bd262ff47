/*
 * Keeps the licence state of the connected probe in one shared instance. A 256-byte licence record
 * read from the probe is parsed by checkProbeValidTime into a ProbeLicenceInfo held by
 * LicenceDecode. Its licence ID then selects standard functions from an asset description, and
 * licence keys entered by the user change the tenancy or switch single functions. sendUpdatedData
 * turns the info back into a 256-byte record with a CRC byte and sends it to the probe on a
 * background thread, one transfer at a time through mIsUpdatingLicence. A separate RSA-encrypted
 * key file gives the application-time limit behind isValid. The current probe is found through
 * getCurrentKey, so sendUpdatedData sends nothing until a record for that key has been stored.
 */
package com.selletix.android.pu.Utils.Licence;

import android.content.Intent;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.TimeUtils;
import com.selletix.android.pu.Utils.Helper.TypeCastUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Service.DataTrans.DataTransService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private and getInstance is the only way to get an object. All methods run on
 * the caller's thread except the two sends, which hand their transfer to a new thread.
 */
public class Licence {

    /**
     * Text that the first field of a probe record must contain, trailing space included, for
     * checkValidLicenceInfo to return 1.
     */
    public static final String SONOEYE_PREFIX = "SonoEye ";
    public static String overdueStr = "overdue";
    /**
     * Set only by init_for; until then rewriteLicenceInfo does nothing.
     */
    private boolean started = false;
    /**
     * Result of the last checkSystemSecurity call: true only while localTime is below
     * applicationTime.
     */
    private boolean valid = false;
    /**
     * Current time in milliseconds divided by LicenceDecode.preTime, stored as an int.
     */
    private int localTime = 0;
    private int recordTime;
    /**
     * Limit read by readLicenceInfo from LicenceDecode; 0 makes isSupportApplicationTime false and
     * checkSystemSecurity report invalid.
     */
    private int applicationTime;

    /**
     * Key names read by readKeyFile and passed to LicenceDecode.transform, so it must be loaded
     * before decryptAndDecode runs.
     */
    private List<String> keys;

    private static Licence sInstance;
    private int mode;
    /**
     * Needs a minus sign and at least one digit; like ValidPositiveNumber, it rejects an empty
     * string because of the '+'.
     */
    public static final String ValidNegativeNumber = "^-[0-9]+$";
    public static final String ValidPositiveNumber = "^[0-9]+$";

    /**
     * Created lazily by getProbeValid with the InValicd value and set to OK at the end of each
     * checkProbeValidTime call.
     */
    private PUObservable<LicenceKeyResultMessage.LicenceKeyResultID> probeValid;
    /**
     * Expected in the form "<model>-<serial>", split on '-' by several methods. The single-space
     * reset value is shorter than 9 characters, so getCurrentKey falls back to the DeviceManager
     * probe id.
     */
    private String probeName = " ";
    /**
     * 32 characters that sit at bytes 223..254 of the probe record: 256-1-32 = 223 on read, and
     * 222+1 = 223 on write.
     */
    private char [] guid = new char[kGUID_Len];
    private String defaultLicenceVersion = "SonoEye P2:1";
    /**
     * Written as the first record field. getProbeType reads the part after ':', so "...:1" gives
     * type 1.
     */
    private String probeLicenceVersion = "SonoEye P2:1";


    private static final int kGUID_Len = 32;
    /**
     * Copied into byte 9 of the 13-byte header of each main licence transfer.
     */
    private int mAddress = 0xc0;
    /**
     * Shared by both send threads: each one waits in 300 ms steps while the flag is set, sets it,
     * sends, waits 3 s, then clears it.
     */
    private boolean mIsUpdatingLicence = false;
    /**
     * 13-byte header plus a 1024-byte payload. Only the first 257 payload bytes (record plus CRC)
     * are filled, and the rest stay 0xff.
     */
    private byte [] licenceBlock = null;
    /**
     * Separate buffer for sendUpdatedDataForBack, so a backup does not rebuild the main
     * licenceBlock.
     */
    private byte [] licenceBackBlock = null;
    private static final byte kTemporaryPasswordMark = 0x58;
    private static final int kMarkTemporaryPasswordPos = 222;
    /**
     * Byte 222 of the probe record. It equals kTemporaryPasswordMark after the one-day extension
     * and is reset to 0 by a new probe key or a disconnect.
     */
    private byte markTemporaryPassword ;


    /**
     * Licence ID -> standard description loaded once from the asset. It is only read afterwards,
     * and each use copies its functions.
     */
    private Map<Integer, ProbeLicenceDescription> probeStandardLicenceDescription = null;
    /**
     * Function ID -> state for the current probe. It is loaded from the saved function file,
     * replaced from the standard description when a record or probe key arrives, and written back
     * by saveLicenceFunction.
     */
    private Map<Integer, LicenceFunction> currentLicenceFunction = null;
    /**
     * Entries with function type 2, the only functions the multi-key setProbeFunctionValidTime
     * accepts. Wherever this class adds a key here, it also puts that key in
     * currentLicenceFunction.
     */
    private Map<Integer, LicenceFunction> optionLicenceFunction = null;

    private LicenceDecode licenceDecode = new LicenceDecode();
    /**
     * Filled by LicenceDecode.transform and read by isInvalidKey.
     */
    private Map<String, KeyDescription> keyDescriptions = new HashMap<>();

    /**
     * Returns the timestamp/tenancy summary built by the last sendUpdatedData that found licence
     * info.
     */
    public String getTestStr() {
        return testStr;
    }

    private String testStr;
    /**
     * Raw 256-character record text from the last checkProbeValidTime call.
     */
    private String testInStr;


    /**
     * Both transfer blocks are 13+1024 = 1037 bytes, matching the length passed to sendData.
     */
    private Licence() {
        mIsUpdatingLicence = false;
        licenceBlock = new byte[13+1024];
        licenceBackBlock  = new byte[13+1024];
        probeStandardLicenceDescription = new HashMap<>();
        currentLicenceFunction = new HashMap<>();
        optionLicenceFunction = new HashMap<>();
    }

    /**
     * Only the first call loads the asset description and the saved function file. Later calls
     * return the same object.
     */
    public static Licence getInstance() {
        if(sInstance == null) {
            sInstance = new Licence();

            sInstance.initProbeStandardLicenceDescription();
            sInstance.initCurrentLicenceFunction();
        }

        return sInstance;
    }

    /**
     * Reads the asset named by Resource into a 1 Mi-character buffer with one read() call and
     * parses its "probeInfo" array. Each entry becomes a ProbeLicenceDescription whose standard
     * functions are keyed by "functionID". A JSONException is ignored, so entries parsed before
     * the error stay in the map.
     */
    private void initProbeStandardLicenceDescription() {
        String fileName = Resource.getProbeStandardLicenceDescriptionFileName();
        try {
            char [] buffer = new char[1024*1024];
            InputStream inputStream = BaseApplication.getContext().getResources().getAssets().open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            bufferedReader.read(buffer);
            String JsonStr = String.valueOf(buffer);
            JSONObject jsonObject = new JSONObject(JsonStr);
            JSONArray infoArray = jsonObject.getJSONArray("probeInfo");

            for(int i=0;i<infoArray.length();i++) {
                JSONObject subObj = infoArray.getJSONObject(i);
                // The same probeID is both the map key and m_ProbeLicenseID, so getProbeLicenseID
                // returns the ID it looked up.
                int probeLicenseID = subObj.getInt("probeID");
                ProbeLicenceDescription licenceDescription = new ProbeLicenceDescription();
                licenceDescription.m_PresetProbeName = subObj.getString("presetProbeName");
                licenceDescription.m_ModeName = subObj.getString("ModeName");
                licenceDescription.m_ProbeLicenseID = probeLicenseID;

                JSONArray function = subObj.getJSONArray("Function");


                for(int j=0;j<function.length();j++) {
                    JSONObject obj2 = function.getJSONObject(j);
                    LicenceFunction licenceFunction = new LicenceFunction();
                    licenceFunction.m_FunctionType = obj2.getInt("type");
                    licenceFunction.m_FunctionCaption = obj2.getString("caption");
                    licenceFunction.m_FunctionState = obj2.getBoolean("state");
                    licenceFunction.m_FunctionValidInfo = obj2.getInt("validInfo");
                    // A repeated functionID replaces the earlier entry for the same probe.
                    licenceDescription.m_StandardFunctions.put(obj2.getInt("functionID"), licenceFunction);
                }

                probeStandardLicenceDescription.put(probeLicenseID, licenceDescription);
            }

            bufferedReader.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }
    }


    /**
     * Same single-read parse as above, but from a plain file and with one top-level "Function"
     * array. If the file is missing the exception is only printed, and currentLicenceFunction
     * stays empty until a probe record or key fills it.
     */
    private void initCurrentLicenceFunction() {
        String fileName = Resource.getLicenceFunctionFileName();
        try {
            char [] buffer = new char[1024*1024];
            InputStream inputStream = new FileInputStream(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            bufferedReader.read(buffer);
            String JsonStr = String.valueOf(buffer);
            JSONObject jsonObject = new JSONObject(JsonStr);
            JSONArray function = jsonObject.getJSONArray("Function");

            for(int i=0;i<function.length();i++) {
                JSONObject obj = function.getJSONObject(i);
                LicenceFunction licenceFunction = new LicenceFunction();
                licenceFunction.m_FunctionType = obj.getInt("type");
                licenceFunction.m_FunctionCaption = obj.getString("caption");
                licenceFunction.m_FunctionState = obj.getBoolean("state");
                licenceFunction.m_FunctionValidInfo = obj.getInt("validInfo");
                currentLicenceFunction.put(obj.getInt("functionID"), licenceFunction);
            }

            bufferedReader.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }
    }

    /**
     * Writes the same {"Function":[...]} shape that initCurrentLicenceFunction reads, so the map
     * survives a restart. try-with-resources closes the writer even when write fails.
     */
    private void saveLicenceFunction() {
        try (Writer fw = new FileWriter(Resource.getLicenceFunctionFileName())) {
            JsonObject jo = new JsonObject();
            JsonArray ja = new JsonArray();

            for(Integer functionID:currentLicenceFunction.keySet()) {
                JsonObject jo1 = new JsonObject();

                LicenceFunction licenceFunction = currentLicenceFunction.get(functionID);
                jo1.addProperty("functionID", functionID);
                jo1.addProperty("type", licenceFunction.m_FunctionType);
                jo1.addProperty("caption", licenceFunction.m_FunctionCaption);
                jo1.addProperty("state", licenceFunction.m_FunctionState);
                jo1.addProperty("validInfo", licenceFunction.m_FunctionValidInfo);

                ja.add(jo1);
            }
            jo.add("Function", ja);
            String str = jo.toString();

            fw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an unknown ID and for an empty preset name, so callers test with
     * TextUtils.isEmpty.
     */
    public String getPresetProbeName(int probeID) {
        ProbeLicenceDescription licenceDescription = probeStandardLicenceDescription.get(probeID);
        if(licenceDescription == null || licenceDescription.m_PresetProbeName.isEmpty()) {
            return "";
        }
        return licenceDescription.m_PresetProbeName;
    }

    /**
     * Returns the description's m_ModeName. checkProbeValidTime uses it to replace the model part
     * of probeName.
     */
    public String getProbeModelName(int probeID) {
        ProbeLicenceDescription licenceDescription = probeStandardLicenceDescription.get(probeID);
        if(licenceDescription == null || licenceDescription.m_ModeName.isEmpty()) {
            return "";
        }
        return licenceDescription.m_ModeName;
    }

    /**
     * Unknown function IDs count as disabled.
     */
    public boolean getFunctionState(int functionID) {
        LicenceFunction licenceFunction = currentLicenceFunction.get(functionID);
        if(licenceFunction != null) {
            return licenceFunction.m_FunctionState;
        }
        return false;
    }

    /**
     * Takes the model part before the first '-' and adds its tail with other leading letters:
     * "P2-123" gives "P2","V2","G2" when the FunctionControlManager UI flag is set, and "P2","G2"
     * otherwise. probeName without '-' adds nothing.
     */
    public void getChangingInfo(ArrayList<String> leftInfo) {
        String [] sStrings = probeName.split("-");
        if(sStrings.length >1) {
            String P2 = sStrings[0];
            int len = P2.length();
            if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                leftInfo.add("P" + P2.substring(1, len));
                leftInfo.add("V" + P2.substring(1, len));
                leftInfo.add("G" + P2.substring(1, len));
            } else {
                leftInfo.add("P" + P2.substring(1, len));
                leftInfo.add("G" + P2.substring(1, len));
            }

        }
    }

    /**
     * After LicenceKey.checkOTPkey accepts the OTP, keeps the last three digits of the stored
     * licence ID and sets the thousands by the first letter of key: 'P' -> 11, 'V' -> 10, 'G' ->
     * 12. For example, ID 3 with a 'G' key becomes 12003. The key then becomes probeName and the
     * record is resent. A failed check changes nothing.
     */
    public boolean setChangedInfo(String key, String OTP) {
        boolean bOK = LicenceKey.checkOTPkey(key, OTP);
        if(bOK) {
            String currrentKey = getCurrentKey();
            ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(currrentKey);
            if(licenceInfo != null) {
                int id = Integer.parseInt(licenceInfo.ID);
                if(key.charAt(0) == 'P'){
                    licenceInfo.ID = "" + (11*1000+id%1000);
                } else if(key.charAt(0) == 'V') {
                    licenceInfo.ID = "" + (10 * 1000 + id % 1000);
                }  else if(key.charAt(0) == 'G') {
                    licenceInfo.ID = "" + (12 * 1000 + id % 1000);
                }

                licenceDecode.updateProbeTime(key, licenceInfo);
                probeName = key;
                sendUpdatedData();
            }
        }
        return bOK;
    }

    /**
     * Returns 0 when the stored licence ID has no standard description or no info is stored for
     * the current key.
     */
    public int getProbeLicenseID() {
        ProbeLicenceDescription licenceDescription = probeStandardLicenceDescription.get(getProbeVersionID());
        if(licenceDescription == null) {
            return 0;
        }
        return licenceDescription.m_ProbeLicenseID;
    }

    /**
     * Returns the live map, so changes made by the caller affect this object.
     */
    public Map getManageLicenceFunctions() {
        return optionLicenceFunction;
    }

    public int getmAddress() {
        return mAddress;
    }

    public  LicenceDecode getLicenceDecode(){return licenceDecode;}

    /**
     * Uses a 1024-bit RSA key size.
     */
    public void create() {
       RSAUtils.generateRSAKeyPair(1024);
    }

    /**
     * Restores the values used before any probe record is read; the one-space name makes
     * getCurrentKey use the device probe id.
     */
    public void resetProbeName() {
        probeName = " ";
        probeLicenceVersion = defaultLicenceVersion;
    }



    /**
     * Starts at 0 only when the version contains the prefix followed by 'V'. Any ':' part then
     * overrides it: 0 if that part is exactly "0", else 1.
     */
    public int getProbeType() {

        int type = !probeLicenceVersion.contains("SonoEye V")?1:0;

        String [] sStrings = probeLicenceVersion.split(":");

        if(sStrings.length >1) {
            type = sStrings[1].contentEquals("0")?0:1;
        }
        LogUtils.f("getProbeType", "type:"+type);
        return type;
    }

    public String getProbeName() {
        return probeName;
    }

    /**
     * Second '-' part of probeName: "P2-123" gives "123", and a name without '-' gives "".
     */
    public String getProbeSN() {

        String [] sStrings = probeName.split("-");

            if(sStrings.length >1) {
                return sStrings[1];
            }

        return "";
    }

    /**
     * Names of 9 or more characters are used directly as the LicenceDecode key. Shorter ones,
     * including the reset value, fall back to the DeviceManager probe id.
     */
    public  String getCurrentKey() {
        String key = probeName != null && (probeName.length() >= 9)?probeName: (String) DeviceManager.getInstance().probeId().getValue();
        return  key;
    }


    /**
     * Round trip through RSAUtils: encrypts a sample JSON text with the public key, decrypts it
     * with the private key and logs both, so a mismatch shows the key pair does not match.
     */
    public void test() throws Exception{

        String content2= new String();

        String TEST = "{mode:0,jasonkeys:[{key:color,mode:0,timestamp:20200211,tenancy:2323}]}";
        LogUtils.d("devuser","明文："+TEST);
        String DET = null;
        content2 = RSAUtils.encryptByPublicKey(TEST.getBytes());
        LogUtils.d("devuser","加密后的密文: "+content2+" "+content2.length());

        DET= RSAUtils.decryptByPrivateKey(content2.getBytes());
        LogUtils.d("devuser","解密后的明文: "+DET);
    }

    /**
     * keys is replaced with an empty list first, so an unreadable file leaves it empty rather than
     * holding old names.
     */
    public void readKeyFile(){
        Gson gson = new Gson();
        keys = new ArrayList<String>();
        try {
            // 输入流
            FileInputStream is = new FileInputStream(Resource.getKeyNameFile());
            InputStreamReader streamReader = new InputStreamReader(is);

            Type type = new TypeToken<List<String>>() {
            }.getType();

            keys = gson.fromJson(new JsonReader(streamReader), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getMode(){
        return mode;
    }
    /**
     * key must already be in keyDescriptions, since description is used without a null check. It
     * returns true for mode 0, and for mode 2 while timeStamp + tenancy is later than
     * System.currentTimeMillis(). For example, 1000 + 500 = 1500 against 1200 gives true, and any
     * other mode gives false.
     */
    public boolean isInvalidKey(String key) {
        KeyDescription description = keyDescriptions.get(key);
        int mode = description.funtionMode;
        if(mode == 0) {
            return true;
        } else {
            if(mode == 2) {
                long t = description.timeStamp + description.tenancy;
                if (t > System.currentTimeMillis()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Stores the encrypted text so init can read it after a restart. A write failure is only
     * printed, and decryption still runs on the text in memory.
     */
    public void decode(String content){
        try {
            FileOutputStream fos = new FileOutputStream(Resource.getKeyFile());
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(content);
            osw.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        decryptAndDecode(content);
    }
    /**
     * A decryption failure is only printed, and parsing continues with whatever deCont holds. keys
     * must already be loaded for transform to fill keyDescriptions. The final two calls refresh
     * the time fields and valid from the new key.
     */
    public void decryptAndDecode(String content){
        String deCont = new String();
        try {
            deCont = RSAUtils.decryptByPrivateKey(content.getBytes());
            LogUtils.f("license", "decryptAndDecode:"+deCont);
        }catch (Exception e){
            e.printStackTrace();
        }
        licenceDecode.parseLicenceKey(deCont);
        mode = licenceDecode.GetMode();

        licenceDecode.transform(keys,keyDescriptions);
        content.getBytes();

        readLicenceInfo();
        checkSystemSecurity();
    }
    /**
     * Enables rewriteLicenceInfo and refreshes the time limits without reading or decrypting the
     * key file.
     */
    public void init_for(){
        LogUtils.f("license", "init_for");
        started = true;
        readLicenceInfo();
        checkSystemSecurity();
    }
    /**
     * Reads at most 4096 bytes of the key file, and the whole buffer, including unfilled zero
     * bytes, becomes the string. readKeyFile runs first so that transform has the key names.
     */
    public void init(){
        LogUtils.f("license", "init");

        String deCont = new String();
        byte[] len = new byte[4096];
        try {
            InputStream is = new FileInputStream(Resource.getKeyFile());
            is.read(len);
            deCont = new String(len);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
            LogUtils.f("license init ex", e);
        }
        readKeyFile();

        decryptAndDecode(deCont);
    }



    /**
     * Pulls applicationTime and recordTime from LicenceDecode; checkSystemSecurity and
     * isSupportApplicationTime depend on it running first.
     */
    private void readLicenceInfo() {
        licenceDecode.parseLicenceInfo();
        applicationTime = licenceDecode.getApplicationTime();
        recordTime = licenceDecode.getRecordTime();
    }

    /**
     * Same write as in checkSystemSecurity but without recomputing valid. Integer.valueOf throws
     * if the quotient does not fit an int.
     */
    public void rewriteLicenceInfo(){
        if(started) {
            LogUtils.f("license", "rewriteLicenceInfo");
            localTime = Integer.valueOf("" + new Date().getTime() / LicenceDecode.preTime);
            licenceDecode.setRecordTime(localTime);
            licenceDecode.setApplicationtime(applicationTime);
            licenceDecode.writeLicenceInfo();
        }
    }

    public boolean isValid(){
        return valid;
    }
    public boolean isSupportApplicationTime() {
        return applicationTime != 0;
    }

    /**
     * Only a result of 0 counts as invalid, so the unlimited value -1 is valid. A stored tenancy
     * below 1440 minutes also gives 0 days, which makes the probe invalid.
     */
    public boolean isValidProbe(String key) {
        if(getProbeValidTime(key) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the raw value, so -1 and 0 both give false, unlike isValidProbe.
     */
    public boolean isValidTenancy(String key){
        return licenceDecode.getProbeValidTime(key)>0;
    }
    public PUObservable<LicenceKeyResultMessage.LicenceKeyResultID> getProbeValid() {
        if(probeValid == null) {
            probeValid = new PUObservable<>();
            probeValid.setValue(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_InValicd);
        }
        return probeValid;
    }

    /**
     * The stored info for key must exist. An active tenancy is set to "0" and sent twice, 4 s
     * apart. The sleep blocks the calling thread, and the second send queues behind the first
     * through mIsUpdatingLicence.
     */
    public void notifyTimeOut(String key){
        ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(key);
        if(!licenceInfo.tenancy.contentEquals("0")) {
            licenceInfo.tenancy = "0";
            licenceInfo.lostTime = "0";
            licenceDecode.updateProbeTime(key,licenceInfo);
            sendUpdatedData();
            try{
                Thread.sleep(4000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            sendUpdatedData();
        }
    }
    /**
     * LicenceDecode stores tenancy in minutes, so this returns whole days: 4320 gives 3. The
     * special values 0 and -1 pass through unchanged.
     */
    public  long getProbeValidTime(String key) {
        long tenancy = licenceDecode.getProbeValidTime(key);
        if(tenancy != 0 && tenancy != -1) {
            tenancy = tenancy / 24 / 60;
        }
        return tenancy;
    }

    /**
     * Days left, with total and used minutes each floored to days before subtracting: 4320 total
     * and 2000 used give 3 - 1 = 2. The result never drops below 0.
     */
    public  long getProbeTenancyDate(String key) {
        long tenancy = licenceDecode.getProbeValidTime(key);
        if(tenancy != 0 && tenancy != -1) {
            long usedTime = licenceDecode.calProbeUsedTime(key);
            usedTime = usedTime  / 24 / 60;
            tenancy = tenancy  / 24 / 60 - usedTime;
            if(tenancy < 0) {
                tenancy = 0;
            }
        }
        return tenancy;
    }

    /**
     * Same as getProbeTenancyDate but in minutes: 4320 - 2000 = 2320.
     */
    public  long getProbeTenancyTime(String key) {
        long tenancy = licenceDecode.getProbeValidTime(key);
        if(tenancy != 0 && tenancy != -1) {
            long usedTime = licenceDecode.calProbeUsedTime(key);
            tenancy = tenancy - usedTime;
            if(tenancy < 0) {
                tenancy = 0;
            }
        }
        return tenancy;
    }

    public  List<String> getProbeList() {
        return licenceDecode.getProbeList();
    }

    public String getProbeName( String key) {
        ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(key);
        return licenceInfo!=null?licenceInfo.name:"";
    }

    /**
     * Decodes a probe key checked against the current probeName and stores its timestamp and
     * tenancy through LicenceDecode. A failed decode or store returns its result without other
     * changes.
     */
    public  LicenceKeyResultMessage.LicenceKeyResultID setProbeValidTime(String licenceKey){
        LogUtils.d("licenceKey", "setProbeValidTime :"+licenceKey);
        LicenceKey licenceKey1 = LicenceKey.decodeKey(licenceKey, probeName, true);
        if(licenceKey1.result != LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
            return licenceKey1.result;
        }
        // A decoded probe name of 9 or more characters replaces mProbeId, matching how
        // getCurrentKey picks its key.
        if(licenceKey1.mProbeName != null && licenceKey1.mProbeName.length() >= 9){
            licenceKey1.mProbeId = licenceKey1.mProbeName;
        }
        licenceKey1.result = licenceDecode.setProbeValidTime(probeLicenceVersion, licenceKey1.mProbeName,licenceKey1.mProbeId, licenceKey1.mTimeStamp, licenceKey1.mTenancy);
        if(licenceKey1.result == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
            ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(licenceKey1.mProbeId);
            // An ID of "0" means the record carried no licence ID, so one is derived from the
            // hardware code and the function maps are rebuilt from it.
            if(licenceInfo != null && licenceInfo.ID.contentEquals("0")) {
                // map the probe hardware code to its standard licence description id
                int deviceName = DeviceManager.getInstance().getmProbeDeviceInfo().getmHWcode();
                // Any hardware code not listed keeps licence ID 1.
                int probeLicenceID = 1;
                switch (deviceName) {
                    case 3:
                        probeLicenceID = 11;
                        break;
                    case 6:
                        probeLicenceID = 6;
                        break;
                    case 7:
                        probeLicenceID = 108;
                        break;
                    case 9:
                        probeLicenceID = 109;
                        break;
                    case 10:
                        probeLicenceID = 5;
                        break;
                    case 11:
                        probeLicenceID = 4;
                        break;
                    case 12:
                        probeLicenceID = 2;
                        break;
                    case 13:
                        probeLicenceID = 3;
                        break;
                }
                licenceInfo.ID = "" + probeLicenceID;
                // Both option maps are cleared before the refill, so options from the previous
                // licence ID do not remain.
                licenceInfo.optionLicenceFunction.clear();
                optionLicenceFunction.clear();
                if(probeStandardLicenceDescription.containsKey(probeLicenceID)) {
                    for(Integer functionID :probeStandardLicenceDescription.get(probeLicenceID).m_StandardFunctions.keySet()) {
                        LicenceFunction priLicenceFunction = probeStandardLicenceDescription.get(probeLicenceID).m_StandardFunctions.get(functionID);
                        LicenceFunction licenceFunction = new LicenceFunction(priLicenceFunction);
                        currentLicenceFunction.put(functionID, licenceFunction);
                        if(licenceFunction.m_FunctionType == 2) {
                            licenceInfo.optionLicenceFunction.put(functionID, licenceFunction);
                            optionLicenceFunction.put(functionID, licenceFunction);
                        }
                    }
                }
            }
            // Clearing the mark makes alreadyTemporaryPassword false again, so another one-day
            // extension becomes possible.
            markTemporaryPassword = 0;
            sendUpdatedData();
        }
        LogUtils.f("licenceKey", "isValidTime :"+licenceKey1.result + " time:"+licenceKey1.mTimeStamp + " currentTime:"+TimeUtils.getCurrentTimeWithoutZone());
        return licenceKey1.result;
    }

    public boolean alreadyTemporaryPassword(){
        return markTemporaryPassword == kTemporaryPasswordMark;
    }

    /**
     * Applies only when getProbeValidTime gives 0 days. It sets the mark and a 1440-minute (one
     * day) tenancy and sends the record. It does not check the mark itself;
     * alreadyTemporaryPassword tells whether it was already used.
     */
    public boolean setProbeValidTimeOneMoreDayOnce(String key) {
        long time = getProbeValidTime(key);
        if(time == 0) {
            markTemporaryPassword = kTemporaryPasswordMark;
            ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(key);
            licenceInfo.tenancy = "1440";
            licenceDecode.updateProbeTime(key, licenceInfo);
            sendUpdatedData();
            return true;
        }
        return false;
    }

    /**
     * licenceKeys is a run of 16-character function keys. length/16 keys are read and any
     * remainder is ignored: 40 characters give 2 keys. Processing stops at the first failed decode
     * or a function not in optionLicenceFunction. Functions switched before that stay changed in
     * memory, but are sent and saved only if the last result is OK. An empty string returns
     * FunctionNoMatch.
     */
    public LicenceKeyResultMessage.LicenceKeyResultID setProbeFunctionValidTime(String licenceKeys) {
        LicenceKeyResultMessage.LicenceKeyResultID resultID = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_FunctionNoMatch;
        int count = licenceKeys.length() / 16;
        for(int i=0;i<count;i++) {
            String licenceKey = licenceKeys.substring(i* 16, (i+1)* 16);
            LicenceKey licenceKey1 = LicenceKey.decodeKey(licenceKey, probeName, false);
            resultID = licenceKey1.result;
            if(resultID == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
                int key = licenceKey1.mFunctionID;
                if(optionLicenceFunction.containsKey(key)) {
                    // Only a tenancy of -1 enables the function; any other tenancy switches it
                    // off.
                    long tenancy = Long.parseLong(licenceKey1.mTenancy);
                    boolean state = tenancy == -1;
                    LicenceFunction licenceFunction = currentLicenceFunction.get(key);
                    licenceFunction.m_FunctionState = state;
                    currentLicenceFunction.put(key, licenceFunction);
                    optionLicenceFunction.put(key, licenceFunction);
                    // Broadcasts the new state with the function ID as the intent action, so
                    // listeners register per function.
                    Intent intent = new Intent();
                    intent.setAction(key + "");
                    intent.putExtra("kPUIntentKey_LicenceFunction_State", state);
                    BaseApplication.getContext().sendBroadcast(intent);
                } else {
                    resultID = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_FunctionNoMatch;
                    break;
                }
            } else {
                break;
            }
        }
        if(resultID == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
            sendUpdatedData();
            saveLicenceFunction();
        }
        return resultID;
    }

    /**
     * Checks a single key against an expected function ID. A different decoded ID gives
     * FunctionNoMatch whatever the decode result. Unlike the multi-key overload, the ID need not
     * be in optionLicenceFunction and is added there. It must already be in
     * currentLicenceFunction.
     */
    public LicenceKeyResultMessage.LicenceKeyResultID setProbeFunctionValidTime(int functionID, String licenceKey) {
        LicenceKeyResultMessage.LicenceKeyResultID resultID = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_FunctionNoMatch;

        LicenceKey licenceKey1 = LicenceKey.decodeKey(licenceKey, probeName, false);
        resultID = licenceKey1.result;
        if(functionID != licenceKey1.mFunctionID) {
            resultID = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_FunctionNoMatch;
        } else {
            if (resultID == LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK) {
                long tenancy = Long.parseLong(licenceKey1.mTenancy);
                boolean state = tenancy == -1;
                LicenceFunction licenceFunction = currentLicenceFunction.get(functionID);
                licenceFunction.m_FunctionState = state;
                currentLicenceFunction.put(functionID, licenceFunction);
                optionLicenceFunction.put(functionID, licenceFunction);
                Intent intent = new Intent();
                intent.setAction(functionID + "");
                intent.putExtra("kPUIntentKey_LicenceFunction_State", state);
                BaseApplication.getContext().sendBroadcast(intent);
                sendUpdatedData();
                saveLicenceFunction();
            }
        }

        return resultID;
    }

    // returns 1 if the licence block read from the probe is well formed, -1 otherwise
    public int checkValidLicenceInfo(byte [] byData, int offset) {
        // Reads 256 bytes from offset as characters split on ';': version, name, 10-digit
        // timestamp, tenancy, and an optional numeric ID. guid and markTemporaryPassword are taken
        // from the block even when the record is rejected.
        char [] charData = new char[256];
        boolean validTenancy = false;
        for(int i=0;i<charData.length;i++) {
            charData[i] = (char) byData[i+offset];
        }
        for(int i=0;i<kGUID_Len;i++) {
            guid[i] = (char) byData[offset + 256 - 1 - kGUID_Len + i];
        }
        markTemporaryPassword = byData[offset + kMarkTemporaryPasswordPos];

        String[] strings = String.valueOf(charData).split(";");
        String licenceVersion;
        long timeStamp;
        // Fewer than five fields leaves an empty version and a zero timestamp, which yields -1.
        if (strings.length > (0 + 4)) {
            licenceVersion = strings[0];
            // The timestamp must be exactly 10 digits, or it counts as 0 and the record is
            // rejected.
            timeStamp = strings[0 + 2].length() == 10 && strings[0 + 2].matches(ValidPositiveNumber) ? Long.parseLong(strings[0 + 2], 10) : 0;
            // Bracket form "[lastUsedTime,tenancy]". In "[100,1440]", a = 4 and b = 10, giving
            // "100" and "1440". lastUsedTime must be unsigned digits, and tenancy may be negative.
            if(strings[0+3].length() > 3 && strings[0+3].charAt(0) == '[') {
                int a = strings[0+3].indexOf(',');
                int b = strings[0+3].length();
                if(a > 0 && a < b - 1) {
                    String lastUsedTime = strings[0 + 3].substring(1,a);
                    String tenancy = strings[0 + 3].substring(a+1,b-1);
                    if(lastUsedTime.matches(ValidPositiveNumber) && (tenancy.matches(ValidPositiveNumber) || tenancy.matches(ValidNegativeNumber))) {
                        validTenancy = true;
                    }
                }
            } else if(!strings[0+3].isEmpty() && (strings[0+3].matches(ValidPositiveNumber) || strings[0+3].matches(ValidNegativeNumber))) {
                validTenancy = true;
            }
        } else {
            licenceVersion = "";
            timeStamp = 0;
        }
        int result = timeStamp <= 0 || !licenceVersion.contains(SONOEYE_PREFIX) || !validTenancy ? -1 : 1;
        // The ID field is checked only when more than five fields exist; it must be empty or
        // digits.
        return strings.length <= (0 + 5) || strings[0 + 4].isEmpty() || strings[0 + 4].matches(ValidPositiveNumber) ? result : -1;
    }

    /**
     * Parses the probe record like checkValidLicenceInfo, but without rejecting anything. It sets
     * probeName and probeLicenceVersion, counts the tenancy down to now, and stores the result in
     * LicenceDecode. It also rebuilds the function maps, sends the record back if anything
     * changed, saves the functions and publishes OK through getProbeValid. It returns whether the
     * licence ID has a standard description.
     */
    public  boolean checkProbeValidTime(byte [] byData, int offset) {
        LicenceKeyResultMessage.LicenceKeyResultID result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_InValicd;
        char [] charData = new char[256];
        for(int i=0;i<charData.length;i++) {
            charData[i] = (char) byData[i+offset];
        }
        String sInfo = String.valueOf(charData);

        String[] strings = sInfo.split(";");
        testInStr = sInfo;

        int probeLicenseID = 0;
        long tenancy = 0;
        long timeStamp = 0, lastUsedTime = 0;
        long timeOut = 0;
        long currentTime = 0;
        int extendComp = 0;
        String licenceVersion = defaultLicenceVersion;
        // The countdown below treats times as seconds and tenancy as minutes, because tenancy is
        // multiplied by 60 for the timeout.
        currentTime = TimeUtils.getCurrentDateTimeWithoutZone();

        if (strings.length > (0 + 4)) {
            // A first field without the prefix falls back to the default version, and
            // probeLicenceVersion follows either choice.
            if(strings[0].contains("SonoEye ")) {
                licenceVersion = strings[0];
                probeLicenceVersion = licenceVersion;
            } else {
                licenceVersion = defaultLicenceVersion;
                probeLicenceVersion = licenceVersion;
            }
            probeName = strings[1];

            if (strings[0 + 2].matches(ValidPositiveNumber) && strings[0 + 2].length() == 10) {
                timeStamp = Long.parseLong(strings[0 + 2], 10);
            }

            // "[lastUsedTime,tenancy]" or a plain tenancy
            if(!strings[0+3].isEmpty() && strings[0+3].charAt(0) == '[') {
                int a = strings[0+3].indexOf(',');
                int b = strings[0+3].length();
                if(a > 0 && a < b - 1) {
                    tenancy = parseDecimal(strings[0 + 3].substring(a+1,b-1));
                    lastUsedTime = parseDecimal(strings[0 + 3].substring(1,a));
                }
                LogUtils.d("test11","   xx  tenancy:" + tenancy  + " currentTime:" +currentTime+" lastUsedTime:"+lastUsedTime);
            }else {
                tenancy = parseDecimal(strings[0 + 3]);
                // Plain form: the last use is the timestamp rounded down to a whole day, so 100000
                // gives 1 * 86400 = 86400.
                lastUsedTime = (timeStamp/60/60/24) * 60 * 60 * 24;
                LogUtils.d("test11","tenancy:" + tenancy  + " currentTime:" +currentTime+" lastUsedTime:"+lastUsedTime);
            }
            // Only a positive tenancy counts down; 0 and -1 stay as they are. With lastUsedTime 0
            // and tenancy 1440, the timeout is 86400. At 3600 s, 60 minutes are deducted, leaving
            // 1380, and past 86400 the tenancy becomes 0.
            if(tenancy > 0) {
                timeOut = lastUsedTime + 60 * tenancy;
                if (currentTime > timeOut) {
                    tenancy = 0;
                }else if(currentTime > lastUsedTime){
                    long timeForTenancy = currentTime - lastUsedTime;
                    tenancy -= timeForTenancy/60;
                }
            }
            // extendComp is the first field index copied into otherMsg. It moves to 5 and 6 as
            // more fields are consumed.
            extendComp = 4;
        }

        // This local name shadows the field, so the field is reached through this.probeName below.
        String probeName = "";
        int probeID = 0;
        if (strings.length > (0 + 5)) {
            if (strings[0 + 4].matches(ValidPositiveNumber)) {
                try {
                    probeID = Integer.parseInt(strings[0 + 4]);
                    probeName = getProbeModelName(probeID);
                    extendComp = 5;
                } catch (NumberFormatException e) {
                    probeID = 0;
                }
            }
        }

        // A known model name replaces the model part: model "P3" turns "X-123" into "P3-123".
        // Without one, type-0 probes become "P" + second model character + " VET-" + serial, so
        // "V2-123" gives "P2 VET-123".
        if(!TextUtils.isEmpty(probeName)) {
            String [] sStrings = this.probeName.split("-");
            if(sStrings.length == 2) {
                this.probeName = probeName + "-" + sStrings[1];
            }
        } else {
            if(getProbeType() == 0) {
                String [] sStrings = this.probeName.split("-");
                if(sStrings.length == 2) {
                    this.probeName = "P" + sStrings[0].charAt(1) + " VET" + "-" + sStrings[1];
                }
            }
        }
        LogUtils.d("test11", "tenancy"+tenancy);

        // The key is taken after the rename, so a renamed name of 9 or more characters becomes the
        // lookup key.
        String id = this.getCurrentKey();

        ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(id);
        // Name and version are set only for a new entry; an existing entry keeps them.
        if(licenceInfo == null) {
            licenceInfo = new ProbeLicenceInfo();
            licenceInfo.setLicenceVersion(probeLicenceVersion);
            licenceInfo.setName(this.probeName);
        }

        licenceInfo.timeStamp = ""+timeStamp;
        licenceInfo.tenancy = ""+tenancy;
        // regeditTime becomes now, and sendUpdatedData writes it as the bracket's lastUsedTime, so
        // the next read counts down from this moment.
        licenceInfo.regeditTime = "" + currentTime;
        licenceInfo.ID = "" + probeID;
        licenceInfo.optionLicenceFunction.clear();
        optionLicenceFunction.clear();
        // With no ID field, the licence ID comes from the model prefix before the first '-' of the
        // raw name field. Unmatched prefixes give 0, and a name without '-' leaves the ID as "0".
        if(probeID == 0) {
            String probeKey = strings.length > 1 ? strings[1] : "";
            int pos = probeKey.indexOf("-");
            if(pos > 0) {
                String key = probeKey.substring(0, pos);
                switch (key){
                    case "P1":
                        probeLicenseID = 1;
                        break;
                    case "P1-G":
                        probeLicenseID = 2;
                        break;
                    case "P2":
                        probeLicenseID = 3;
                        break;
                    case "P3":
                        probeLicenseID = 4;
                        break;
                    case "V2":
                        probeLicenseID = 7;
                        break;
                    case "V3":
                        probeLicenseID = 8;
                        break;
                    case "V5":
                        probeLicenseID = 9;
                        break;
                    case "V6":
                        probeLicenseID = 10;
                        break;
                    case "V7":
                        probeLicenseID = 11;
                        break;
                    case "P5":
                        probeLicenseID = 5;
                        break;
                    case "P6":
                        probeLicenseID = 6;
                        break;
                }
                licenceInfo.ID = "" + probeLicenseID;
            }
        } else {
            probeLicenseID = probeID;
        }
        boolean bFind = false;

        // Each standard function is copied before storing, so later state changes do not alter the
        // asset description. Only type-2 functions become options of this probe.
        if(probeStandardLicenceDescription.containsKey(probeLicenseID)) {
            for(Integer functionID :probeStandardLicenceDescription.get(probeLicenseID).m_StandardFunctions.keySet()) {
                LicenceFunction priLicenceFunction = probeStandardLicenceDescription.get(probeLicenseID).m_StandardFunctions.get(functionID);
                LicenceFunction licenceFunction = new LicenceFunction(priLicenceFunction);
                currentLicenceFunction.put(functionID,licenceFunction);

                if(licenceFunction.m_FunctionType == 2) {
                    licenceInfo.optionLicenceFunction.put(functionID, licenceFunction);
                }
            }
            bFind = true;
        }
        boolean bOverdueReseted = false;
        // A sixth field (needing more than six fields) has the form "render:pairs". Each pair of
        // characters is a function ID and its valid info, so "Ax" gives function 65 with valid
        // info 120. An odd last character is ignored.
        if(strings.length > (0 + 5 + 1)) {
            String [] subStrings = strings[0 + 5].split(":");
            int pos = strings[0+5].indexOf(':');
            if(pos > 0) {
                licenceInfo.functionRender = strings[0+5].substring(0,pos);
            }
            if(subStrings.length > 1) {
                // pairs of (function id, valid info) characters
                for (int i = 0; i + 1 < subStrings[1].length(); i += 2) {
                    char c = subStrings[1].charAt(i);
                    if(currentLicenceFunction.containsKey((int)c) && currentLicenceFunction.get((int)c).m_FunctionType == 2) {
                        LicenceFunction licenceFunction = new LicenceFunction();
                        licenceFunction.m_FunctionState = true;
                        licenceFunction.m_FunctionValidInfo = subStrings[1].charAt(i + 1);
                        licenceFunction.m_FunctionCaption = currentLicenceFunction.get((int)c).m_FunctionCaption;
                        licenceFunction.m_FunctionType = currentLicenceFunction.get((int)c).m_FunctionType;
                        licenceInfo.optionLicenceFunction.put((int)c, licenceFunction);
                    } else {
                        LicenceFunction licenceFunction = new LicenceFunction();
                        licenceFunction.m_FunctionState = true;
                        licenceFunction.m_FunctionValidInfo = subStrings[1].charAt(i + 1);
                        licenceFunction.m_FunctionCaption = "";
                        licenceFunction.m_FunctionType = 0;
                        licenceInfo.optionLicenceFunction.put((int)c, licenceFunction);
                    }
                }
            }
            // A sixth field without ':' gives fixed function sets, by licence ID, with valid info
            // -1. bOverdueReseted forces the record to be resent.
            if(!strings[0+5].contains(":")) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                arrayList.add(12001);
                arrayList.add(12002);
                arrayList.add(12003);
                arrayList.add(12004);
                arrayList.add(12005);
                arrayList.add(12006);
                if(arrayList.contains(probeLicenseID)) {
                    if (currentLicenceFunction.containsKey(32)) {
                        LicenceFunction licenceFunction = new LicenceFunction();
                        licenceFunction.m_FunctionState = true;
                        licenceFunction.m_FunctionValidInfo = -1;
                        licenceFunction.m_FunctionCaption = currentLicenceFunction.get(32).m_FunctionCaption;
                        licenceFunction.m_FunctionType = currentLicenceFunction.get(32).m_FunctionType;
                        licenceInfo.optionLicenceFunction.put(32, licenceFunction);
                        bOverdueReseted = true;
                    }
                }
                ArrayList<Integer> arrayList1 = new ArrayList<>();
                arrayList1.add(65);
                arrayList1.add(2);
                ArrayList<Integer> arrayList2 = new ArrayList<>();
                arrayList2.add(1);
                arrayList2.add(2);
                arrayList2.add(3);
                arrayList2.add(4);
                arrayList2.add(5);
                arrayList2.add(6);
                if(arrayList2.contains(probeLicenseID)) {
                    for (Integer functionType : arrayList1) {
                        if (currentLicenceFunction.containsKey(functionType)) {
                            LicenceFunction licenceFunction = new LicenceFunction();
                            licenceFunction.m_FunctionState = true;
                            licenceFunction.m_FunctionValidInfo = -1;
                            licenceFunction.m_FunctionCaption = currentLicenceFunction.get(functionType).m_FunctionCaption;
                            licenceFunction.m_FunctionType = currentLicenceFunction.get(functionType).m_FunctionType;
                            licenceInfo.optionLicenceFunction.put(functionType, licenceFunction);
                            bOverdueReseted = true;
                        }
                    }
                }
                ArrayList<Integer> arrayList3 = new ArrayList<>();
                arrayList3.add(7);
                arrayList3.add(8);
                arrayList3.add(9);
                arrayList3.add(10);
                arrayList3.add(11);
                if(arrayList3.contains(probeLicenseID)) {
                    if(currentLicenceFunction.containsKey(2)) {
                        LicenceFunction licenceFunction = new LicenceFunction();
                        licenceFunction.m_FunctionState = true;
                        licenceFunction.m_FunctionValidInfo = -1;
                        licenceFunction.m_FunctionCaption = currentLicenceFunction.get(2).m_FunctionCaption;
                        licenceFunction.m_FunctionType = currentLicenceFunction.get(2).m_FunctionType;
                        licenceInfo.optionLicenceFunction.put(2, licenceFunction);
                        bOverdueReseted = true;
                    }
                }
            }
            extendComp = 6;
        }
        // Records with no ID field also get functions 65 and 2 when the sixth field is missing or
        // lacks ':'. The length check runs first, so strings[5] is only read when it exists.
        if(probeID == 0) {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(65);
            arrayList.add(2);
            if(strings.length < 6 || !strings[5].contains(":")) {
                for (Integer functionType : arrayList) {
                    if (currentLicenceFunction.containsKey(functionType)) {
                        LicenceFunction licenceFunction = new LicenceFunction();
                        licenceFunction.m_FunctionState = true;
                        licenceFunction.m_FunctionValidInfo = -1;
                        licenceFunction.m_FunctionCaption = currentLicenceFunction.get(functionType).m_FunctionCaption;
                        licenceFunction.m_FunctionType = currentLicenceFunction.get(functionType).m_FunctionType;
                        licenceInfo.optionLicenceFunction.put(functionType, licenceFunction);
                        bOverdueReseted = true;
                    }
                }
            }
        }
        // Keeps the unparsed fields from extendComp up to, but not including, the last field. With
        // 8 fields and extendComp 6, only field 6 is kept.
        licenceInfo.otherMsg.clear();
        for(int i=extendComp;i+1<strings.length;i++) {
            licenceInfo.otherMsg.add(strings[i]);
        }

        licenceDecode.updateProbeTime(id,licenceInfo);

        result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
        // Only entries that are type 2 in currentLicenceFunction reach the shared maps, and they
        // replace the standard defaults.
        for(Integer key:licenceInfo.optionLicenceFunction.keySet()) {
            if(currentLicenceFunction.containsKey(key) && currentLicenceFunction.get(key).m_FunctionType == 2) {
                optionLicenceFunction.put(key, licenceInfo.optionLicenceFunction.get(key));
                currentLicenceFunction.put(key, licenceInfo.optionLicenceFunction.get(key));
            }
        }
        // The record is not resent when the tenancy is unlimited (-1) and no functions were reset.
        // The functions are saved and OK is published in every case.
        if(tenancy != -1 || bOverdueReseted) {
            sendUpdatedData();
        }
        saveLicenceFunction();
        getProbeValid().setValue(result);//发布successflag 值 给变量 probeValid
        return  bFind;
    }


    /**
     * Builds a string from the 32 GUID characters last read from a record or given to
     * bindingDevice.
     */
    public String getDeviceGUID() {
        return new String(guid);
    }

    /**
     * Clears the per-probe values that come from the record block, so a newly connected probe
     * starts without them.
     */
    public void  onDeviceDisconnected() {
        for(int i=0;i<kGUID_Len;i++) {
            guid[i] = 0;
        }
        markTemporaryPassword = 0;
    }


    /**
     * Stored IDs are decimal text, and 0 means no info is stored for the current key.
     */
    public int getProbeVersionID() {
        String key = getCurrentKey();

        ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(key);
        return licenceInfo!=null?Integer.parseInt(licenceInfo.ID):0;
    }

    /**
     * unique must have at least 32 characters, because sendUpdatedData copies exactly that many
     * from guid.
     */
    public void bindingDevice(String unique) {
        guid = unique.toCharArray();
        sendUpdatedData();
    }

    /**
     * Runs only while DeviceManager reports idle. The record is
     * version;name;timestamp;[regeditTime,tenancy];ID;render:pairs;extra fields..., followed by
     * the mark at byte 222, the GUID at 223..254 and a CRC at byte 256. Header and record are
     * copied into licenceBlock and sent on a new thread.
     */
    public void sendUpdatedData() {
        if(DeviceManager.getInstance().getIdle() == false) {
            return;
        }
        // data starts zeroed, so unused record bytes are 0, while the unused rest of licenceBlock
        // is 0xff.
        byte [] data = new byte[256+1];
        Arrays.fill(licenceBlock, (byte)0xff);
        licenceBlock[0] = 1;
        licenceBlock[1] = (byte)0x55;
        licenceBlock[2] = (byte)0xaa;
        licenceBlock[3] = 0x12;
        licenceBlock[4] = 0x34;
        licenceBlock[5] = 0x56;
        licenceBlock[6] = 0x78;
        licenceBlock[7] = (byte)0x9a;
        licenceBlock[8] = (byte)0xff;
        // Byte 9 carries mAddress; the other header bytes are fixed values.
        licenceBlock[9] = (byte)mAddress;
        licenceBlock[10] = (byte)0xff;
        licenceBlock[11] = (byte)3;
        licenceBlock[12] = 0;
        String id =this.getCurrentKey();
        ProbeLicenceInfo licenceInfo = licenceDecode.getProbeLicenceInfo(id);
        // The header has already been rewritten, but nothing is sent without stored info for the
        // current key.
        if(licenceInfo == null) {
            return;
        }
        String timeStamp = licenceInfo.timeStamp;
        String tenancy = "[" + licenceInfo.regeditTime + "," + licenceInfo.tenancy + "]";
        testStr = String.format("timeStamp:%s timeOut:%s tennancy:%s",timeStamp,licenceInfo.regeditTime, "" +licenceInfo.tenancy);

        int pos = 0;
        for(int i=0;i<probeLicenceVersion.length();i++) {
            data[0+pos] = (byte)probeLicenceVersion.charAt(i);
            pos++;
        }
        data[pos] = ';';
        pos++;

        int probeID = Integer.parseInt(licenceInfo.ID);
        // Only the bytes sent use the preset name: preset "P3" with probeName "X-123" sends
        // "P3-123", and the probeName field is unchanged.
        String displayedName = probeName;
        if(probeStandardLicenceDescription.containsKey(probeID)) {
            String presetProbeName = getPresetProbeName(probeID);
            String[] strings = this.probeName.split("-");

            if(!TextUtils.isEmpty(presetProbeName) && strings.length == 2) {
                displayedName = presetProbeName + "-" + strings[1];
            }
        }
        for(int i=0;i<displayedName.length();i++) {
            data[0+pos] = (byte)displayedName.charAt(i);
            pos++;
        }
        data[pos] = ';';
        pos++;

        for(int i=0;i<timeStamp.length();i++) {
            data[0+pos] = (byte)timeStamp.charAt(i);
            pos++;
        }
        data[pos] = ';';
        pos++;

        for(int i=0;i<tenancy.length();i++) {
            data[0+pos] = (byte)tenancy.charAt(i);
            pos++;
        }
        data[pos] = ';';
        pos++;

        for(int i=0;i<licenceInfo.ID.length();i++) {
            data[0+pos] = (byte)licenceInfo.ID.charAt(i);
            pos++;
        }
        data[pos] = ';';
        pos++;

        for(int i=0;i<licenceInfo.functionRender.length();i++) {
            data[0+pos] = (byte)licenceInfo.functionRender.charAt(i);
            pos++;
        }

        data[pos] = ':';
        pos++;

        // Only enabled functions are written, as two bytes each: the ID, then the valid info. Both
        // are cast to byte, so values above 255 keep only their low 8 bits.
        Iterator iterator = licenceInfo.optionLicenceFunction.keySet().iterator();
        while (iterator.hasNext()) {
            int key = (int)iterator.next();
            if (licenceInfo.optionLicenceFunction.get(key).m_FunctionState) {
                data[0+pos] = (byte)key;
                pos++;
                data[0+pos] = (byte)licenceInfo.optionLicenceFunction.get(key).m_FunctionValidInfo;
                pos++;
            }
        }

        data[pos] = ';';
        pos++;

        for(int i=0;i<licenceInfo.otherMsg.size();i++) {
            String msg = licenceInfo.otherMsg.get(i);
            // Each extra field is cut so its text ends at byte 250: at pos 240 a 20-character
            // field writes 10 characters. The ';' after it is still written.
            int len = (250 - pos) < msg.length() ? 250 - pos : msg.length();
            for(int j=0;j<len;j++) {
                data[0+pos] = (byte)msg.charAt(j);
                pos++;
            }
            data[pos] = ';';
            pos++;
        }

        // Mark and GUID are written after the text fields, so they win over any text that reached
        // bytes 222..254.
        data[kMarkTemporaryPasswordPos] = markTemporaryPassword;

        for(int i=0;i<kGUID_Len;i++) {
            data[kMarkTemporaryPasswordPos+1+i] = (byte)guid[i];
        }

        // The CRC runs over bytes 0..255 starting from 0 and is stored as byte 256, inside the 257
        // bytes copied to offset 13.
        byte crc = 0;
        for(int i=0;i<256;i++) {
            crc = nextCRC(data[i], crc);
        }
        data[256] = crc;

        System.arraycopy(data, 0, licenceBlock, 13, 256+1);

        // Waits for any transfer still in progress, then sends the whole 1037-byte block. The flag
        // stays set for another 3 s, which spaces consecutive transfers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(mIsUpdatingLicence) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        LogUtils.d("test11", e.getMessage() );
                    }
                }
                mIsUpdatingLicence = true;
                getDataTransService().sendData(licenceBlock, 13+1024);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtils.d("test11", e.getMessage());
                }
                LogUtils.d("test11", "Licence update ok !");
                mIsUpdatingLicence = false;
            }
        }).start();
    }

    /**
     * Sends the caller's first 256 bytes unchanged, with a fresh CRC, to toAddress. buffer must
     * hold at least 256 bytes. It shares mIsUpdatingLicence with sendUpdatedData, so both kinds of
     * transfer queue behind each other.
     */
    public void sendUpdatedDataForBack(byte [] buffer, int toAddress) {
        if(DeviceManager.getInstance().getIdle() == false) {
            return;
        }
        byte [] data = new byte[256+1];
        Arrays.fill(licenceBackBlock, (byte)0xff);
        licenceBackBlock[0] = 1;
        licenceBackBlock[1] = (byte)0x55;
        licenceBackBlock[2] = (byte)0xaa;
        licenceBackBlock[3] = 0x12;
        licenceBackBlock[4] = 0x34;
        licenceBackBlock[5] = 0x56;
        licenceBackBlock[6] = 0x78;
        licenceBackBlock[7] = (byte)0x9a;
        licenceBackBlock[8] = (byte)0xff;
        licenceBackBlock[9] = (byte)toAddress;
        licenceBackBlock[10] = (byte)0xff;
        licenceBackBlock[11] = (byte)3;
        licenceBackBlock[12] = 0;
        System.arraycopy(buffer, 0, data, 0, 256);

        byte crc = 0;
        for(int i=0;i<256;i++) {
            crc = nextCRC(data[i], crc);
        }
        data[256] = crc;

        System.arraycopy(data, 0, licenceBackBlock, 13, 256+1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while(mIsUpdatingLicence) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        LogUtils.d("test11", e.getMessage() );
                    }
                }
                mIsUpdatingLicence = true;
                getDataTransService().sendData(licenceBackBlock, 13+1024);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LogUtils.d("test11", e.getMessage());
                }
                LogUtils.d("test11", "Licence backup ok !");
                mIsUpdatingLicence = false;
            }
        }).start();
    }

    public String getTestInStr() {
        return testInStr;
    }

    /**
     * Sets ReadProbeLicence to index only for this one table send, then leaves it at 0 for any
     * later send.
     */
    public void sendCheckingCommand(int index) {
//read LicenceInfo;
        ControlStub.ControlStubInterface().getControlDataInterface().setControlTableValueForLicence("ReadProbeLicence", index);
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTableForLicence();
        ControlStub.ControlStubInterface().getControlDataInterface().setControlTableValueForLicence("ReadProbeLicence", 0);
    }


    private DataTransService getDataTransService() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmDataTransService();
    }

    /**
     * Writes the current time and applicationTime back through LicenceDecode before comparing
     * them. For example, localTime 500 against applicationTime 600 gives valid; an applicationTime
     * of 0 never does.
     */
    public void checkSystemSecurity(){

        Date date = new Date();
        localTime = Integer.valueOf(""+date.getTime()/LicenceDecode.preTime);
        licenceDecode.setRecordTime(localTime);
        licenceDecode.setApplicationtime(applicationTime);
        licenceDecode.writeLicenceInfo();



        if(localTime< applicationTime)
        {
            valid = true;

        }else {
            valid = false;
        }

    }
    /**
     * Remaining time in LicenceDecode.preTime units, as of the last localTime update. It is
     * negative once the limit has passed: 600 - 700 gives "-100".
     */
    public String getLeftTime(){
         return ""+(applicationTime - localTime);
    }

    /**
     * Returns the wlan0 hardware address as hex text from TypeCastUtil, or null when there is no
     * such interface or any exception occurs.
     */
    public String getMacAddress(){
        String macAddress = null;

        try {

            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                macAddress = TypeCastUtil.byte2HexStr(macBytes, macBytes.length);
            }

        } catch (Exception e) {
        }

        return  macAddress;

    }


    /**
     * Text that is not a plain decimal, such as "12a", gives 0, while "-1" parses as -1.
     */
    private static long parseDecimal(String s) {
        try {
            return Long.parseLong(s, 10);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One step of an 8-bit CRC. Each output bit is the XOR of fixed bits of the data byte and the
     * previous CRC, picked by shift and '& 1'. Sign extension from byte to int does not touch bits
     * 0..7, so only those bits matter.
     */
    private byte nextCRC(byte data, byte crc)
    {
        int d7 = data >>> 7;
        int d6 = data >>> 6;
        int d67 = d7 ^ d6;
        int c6 = crc >>> 6;
        int c7 = crc >>> 7;
        int d1 = data >>>1;
        int c1 = crc >>> 1;
        int d2 = data >>>2;
        int c2 = crc >>> 2;
        int d3 = data >>> 3;
        int c3 = crc >>> 3;
        int d4 = data >>> 4;
        int c4 = crc >>> 4;
        int d5 = data >>> 5;
        int c5 = crc >>> 5;

        // Each term sets a different bit position, so the additions act as a bitwise OR. The
        // (byte) cast of the bit-7 term gives -128, and adding the lower bits still yields the
        // right pattern.
        byte newcrc  = (byte) ((byte)(((d67) ^ (d5) ^ (c5) ^ (c6) ^ (c7)) & 1) << 7);
        newcrc += (byte) ((byte)(((d6) ^ (d5 ) ^ (d4) ^ (c4) ^ (c5) ^ (c6)) & 1) << 6);
        newcrc += (byte) ((byte)(((c3) ^ ((d3) ^ (d5) ^ (d4)) ^ (c4) ^ (c5)) & 1) << 5);
        newcrc += (byte) ((byte)(((d2) ^ (d4) ^ (d3) ^ (c2) ^ (c3) ^ (c4)) & 1) << 4);
        newcrc += (byte) ((byte)(((d7)^ (d3)^ d2^ (d1)^ (c1)^ (c2) ^ (c3) ^ (c7)) & 1) << 3);
        newcrc += (byte) ((byte)(((d6)^ (d2) ^ d1^ (data)^ crc ^ (c1)^ (c2) ^ (c6)) & 1) << 2);
        newcrc += (byte) ((byte)(((d6) ^d1 ^ (data) ^crc ^ (c1) ^ (c6) ) & 1) << 1);
        newcrc += (byte) ((byte)(((d67) ^ (data) ^ crc ^ (c6) ^ (c7)) & 1));

        return newcrc;
    }

}
