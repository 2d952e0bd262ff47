/*
 * Shared definitions for the color map code: numeric type codes, group kinds, algorithm names,
 * table constants, and helpers for clamping, copying buffers, decoding curve points and converting
 * ints to and from big-endian bytes. The numeric values matter because ColorMapData uses them as
 * list indices and file-name parts, so adding or reordering constants changes behavior.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Point;

import com.dd.plist.NSData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ColorMapTypeDef {
    /**
     * Codes 0 to 13 are stored as plain ints by ColorMapData. Count is the number of regular types
     * and is the base for the special codes.
     */
    public enum ColorMapType {
        B(0),
        BTHI(1),
        M(2),
        CF(3),
        PD(4),
        DPD(5),
        VAR(6),
        TDI(7),
        PW(8),
        PWTDI(9),
        CWD(10),
        Elasto(11),
        SonoNeedle(12),
        Count(13);

        private int index;

        ColorMapType(int index) {
            this.index = index;
        }

        public int toInt() {
            return index;
        }

        /**
         * Searches values() in order; any number without a match, including the special codes 14
         * and 15, returns B.
         */
        public static ColorMapType parse(int index) {
            for (ColorMapType type : ColorMapType.values()) {
                if (type.toInt() == index) {
                    return type;
                }
            }

            // 没有匹配项时返回B
            return ColorMapType.B;
        }
    }

    public enum ColorMapGroupType {
        ColorGroup,
        GrayGroup,
        ColorMapGroupCount
    }

    /**
     * THI is 14 and XContrast is 15, placed after Count so they do not collide with the regular
     * codes.
     */
    public enum SpecialColorMapType {
        THI(ColorMapType.Count.toInt() + 1),
        XContrast(ColorMapType.Count.toInt() + 2);

        private int sindex;

        SpecialColorMapType(int index) {
            this.sindex = index;
        }

        public int toInt() {
            return sindex;
        }
    }

    public enum Algorithm {
        Newton,
        BaseLine,
        Contrast,
        Gamma,
        Invert,
        Rejection,
        Mapping,
        Brightness,
        NoBaseLineInvert,
        XContrast,
        None
    }

    public static final String KeyIColorMapAlgorithm = "IColorMapAlgorithm";

    /**
     * Returns each constant's own name; the default branch keeps the switch returning a value for
     * every case.
     */
    public static String AlgorithmText(Algorithm algorithm) {
        switch (algorithm) {
            case Newton:
                return "Newton";
            case BaseLine:
                return "BaseLine";
            case Contrast:
                return "Contrast";
            case Gamma:
                return "Gamma";
            case Invert:
                return "Invert";
            case Rejection:
                return "Rejection";
            case Mapping:
                return "Mapping";
            case Brightness:
                return "Brightness";
            case NoBaseLineInvert:
                return "NoBaseLineInvert";
            case XContrast:
                return "XContrast";
            case None:
            default:
                return "None";
        }
    }

    /**
     * Clamps value to [min, max] and narrows the result to byte, so results above 127 wrap:
     * bound(0, 200, 255) gives -56.
     */
    public static byte bound(int min, int value, int max) {
        return (byte) (Math.max(min, Math.min(value, max)));
    }

    /**
     * Copies from position 0 whatever the source's current position is, rewinds the source again
     * afterwards, and flips the copy so it reads from 0 to the original capacity. The casts bind
     * the calls to Buffer's methods.
     */
    public static synchronized ByteBuffer clone(ByteBuffer buffer) {
        ByteBuffer clone = ByteBuffer.allocate(buffer.capacity());
        ((Buffer) buffer).rewind();//copy from the beginning
        clone.put(buffer);
        ((Buffer) buffer).rewind();
        ((Buffer) clone).flip();

        return clone;
    }

    public static final String CustomColorMapName = "Customer";
    public static final String DefaultFileName = "default.dat";

    public static final int ColorMapUnitCount = 256;

    public static final int NewtonSamplePointCount = 5;

    /**
     * Without a 6-byte NSData, the result is the identity curve (0,0), (64,64), (128,128),
     * (192,192), (256,256). Otherwise the first four y values are bytes 0 to 3 read unsigned, and
     * the last y is bytes 4 and 5 read as a little-endian short so it can reach 256: 0x00, 0x01
     * gives 256.
     */
    public static List<Point> toPointList(Object points) {
        List<Point> p = new ArrayList<>(5);
        if (points == null || !(points instanceof NSData) || ((NSData) points).length() != 6) {
            for (int i = 0; i < NewtonSamplePointCount; i++) {
                int adjustValue = i * (ColorMapUnitCount / (NewtonSamplePointCount - 1));
                p.add(new Point(adjustValue, adjustValue));
            }
            return p;
        }
        byte[] bytes = ((NSData) points).bytes();

        for (int i = 0; i < NewtonSamplePointCount; i++) {
            int adjustValue = i * (ColorMapUnitCount / (NewtonSamplePointCount - 1));
            int px = adjustValue;
            int py = bytes[i] & 0xFF;
            if ((i + 1) == NewtonSamplePointCount) {
                py = byteArrayToShort(new byte[] {bytes[i + 1], bytes[i]});
            }
            p.add(new Point(px, py));
        }
        return p;
    }

    /**
     * Reads two bytes big-endian: the first is shifted into the high byte and the second is added,
     * so {0x01, 0x00} gives 256.
     */
    public static short byteArrayToShort(byte[] byteArray) {
        return byteArrayToShort(byteArray, 0);

    }

    private static short byteArrayToShort(byte[] byteArray, int offset) {
        short result = 0x0000;
        byte temp;
        for (int i = 0; i < 2; i++){
            temp = byteArray[i + offset];
            short dist = (short) (temp & 0xff);
            dist += result;
            result = dist;
            if (i != 1) {
                dist <<= 8;
                result = dist;
            }
        }
        return result;
    }

    /**
     * Big-endian inverse of intToByteArray; {0,0,1,0} gives 256.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return bytes[3] & 0xFF |
                (bytes[2] & 0xFF) << 8 |
                (bytes[1] & 0xFF) << 16 |
                (bytes[0] & 0xFF) << 24;
    }

    /**
     * Most significant byte first, so 256 gives {0,0,1,0}; the "_bw" file trailer uses this
     * layout.
     */
    public static byte[] intToByteArray(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }
}
