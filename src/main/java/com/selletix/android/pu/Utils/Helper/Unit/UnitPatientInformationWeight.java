/*
 * Formats a patient weight given in kilograms into the unit chosen by the PatientInformationWeight
 * setting. The stored index selects a UnitPara whose coefficient is kilograms per unit. Pounds are
 * shown as whole pounds plus rounded ounces. An index of 0 or one with no entry falls back to the
 * raw value with the caller's unit.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import java.util.HashMap;
import java.util.Locale;

public class UnitPatientInformationWeight implements IUnit{
    /**
     * notSet and kg are both 0, so getResultString treats a kg setting the same way as an unset
     * one.
     */
    static int notSet = 0;
    static int Default;
    public static final int kg        = 0;
    public static final int g         = 1;
    public static final int lb        = 2;
    public static final int oz        = 3;
    public static final int Type_Max  = 3;

    private UnitSettings   settings;
    private HashMap<Integer, UnitPara> paraMap;

    /**
     * The index comes from the PatientInformationWeight setting and is looked up in this class's
     * table, where 0 is kg and 1 is g.
     */
    @Override
    public String getResultString(String unit, double value) {
        int   type =settings.getSetting(UnitType.PatientInformationWeight);
        UnitPara  para    =    paraMap.get(type);

        // Index 0 (kg or unset) prints the value unconverted, with no decimals and the caller's
        // unit; for example 70.4 with "kg" gives "70 kg".
        if (type == notSet || para == null)
        {
            return String.format(Locale.ENGLISH, "%.0f %s", value, unit);
        }

        // Example: 70 kg / 0.45359237 = 154.32, which gives 154 lb and (int)(5.18 + 0.5) = 5 oz. A
        // rounded result of 16 oz carries over into the pounds.
        if (type == lb)
        {
            // whole pounds plus rounded remaining ounces
            double rValue = value / para.getCoef();
            int pound = (int) (rValue + 0);
            int ound = (int) (16 * (rValue - pound) + 0.5);
            if (ound == 16) {
                pound++;
                ound = 0;
            }

            // The format is written out here, so the lb entry's "%.2f %s" format is not used for
            // pounds.
            return String.format(Locale.ENGLISH, "%d %s %d %s", pound, getUnitString(UnitPatientInformationWeight.lb),ound, getUnitString(UnitPatientInformationWeight.oz));
        }

        // For example, 70 kg with g gives "70000 g" and with oz gives "2469.18 oz".
        return String.format(Locale.ENGLISH, para.getResFormat(), value / para.getCoef(), para.getUnitString());
    }

    /**
     * The order follows the indices (kg, g, lb, oz), so position i is the label for setting i.
     */
    public static String[] getUnitArray()
    {
        return new String[]{getUnitString(kg),getUnitString(g),getUnitString(lb),getUnitString(oz)};
    }

    public UnitPatientInformationWeight(UnitSettings settings)
    {
        paraMap = new HashMap<Integer,UnitPara>(3);
        this.settings =settings;
        init();
    }

    private UnitPatientInformationWeight()
    {

    }

    private void init()
    {
        // Coefficients are kilograms per unit, so dividing kilograms by them converts to the
        // target unit.
        paraMap.put(kg, new UnitPara("kg",1.0,"%.2f %s"));
        paraMap.put(g, new UnitPara("g",0.001,"%.0f %s"));
        paraMap.put(lb, new UnitPara("lb",0.45359237,"%.2f %s"));
        paraMap.put(oz, new UnitPara("oz",0.0283495231,"%.2f %s"));
    }


    static boolean isTypeValid(int type)
    {
        return type >= notSet && type<=Type_Max;
    }

    public static String getUnitString(int which)
    {
        String result = "kg";

        switch (which)
        {
           case g:
                result = "g";
                break;
            case oz:
                result = "oz";
                break;
            case lb:
                result = "lb";
                break;
            case kg:
                break;
        }

        return result;
    }


}
