/*
 * Plain holder for one growth-curve equation record read from JSON: name, species, script formula,
 * an integer x range and the sd used for the band. GAGraphHelper evaluates the formula at each
 * integer from minRange to maxRange inclusive and treats an empty formula as a request for table
 * data.
 */
package com.selletix.android.pu.Model.OBGraph;

public class GrowthCurveEquation {
    private String formulaName; // 公式名

    private String species ; //种类

    /**
     * Script text in which "MA" is replaced by the x value before evaluation.
     */
    private String formula ; // 公式

    private int minRange ;   // 范围最小值

    private int maxRange ; // 范围最大值

    private double sd;      // 标准偏差,此公式 SD

    public void setFormulaName(String s) {
        this.formulaName = s;
    }

    public void setSpecies(String s) {
        this.species = s;
    }

    public void setFormula(String s) {
        this.formula = s;
    }

    public void setMinRange(int s) {
        this.minRange = s;
    }

    public void setMaxRange(int s) {
        this.maxRange = s;
    }

    public void setSd(double s) {
        this.sd = s;
    }

    public String getFormulaName() {
        return formulaName;
    }

    public String getSpecies() {
        return species;
    }

    public String getFormula() {
        return formula;
    }

    public int getMinRange() {
        return minRange;
    }
    public int getMaxRange() {
        return maxRange;
    }
    public double getSd() {
        return sd;
    }
}
