/*
 * Formats a length given in centimetres or millimetres into the distance unit chosen in
 * UnitSettings. The stored setting is an index from 0 to 3 (cm, mm, ft, in) that selects a
 * UnitPara; the value is divided by that entry's centimetres-per-unit coefficient. Feet are the
 * exception and are shown as whole feet plus rounded inches. The static helpers expose the same
 * index-to-label mapping for pickers and let UnitSettings validate an index before saving it.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import java.util.HashMap;
import java.util.Locale;

public class UnitDistance implements IUnit {

    /**
     * Never assigned here, so it is 0, the cm index. It serves as both the fallback setting and
     * the lower bound in isTypeValid.
     */
    static int  Default;

    /**
     * These indices are the values UnitSettings persists and the positions in getUnitArray.
     * Type_Max must stay equal to the highest index.
     */
    public static final int cm        = 0;
    public static final int mm        = 1;
    public static final int ft        = 2;
    public static final int inch      = 3;
    public static final int Type_Max  = 3;

    private UnitSettings   settings;
    private HashMap<Integer, UnitPara> paraMap;


    public UnitDistance(UnitSettings settings)
    {
        this.settings =settings;
        init();
    }

    /**
     * Coefficients are centimetres per target unit; for example 12.5 cm / 0.1 gives "125.00 mm".
     * The ft format takes four arguments: feet, label, inches, label.
     */
    private void init()
    {
        paraMap = new HashMap<Integer,UnitPara>(4);
        paraMap.put(mm, new UnitPara("mm",0.1,"%.2f %s"));
        paraMap.put(cm, new UnitPara("cm",1.0,"%.2f %s"));
        paraMap.put(ft, new UnitPara("ft",30.48,"%d %s %d %s"));
        paraMap.put(inch, new UnitPara("in",2.54,"%.2f %s"));
    }

    /**
     * The order follows the indices, so position i is the label for setting i.
     */
    public static String[] getUnitArray()
    {
        return new String[]{getUnitString(cm),getUnitString(mm),getUnitString(ft),getUnitString(inch)};
    }

    static boolean isTypeValid(int type)
    {
        return type >= Default && type<=Type_Max;
    }

    /**
     * Only cm and mm are accepted as inputs; UnitConversion relies on this to route values here.
     */
    static boolean isDistance(String unit)
    {
        return ("cm".equals(unit))|| "mm".equals(unit);
    }

    @Override
    public String getResultString(String unit, double value) {
        // The setting is read on every call, so a newly saved choice applies without rebuilding
        // this object.
        int   type =settings.getSetting(UnitType.Distance);
        UnitPara  para    =    paraMap.get(type);

        String result  ;

        // para is null only when the stored index has no entry. The value is then printed
        // unconverted with the caller's unit.
        if (para ==null)
        {
            result = String.format(Locale.ENGLISH, "%.2f %s", value, unit);
        }
        else
        {
            // Millimetre input is turned into centimetres so that every coefficient applies to it,
            // for example 125 mm becomes 12.5 cm.
            if ("mm".equals(unit))
            {
                value = value / 10.0;
            }

            // Example: 60.9 cm / 30.48 = 1.998, which gives 1 foot and (int)(11.976 + 0.5) = 12
            // inches. That carries over to "2 ft 0 in".
            if (type == ft) {
                // whole feet plus rounded remaining inches
                double rValue = value / para.getCoef();
                int foot = (int) (rValue + 0);
                int inch = (int) (12 * (rValue - foot) + 0.5);
                if (inch == 12) {
                    foot++;
                    inch = 0;
                }
                result = String.format(Locale.ENGLISH, para.getResFormat(), foot, para.getUnitString(), inch, getUnitString(UnitDistance.inch));
            }
            else
            {
                result = String.format(Locale.ENGLISH, para.getResFormat(), value / para.getCoef(), para.getUnitString());
            }
        }
        return result;
    }

    /**
     * Any index not listed returns "cm".
     */
    public static String getUnitString(int which)
    {
        String result = "cm";

        switch (which)
        {
            case mm:
                result = "mm";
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
}
