/*
 * Wraps one property-list dictionary that describes a single parameter: "target" holds its name
 * and "pValue" holds a nested dictionary. That nested dictionary carries the current Value and
 * optional Min, Max, DefaultValue, Step, Width, Height, ValueType, isEnabled and IsPresetParameter
 * entries. The typed getters read pValue's Value through its string form and parse it, so a stored
 * NSNumber and a stored string convert the same way. getJsonValue exports pValue into a caller's
 * dictionary according to ValueType, and setJsonValue writes a caller's values back, clamping
 * numbers to Min and Max and returning the whole dictionary only when something changed. All reads
 * and writes go straight to the one wrapped dictionary, so anyone else holding it sees the
 * changes.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class BFParameter {
    /**
     * The parameter's whole state; every accessor reads or mutates this dictionary and its nested
     * pValue dictionary in place, with no copy kept.
     */
    NSDictionary m_BeamFormParameterDictionary = null;

    /**
     * Stores the caller's dictionary by reference, so edits made through this object are visible
     * in d and the other way round.
     */
    public BFParameter(NSDictionary d) {
        m_BeamFormParameterDictionary = d;
    }

    /**
     * Starts empty, with no target or pValue; methods that cast pValue without checking for it
     * (setValue, getJsonValue, setJsonValue, getEnabled) need setPV to run first.
     */
    public BFParameter() {
        m_BeamFormParameterDictionary = new NSDictionary();
    }

    /**
     * Returns the raw "target" object, or null when the key is absent; the log messages in
     * setJsonValue and isPresetParameter build their text from it.
     */
    public Object getpName() {
        return m_BeamFormParameterDictionary.objectForKey("target");
    }

    /**
     * Falls back to an empty string when no target is set, so callers can use the result without a
     * null check.
     */
    public String getName() {
        if (m_BeamFormParameterDictionary.containsKey("target"))
            return m_BeamFormParameterDictionary.objectForKey("target").toString();
        else
            return "";
    }

    /**
     * Returns an empty string both when pValue is missing and when it resolves to null; any other
     * pValue must be an NSDictionary or the cast throws.
     */
    public Object getValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary==null)
                return "";
            // Prefers the scalar stored under pValue's Value key.
            if(valueDictionary.containsKey("Value")){

                return valueDictionary.get("Value");
            }
            else
            {
                // When pValue has no Value key, the whole pValue dictionary is returned instead,
                // so callers can get either a scalar or a dictionary back.
                return m_BeamFormParameterDictionary.objectForKey("pValue");
            }
        }
        else
            return "";
    }

    /**
     * Unlike getValue, returns the pValue object untouched and signals absence with null rather
     * than an empty string.
     */
    public Object getValues() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            return m_BeamFormParameterDictionary.objectForKey("pValue");
        }
        else
            return null;
    }


    /**
     * Overwrites both keys at once; p and v go through NSDictionary.put, which wraps plain Java
     * values as property-list objects.
     */
    public void setPV(Object p, Object v) {
        m_BeamFormParameterDictionary.put("target", p);
        m_BeamFormParameterDictionary.put("pValue", v);
    }

    /**
     * Requires pValue to exist and be a dictionary; the value is replaced only if a Value key is
     * already there, so this never adds a new key.
     */
    public void setValue(Object value) {
        NSDictionary dic_pValue = (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
        if (dic_pValue.containsKey("Value"))
            dic_pValue.put("Value", value);
    }

    /**
     * Reads Value through its string form so that boolean text and numeric text all reduce to an
     * int; returns 0 after logging when pValue or Value is missing.
     */
    public int getIntValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")){
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");

            if (valueDictionary.containsKey("Value")){
                String str_Value = valueDictionary.get("Value").toString();
                // Boolean text is checked first, mapping "true" to 1 and "false" to 0 before any
                // numeric parse is attempted.
                if(str_Value.contentEquals("false")||str_Value.contentEquals("true")){

                    return str_Value.contentEquals("true")?1:0;
                }


                if (baseDefine.PatternNumber.matcher(str_Value).matches())
                    return Integer.parseInt(str_Value);
                else if (baseDefine.PatternDouble.matcher(str_Value).matches())
                {
                    // The int cast truncates toward zero, so a parsed 3.7 gives 3 and a parsed
                    // -3.7 gives -3.
                    return (int) Double.parseDouble(str_Value);
                }else {
                    // Text that matches neither pattern is still handed to Integer.parseInt after
                    // logging, so it surfaces as a NumberFormatException.
                    LogUtils.e("getIntValue","!Matches");
                    return Integer.parseInt(str_Value);
                }
            }
            else
                LogUtils.e("getIntValue","!containsKey(str_Value)");
        }
        else
            LogUtils.e("getBoobleValue","!containsKey(str_pValue)");
        return 0;
    }

    /**
     * Returns false after logging when pValue or Value is missing.
     */
    public boolean getBoobleValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if (valueDictionary.containsKey("Value")) {
                String strValue=valueDictionary.get("Value").toString();
                // Integer text counts as true only when it equals exactly 1, so "0" and "2" both
                // give false.
                if (baseDefine.PatternNumber.matcher(strValue).matches()) {
                    return Integer.parseInt(strValue) == 1 ? true : false;
                }
                else{
                    // Only the literal strings "true" and "false" are parsed as text; anything
                    // else is read as an NSNumber with boolValue, and a non-number object makes
                    // that cast throw.
                    if(strValue.contentEquals("false")||strValue.contentEquals("true"))
                    {
                        return Boolean.parseBoolean(strValue);
                    }
                    else
                        return ((NSNumber) valueDictionary.get("Value")).boolValue();
                }
            }
            else
                LogUtils.e("getBoobleValue","!containsKey(str_Value)");
        }
        else
            LogUtils.e("getBoobleValue","!containsKey(str_pValue)");
        return false;
    }

    /**
     * Max is parsed from its string form, so only integer text works here; returns 0 when pValue
     * or Max is missing.
     */
    public int getMaxValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary.containsKey("Max")){
                return Integer.parseInt(valueDictionary.get("Max").toString());
            }
        }
        return 0;
    }

    /**
     * String counterpart of getMaxValue that skips parsing, so a Max that is not integer text can
     * still be read; returns an empty string when absent.
     */
    public String getMaxStringValue() {
        if(m_BeamFormParameterDictionary.containsKey("pValue")){
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary.containsKey("Max")){
                return valueDictionary.get("Max").toString();
            }
        }
        return "";
    }

    /**
     * Same as getMaxValue but for Min, with 0 as the fallback when pValue or Min is missing.
     */
    public int getMinValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary.containsKey("Min")){
                return Integer.parseInt(valueDictionary.get("Min").toString());
            }
        }
        return 0;
    }

    /**
     * Counts the integers in the inclusive range, e.g. Min 0 and Max 10 give 11; with neither key
     * present both reads fall back to 0 and the result is 1.
     */
    public int valueCount() {
        return getMaxValue() - getMinValue() + 1;
    }

    /**
     * Replaces Max only when pValue already has a Max key; otherwise the call does nothing.
     */
    public void setMaxValue(int max) {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary.containsKey("Max")){
                valueDictionary.put("Max",max);
            }
        }
    }

    /**
     * Replaces Min only when pValue already has a Min key; otherwise the call does nothing.
     */
    public void setMinValue(int min) {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if(valueDictionary.containsKey("Min")){
                valueDictionary.put("Min",min);
            }
        }
    }


    /**
     * Parses the string form of Value as a float and returns 0 when pValue or Value is missing;
     * non-numeric text throws NumberFormatException.
     */
    public float getFloatValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if (valueDictionary.containsKey("Value")) {
                String value=valueDictionary.get("Value").toString();
                return Float.parseFloat(value);
            }
        }
        return 0;
    }



    /**
     * Double counterpart of getFloatValue, with the same fallback of 0 and the same parse failure
     * on non-numeric text.
     */
    public double getDoubleValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if (valueDictionary.containsKey("Value")) {
                String value=valueDictionary.get("Value").toString();
                return Double.parseDouble(value);
            }
        }
        return 0;
    }

    /**
     * Joins the elements of the Value array into one comma-separated string, e.g. elements a, b
     * and c give "a,b,c"; an empty array or a missing key yields an empty string.
     */
    public String getStringValue() {
        String valueString = "";
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary valueDictionary=(NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if (valueDictionary.containsKey("Value")) {
                // Value must be an NSArray here; any other stored type makes this cast throw
                // ClassCastException.
                NSArray valueArray=(NSArray) valueDictionary.get("Value");
                NSObject[] nsObjects = valueArray.getArray();
                int i=0;
                for (NSObject nsObject: nsObjects) {
                    // The counter keeps the first element free of a leading comma; every later
                    // element is prefixed with one.
                    if(i==0)
                        valueString=nsObject.toString();
                    else
                        valueString+=","+nsObject.toString();
                    i++;
                }
            }
        }
        return valueString;
    }

    /**
     * Returns the Value array's elements, or null when pValue or Value is missing; a non-array
     * Value makes the cast throw.
     */
    public NSObject[] getNSObjectListValue() {
        if (m_BeamFormParameterDictionary.containsKey("pValue")) {
            NSDictionary pValueDic = (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
            if (pValueDic.containsKey("Value"))
                return ((NSArray) pValueDic.get("Value")).getArray();
        }
        return null;
    }


    /**
     * Copies pValue into Object1, which must be an NSDictionary, converting to the Java type named
     * by ValueType: 0 int, 1 bool, 2 and 3 comma-joined strings (2 passes binary data through as
     * is), 4 float, 5 double, 6 Width and
     * Height, 7 the raw object array. Without ValueType, the whole pValue goes under "Value".
     * isEnabled is copied in both paths, and the result is always true.
     */
    public boolean getJsonValue(Object Object1) {
        // Results are written into the caller's dictionary in place; keys this method does not set
        // are left as they were.
        NSDictionary object1 = (NSDictionary) Object1;
        // pValue must be present and be a dictionary, otherwise the containsKey call below fails.
        NSDictionary m_pValueDictionary = (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
        if (m_pValueDictionary.containsKey("ValueType")) {
            // ValueType must be stored as an NSNumber for this cast to succeed.
            switch (((NSNumber)m_pValueDictionary.get("ValueType")).intValue()) {
                case 0: // int
                    // Value, Min, Max, DefaultValue and Step are each converted on their own, so a
                    // missing key is left out of the output rather than given a default.
                    if (m_pValueDictionary.containsKey("Value"))
                        object1.put("Value", Integer.parseInt(m_pValueDictionary.get("Value").toString()));
                    if(m_pValueDictionary.containsKey("Min"))
                        object1.put("Min", Integer.parseInt(m_pValueDictionary.get("Min").toString()));
                    if(m_pValueDictionary.containsKey("Max"))
                        object1.put("Max", Integer.parseInt(m_pValueDictionary.get("Max").toString()));
                    if(m_pValueDictionary.containsKey("DefaultValue"))
                        object1.put("DefaultValue", Integer.parseInt(m_pValueDictionary.get("DefaultValue").toString()));
                    if(m_pValueDictionary.containsKey("Step"))
                        object1.put("Step", Integer.parseInt(m_pValueDictionary.get("Step").toString()));
                    break;
                case 1: // bool
                    if (m_pValueDictionary.containsKey("Value")) {
                        String Value= m_pValueDictionary.get("Value").toString();
                        // Uses the same three-step rule as getBoobleValue: integer text is true
                        // only for 1, the literal strings true and false are parsed, and anything
                        // else is read as an NSNumber.
                        object1.put("Value", baseDefine.PatternNumber.matcher(Value).matches() ? (Integer.parseInt(Value) == 1 ? true : false) : (Value.contentEquals("false") || Value.contentEquals("true")) ? Boolean.parseBoolean(Value) : ((NSNumber) m_pValueDictionary.get("Value")).boolValue());
                    }
                    break;
                // Binary data is passed through as is; otherwise it is read through
                // getStringValue, so "Value" must then be an NSArray.
                case 2:
                    if (m_pValueDictionary.get("Value") instanceof NSData)
                        object1.put("Value", m_pValueDictionary.get("Value"));
                    else
                        object1.put("Value", getStringValue());
                    break;
                case 3: // string list
                    object1.put("Value", getStringValue());
                    break;
                case 4: // float
                    if (m_pValueDictionary.containsKey("Value"))
                        object1.put("Value", Float.parseFloat(m_pValueDictionary.get("Value").toString()));
                    if(m_pValueDictionary.containsKey("Min"))
                        object1.put("Min", Float.parseFloat(m_pValueDictionary.get("Min").toString()));
                    if(m_pValueDictionary.containsKey("Max"))
                        object1.put("Max", Float.parseFloat(m_pValueDictionary.get("Max").toString()));
                    if(m_pValueDictionary.containsKey("DefaultValue"))
                        object1.put("DefaultValue", Float.parseFloat(m_pValueDictionary.get("DefaultValue").toString()));
                    if(m_pValueDictionary.containsKey("Step"))
                        object1.put("Step", Float.parseFloat(m_pValueDictionary.get("Step").toString()));
                    break;
                case 5: // double
                    if (m_pValueDictionary.containsKey("Value"))
                        object1.put("Value", Double.parseDouble(m_pValueDictionary.get("Value").toString()));
                    if(m_pValueDictionary.containsKey("Min"))
                        object1.put("Min", Double.parseDouble(m_pValueDictionary.get("Min").toString()));
                    if(m_pValueDictionary.containsKey("Max"))
                        object1.put("Max", Double.parseDouble(m_pValueDictionary.get("Max").toString()));
                    if(m_pValueDictionary.containsKey("DefaultValue"))
                        object1.put("DefaultValue", Double.parseDouble(m_pValueDictionary.get("DefaultValue").toString()));
                    if(m_pValueDictionary.containsKey("Step"))
                        object1.put("Step", Double.parseDouble(m_pValueDictionary.get("Step").toString()));
                    break;
                case 6: // width and height
                    if(m_pValueDictionary.containsKey("Width"))
                        object1.put("Width", Integer.parseInt(m_pValueDictionary.get("Width").toString()));
                    if(m_pValueDictionary.containsKey("Height"))
                        object1.put("Height", Integer.parseInt(m_pValueDictionary.get("Height").toString()));
                    break;
                case 7: // object list
                    // Reuses getNSObjectListValue; when it returns null nothing is written,
                    // otherwise put wraps the NSObject array into an array object.
                    NSObject[] keyValuePairList=getNSObjectListValue();
                    if (keyValuePairList!=null){
                        object1.put("Value", keyValuePairList);
                    }
                    break;
                // An unknown ValueType passes Value through unconverted.
                default:
                    if (m_pValueDictionary.containsKey("Value"))
                        object1.put("Value", m_pValueDictionary.get("Value"));
                    break;
            }
        }
        else
            object1.put("Value", m_BeamFormParameterDictionary.objectForKey("pValue"));
        // isEnabled must be an NSNumber here, and it is exported as a plain boolean.
        if (m_pValueDictionary.containsKey("isEnabled"))
        {
            object1.put("isEnabled",((NSNumber) m_pValueDictionary.get("isEnabled")).boolValue());
        }
        return true;
    }

    /**
     * Writes the incoming dictionary's Value and isEnabled into pValue, converting and checking
     * them according to ValueType. Returns the whole parameter dictionary when at least one stored
     * entry changed and null when nothing changed. Returns null without touching anything when
     * pValue has no ValueType. Requires pValue to be present and to be a dictionary.
     */
    public NSDictionary setJsonValue(Object Object1) {

        NSDictionary object1=(NSDictionary)Object1;
        NSDictionary m_pValueDictionary = (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
        boolean isChanged = false;
        if (m_pValueDictionary.containsKey("ValueType")) {
            // When the incoming dictionary carries no Value, the type switch is skipped and only
            // isEnabled is considered below.
            if(object1.containsKey("Value")){

                switch (((NSNumber)m_pValueDictionary.get("ValueType")).intValue()) {
                    case 0: // int
                        if (m_pValueDictionary.containsKey("Value")) {
                            // The incoming value is parsed from its string form, while the stored
                            // one must already be an NSNumber.
                            int toSet=Integer.parseInt(object1.get("Value").toString());
                            if(((NSNumber)m_pValueDictionary.get("Value")).intValue()!=toSet){
                                // Clamping checks Min first and then Max; e.g. with Min 0 and Max
                                // 10, a requested 15 is logged and stored as 10, and a requested
                                // -3 is stored as 0.
                                if(m_pValueDictionary.containsKey("Min")){
                                    int min=((NSNumber) m_pValueDictionary.get("Min")).intValue();
                                    if(toSet<min){
                                        LogUtils.e("setJsonValue",this.getpName().toString()+"  set value "+toSet+" < Min("+min+")");
                                        toSet=min;
                                    }
                                }
                                if(m_pValueDictionary.containsKey("Max")){
                                    int max=((NSNumber) m_pValueDictionary.get("Max")).intValue();
                                    if(toSet>max){
                                        LogUtils.e("setJsonValue",this.getpName().toString()+" set value "+toSet+" > Max("+max+")");
                                        toSet=max;
                                    }
                                }
                                // Nothing is written when the request equals the stored value, so
                                // repeating the same set leaves isChanged false.
                                m_pValueDictionary.put("Value", toSet);
                                isChanged=true;
                            }
                        }
                        else{
                            LogUtils.f("setJsonValue","don't contain Value key (int)");
                        }

                        break;
                    case 1: // bool
                        if(!m_pValueDictionary.containsKey("Value")){
                            LogUtils.e("setJsonValue",getpName().toString()+" don't contain Value key (bool)");
                            break;
                        }
                        String Value= object1.get("Value").toString();
                        // Both the requested and the stored value are reduced to booleans by the
                        // same rule as getBoobleValue, so values written in different forms are
                        // compared by their boolean meaning, not their text.
                        boolean toSet = baseDefine.PatternNumber.matcher(Value).matches() ? (Integer.parseInt(Value) == 1 ? true : false) : (Value.contentEquals("false") || Value.contentEquals("true")) ? Boolean.parseBoolean(Value) : ((NSNumber) object1.get("Value")).boolValue();
                        String DefaultValue=m_pValueDictionary.get("Value").toString();
                        boolean defaultValue=baseDefine.PatternNumber.matcher(DefaultValue).matches() ? (Integer.parseInt(DefaultValue) == 1 ? true : false) : (DefaultValue.contentEquals("false") || DefaultValue.contentEquals("true")) ? Boolean.parseBoolean(DefaultValue) : ((NSNumber) m_pValueDictionary.get("Value")).boolValue();
                        // The stored Value is overwritten, and a change is reported, only when the
                        // two booleans differ.
                        if(toSet!=defaultValue)
                        {
                            m_pValueDictionary.put("Value", toSet);
                            isChanged=true;
                        }
                        break;
                    case 2: // raw data
                        // The incoming Value must be NSData; it replaces the stored one only if a
                        // Value key exists, and counts as a change without any comparison of
                        // contents.
                        NSData data=(NSData) object1.get("Value");
                        if(m_pValueDictionary.containsKey("Value")){
                            m_pValueDictionary.put("Value", data);
                            isChanged=true;
                        }
                        break;
                    case 3: // string list
                        if(!m_pValueDictionary.containsKey("Value")){
                            LogUtils.e("setJsonValue","don't contain Value key (String)");
                            break;
                        }
                        // Only the first element of the stored array is replaced by the incoming
                        // value and the rest are kept, e.g. stored [a, b] with incoming c becomes
                        // [c, b]; an empty array leaves everything unchanged.
                        NSArray arrValue= (NSArray) m_pValueDictionary.get("Value");
                        NSObject[] nsobjects=arrValue.getArray();
                        if(nsobjects.length>0){
                            nsobjects[0]=object1.get("Value");
                            m_pValueDictionary.put("Value",nsobjects);
                            isChanged=true;
                        }

                        break;
                    case 4: // float
                        if(!m_pValueDictionary.containsKey("Value")){
                            LogUtils.e("setJsonValue","don't contain Value key (float)");
                            break;
                        }
                        // Both the incoming and the stored value must be NSNumber; equality is
                        // tested with Util.isEqual rather than !=, and the same Min-then-Max
                        // clamping as the int case follows.
                        float toSetFloat=((NSNumber) object1.get("Value")).floatValue();
                        if(!Util.isEqual(toSetFloat,((NSNumber) m_pValueDictionary.get("Value")).floatValue())){
                            if(m_pValueDictionary.containsKey("Min")){
                                float min=((NSNumber) m_pValueDictionary.get("Min")).floatValue();
                                if(toSetFloat<min){
                                    LogUtils.e("setJsonValue",this.getpName().toString()+" set value "+toSetFloat+" < Min("+min+")");
                                    toSetFloat=min;
                                }
                            }
                            if(m_pValueDictionary.containsKey("Max")){
                                float max=((NSNumber) m_pValueDictionary.get("Max")).floatValue();
                                if(toSetFloat>max){
                                    LogUtils.e("setJsonValue",this.getpName().toString()+" set value "+toSetFloat+" > Max("+max+")");
                                    toSetFloat=max;
                                }
                            }

                            m_pValueDictionary.put("Value", toSetFloat);
                            isChanged=true;
                        }
                        break;
                    case 5: // double
                        if(!m_pValueDictionary.containsKey("Value")){
                            LogUtils.f("setJsonValue","don't contain Value key (float)");
                            break;
                        }
                        // Double counterpart of the float case: NSNumber inputs, a Util.isEqual
                        // comparison, then Min and Max clamping before the write.
                        double toSetDouble=((NSNumber) object1.get("Value")).doubleValue();
                        if(!Util.isEqual(toSetDouble,((NSNumber) m_pValueDictionary.get("Value")).doubleValue())){
                            if(m_pValueDictionary.containsKey("Min")){
                                double min=((NSNumber) m_pValueDictionary.get("Min")).doubleValue();
                                if(toSetDouble<min){
                                    LogUtils.e("setJsonValue",this.getpName().toString()+" set value "+toSetDouble+" < Min("+min+")");
                                    toSetDouble=min;
                                }
                            }
                            if(m_pValueDictionary.containsKey("Max")){
                                double max=((NSNumber) m_pValueDictionary.get("Max")).doubleValue();
                                if(toSetDouble>max){
                                    LogUtils.e("setJsonValue",this.getpName().toString()+" set value "+toSetDouble+" > Max("+max+")");
                                    toSetDouble=max;
                                }
                            }

                            m_pValueDictionary.put("Value", toSetDouble);
                            isChanged=true;
                        }
                        break;
                    case 6: // width and height
                        // Here the incoming Value is itself a dictionary holding Width and Height.
                        NSDictionary valueDnsc=(NSDictionary) object1.objectForKey("Value");
                        // Both dimensions must exist on both sides, and if any is missing the case
                        // is skipped without logging; when all are present, both are written
                        // together if either one differs.
                        if(m_pValueDictionary.containsKey("Width")&&m_pValueDictionary.containsKey("Height")&&valueDnsc.containsKey("Width")&&valueDnsc.containsKey("Height"))
                        {
                            int oldWdith=((NSNumber) m_pValueDictionary.get("Width")).intValue();
                            int oldHeight=((NSNumber) m_pValueDictionary.get("Height")).intValue();
                            int newWdith=((NSNumber) valueDnsc.get("Width")).intValue();
                            int newHeight=((NSNumber) valueDnsc.get("Height")).intValue();
                            if(oldWdith!=newWdith||oldHeight!=newHeight)
                            {
                                isChanged=true;
                                m_pValueDictionary.put("Width",newWdith);
                                m_pValueDictionary.put("Height",newHeight);
                            }
                        }
                        break;
                    case 7: // object list
                        // The incoming array replaces the stored Value wholesale whenever a Value
                        // key exists, and counts as a change without any comparison of elements.
                        NSArray arr=(NSArray) object1.get("Value");
                        if(m_pValueDictionary.containsKey("Value")){
                            m_pValueDictionary.put("Value", arr);
                            isChanged=true;
                        }
                        break;
                    default:
                        if(!m_pValueDictionary.containsKey("Value")){
                            LogUtils.e("setJsonValue","don't contain Value key (defalut)");
                            break;
                        }
                        // Unknown types are compared with equals, and the incoming object is
                        // copied over unconverted when it differs.
                        if(!m_pValueDictionary.get("Value").equals(object1.get("Value"))){
                            m_pValueDictionary.put("Value", object1.get("Value"));
                            isChanged=true;
                        }
                        break;
                }
            }
        }
        else {
            // Without ValueType no conversion rule applies, so the call returns null before
            // isEnabled is looked at.
            LogUtils.e("setJsonValue","ValueType don't exist!");
            return null;
        }

        // isEnabled is applied independently of Value and only to a pValue that already has the
        // key; when the key is missing, the call logs and drops the incoming flag.
        if (object1.containsKey("isEnabled")){
            if(m_pValueDictionary.containsKey("isEnabled")){
                boolean toSetBool=((NSNumber) object1.get("isEnabled")).boolValue();
                if(toSetBool!=((NSNumber)m_pValueDictionary.get("isEnabled")).boolValue()){
                    m_pValueDictionary.put("isEnabled",toSetBool);
                    isChanged=true;
                }
            }else{
                LogUtils.e("setJsonValue","don't contain isEnabled key");
            }
        }
        // A non-null result is the whole parameter dictionary, target included, not just pValue.
        if(isChanged){
            return m_BeamFormParameterDictionary;
        }
        else
            return null;

    }


    /**
     * Returns the backing dictionary itself, so edits to the result change this parameter.
     */
    public NSDictionary toDic() {
        return m_BeamFormParameterDictionary;
    }

    /**
     * Defaults to true when pValue has no isEnabled key; pValue itself must exist, or the
     * containsKey call fails.
     */
    public boolean getEnabled()
    {
        NSDictionary dic_pValue = (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
        if (dic_pValue.containsKey("isEnabled"))
        {
            return ((NSNumber) dic_pValue.get("isEnabled")).boolValue();
        }
        return true;
    }

    /**
     * Returns false when pValue or IsPresetParameter is missing, logging only the first case;
     * otherwise the stored number's boolValue decides.
     */
    boolean isPresetParameter(){
        if(!m_BeamFormParameterDictionary.containsKey("pValue")) {
            LogUtils.e("BFParameter-"+this.getpName(),"it don't have pValue");
            return false;
        }
        NSDictionary pValueDic= (NSDictionary) m_BeamFormParameterDictionary.objectForKey("pValue");
        if(!pValueDic.containsKey("IsPresetParameter"))
            return false;
        // A null lookup is logged as an unknown type and treated as false.
        NSNumber isPresetParameterNumber= (NSNumber) pValueDic.objectForKey("IsPresetParameter");
        if(isPresetParameterNumber==null){
            LogUtils.e("BFParameter-"+this.getpName(),"IsPresetParameter parameter type unknown!");
            return false;
        }
        return isPresetParameterNumber.boolValue();
    }
}
