/*
 * Static helpers for fixed-point bit encoding, tolerance-based comparison of doubles and floats,
 * file and directory checks and deletion, host-name and IPv4 string validation, background DNS
 * lookup into share destinations, and a device check by manufacturer and model. floatToBinary
 * relies on isEqual and isBig to decide each bit, and deleteEmptyDir relies on isEmpty.
 */
package com.selletix.android.pu.Utility;

import android.os.Build;

import com.selletix.android.pu.Model.Share.Destination;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final String HOST_ADDRESS_PATTERN = "^[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$";
    private static final String IP_ADDRESS_PATTERN = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

    public Util() {

    }

    /**
     * Uses 16 bits and reserves one integer bit, as the three-argument form does with checkWithOne
     * true.
     */
    public static int floatToBinary(double value) {
        return floatToBinary(value, 16, true);
    }

    // Encodes value as a fixed-point bit pattern; negative values use two's complement.
    public static int floatToBinary(double value, int bitCount, boolean checkWithOne) {
        // With checkWithOne, b[bitCount-2] holds the integer bit and b[bitCount-3..0] hold the
        // fraction bits; without it, b[bitCount-2..0] are all fraction bits. Bit b[k] lands at
        // position k+1 of the result. For example, value 0.5 with 16 bits and checkWithOne leaves
        // the integer bit clear; the first doubling gives 1.0, which sets b[13], so the result is
        // 1<<14 = 16384.
        boolean[] b = new boolean[bitCount];
        for (int k=0; k< bitCount;k++) {
            b[k] = false;
        }

        int s = value < 0 ? 1 : 0;

        LogUtils.i("test", "Value = " + value + " bitcount = " + bitCount + " checkWithOne = " + checkWithOne);

        int top;
        if(checkWithOne) {
            if (isEqual(value, 1.0) || isBig(value, 1.0)) {
                b[bitCount-1-1] = true;
                value -= 1;
            } else {
                b[bitCount-1-1] = false;

                // A value at or below 1e-12 here is zero or negative, so it is made positive
                // before the fraction loop; a negative sign is applied later by inverting bits
                // 0..top and adding one.
                if(value <= 1e-12) {
                    value = 0-value;
                }
            }

            for (int k=bitCount-3; k>=0; k--) {
                value *= 2;
                // Each doubling and subtraction of one takes one binary fraction digit, most
                // significant first; any remainder after the last step is dropped.
                b[k] = isEqual(value, 1.0) || isBig(value, 1.0);
                if(isEqual(value, 1.0) || isBig(value, 1.0)) {
                    value = value-1;
                }
            }
            top = bitCount - 2;
        } else {
            for (int k=bitCount-2; k>=0; k--) {
                value *= 2;
                b[k] = isEqual(value, 1.0) || isBig(value, 1.0);
                if(isEqual(value, 1.0) || isBig(value, 1.0)) {
                    value = value-1;
                }
            }
            top = bitCount - 1;
        }

        if (s != 0) {
            for (int k=top; k>=0; k--) {
                b[k] ^= true;
            }
        }

        int v = 0;
        for (int k=top; k>=0; k--) {
            if(b[k]) {
                v |= (1<<k+1);
            }
        }

        if(s != 0) {
            v += 1;
        }

        LogUtils.i("test", "v = " + v);

        return v;
    }


    /**
     * Counts values as equal within 1e-12, while isBig needs a gap above 1e-6, so a value such as
     * 1.0000005 compared with 1.0 is neither equal nor big.
     */
    public static boolean isEqual(double a, double b) {
        double threhold = 0.000000000001;
        return Math.abs(a - b) <= threhold;
    }

    public static boolean isEqual(float a, float b) {
        double threhold = 0.000000000001;
        return Math.abs(a - b) <= threhold;
    }

    /**
     * True only when a is greater by more than 1e-6; isSmall mirrors this for less-than.
     */
    public static boolean isBig(float a, float b) {
        double threhold = 0.000001;
        return (a > b && Math.abs(a-b) > threhold);
    }

    public static boolean isSmall(float a, float b) {
        double threhold = 0.000001;
        return (a < b && Math.abs(b-a) > threhold);
    }

    public static boolean isBig(double a, double b) {
        double threhold = 0.000001;
        return (a > b && Math.abs(a-b) > threhold);

    }

    public static boolean isSmall(double a, double b) {
        double threhold = 0.000001;
        return (a < b && Math.abs(b-a) > threhold);

    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        if(file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean dirExists(String filePath) {
        File dir = new File(filePath);
        if(!dir.exists()) {
            return false;
        }

        if(!dir.isDirectory()) {
            return false;
        }

        return true;
    }

    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        if(file.exists() && file.isFile()) {
            if(file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes children depth first and stops at the first failed deletion, returning false with
     * the items already deleted gone. The directory itself is removed only when all of its
     * contents were.
     */
    public static boolean deleteDirectory(String filePath) {
        if(!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }

        File file = new File(filePath);
        if(!file.exists() || !file.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = file.listFiles();
        for (int i=0; i<files.length; i++) {
            if(files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if(!flag) {
                    break;
                }
            } else if(files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if(!flag) {
                    break;
                }
            }
        }

        if(!flag) {
            return false;
        }

        if(file.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing path or a regular file counts as not empty, so deleteEmptyDir leaves it alone and
     * returns false.
     */
    public static boolean isEmpty(String filePath) {
        File dir = new File(filePath);
        if(dir.exists() && dir.isDirectory()) {
            if(dir.listFiles().length > 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean deleteEmptyDir(String filePath) {
        File dir = new File(filePath);
        if(isEmpty(filePath) && dir.delete()) {
            return true;
        }

        return false;
    }

    /**
     * The whole string must match at least two dot-separated labels, each up to 63 letters, digits
     * or hyphens and not starting with a hyphen; "localhost" fails.
     */
    public static boolean isValidHostAddress(String address) {
        Pattern pattern = Pattern.compile(HOST_ADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    public static boolean isIPAddress(String address) {
        Pattern pattern = Pattern.compile(IP_ADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    /**
     * Returns at once and resolves on a new thread, which later writes the address into hostname
     * only for DicomDestination and NetworkDestination. A failed lookup leaves hostname unchanged
     * and prints the stack trace.
     */
    public static void parseDomain2IPAddress(final String domain, final Destination destination) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String hostAddress = InetAddress.getByName(domain).getHostAddress();
                    if(destination instanceof DicomDestination) {
                        ((DicomDestination)destination).hostname = (hostAddress);
                    } else if(destination instanceof NetworkDestination) {
                        ((NetworkDestination)destination).hostname = (hostAddress);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static boolean isDeviceSupportI420() {
        boolean isSupport = false;
        // The manufacturer names are compared without regard to case; the model is lowercased
        // before the substring check.
        if(("Google".equalsIgnoreCase(Build.MANUFACTURER)
                && Build.MODEL.toLowerCase().contains("pixel")) ||
                ("FILY".equalsIgnoreCase(Build.MANUFACTURER))) {
            isSupport = true;
        }

        return isSupport;
    }
}
