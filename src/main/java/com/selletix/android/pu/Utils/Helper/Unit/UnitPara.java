/*
 * Holds one unit's label, coefficient and format string. Formatters divide a value by coef, the
 * number of base units in one of this unit, and pass the result and the label to String.format
 * with resFormat. The no-argument constructor leaves the format and label null and the coefficient
 * at 0.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

public class UnitPara {
   private double coef;
   private String resFormat;
   private String unitString;

   public UnitPara(String unit, double coef, String format)
    {
        this.coef =coef;
        this.resFormat =format;
        this.unitString =unit;
    }

    public  UnitPara()
    {

    }

    public double getCoef() {
        return coef;
    }

    public void setCoef(double coef) {
        this.coef = coef;
    }

    public String getResFormat() {
        return resFormat;
    }

    public void setResFormat(String resFormat) {
        this.resFormat = resFormat;
    }

    public String getUnitString() {
        return unitString;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }
}
