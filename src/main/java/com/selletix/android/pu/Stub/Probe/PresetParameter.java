/*
 * Builds a preset name and value pair from a BFParameter, from another dictionary, or from a name
 * and value given directly. The pair is stored as the Name and Value entries of its dictionary.
 * PresetParameters keys these objects by name().
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.BinaryPropertyListParser;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One named preset value, kept as an NSDictionary with the keys Name and Value. It is serialized
 * as a binary plist of that dictionary.
 */
public class PresetParameter implements Serializable {
    private static final String TAG = "PresetParameter";
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it instead as
     * a byte array.
     */
    private transient NSDictionary m_PresetParameterDictionary = null;

    public PresetParameter() {
        m_PresetParameterDictionary = new NSDictionary();
    }
    public PresetParameter(BFParameter nObject) {
        m_PresetParameterDictionary = new NSDictionary();
        m_PresetParameterDictionary.put("Name", nObject.getpName().toString());
        m_PresetParameterDictionary.put("Value", nObject.getValue());
    }
    /**
     * Copies only Name, as a string, and Value. When either is missing it logs and leaves the
     * dictionary empty, so name() then gives "" and value() gives null.
     */
    public PresetParameter(NSDictionary nObject) {
        m_PresetParameterDictionary = new NSDictionary();
        if (nObject.containsKey("Name")
                && nObject.containsKey("Value")) {
            m_PresetParameterDictionary.put("Name",
                    nObject.objectForKey("Name").toString());
            m_PresetParameterDictionary.put("Value",
                    nObject.objectForKey("Value"));
        } else {
            LogUtils.e(TAG, "PresetParameter(NSDictionary) nObject data error!");
        }
    }
    public PresetParameter(String name,Object value) {
        m_PresetParameterDictionary = new NSDictionary();
        m_PresetParameterDictionary.put("Name", name);
        m_PresetParameterDictionary.put("Value", value);
    }
    public String name() {
        if (m_PresetParameterDictionary.containsKey("Name")) {
            return m_PresetParameterDictionary.objectForKey("Name").toString();
        } else {
            return "";
        }
    }
    public void setName(String value) {
        m_PresetParameterDictionary.put("Name", value);
    }

    public Object value() {
        if (m_PresetParameterDictionary.containsKey("Value")) {
            return m_PresetParameterDictionary.objectForKey("Value");
        } else {
            LogUtils.e("value", "!m_PresetParamterSet.containsKey(Value)");
            return null;
        }
    }
    public void setValue(Object value) {
        m_PresetParameterDictionary.put("Value", value);
    }

    /**
     * Returns the stored dictionary itself, so edits to it change this parameter.
     */
    public NSDictionary toDic(){
        return m_PresetParameterDictionary;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Stores the dictionary as one byte array of binary plist data.
        out.writeObject(BinaryPropertyListWriter.writeToArray(m_PresetParameterDictionary));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // A plist parse failure is rethrown wrapped in an IOException, so callers deal with a
            // single exception type.
            m_PresetParameterDictionary = (NSDictionary) BinaryPropertyListParser.parse((byte[]) in.readObject());
        } catch (PropertyListFormatException e) {
            throw new IOException(e);
        }
    }
}
