/*
 * Holds a value with its metadata (type, range, step, option list, result string, a plist node)
 * and converts it when read: getRealValue picks a string source, and the typed getters parse that
 * string. The result starts as "failed" and every number starts at zero until the setters run.
 */
package com.selletix.android.pu.Utils.Helper;

import com.dd.plist.NSObject;

public class DefReturnValue {
    private Object m_Value;
    private Object m_CalculatorValue;
    private NSObject m_RealData;
    private String m_Result;

    private int m_Type;
    private int m_Min;
    private int m_Max;
    private int m_Step;

    private Object[] m_List;
    public DefReturnValue() {
        m_Value = null;
        m_CalculatorValue = null;
        m_RealData = null;

        m_Result = "failed";
        m_Type = 0;
        m_Min = 0;
        m_Max = 0;
        m_Step = 0;
        m_List = null;

    }

    public Object getValue() {
        return m_Value;
    }

    public void setValue(Object m_Value) {
        this.m_Value = m_Value;
    }

    public String getResult() {
        return m_Result;
    }

    public void setResult(String m_Result) {
        this.m_Result = m_Result;
    }

    public int getType() {
        return m_Type;
    }

    public void setType(int m_Type) {
        this.m_Type = m_Type;
    }

    public int getMin() {
        return m_Min;
    }

    public void setMin(int m_Min) {
        this.m_Min = m_Min;
    }

    public int getMax() {
        return m_Max;
    }

    public void setMax(int m_Max) {
        this.m_Max = m_Max;
    }

    public int getStep() {
        return m_Step;
    }

    public void setStep(int m_Step) {
        this.m_Step = m_Step;
    }

    public Object[] getList() {
        return m_List;
    }

    public void setList(Object[] m_List) {
        this.m_List = m_List;
    }



    /**
     * Throws NumberFormatException when the resolved string is not a plain integer, for example a
     * list element such as "1.5".
     */
    public int getIntValue() {
        return Integer.parseInt(getRealValue());
    }
    /**
     * parseBoolean returns true only for "true" in any letter case, so any other text, including
     * "1", gives false.
     */
    public boolean getBoolValue() {
        return Boolean.parseBoolean(getRealValue());
    }

    public float getFloatValue() {
        return Float.parseFloat(getRealValue());
    }

    public double getDoubleValue() {
        return Double.parseDouble(getRealValue());
    }
    /**
     * A non-null calculator value wins. Otherwise, when a list is set, m_Value is read as an index
     * and the element at that position is returned: value 2 with list {a, b, c} gives c. An
     * out-of-range index falls back to m_Value's own text. A null m_Value on those paths throws
     * NullPointerException, and a non-integer m_Value with a list throws NumberFormatException.
     */
    public String getRealValue() {
        if (m_CalculatorValue !=null) {
            return m_CalculatorValue.toString();
        }
        else if (m_List !=null) {
            int index = Integer.parseInt(m_Value.toString());
            if (index < m_List.length && index >= 0){
                int jindex = 0;
                for (Object list : m_List) {
                    if (jindex == index) {
                        return list.toString();
                    }
                    jindex ++;
                }
            }
            return m_Value.toString();
        }else {
            return m_Value.toString();
        }
    }

    public Object getCalculatorValue() {
        return m_CalculatorValue;
    }


    public void setCalculatorValue(Object m_CalculatorValue) {
        this.m_CalculatorValue = m_CalculatorValue;
    }

    public void setRealData(NSObject m_RealData) {
        this.m_RealData = m_RealData;
    }

    public NSObject getRealData() {
        return m_RealData;
    }

}
