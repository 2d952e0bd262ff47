/*
 * Turns measurement results and raw values into display strings in the units the user has chosen.
 * One lazily created instance owns a single UnitSettings and builds each formatter on first use,
 * passing every formatter that same object. A setting saved through getUnitSettings() is therefore
 * seen by all formatters on their next call. Each entry point picks a formatter from the unit text
 * or from a UnitType. When no formatter applies, or the formatter returns an empty string, it
 * falls back to a plain two-decimal "value unit" string. Gram values are sent to the EFW formatter
 * or the general weight formatter by comparing the result's display title with a string resource.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.R;

import java.util.Locale;

public final class UnitConversion {
    private static UnitConversion instance;

    /**
     * Created together with the singleton; this is the one settings object that every formatter
     * reads.
     */
    private  UnitSettings  settings  =new UnitSettings();

    /**
     * Each formatter stays null until its private getter first runs.
     */
    private UnitDistance unitDistance;
    private UnitWeight unitWeight;
    private UnitEFWWeight unitEFWWeight;
    private UnitPatientInformationHeight unitPatientInformationHeight;
    private UnitPatientInformationWeight unitPatientInformationWeight;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static UnitConversion getInstance(){
        if (instance ==null)
        {
            synchronized (UnitConversion.class)
            {
                if(instance==null)
                {
                    instance = new UnitConversion();
                }
            }
        }

        return instance;
    }

    private UnitConversion()
    {
    }

    /**
     * Only "cm" and "mm" count as distance and only "g" as weight. Any other unit is shown
     * unconverted with two decimals, for example 3.14159 with "%" gives "3.14 %".
     */
    public String getResultString(PUMeasureResultCell result)
    {
        String     unit =    result.getMeasureResultUnit();
        double          value  = result.getResultValue();

        String show = null;
        if (UnitDistance.isDistance(unit))
        {
           show =  getUnitDistance().getResultString(unit,value);
        }
        else if ("g".equals(unit))
        {
            show =  handleWeight(result);
        }
        else
        {
            show = String.format(Locale.ENGLISH, "%.2f %s", value, unit);
        }

        return show;
    }

    /**
     * The title comes from the result itself, using the application context. Only an exact match
     * with the EFW resource string selects the EFW formatter, and every other title uses the
     * general weight setting.
     */
    private String handleWeight(PUMeasureResultCell result)
    {
        Context      context   = BaseApplication.getInstance();
        String       showtitle = result.getResultShowValue(context,result);

        IUnit unitResult = null;
        if (context.getString(R.string.measure_result_OB_EFW).equals(showtitle))
        {
            unitResult = getUnitEFWWeight();
        }
        else
        {
            unitResult = getUnitWeight();
        }

        return unitResult.getResultString( result.getMeasureResultUnit(),result.getResultValue());
    }

    /**
     * Only Distance, EFW and Weight get a formatter here. Any other type, for example (Area,
     * "cm2", 4.5), falls through to the fallback and gives "4.50 cm2".
     */
    public String getResultString(UnitType type, String unit, double value)
    {
        String show       =null;
        IUnit  unitResult =null;

        switch (type)
        {
            case Distance:
                unitResult =    getUnitDistance();
                break;
            case EFW:
                unitResult = getUnitEFWWeight();
                break;
            case Weight:
                unitResult = getUnitWeight();
                break;
        }

        if (unitResult!=null)
        {
            show = unitResult.getResultString(unit,value);
        }

        // Covers both a null result (no formatter matched) and an empty string returned by a
        // formatter.
        if (TextUtils.isEmpty(show))
        {
            show = String.format(Locale.ENGLISH,"%.2f %s", value,unit);
        }

        return show;
    }

    /**
     * Only the two patient-information types are mapped. Every other type, including Distance or
     * Weight, gets the plain two-decimal fallback.
     */
    public String getPatientInformationResultString(UnitType type, String unit, double value)
    {
        String show       =null;
        IUnit  unitResult =null;

        switch (type)
        {
            case PatientInformationHeight:
                unitResult =   getUnitPatientInformationHeight();
                break;
            case PatientInformationWeight:
                unitResult =   getUnitPatientInformationWeight();
                break;
        }

        if (unitResult!=null)
        {
            show = unitResult.getResultString(unit,value);
        }

        if (TextUtils.isEmpty(show))
        {
            show = String.format(Locale.ENGLISH,"%.2f %s", value,unit);
        }

        return show;
    }


    /**
     * Parses a calculated value of the form "number unit", for example "12.5 mm", and reformats
     * it. Whenever the text can't be parsed or no formatter applies, it returns the original text
     * instead of the two-decimal fallback used elsewhere.
     */
    public String getCalculatedResultString(PUMeasureResultCell result)
    {
        String show = null;
        String unit =   result.getCalculatedValue();

        // Text that is null, empty, shorter than 3 characters or has no space, such as "5g", is
        // returned as is.
        if (TextUtils.isEmpty(unit) || unit.length() < 3 || !unit.contains(" ")) {
            return unit;
        }

        IUnit  unitTool  = null;

        String[] resultArray = unit.split(" ");

        // Any spacing other than one separator, such as "5  g" (which splits into "5", "" and
        // "g"), yields more than two parts and returns the text unchanged.
        if (resultArray.length != 2)
        {
            return unit;
        }

        unit = resultArray[1];

        double value = 0;
        try {
            value = Double.parseDouble(resultArray[0]);
        } catch (Exception e) {
            // A non-numeric first part such as "abc cm" returns the untouched calculated value.
            return result.getCalculatedValue();
        }


        // The same unit rules as getResultString apply. For a unit outside cm, mm and g, unitTool
        // stays null, so the original text is returned.
        if (UnitDistance.isDistance(unit))
        {
            unitTool = getUnitDistance();
        }
        else if ("g".equals(unit))
        {
            Context      context   = BaseApplication.getInstance();
            String       showtitle = result.getResultShowValue(context,result);

            if (context.getString(R.string.measure_result_OB_EFW).equals(showtitle))
            {
                unitTool = getUnitEFWWeight();
            }
            else
            {
                unitTool = getUnitWeight();
            }
        }

        if (unitTool!=null)
        {
            show = unitTool.getResultString(unit,value);
        }

        if (TextUtils.isEmpty(show))
        {
            show = result.getCalculatedValue();
        }

        return show;
    }

    /**
     * The field initializer normally sets settings already; the null check only recreates it if it
     * has been cleared.
     */
    public UnitSettings getUnitSettings() {

        if (settings ==null)
        {
            settings =new UnitSettings();
        }
        return settings;
    }


    /**
     * The lazy formatter getters have no locking of their own; each one hands over the shared
     * settings object.
     */
    private UnitDistance    getUnitDistance() {
        if (unitDistance ==null)
        {
            unitDistance = new UnitDistance(getUnitSettings());
        }
        return unitDistance;
    }

    private UnitWeight    getUnitWeight() {
        if (unitWeight ==null)
        {
            unitWeight = new UnitWeight(getUnitSettings());
        }
        return unitWeight;
    }

    private UnitEFWWeight    getUnitEFWWeight() {
        if (unitEFWWeight ==null)
        {
            unitEFWWeight = new UnitEFWWeight(getUnitSettings());
        }
        return unitEFWWeight;
    }

    private UnitPatientInformationHeight    getUnitPatientInformationHeight() {
        if (unitPatientInformationHeight ==null)
        {
            unitPatientInformationHeight = new UnitPatientInformationHeight(getUnitSettings());
        }
        return unitPatientInformationHeight;
    }

    public UnitPatientInformationWeight getUnitPatientInformationWeight() {
        if (unitPatientInformationWeight ==null)
        {
            unitPatientInformationWeight = new UnitPatientInformationWeight(getUnitSettings());
        }
        return unitPatientInformationWeight;
    }
}
