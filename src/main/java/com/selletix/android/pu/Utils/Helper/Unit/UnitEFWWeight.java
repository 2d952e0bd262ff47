/*
 * Formats a gram value into the unit chosen by the EFW setting. The stored index (g, kg, lb, oz)
 * selects a UnitPara whose coefficient is grams per unit, and the value is divided by it. Pounds
 * are shown as whole pounds plus rounded ounces. The static helpers share the index-to-label
 * mapping with settings pickers and with the check in UnitSettings.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import java.util.HashMap;
import java.util.Locale;

public class UnitEFWWeight  implements IUnit{

    /**
     * Unassigned, so it is 0 (g); it is the lower bound of the valid range.
     */
    static int  Default;
    /**
     * These are the stored setting values and also the positions in getUnitArray.
     */
    public static final int g         = 0;
    public static final int kg        = 1;
    public static final int lb        = 2;
    public static final int oz        = 3;
    public static final int Type_Max  = 3;

    private UnitSettings   settings;
    private HashMap<Integer, UnitPara> paraMap;

    public UnitEFWWeight(UnitSettings settings)
    {
        this.settings =settings;
        init();
    }

    private void init()
    {
        // Coefficients are grams per unit; for example 2500 g / 1000 gives "2.50 kg".
        paraMap = new HashMap<Integer,UnitPara>(4);
        paraMap.put(g, new UnitPara("g",1.0,"%.2f %s"));
        paraMap.put(kg, new UnitPara("kg",1000,"%.2f %s"));
        paraMap.put(lb, new UnitPara("lb",453.59237,"%d %s %d %s"));
        paraMap.put(oz, new UnitPara("oz",28.3495231,"%.2f %s"));
    }


    static boolean isTypeValid(int type)
    {
        return type >= Default && type<=Type_Max;
    }

    public static String[] getUnitArray()
    {
        return new String[]{getUnitString(g),getUnitString(kg),getUnitString(lb),getUnitString(oz)};
    }

    @Override
    public String getResultString(String unit, double value) {
        int   type =settings.getSetting(UnitType.EFW);
        UnitPara  para    =    paraMap.get(type);

        String result  ;

        // With no entry for the index, the raw value is printed with no decimals and the caller's
        // unit.
        if (para ==null)
        {
            result = String.format(Locale.ENGLISH, "%.0f %s", value, unit);
        }
        else
        {
            // Example: 3400 g / 453.59237 = 7.4957, which gives 7 lb and (int)(7.93 + 0.5) = 8 oz,
            // so "7 lb 8 oz". A rounded result of 16 oz carries into the pounds.
            if (type == lb) {
                // whole pounds plus rounded remaining ounces
                double rValue = value / para.getCoef();
                int pound = (int) (rValue + 0);
                int ound = (int) (16 * (rValue - pound) + 0.5);
                if (ound == 16) {
                    pound++;
                    ound = 0;
                }
                result = String.format(Locale.ENGLISH, para.getResFormat(), pound, para.getUnitString(),ound, getUnitString(UnitEFWWeight.oz));
            }
            else
            {
                result = String.format(Locale.ENGLISH, para.getResFormat(), value / para.getCoef(), para.getUnitString());
            }
        }
        return result;
    }

    /**
     * Any index not listed returns "g".
     */
    public static String getUnitString(int which)
    {
        String result = "g";

        switch (which)
        {
            case kg:
                result = "kg";
                break;
            case lb:
                result = "lb";
                break;
            case oz:
                result = "oz";
                break;
            case g:
                break;
        }

        return result;
    }
}
