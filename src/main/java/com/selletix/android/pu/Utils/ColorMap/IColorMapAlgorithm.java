/*
 * Base class for one step that rewrites a colour or gray table from src into dst. A subclass
 * stores its main value in the parameter map under the key "IColorMapAlgorithm" and extra named
 * values under other keys. Its constructor installs its defaultParameter as the main value, and it
 * overrides doHandle. handle skips doHandle once setAvailable(false) has been called.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class IColorMapAlgorithm {

    protected IColorMapAlgorithm()
    {
        m_Parameters = new HashMap<String, Object>();
        m_Parameters.put("IColorMapAlgorithm", new Object());
    }

    public ColorMapTypeDef.Algorithm algorithmType() {
        return m_Type;
    }

    public boolean isColored() {
        return m_Colored;
    }

    public boolean isAvailable() {
        return m_Available;
    }

    public void setAvailable(boolean available) {
        m_Available = available;
    }

    public Object parameter(String name) {
        return m_Parameters.get(name);
    }

    /**
     * Only this two-argument form triggers onParameterChanged; the one-argument setParameter just
     * stores the value.
     */
    public void setParameter(String name, Object parameter) {
        m_Parameters.put(name, parameter);
        onParameterChanged(name, parameter);
    }

    public Object parameter() {
        return m_Parameters.get("IColorMapAlgorithm");
    }

    public void setParameter(Object parameter) {
        m_Parameters.put("IColorMapAlgorithm", parameter);
    }

    /**
     * Compares with equals against a freshly built default, so list defaults match by content,
     * e.g. any empty list.
     */
    public boolean isDefaultParameter() {
        return parameter().equals(defaultParameter());
    }

    public void handle(byte[] src, int srclen, byte[] dst, int dstlen) {
        if (isAvailable()) {
            doHandle(src, srclen, dst, dstlen);
        }
    }

    /**
     * Passes the buffers' backing arrays at full length, ignoring position and limit, so both
     * buffers must be array-backed.
     */
    public void handle(ByteBuffer src, ByteBuffer dst) {
        handle(src.array(), src.array().length, dst.array(), dst.array().length);
    }

    protected void onParameterChanged(String name, Object parameter){}
    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen){}
    protected Object defaultParameter() {
        return 0;
    }

    /**
     * Field initialisers run before the constructor body, so subclass constructors can overwrite
     * these values.
     */
    protected ColorMapTypeDef.Algorithm m_Type = ColorMapTypeDef.Algorithm.None;
    protected boolean m_Colored = false;
    protected boolean m_Available = true;
    protected Map<String, Object> m_Parameters;
}
