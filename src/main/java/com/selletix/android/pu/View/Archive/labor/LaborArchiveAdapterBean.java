/*
 * Plain data holders for the archive lists. Each record has a directory, a creation timestamp and
 * a list of rounds, and each round has its own directory and timestamp. The selected flags drive
 * row highlighting.
 */
package com.selletix.android.pu.View.Archive.labor;

import java.util.List;

public class LaborArchiveAdapterBean {
    public String recordDirName;
    public String recordCreateTime;
    public List<LaborArchiveRoundAdapterBean> roundOfRecordList;
    public boolean selected = false;

    public static class LaborArchiveRoundAdapterBean {
        public String roundDirName;
        public String roundCreateTime;
        public boolean selected = false;
    }
}
