/*
 * Decodes hex licence strings through native routines from the licenceDecode library, which is
 * loaded when the class initialises. Each public method turns pairs of hex digits into chars,
 * passes them to a native call and reads what it returns. decodeKey interprets a 32-char buffer
 * into a LicenceKey holding a timestamp, tenancy, function ID and result code.
 * decodeMaintenanceKey returns one of eight role names or null, and checkOTPkey and
 * checkDeviceBinding return a boolean.
 */
package com.selletix.android.pu.Utils.Licence;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceKey {

    public String mProbeName;
    public String mProbeId;
    public String mTimeStamp;
    public String mTenancy;
    public int mFunctionID;
    public LicenceKeyResultMessage.LicenceKeyResultID result;

    static {
        // If the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("licenceDecode");
    }

    static public native boolean parseLicenseKey(char[] licensekey, int len, char[] ProbeType, int probelen, char[] deskey);

    static public native boolean parseMaintenancyKey(char[] licensekey, int len, char[] deskey);

    static public native int OTPkey(char[] seed, int len);

    static public native boolean checkDeviceBindingKey(char[] licensekey, int licenseLen, char[] SNKey, int SNLen);


    /**
     * For each of the eight bit positions from 0x80 down, counts how many of the first len chars
     * have that bit set and requires the count to be odd; for example, 3 chars with bit 0x80 set
     * pass that column, while 2 fail.
     */
    private static boolean checkParity(char[] deskey, int len) {
        char mark = 0x80;
        for (int i = 0; i < 8; i++) {
            int count = 0;
            for (int j = 0; j < len; j++)
                if ((deskey[j] & mark) == mark)
                    count++;
            mark >>= 1;
            if ((count & 0x01) != 0x01)
                return false;
        }
        return true;
    }

    public static String decodeMaintenanceKey(String licenceKey) {
        if (!licenceKey.matches("^[A-Fa-f0-9]+$"))
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        // Each two hex digits become one char; a trailing odd digit is skipped.
        for (int i = 0; i + 1 < licenceKey.length(); i = i + 2) {
            stringBuilder.append((char) Integer.parseInt(licenceKey.substring(i, i + 2), 16));
        }
        String licenceKeyStr = stringBuilder.toString();
        char[] deskey = new char[32];
        parseMaintenancyKey(licenceKeyStr.toCharArray(), licenceKeyStr.length(), deskey);
        if (checkParity(deskey, 32)) {
            // Bytes 0 to 3 are read little-endian as seconds and then multiplied by 1000 for Date;
            // for example, byte 1 = 1 with the others 0 gives 256 seconds.
            long timeStamp = (((deskey[3] * 256 + deskey[2]) * 256 + deskey[1]) * 256 + deskey[0]) * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            Date d = new Date(timeStamp);
            int ts = Integer.valueOf(sdf.format(d));
            Date cur = new Date();
            int cdt = Integer.valueOf(sdf.format(cur));
            // The key is accepted only if its stamp falls in the same yyyyMM month as now.
            if (ts == cdt) {
                String[] keystr = new String[]{"AppUser", "Production", "Develop", "Service", "Products", "Clinical", "License", "SN"};
                // Byte 7 selects one of the eight names; any other value falls through to null.
                if (deskey[7] >= 0 && deskey[7] < 8) {
                    String str = keystr[deskey[7]];
                    LogUtils.d("decodeMaintenanceKey", str);
                    return str;
                }
            }
        }
        return null;
    }

    public static LicenceKey decodeKey(String licenseKey, String ProbeId, boolean IsRent) {
        // An input with a non-hex character returns InValidInput before the native call.
        LicenceKey licenceKey = new LicenceKey();
        if (!licenseKey.matches("^[A-Fa-f0-9]+$")) {
            licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_InValidInput;
            return licenceKey;
        }
        char[] deskey = new char[32];
        String probeName = ProbeId;
        // A null probe ID, or one shorter than 9 characters, is replaced by the device probe ID
        // without spaces for decoding.
        if (probeName == null || probeName.length() < 9) {
            probeName = DeviceManager.getInstance().getProbeIdNospace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i + 1 < licenseKey.length(); i = i + 2) {
            stringBuilder.append((char) Integer.parseInt(licenseKey.substring(i, i + 2), 16));
        }
        String decodedKey = stringBuilder.toString();

        if (parseLicenseKey(decodedKey.toCharArray(), decodedKey.length(), probeName.toCharArray(), probeName.length(), deskey)) {
            licenceKey.mProbeName = ProbeId;
            licenceKey.mProbeId = DeviceManager.getInstance().probeId().getValue();
            // The timestamp is built the same way as in decodeMaintenanceKey, but kept as seconds
            // in decimal.
            licenceKey.mTimeStamp = (((deskey[3] * 256 + deskey[2]) * 256 + deskey[1]) * 256 + deskey[0]) + "";
            // When the low seven bits of byte 6 equal 1, the key is accepted only if IsRent is
            // set. If the high bit is set, tenancy is bytes 4 and 5 (little-endian) times 24*60;
            // for example, 30 gives 43,200. Otherwise tenancy is -1.
            if ((deskey[6] & 0x7F) == 0x01) {
                if (IsRent) {
                    licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
                    if ((deskey[6] & 0x80) == 0x80) {
                        licenceKey.mTenancy = (deskey[5] * 256 + deskey[4]) * 24 * 60 + "";
                    } else
                        licenceKey.mTenancy = "-1";
                } else {
                    licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_FunctionNoMatch;
                }
            } else {
                // In this branch IsRent gives NotRent. Otherwise the high bit chooses a tenancy of
                // -1 or 0, and the low seven bits become the function ID.
                if (IsRent) {
                    licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_NotRent;
                } else {
                    if ((deskey[6] & 0x80) == 0x80) {
                        licenceKey.mTenancy = "-1";
                    } else {
                        licenceKey.mTenancy = "0";
                    }
                    licenceKey.mFunctionID = 0x7F & deskey[6];
                    licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
                }
            }
            return licenceKey;
        }else{
            LogUtils.f("licenceKey", "密码解析失败  "+probeName+"  "+licenseKey);
            licenceKey.result = LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_InValidInput;
            return licenceKey;
        }
    }

    public static boolean checkOTPkey(String seed, String Key) {
        // Compares the native int, written in decimal, to Key exactly.
        String key = Integer.toString(OTPkey(seed.toCharArray(), seed.length()));
        return Key.contentEquals(key);
    }


    public static boolean checkDeviceBinding(String SN, String Key) {
        boolean licenseKeyCheckRt = false;
        // A non-hex or odd-length Key returns false without calling native code.
        if (Key.matches("^[A-Fa-f0-9]+$") && Key.length() % 2 == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i + 1 < Key.length(); i = i + 2) {
                stringBuilder.append((char) Integer.parseInt(Key.substring(i, i + 2), 16));
            }
            String licenceKey = stringBuilder.toString();
            licenseKeyCheckRt = checkDeviceBindingKey(SN.toCharArray(), SN.length(), licenceKey.toCharArray(), licenceKey.length());
        }
        return licenseKeyCheckRt;
    }
}
