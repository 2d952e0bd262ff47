/*
 * Record of one biopsy edit: what holds an OP_ code, arg1 and arg2 default to -1, and obj and obj2
 * carry a model and a line.
 */
package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Home.Biopsy.BiopsyLine;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;

/*
穿刺的操作记录。
 */
public class BiopsyOperation {

    public static final int OP_Invalid = 0;
    public static final int OP_Inactive = 1;
    public static final int OP_Set = 2;

    public static final int OP_Load = 3;


    //    操作类型。
    public int what = 0;

    public int arg1 = -1;

    public int arg2 = -1;

    public BiopsyModel obj = null;

    public BiopsyLine obj2 = null;

}
