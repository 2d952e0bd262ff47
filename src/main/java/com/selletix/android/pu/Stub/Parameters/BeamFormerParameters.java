/*
 * Holds the beamformer parameter table, read from a property-list asset into a dictionary keyed by
 * parameter name, with each entry normalised through BFParameter. m_parameters holds the working
 * values: setParameterValue writes to it under a mutex and then notifies. m_CurrentParameters
 * holds values copied in from presets. initBeamFormerParameters must run before anything that
 * reads the asset, because it supplies the context. Notifications go to the image parameters and
 * to one registered callback: single writes notify on a new thread, while setParameters replaces
 * the whole table and notifies changed keys on the caller's thread in a fixed order. The class
 * also tracks the current and freeze exam modes, a cached preset list and a 256-slot coefficient
 * array.
 */
package com.selletix.android.pu.Stub.Parameters;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Database.ExamModePresetDataHandler;
import com.selletix.android.pu.Stub.CallbackInterface.BFParameterAgentInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ExamMode;
import com.selletix.android.pu.Stub.Probe.PresetParameter;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Stub.Probe.ProbeParas;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BeamFormerParameters implements Cloneable {

    /**
     * Null until initBeamFormerParameters runs, and that null check is what makes initialisation
     * happen once; loadData, resetData and clearTableDic dereference it.
     */
    private Context m_context = null;
    /**
     * Working table: parameter name to the dictionary produced by BFParameter.toDic(). It is read
     * and written under m_Mutex by getParameterValue and setParameterValue, and replaced as a
     * whole by setParameters.
     */
    private NSDictionary m_parameters = null;
    /**
     * Separate table filled at load time and by setCurrentParameterValue; setParameterValue never
     * writes here, so the two tables can hold different values for one name.
     */
    private NSDictionary m_CurrentParameters = null;
    /**
     * Lazy cache of the keys under "ClearTable" in the asset, built on the first call to
     * clearTableDic and reused afterwards.
     */
    private List<String> m_clearTable = null;
    /**
     * Single listener; while it is null, notifyKeyChanged and notifyKeyChangedForReady skip the
     * image-parameter update as well as the callback.
     */
    private BFParameterAgentInterface m_BFParameterAgentInterface = null;
    private String beamformerParasName = "";

    private ExamMode m_CurExamMode = null;
    private ExamMode m_FreezeSetupExamMode = null;
    /**
     * Built once by getAllPresetParameters and then returned as is.
     */
    private PresetParameters m_AllPresetParameters = null;

    /**
     * Filled by loadMdfCoef, one integer per asset line, in file order.
     */
    private int[] m_Dfcoef = null;

    /**
     * Names whose control value overrides the stored value in the first pass of
     * syncControlAndData; DopRvFNum and DopAccumulateNum are listed twice, so each is checked
     * twice per pass.
     */
    private String[] strControlList =
            {
                    "Q_IMAGE",
                    "PWEnhance",
                    "PWEnhanceCWD",
                    "TDTimeFilter",
                    "DopSampleNum",
                    "DopAccumulateNum",
                    "PixelRatio",
                    "TDFilterLength",
                    "DScanLine",
                    "BaseLine",
                    "TDOutGain",
                    "DopVelocityFilter",
                    "Gain",
                    "GainDop",
                    "SteeringAngle",
                    "CQYZ",
                    "FilterCpd",
                    "THI",
                    "ThiMode",
                    "CPDSteer",
                    "FocusPosB",
                    "FocusPosC",
                    "DopRvFNum",
                    "RvFNo",
                    "TxFNo",
                    "DopRvFNum",
                    "DopAccumulateNum",
                    "BaseLineColor",
                    "DopFrequency",
            };

    /**
     * Guards the read-modify-write of m_parameters entries in getParameterValue and
     * setParameterValue; other readers such as getParameter do not take it.
     */
    private Mutex m_Mutex = null;

    public BeamFormerParameters() {
        beamformerParasName = Resource.beamformerParaFileName();
        if (m_Mutex == null) {
            m_Mutex = new Mutex();
        }
    }

    /**
     * Runs only while m_parameters is null. Every top-level value in the asset must be a
     * dictionary, since the cast is not guarded. On a listed exception the error is logged and the
     * tables keep whatever was added so far; they are non-null, so the load is not retried.
     */
    private void loadData() {
        if (m_parameters == null) {
            m_parameters = new NSDictionary();
            m_CurrentParameters = new NSDictionary();
            try {
                InputStream iS = m_context.getResources().getAssets().open(beamformerParasName);
                NSDictionary root = (NSDictionary) PropertyListParser.parse(iS);
                for (String key : root.keySet()) {
                    NSDictionary dic = (NSDictionary) root.objectForKey(key);
                    BFParameter elem = new BFParameter();
                    elem.setPV(key, dic);
                    // toDic is called separately for each table, so both start from the same asset
                    // values.
                    m_parameters.put(key, elem.toDic());
                    m_CurrentParameters.put(key, elem.toDic());
                }
                iS.close();
            } catch (IOException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (ParseException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (SAXException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (PropertyListFormatException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Reparses the asset on every call and overwrites each key it contains in both tables. Keys
     * not in the asset keep their values. The preset cache is not rebuilt and nothing is notified.
     * m_context must already be set.
     */
    public void resetData() {
        if (m_parameters == null) {
            m_parameters = new NSDictionary();
            m_CurrentParameters = new NSDictionary();
        }
        try {
            InputStream iS = m_context.getResources().getAssets().open(beamformerParasName);
            NSDictionary root = (NSDictionary) PropertyListParser.parse(iS);
            for (String key : root.keySet()) {
                NSDictionary dic = (NSDictionary) root.objectForKey(key);
                BFParameter elem = new BFParameter();
                elem.setPV(key, dic);
                m_parameters.put(key, elem.toDic());
                m_CurrentParameters.put(key, elem.toDic());
            }
            iS.close();
        } catch (IOException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (ParseException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (SAXException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * super.clone copies fields by reference, so only m_parameters is given its own dictionary;
     * m_CurrentParameters, the mutex, the callback and the exam modes are the same objects in both
     * instances.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        BeamFormerParameters beamFormerParameters = (BeamFormerParameters) super.clone();
        beamFormerParameters.m_parameters = m_parameters.clone();

        return beamFormerParameters;
    }

    //初始化内部data，如果是第一次，则从应用内部的文件中读取初始数据
    //如果不是第一次，则返回
    public void initBeamFormerParameters() {
        // Sets the context before loadData and loadMdfCoef because both read assets; a second call
        // finds m_context set and does nothing.
        if (m_context == null) {
            m_context = BaseApplication.getContext();
            loadData();
            loadMdfCoef();
        }
    }

    //返回参数文件中ClearTable的键列表
    private List<String> clearTableDic() {
        // Reads the asset, not m_parameters, so the keys reflect the shipped file even after
        // setParameters.
        if (m_clearTable == null) {
            m_clearTable = new ArrayList<String>();
            InputStream iS = null;
            try {
                iS = m_context.getResources().getAssets().open(beamformerParasName);
            } catch (IOException e1) {
                LogUtils.e("loadData", e1.getMessage());
                e1.printStackTrace();
            }
            NSDictionary root = null;
            try {
                root = (NSDictionary) PropertyListParser.parse(iS);
                iS.close();
            } catch (IOException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (PropertyListFormatException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (ParseException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            } catch (SAXException e) {
                LogUtils.e("loadData", e.getMessage());
                e.printStackTrace();
            }
            NSDictionary dic = (NSDictionary) root.objectForKey("ClearTable");
            for (String key : dic.keySet()) {
                m_clearTable.add(key);
            }
        }
        return m_clearTable;
    }

    //将param中parameter名字对应的dic取出放入param中
    public boolean getParameterValue(Object param) {
        // param must be an NSDictionary carrying "target". Returns false when that key is missing
        // or not in the table. Otherwise BFParameter.getJsonValue fills param from the stored
        // entry under the lock and decides the result.
        NSDictionary pValue = (NSDictionary) param;
        if (!pValue.containsKey("target")) {
            LogUtils.e("getParameterValue", "-------------------------ERROR target is NULL");
            return false;
        }
        String target = pValue.get("target").toString();

        if (!m_parameters.containsKey(target)) {
            LogUtils.e("getParameterValue", "-------------------------ERROR m_parameters target is NULL [" + target + "]");
            return false;
        }
        m_Mutex.lock();
        BFParameter elem = new BFParameter((NSDictionary) m_parameters.objectForKey(target));
        boolean setFlag = elem.getJsonValue(pValue);
        m_Mutex.unlock();
        return setFlag;
    }

    //获取名字为target的BFParameter类
    public BFParameter getParameter(String target) {
        // Never returns null: an unknown name yields a new empty BFParameter.
        return getParameter(m_parameters, target);
    }

    public boolean containParameter(String key) {
        return m_parameters.containsKey(key);
    }

    //获取allParam中名字为target的BFParameter类，不存在时返回空的BFParameter
    public BFParameter getParameter(NSDictionary allParam, String target) {
        // Wraps the stored dictionary in a new BFParameter on each call; an absent key gives an
        // empty one instead of null.
        if (allParam.containsKey(target)) {
            return new BFParameter((NSDictionary) allParam.objectForKey(target));
        } else {
            return new BFParameter();
        }
    }


    public BFParameter getCurrentParameter(String target) {
        return getParameter(m_CurrentParameters, target);
    }

    /**
     * Builds a {target, Value} request, normalises it through setPV and replaces the entry in
     * m_CurrentParameters, without the lock or any notification.
     */
    public void setCurrentParameterValue(String target, Object value) {
        BFParameter elem = new BFParameter();
        NSDictionary param = new NSDictionary();
        param.put("target", target);
        param.put("Value", value);
        elem.setPV(target, param);
        m_CurrentParameters.put(target, elem.toDic());
    }

    /**
     * The request carries no "IsDirect" key, so a successful write always notifies.
     */
    public boolean setParameterValue(String target, Object value) {
        NSDictionary param = new NSDictionary();
        param.put("target", target);
        param.put("Value", value);
        return setParameterValue(param);
    }

    /**
     * "IsDirect" set to true stores the value without notifying. setJsonValue returns null to
     * reject the value, which leaves the stored entry unchanged and returns false. Every branch
     * unlocks before returning, and a successful write unlocks before notifying, so listeners run
     * outside the lock.
     */
    public boolean setParameterValue(Object param) {
        boolean setFlag = false;
        NSDictionary pValue = (NSDictionary) param;
        String target = pValue.get("target").toString();
        boolean isDirect = false;
        if (pValue.containsKey("IsDirect")) {
            NSNumber res = (NSNumber) pValue.objectForKey("IsDirect");
            if (res != null) {
                isDirect = res.boolValue();
            }
        }

        m_Mutex.lock();
        if (m_parameters.containsKey(target)) {
            BFParameter elem = new BFParameter((NSDictionary) m_parameters.objectForKey(target));
            NSDictionary dic = elem.setJsonValue(param);
            if (dic != null) {
                setFlag = true;
                m_parameters.put(target, dic);
                m_Mutex.unlock();
                if (!isDirect) {
                    notifyKeyChanged(target);
                }

            } else {
                m_Mutex.unlock();
                setFlag = false;
            }
        } else {
            LogUtils.e("setParameterValue", "SonoParameter don't contain " + target);
            m_Mutex.unlock();
            setFlag = false;
        }
        return setFlag;
    }

    /**
     * Reads the coefficient asset as text, splits it on "\n" and parses each piece as an int into
     * slots 0, 1, 2 and so on. Slots past the last line keep their earlier values. Only
     * IOException is caught: a non-numeric line or more than 256 lines throws out of
     * initBeamFormerParameters.
     */
    private void loadMdfCoef() {
        if (m_Dfcoef == null) {
            // Allocated once; later calls refill the same array in place.
            m_Dfcoef = new int[256];
        }
        try {
            Context context = BaseApplication.getContext();

            String probeParaFileName = Resource.mdfcoefFileName();

            InputStream is = context.getAssets().open(probeParaFileName);
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            //把buffer转成string
            String strmdf = new String(buffer);
            // 然后使用：\n 作为换行的分隔符
            String[] strarr = strmdf.split("\n");
            int i = 0;
            for (String str : strarr) {
                m_Dfcoef[i] = Integer.parseInt(str);
                i++;
            }

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one key to the callback on a separate thread.
     */
    class notifyKeyChangeThread implements Runnable {
        String m_key = "";

        notifyKeyChangeThread(String key) {
            m_key = key;
        }

        public void run() {
            // Reads the callback field when the thread runs, not when the task was created.
            m_BFParameterAgentInterface.updateBeamFormParameters(m_key);
        }
    }

    ;

    //通知变量改变
    private void notifyKeyChanged(String key) {
        // The image-parameter update runs on the caller's thread, and each callback gets its own
        // thread, so callbacks for keys set one after another may arrive in any order.
        if (m_BFParameterAgentInterface != null) {
            ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue(key);
            Thread thread = new Thread(new notifyKeyChangeThread(key));
            thread.start();
        }
    }


    //通知param变量改变
    private void notifyKeyChangedForReady(String key) {
        // Both calls run on the caller's thread, so setParameters gets its notifications in the
        // order it issues them.
        if (m_BFParameterAgentInterface != null) {
            ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue(key);
            m_BFParameterAgentInterface.updateBeamFormParameters(key);
        }
    }

    public void notifyOutSideKeyChanged(String key) {
        notifyKeyChanged(key);
    }

    //注册变量监听者
    public void setBFParametercallback(BFParameterAgentInterface callbackInterface) {
        // Replaces any earlier listener; passing null turns notification off.
        m_BFParameterAgentInterface = callbackInterface;
    }

    //m_CurExamMode = examMode
    public void setCurProbeExamMode(ExamMode examMode) {
        m_CurExamMode = examMode;
    }


    public void setFreezeSetupExamMode(ExamMode examMode) {
        m_FreezeSetupExamMode = examMode;
    }

    /**
     * 获取当前探头的preset类型
     */
    public String getCurProbeExamModeName() {
        // Empty string when no exam mode has been set.
        if (m_CurExamMode != null) {
            return m_CurExamMode.examModeName();
        }
        return "";
    }

    /*
     *获取探头默认的preset类型
     */
    private String defaultExamModeName() {
        // Maps the probe's display name to a default preset with exact, case-sensitive matching;
        // for example "V6" gives "Canine Abdomen_S", the same as "V2", and any unlisted name falls
        // back to "Carotid".
        String probeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().showName();
        if (probeName.contentEquals("P1") ||
                probeName.contentEquals("P1-G") ||
                probeName.contentEquals("P2") ||
                probeName.contentEquals("P4")) {
            return "Carotid";
        } else if (probeName.contentEquals("P3")) {
            return "Cardiac";
        } else if (probeName.contentEquals("P5")) {
            return "ABD";
        } else if (probeName.contentEquals("P6")) {
            return "PEDABD";
        } else if (probeName.contentEquals("P8")) {
            return "UT & Ovary";
        } else if (probeName.contentEquals("V2")) {
            return "Canine Abdomen_S";
        } else if (probeName.contentEquals("V3")) {
            return "Canine Cardiac_L";
        } else if (probeName.contentEquals("V5")) {
            return "Equine Abdomen";
        } else if (probeName.contentEquals("V6")) {
            return "Canine Abdomen_S";
        } else if (probeName.contentEquals("V7")) {
            return "Equine Repro";
        }
        return "Carotid";
    }

    /*
     * 获取当前的preset名称，m_CurExamMode为空为默认的preset
     */
    public String getCurProbeShowExamModeName() {
        // Unlike getCurProbeExamModeName, never returns empty: without an exam mode it uses the
        // probe default.
        if (m_CurExamMode == null) {
            return defaultExamModeName();
        }
        return m_CurExamMode.examModeName();
    }

    /*
     * 获取当前preset的参数
     */
    public PresetParameters getPresetParameters() {
        // Null until setCurProbeExamMode has supplied an exam mode.
        if (m_CurExamMode != null) {
            return m_CurExamMode.parameters();
        }
        return null;
    }

    /*
     * 获取freeze preset的参数
     */
    public PresetParameters getFreezeSetupExamModeParameters() {
        // Null until setFreezeSetupExamMode has supplied an exam mode.
        if (m_FreezeSetupExamMode != null) {
            return m_FreezeSetupExamMode.parameters();
        }
        return null;
    }

    /**
     * Returns the internal array itself, so callers see later refills from loadMdfCoef.
     */
    public int[] getMdfcoef() {
        return m_Dfcoef;
    }

    /**
     * 获取所有presets的参数
     */
    public PresetParameters getAllPresetParameters() {
        // Null before the table is loaded. The list is built on the first later call and then
        // returned unchanged, even after setParameters replaces m_parameters. The two table keys
        // are skipped, and only entries whose BFParameter reports isPresetParameter are added.
        if (m_parameters == null) {
            return null;
        }
        if (m_AllPresetParameters != null) {
            return m_AllPresetParameters;
        }
        m_AllPresetParameters = new PresetParameters();

        for (String key : m_parameters.keySet()) {
            if (key.equals("ClearTable")) {
                continue;
            } else if (key.equals("ControlTable")) {
                continue;
            }
            NSDictionary dic = (NSDictionary) m_parameters.objectForKey(key);
            if (dic != null) {
                //解析需要存储的数据
                BFParameter bfParameter = getParameter(key);
                if (bfParameter.isPresetParameter()) {
                    PresetParameter presetParameter = new PresetParameter(bfParameter);
                    m_AllPresetParameters.append(presetParameter);
                }
            }
        }
        return m_AllPresetParameters;
    }

    /**
     * strValue is the stored value as text; "true" and "false" become "1" and "0" so booleans
     * compare with integer controls. Example: stored "true" and control 0 gives 1 != 0, so 0 is
     * written and notified. A non-integer text such as "2.5" makes parseInt throw.
     */
    private void syncControlToCurrentValue(String strParamName, String strValue, int Current) {
        if (strValue.contentEquals("true")) {
            strValue = "1";
        }
        if (strValue.contentEquals("false")) {
            strValue = "0";
        }
        if (Current != Integer.parseInt(strValue)) {
            setParameterValue(strParamName, Current);
        }
    }

    /**
     * Current is the preset text and strValue the stored text; nothing happens when they are equal
     * or the stored values lack "ValueType". Type 0 parses an int, type 1 a boolean (anything but
     * "true", ignoring case, is false), type 4 a float and type 5 a double; other types are
     * ignored.
     */
    private void syncDataToValue(String strParamName, String Current, String strValue) {
        if (!Current.contentEquals(strValue)
                && getParameter(strParamName) != null
                && getParameter(strParamName).getValues() != null) {
            NSDictionary ParamDic = (NSDictionary) getParameter(strParamName).getValues();
            if (ParamDic.containsKey("ValueType")) {
                int ValueType = ((NSNumber) ParamDic.objectForKey("ValueType")).intValue();
                switch (ValueType) {
                    case 0://V_INT

                        int Value = 1;
                        try {
                            // Lets integer parameters accept boolean text. Example: Current
                            // "false" fails parseInt, becomes 0, and 0 is written. Any other
                            // non-numeric text is rethrown.
                            Value = Integer.parseInt(Current);
                        } catch (Exception ex) {
                            if ("true".equals(Current)) {
                                Value = 1;
                            } else if ("false".equals(Current)) {
                                Value = 0;
                            } else {
                                throw ex;
                            }
                        }
                        setParameterValue(strParamName, Value);

                        break;
                    case 1://V_BOOL
                        setParameterValue(strParamName, Boolean.parseBoolean(Current));
                        break;
                    case 5://V_DOUBLE
                        setParameterValue(strParamName, Double.parseDouble(Current));
                        break;
                    case 4://V_FLOAT
                        setParameterValue(strParamName, Float.parseFloat(Current));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 将全局controller的参数，在真正set给算法前 先set给param
     */
    public void syncControlAndData(PresetParameters presetParameters) {
        // In the first pass, each control with a known value overwrites the stored value when they
        // differ. In the second pass, each preset value is first recorded in m_CurrentParameters;
        // then, if the control knows a value, names in the first list follow the control, and
        // otherwise names in the second list follow the preset. Names in neither list only update
        // m_CurrentParameters. CurvedCpd and CurvedCpdTx are in both lists. Every write here
        // notifies.
        for (String strParamName : strControlList) {
            BFParameter beamFormParam = getParameter(strParamName);
            if (beamFormParam == null) {
                continue;
            }
            int Current = ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(strParamName);

            // -65535 表示控制值未知
            if (Current != -65535) {
                syncControlToCurrentValue(strParamName, beamFormParam.getValue().toString(), Current);
            }

        }

        for (PresetParameter presetParameter : presetParameters.presetParameters()) {
            String strParamName = presetParameter.name();
            setCurrentParameterValue(strParamName, presetParameter.value());
            if (getParameter(strParamName) == null) {
                continue;
            }
            // Read back after setCurrentParameterValue, so this is the preset value as normalised
            // by BFParameter.
            String Current = this.getCurrentParameter(strParamName).getValue().toString();
            String strValue = this.getParameter(strParamName).getValue().toString();
            int ControlValue = ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(strParamName);
            if (ControlValue != -65535) {
                if (strParamName.contentEquals("SampleVolume")
                        || strParamName.contentEquals("SampleRateDop")
                        || strParamName.contentEquals("DScanLine")
                        || strParamName.contentEquals("BaseLine")
                        || strParamName.contentEquals("Gain")
                        || strParamName.contentEquals("GainColor")
                        || strParamName.contentEquals("GainDop")
                        || strParamName.contentEquals("SteeringAngle")
                        || strParamName.contentEquals("CQYZ")

                        || strParamName.contentEquals("FilterCpd")
                        || strParamName.contentEquals("THI")
                        || strParamName.contentEquals("ThiMode")
                        || strParamName.contentEquals("CPDSteer")
                        || strParamName.contentEquals("FocusPosB")
                        || strParamName.contentEquals("FocusPosC")
                        || strParamName.contentEquals("DopRvFNum")
                        || strParamName.contentEquals("RvFNo")
                        || strParamName.contentEquals("CurvedCpd")
                        || strParamName.contentEquals("CurvedCpdTx")
                        || strParamName.contentEquals("DopFrequency")) {
                    syncControlToCurrentValue(strParamName, strValue, ControlValue);
                }
            } else {
                if (strParamName.contentEquals("RoiMidLine")
                        || strParamName.contentEquals("RoiHalfLines")
                        || strParamName.contentEquals("RoiMidDepthMM")
                        || strParamName.contentEquals("RoiHalfDepthMM")
                        || strParamName.contentEquals("FreqIndexB")
                        || strParamName.contentEquals("FreqIndexColor")
                        || strParamName.contentEquals("FreqIndexSNeedle")
                        || strParamName.contentEquals("FreqIndexDop")
                        || strParamName.contentEquals("DopplerStartDepthMM")
                        || strParamName.contentEquals("BaseLineColor")
                        || strParamName.contentEquals("DopplerTheta")

                        || strParamName.contentEquals("CurvedCpd")
                        || strParamName.contentEquals("CurvedCpdTx")
                        || strParamName.contentEquals("AdjustmentOfB")
                        || strParamName.contentEquals("AdjustmentOfD")
                        || strParamName.contentEquals("MRDV2")
                        || strParamName.contentEquals("MRDV2_Level")
                        || strParamName.contentEquals("MRDV2_Strength")
                        || strParamName.contentEquals("MRDV2_Smooth")
                        || strParamName.contentEquals("MRDV2_Temp_T1")
                        || strParamName.contentEquals("MRDV2_Temp_W1")
                        || strParamName.contentEquals("MRDV2_Contrast_S1")
                        || strParamName.contentEquals("MRDV2_Contrast_K1")
                        || strParamName.contentEquals("MRDV2_Contrast_S2")
                        || strParamName.contentEquals("MRDV2_Edge_S1")
                        || strParamName.contentEquals("MRDV2_Edge_S2")
                        || strParamName.contentEquals("MRDV2_Edge_S3")
                        || strParamName.contentEquals("MRDV2_Edge_S4")) {
                    syncDataToValue(strParamName, Current, strValue);
                }
            }
        }

        if (!presetParameters.contains("MRDV2")) {//preset中没有时，默认关
            setParameterValue("MRDV2", 0);
        }

    }


    private ProbeParas getProbeParas() {
        return ControlStub.ControlStubInterface().getProbeParas();
    }

    /**
     * 根据探头ID和preset名称设置当前preset
     *
     * @param probeId
     * @param examModeName
     */
    private boolean setSteupExamMode(int probeId, String examModeName) {
        // Fills a fresh ExamMode from the preset database. On success it is stored on the instance
        // that ControlStub returns, which need not be this one; on failure nothing changes and
        // false is returned.
        ExamMode cur_exam_mode = new ExamMode();
        boolean found = ExamModePresetDataHandler.getInstance().probeExamMode(probeId, examModeName, cur_exam_mode);
        if (found) {
            ControlStub.ControlStubInterface().getBeamFormerParameters().setCurProbeExamMode(cur_exam_mode);
        }
        return found;
    }

    public void updateFromSocketData(byte[] pData, int iDataSize) {

    }

    /**
     * Writes a binary property list of a clone of the table and returns true on success.
     * FileNotFoundException, which is caught first because it is an IOException, returns false
     * with fos still null. Any other IOException closes the stream and deletes the partly written
     * file.
     */
    public boolean saveParameters(String path) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            byte[] f_Nspos_bytes = BinaryPropertyListWriter.writeToArray(m_parameters.clone());
            fos.write(f_Nspos_bytes);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            new File(path).delete();
        }
        return false;
    }

    /**
     * Parses a saved table without applying it; pass the result to setParameters. Returns null on
     * any listed parse failure and does not close the stream, which the caller owns.
     */
    public NSDictionary loadParameters(FileInputStream inputStream) {
        NSDictionary root = null;
        try {
            root = (NSDictionary) PropertyListParser.parse(inputStream);
        } catch (IOException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (ParseException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (SAXException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            LogUtils.e("loadData", e.getMessage());
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Returns the live table, not a copy; writes through it skip the mutex and notification.
     */
    public NSDictionary getParameters() {
        return m_parameters;
    }

    /**
     * Collects a key for notification only when its entry has exactly two keys including "pValue",
     * that inner dictionary holds Value and a ValueType of 0, 1, 4 or 5, and the Value text
     * differs from the current one. Example: current Gain "40" and incoming "45" adds Gain. The
     * comparison must run before m_parameters is replaced.
     */
    public void setParameters(NSDictionary parameters) {
        List<String> strListNotify = new ArrayList<String>();
        for (String key : parameters.keySet()) {
            NSDictionary dic = (NSDictionary) parameters.objectForKey(key);
            if (dic != null && dic.size() == 2 && dic.containsKey("pValue")) {
                NSDictionary childDic = (NSDictionary) dic.objectForKey("pValue");
                if (childDic != null && childDic.containsKey("Value") && childDic.containsKey("ValueType")) {
                    int valueType = ((NSNumber) childDic.get("ValueType")).intValue();
                    if (valueType == 0 || valueType == 1 || valueType == 4 || valueType == 5) {
                        String strValue = getParameter(m_parameters, key).getValue().toString();
                        String strValueNew = childDic.objectForKey("Value").toString();
                        if (strValue != null && strValueNew != null) {
                            if (!strValue.contentEquals(strValueNew)) {
                                if (valueType == 0 || valueType == 1 || valueType == 5 || valueType == 4) {
                                    strListNotify.add(key);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Stores a clone instead of the caller's dictionary, without taking the mutex; the preset
        // cache is not rebuilt.
        m_parameters = parameters.clone();
        int probeId = getParameter("ProbeId").getIntValue();
        int probeCode = getParameter("ProbeCode").getIntValue();
        // The probe is switched before the exam mode is looked up, because the lookup uses the
        // same ProbeId.
        ControlStub.ControlStubInterface().getProbeParas().setProbeByIdAndCode(probeId, probeCode);
        String strParametersCaption = getParameter("ExamModeCaption").getStringValue();
        if (strParametersCaption != null) {
            // Only the text before the first comma names the exam mode; for example "ABD,Liver"
            // selects "ABD". When a caption exists, ProbeId is always notified.
            String[] strList = strParametersCaption.split(",");
            setSteupExamMode(probeId, strList[0]);

            if (!strListNotify.contains("ProbeId")) {
                strListNotify.add("ProbeId");
            }
        }
        // ProbeCode is never notified on its own; the ProbeId notification covers the probe
        // change.
        if (strListNotify.contains("ProbeCode")) {
            strListNotify.remove("ProbeCode");
        }

        // Fixed order: ProbeId, then SyncMode, then the scan mode is set, then CQYZ, then the
        // remaining keys. Each runs synchronously on this thread.
        if (strListNotify.contains("ProbeId")) {
            notifyKeyChangedForReady("ProbeId");

            strListNotify.remove("ProbeId");
        }

        if (strListNotify.contains("SyncMode")) {
            notifyKeyChangedForReady("SyncMode");
            strListNotify.remove("SyncMode");
        }

        ControlStub.ControlStubInterface().getDataTransInterface().setSystemScanMode(
                getParameter("SystemScanMode").getIntValue());

        if (strListNotify.contains("CQYZ")) {
            notifyKeyChangedForReady("CQYZ");
            strListNotify.remove("CQYZ");
        }

        for (String key : strListNotify) {
            notifyKeyChangedForReady(key);
        }
        // Sent every time, so a changed CQYZ is notified twice: once before the loop and once
        // here.
        notifyKeyChangedForReady("CQYZ");
    }

}
