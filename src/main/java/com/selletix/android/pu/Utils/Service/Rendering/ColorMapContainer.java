/*
 * Holds four colour maps of 256 entries at 4 bytes each (1024 bytes). The getters return the
 * arrays themselves, so callers fill or read them in place. invertCColorMap builds
 * mCColorMapInvert from the current mCColorMap, so it must run after the C map is filled and again
 * after each change to it.
 */
package com.selletix.android.pu.Utils.Service.Rendering;

public class ColorMapContainer {

    private byte[] mBColorMap = new byte[256 * 4];
    private byte[] mCColorMap = new byte[256 * 4];

    private byte[] mCColorMapInvert = new byte[256 * 4];

    private byte[] mColorMapCPA = new byte[256 * 4];

    public byte[] getBColorMapBytes() {
        return this.mBColorMap;
    }

    public byte[] getCColorMapBytes() {
        return this.mCColorMap;
    }

    public byte[] getColorMapCPA() {
        return this.mColorMapCPA;
    }

    public byte[] getmCColorMapInvertBytes() {
        return mCColorMapInvert;
    }

    public void invertCColorMap() {

        // The first pass copies the C map in reverse entry order, keeping the 4 bytes of each
        // entry in their order.
        for (int i = 0; i < 256; i = i + 1) {
            //逆序
            this.mCColorMapInvert[i * 4] = this.mCColorMap[(255 - i) * 4];
            this.mCColorMapInvert[i * 4 + 1] = this.mCColorMap[(255 - i) * 4 + 1];
            this.mCColorMapInvert[i * 4 + 2] = this.mCColorMap[(255 - i) * 4 + 2];
            this.mCColorMapInvert[i * 4 + 3] = this.mCColorMap[(255 - i) * 4 + 3];
        }

        int tempByte1 = 0;
        int tempByte2 = 0;
        int tempByte3 = 0;
        int tempByte4 = 0;

        // 0到127内前后交换
        for (int i = 0; i < 64; i++) {
            // Reading a byte into an int sign-extends it, but the (byte) cast on write restores
            // the same bit pattern.
            tempByte1 = this.mCColorMapInvert[i * 4];
            tempByte2 = this.mCColorMapInvert[i * 4 + 1];
            tempByte3 = this.mCColorMapInvert[i * 4 + 2];
            tempByte4 = this.mCColorMapInvert[i * 4 + 3];

            this.mCColorMapInvert[i * 4] = this.mCColorMapInvert[(127 - i) * 4];
            this.mCColorMapInvert[i * 4 + 1] = this.mCColorMapInvert[(127 - i) * 4 + 1];
            this.mCColorMapInvert[i * 4 + 2] = this.mCColorMapInvert[(127 - i) * 4 + 2];
            this.mCColorMapInvert[i * 4 + 3] = this.mCColorMapInvert[(127 - i) * 4 + 3];

            this.mCColorMapInvert[(127 - i) * 4] = (byte) tempByte1;
            this.mCColorMapInvert[(127 - i) * 4 + 1] = (byte) tempByte2;
            this.mCColorMapInvert[(127 - i) * 4 + 2] = (byte) tempByte3;
            this.mCColorMapInvert[(127 - i) * 4 + 3] = (byte) tempByte4;
        }
        //    从128到192
        for (int j = 128; j < 192; j++) {
            tempByte1 = this.mCColorMapInvert[j * 4];
            tempByte2 = this.mCColorMapInvert[j * 4 + 1];
            tempByte3 = this.mCColorMapInvert[j * 4 + 2];
            tempByte4 = this.mCColorMapInvert[j * 4 + 3];

            this.mCColorMapInvert[j * 4] = this.mCColorMapInvert[(383 - j) * 4];
            this.mCColorMapInvert[j * 4 + 1] = this.mCColorMapInvert[(383 - j) * 4 + 1];
            this.mCColorMapInvert[j * 4 + 2] = this.mCColorMapInvert[(383 - j) * 4 + 2];
            this.mCColorMapInvert[j * 4 + 3] = this.mCColorMapInvert[(383 - j) * 4 + 3];

            this.mCColorMapInvert[(383 - j) * 4] = (byte) tempByte1;
            this.mCColorMapInvert[(383 - j) * 4 + 1] = (byte) tempByte2;
            this.mCColorMapInvert[(383 - j) * 4 + 2] = (byte) tempByte3;
            this.mCColorMapInvert[(383 - j) * 4 + 3] = (byte) tempByte4;

        }
    }
}
