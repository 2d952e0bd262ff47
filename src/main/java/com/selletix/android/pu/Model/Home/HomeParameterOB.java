/*
 * Holds the lmp and edd dates plus gaWeek and gaDay; both dates start as the value of
 * BirthUtil.DateBirthNotSet() and the week and day start at 0. There is no set() copy method.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Utils.Helper.BirthUtil;

import java.util.Date;

public class HomeParameterOB extends HomeParameter {
    public Date lmp;
    public int gaWeek;
    public int gaDay;
    public Date edd;

    public HomeParameterOB() {
        lmp = BirthUtil.DateBirthNotSet();
        gaWeek = 0;
        gaDay = 0;
        edd = BirthUtil.DateBirthNotSet();
    }
}
