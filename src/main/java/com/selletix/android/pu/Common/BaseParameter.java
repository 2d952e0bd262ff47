/*
 * Base for parameter objects kept in one NSDictionary, which subclasses fill from load and toDic
 * hands back directly.
 */
package com.selletix.android.pu.Common;

import com.dd.plist.NSDictionary;

/**
 * 参数的基础类
 */

public abstract class BaseParameter {

    protected NSDictionary m_Dic = new NSDictionary();

    public NSDictionary toDic(){
        return m_Dic;
    }

    public abstract boolean load(NSDictionary dic);

}
