/*
 * Maps a numeric index to a character set name through the Charset enum, whose constants each pair
 * an index with a name string.
 */
package com.selletix.android.pu.Utils.Helper;

public class CharsetUtils {
    enum Charset{
        kPUCharset_ISO_IR100(0, "ISO_IR 100"),
        kPUCharset_ISO_IR144(1, "ISO_IR 144"),
        kPUCharset_ISO_IR192(2, "ISO_IR 192"),
        kPUCharset_GB18030(3, "GB18030");


        private String name;
        private int index;
        Charset(int index, String name) {
            this.name = name;
            this.index = index;
        }

        /**
         * Scans every constant in turn and returns null when none carries the index, so
         * getCharset(4) yields null.
         */
        public static String getName(int index) {
            Charset[] types = Charset.values();
            for (Charset type : types) {
                if (type.getIndex() == index) {
                    return type.name;
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Enum constants are shared by the whole process, so changing an index or name here
         * changes what every later lookup returns.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    public static String getCharset(int index) {
        return Charset.getName(index);
    }
}
