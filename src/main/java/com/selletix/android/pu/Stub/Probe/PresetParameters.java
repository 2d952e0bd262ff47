/*
 * Collects PresetParameter objects in a HashMap keyed by each one's name. It converts to and from
 * a plist dictionary of per-parameter dictionaries and can deep copy itself by serialization.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PresetParameters implements Serializable {
    private Map<String, PresetParameter> m_PresetParamterSet = null;

    public PresetParameters() {
        m_PresetParamterSet = new HashMap<String, PresetParameter>();
    }

    /**
     * Each value must itself be a dictionary or the cast throws. Entries lacking Name or Value are
     * logged and skipped. The map key is the inner Name, not the outer key, and for duplicate
     * names the entry met later in keySet order replaces the earlier one.
     */
    public PresetParameters(NSDictionary nObject) {
        m_PresetParamterSet = new HashMap<String, PresetParameter>();
        Set<String> presetParameters = nObject.keySet();
        for (String key : presetParameters) {
            NSDictionary dic = (NSDictionary) nObject.objectForKey(key);
            if (dic.containsKey("Name") && dic.containsKey("Value")) {
                PresetParameter paramter = new PresetParameter(dic);
                m_PresetParamterSet.put(paramter.name(), paramter);
            } else {
                LogUtils.e("PresetParameters", "PresetParameters(NSDictionary) convert data failed!");
            }
        }
    }
    public boolean contains(String key) {
        return m_PresetParamterSet.containsKey(key);
    }
    public Object value(String key) {
        if (m_PresetParamterSet.containsKey(key)) {
            return m_PresetParamterSet.get(key).value();
        } else {
            LogUtils.e("value", "!m_PresetParamterSet.containsKey(" + key + ")");
            return null;
        }
    }
    /**
     * Unlike the dictionary constructor, the first parameter with a name wins and later ones are
     * dropped.
     */
    public void append(PresetParameter paramter) {
        if (!m_PresetParamterSet.containsKey(paramter.name())) {
            m_PresetParamterSet.put(paramter.name(), paramter);
        }
    }
    public void clear() {
        m_PresetParamterSet.clear();
    }
    /**
     * Both accessors return views backed by the map, so removing through them changes this set.
     */
    public Set<String> names() {
        return m_PresetParamterSet.keySet();
    }

    public Collection<PresetParameter> presetParameters() {
        return m_PresetParamterSet.values();
    }

    /**
     * Keys the result by each parameter's name and puts in its live dictionary rather than a copy.
     */
    public NSDictionary toDic() {
        NSDictionary dicParams = new NSDictionary();
        Collection<PresetParameter> params =  presetParameters();
        for (PresetParameter param : params) {
            dicParams.put(param.name(), param.toDic());
        }
        return dicParams;
    }

    /**
     * Deep copy through a Java serialization round trip, in which each parameter is written as a
     * binary plist. Returns null when that fails.
     */
    public PresetParameters deepClone() {

        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            // The map round trip rebuilds each PresetParameter through its readObject, so the
            // clone shares no dictionaries with this set.
            return (PresetParameters) oi.readObject();
        } catch (IOException e) {
            LogUtils.e("deepClone", e.getMessage());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtils.e("deepClone", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
