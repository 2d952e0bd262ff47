/*
 * Loads needle settings from a text asset into a NeedleInfo, then applies the settings for the
 * current needle angle to the beamformer. reloadNeedleParameters, also reached through init,
 * parses the asset line by line and groups key/value lines under the most recent FreqName.
 * setNeedleParameters later looks up the setting list by absolute needle angle and pushes each
 * numeric value to both the beamformer parameters and the B control data. m_NeedleInfo is the
 * state the two share, so parsing must run before applying for any values to exist.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.NeedleInfo;
import com.selletix.android.pu.Stub.Parameters.Define.NeedleSettingValueDef;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Utility.Resource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.List;

public class NeedleParameters
{
    private NeedleInfo m_NeedleInfo = null;

    public NeedleParameters()
    {
        m_NeedleInfo = new NeedleInfo();
    }

    public void init(String modeName, int index)
    {
        reloadNeedleParameters(modeName, index);
    }

    /**
     * All spaces are removed from the text before it is split, so names and values cannot contain
     * spaces. Entries are added to m_NeedleInfo without clearing it first. A read failure yields
     * an empty string, which changes nothing.
     */
    public void reloadNeedleParameters(String modeName, int index)
    {
        String angle = "";
        String key = "";
        String filename = getParametersFromNfs(modeName, index);
        String[] parameterList = filename.replace(" ", "").split("\n");

        for (String parameter : parameterList)
        {
            // Setting lines are split on backslashes. A line "S\n\FreqName=x" starts a group, and
            // a pair of five-field lines carries a key ending "K=name" and a value ending
            // "V=value". For example, with "S\1\a\b\K=Gain" followed by "S\1\a\b\V=12", splitting
            // on "K=" and "V=" leaves the same prefix "S\1\a\b\" on both, so Gain=12 is stored
            // under the current angle, provided the second field passes PatternNumber.
            if (parameter.contains("S\\"))
            {
                String[] parameters = parameter.split("\\\\");
                if (parameters.length > 2)
                {
                    if (parameters[0].contentEquals("S") && baseDefine.PatternNumber.matcher(parameters[1]).matches())
                    {
                        String[] pears;
                        if (3 == parameters.length)
                        {
                            pears = parameters[2].split("=");
                            if (pears.length == 2 && pears[0].contentEquals("FreqName"))
                            {
                                m_NeedleInfo.setNeedleSettingIndex(pears[1]);
                                angle = pears[1];
                            }
                        } else if (5 == parameters.length)
                        {
                            if (parameters[4].contains("K="))
                            {
                                key = parameter;
                            } else if (parameters[4].contains("V="))
                            {
                                if (!key.isEmpty())
                                {
                                    String[] keys = key.split("K=");
                                    String[] values = parameter.split("V=");

                                    if (keys.length == 2 && values.length == 2 && keys[0].contentEquals(values[0]))
                                    {
                                        m_NeedleInfo.setNeedleSettingValue(angle, "1", keys[1], values[1]);
                                    }
                                }
                                // The key is cleared after every value line, matched or not, so a
                                // value pairs only with a key line seen since the previous value
                                // line.
                                key = "";
                            }
                        }
                    }
                }
            }
            else if ((! parameter.isEmpty()) && parameter.contains("="))
            {
                // Lines without "S\" are plain name=value pairs, and only ProbeId and ProbeName
                // are used. A value containing a second "=" splits into three parts and is
                // skipped.
                String[] pears = parameter.split("=");
                if (pears.length == 2)
                {
                    if (pears[0].contentEquals("ProbeId"))
                    {
                        m_NeedleInfo.setProbeId(pears[1]);
                    } else if (pears[0].contentEquals("ProbeName"))
                    {
                        m_NeedleInfo.setProbeName(pears[1]);
                    }
                }
            }
        }
    }

    public void clearNeedleParameters()
    {
        if (null != m_NeedleInfo)
        {
            m_NeedleInfo.clearNeedleSettingValues();
        }
    }

    /**
     * Does nothing unless NeedleMode is on and the indexed angle is non-zero. A negative angle
     * such as -30 uses the settings stored for 30. Each value is applied only if it matches
     * PatternNumber, first to the beamformer parameters and then to the B control keys.
     */
    public void setNeedleParameters()
    {
        if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleMode").getBoobleValue())
        {
            int index = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleAngleIndex").getIntValue();
            int angle = ParameterDefine.NeedleAnglesValues[index];
            if (angle == 0)
                return;
            angle = Math.abs(angle);
            List<NeedleSettingValueDef> values = m_NeedleInfo.getNeedleSettingValues(angle);
            if (values != null)
            {
                for (NeedleSettingValueDef value : values)
                {
                    if (value.getValue() != null && (!value.getValue().isEmpty()))
                    {
                        if (baseDefine.PatternNumber.matcher(value.getValue()).matches())
                        {
                            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(value.getTarget(), Integer.parseInt(value.getValue()));
                            ControlStub.ControlStubInterface().getControlDataInterface().setControlKeyForB(value.getTarget(), Integer.parseInt(value.getValue()));
                        }
                    }
                }
            }
        }
    }

    //从assets读取针参数文件数据
    private String getParametersFromNfs(String modeName, int index)
    {
        String filename = Resource.needleDataFileName(modeName, index);

        InputStream assetsInputStream = null;
        String result = "";
        try
        {
            assetsInputStream = BaseApplication.getContext().getAssets().open(filename);
            // Reads the whole asset in one call, using a buffer sized by available(), and decodes
            // it as UTF-8 below.
            int size = assetsInputStream.available();
            byte[] buffer = new byte[size];
            new DataInputStream(assetsInputStream).readFully(buffer);

            assetsInputStream.close();

            result = new String(buffer, "utf-8");
        } catch (Exception ex)
        {
            // On any exception the trace is printed, the stream is closed if it was opened, and
            // the empty result is returned.
            ex.printStackTrace();
            try
            {
                if (assetsInputStream != null)
                    assetsInputStream.close();
            } catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        }
        return result;
    }
}
