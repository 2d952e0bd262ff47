/*
 * Formats a patient height into the unit chosen by the PatientInformationHeight setting. Input is
 * treated as centimetres, and millimetres are divided by 10 first. The result is the value divided
 * by a centimetres-per-unit coefficient, and feet are shown as decimal feet rather than feet plus
 * inches.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import java.util.HashMap;
import java.util.Locale;

public class UnitPatientInformationHeight implements IUnit {
    /**
     * notSet shares the value 0 with cm and is the lower bound of the valid range.
     */
    static int notSet = 0;
    static int Default;


    public static final int cm        = 0;
    public static final int m        = 1;
    public static final int ft        = 2;
    public static final int inch      = 3;
    public static final int Type_Max  = 3;

    private UnitSettings   settings;
    private HashMap<Integer, UnitPara> paraMap;

    public UnitPatientInformationHeight(UnitSettings settings)
    {
        paraMap = new HashMap<Integer,UnitPara>(3);
        this.settings =settings;
        init();
    }

    private UnitPatientInformationHeight()
    {

    }

    private void init()
    {
        // Coefficients are centimetres per unit. For example 170 cm gives "1.700 m" or, with the
        // ft entry, 170 / 30.48 = "5.577 ft".
        paraMap.put(cm, new UnitPara("cm",1.0,"%.2f %s"));
        paraMap.put(m, new UnitPara("m",100.0,"%.3f %s"));
        paraMap.put(ft, new UnitPara("ft",30.48,"%.3f %s"));
        paraMap.put(inch, new UnitPara("in",2.54,"%.2f %s"));
    }


    static boolean isTypeValid(int type)
    {
        return type >= notSet && type<=Type_Max;
    }

    /**
     * The index comes from the PatientInformationHeight setting and is looked up in this class's
     * own table, where 1 means metres.
     */
    @Override
    public String getResultString(String unit, double value) {
        int   type =settings.getSetting(UnitType.PatientInformationHeight);
        UnitPara para    =    null;
        // Millimetre input is scaled to centimetres so that the coefficients apply.
        if ("mm".equals(unit))
        {
            value = value / 10.0;
        }
        // There is no null check. UnitSettings limits this index to 0–3 in both its constructor
        // and saveSetting, and every one of those indices has an entry.
        para = paraMap.get(type);

        return String.format(Locale.ENGLISH,para.getResFormat(), value / para.getCoef(), para.getUnitString());
    }


    public static String getUnitString(int which)
    {
        String result = "cm";

        switch (which)
        {
           case m:
                result = "m";
                break;
            case ft:
                result = "ft";
                break;
            case inch:
                result = "in";
                break;
            case cm:
                break;
        }

        return result;
    }

    /**
     * The order follows the indices, so position i is the label for setting i.
     */
    public static String[] getUnitArray()
    {
        return new String[]{getUnitString(cm),getUnitString(m),getUnitString(ft),getUnitString(inch)};
    }
}
