/*
 * Keeps up to six snapshots of beamformer parameter dictionaries in memory, moves them between the
 * live ControlStub beamformer parameters and binary property-list files, and builds user presets.
 * Each slot is keyed by an entry of FileOutputFileList, so an integer index selects a file name
 * and a map entry at once. ConfigServInvInit must run first, since it creates the map and mutex
 * that the slot methods rely on. Snapshots are taken from the live parameters as clones and pushed
 * back through ConfigServInvToBeamForm, and ConfigServRead reloads the slots from the app files
 * directory. The user preset methods reset a dictionary's mode, freeze, HV and related keys,
 * mirror those changes into the control data, and write both files into a directory.
 */
package com.selletix.android.pu.Stub.Config;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigServ {
    /**
     * Slot map keyed by FileOutputFileList names, or by any file name after
     * ConfigServRead(String); null until ConfigServInvInit creates it.
     */
    private HashMap<String, NSDictionary> m_BeamFormerParameters = null;
    /**
     * Slot names: position i is slot index i, and each name is also the file ConfigServRead()
     * loads from the app files directory; position 1 is the slot getFreezeBeamForm reads.
     */
    private final String[] FileOutputFileList = {
            "fileStreamForB.data",
            "fileStreamForFreezeBF.data",
            "fileStreamFor2thB.data",
            "fileStreamFor3thB.data",
            "fileStreamFor4thB.data",
            "fileStreamFor5thB.data",
    };
    /**
     * Last index passed to ConfigServInvToBeamForm, recorded even when that slot is empty; starts
     * at 1.
     */
    private int m_Type = 1;
    /**
     * Guards m_BeamFormerParameters in the methods that lock it; created together with the map in
     * ConfigServInvInit.
     */
    private Mutex m_Mutex = null;

    /**
     * Edits one key of a parameter dictionary: wraps the nested dictionary stored under strKey in
     * a BFParameter, hands it a request of the form {target: key, Value: result}, and stores the
     * returned dictionary back under strKey. A missing key or a null return leaves _par unchanged.
     */
    private void setUserPresetand(NSDictionary _par, final String strKey, final Object result) {

        NSDictionary input = new NSDictionary();
        input.put("target", strKey);
        input.put("Value", result);

        if (_par.containsKey(strKey)) {
            NSDictionary temp = new BFParameter((NSDictionary) (_par.objectForKey(strKey))).setJsonValue(input);
            if (temp != null)
                _par.put(strKey, temp);
        }
    }

    /**
     * Sends the same request as setUserPresetand but without a Value entry, and stores a non-null
     * result back under strKey; keys absent from _par are skipped.
     */
    private void getUserPresetand(NSDictionary _par, final String strKey) {
        NSDictionary input = new NSDictionary();
        input.put("target", strKey);
        if (_par.containsKey(strKey)) {
            NSDictionary temp = new BFParameter((NSDictionary) (_par.objectForKey(strKey))).setJsonValue(input);
            if (temp != null)
                _par.put(strKey, temp);
        }
    }

    private void resetUserPresetandControlToB(NSDictionary _par) {
        // The branch is chosen from the SyncMode of the live beamformer parameters, not from _par,
        // so a dictionary taken from a stored slot is reset according to the current mode.
        int iMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();

        switch (iMode) {
            case 0: {
                // nothing to reset
                break;
            }
            // Modes 2 to 4 get the same key resets as mode 1, plus CQYZ halved.
            case 2:
            case 3:
            case 4: {


                {//SyncMode
                    setUserPresetand(_par, "SyncMode", 0);
                }

                {//SonoScanMode
                    setUserPresetand(_par, "SystemScanMode", 1);
                }

                {//Freeze
                    setUserPresetand(_par, "Freeze", 0);
                }

                {/// Turn HV on
                    setUserPresetand(_par, "HV_On", 1);
                }

                //CQYZ
                int iCQYZ = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CQYZ").getIntValue();
                // CQYZ is also read from the live parameters and halved with integer division,
                // e.g. 7 becomes 3 and 8 becomes 4; the CQYZ value inside _par is not consulted.
                iCQYZ = iCQYZ / 2;
                setUserPresetand(_par, "CQYZ", iCQYZ);

                {//批量设置 HalfHeight = 0
                    setUserPresetand(_par, "HalfHeight", 0);
                }

                {//reset Compensation Coef 0
                    setUserPresetand(_par, "CompensationCoef", 0);
                }

                ///TODO：Current Control 单独设置
                {/// set ControlDataInterface
                    // The same values are mirrored into the current control data so the control
                    // bytes saved later match the dictionary; SystemScanMode is not mirrored, and
                    // CQYZ, HalfHeight and CompensationCoef use the three-argument form with 2.
                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("SyncMode", 0);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("CQYZ", iCQYZ, 2);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("Freeze", 0);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("HV_On", 1);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("HalfHeight", 0, 2);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("CompensationCoef", 0, 2);
                }

                break;
            }
            // Mode 1 resets the same keys except CQYZ, which keeps its value in both _par and the
            // control data.
            case 1: {
                {//SyncMode
                    setUserPresetand(_par, "SyncMode", 0);
                }

                {//Freeze
                    setUserPresetand(_par, "Freeze", 0);
                }

                {/// Turn HV on
                    setUserPresetand(_par, "HV_On", 1);
                }

                {//SonoScanMode
                    setUserPresetand(_par, "SystemScanMode", 1);
                }

                {//批量设置 HalfHeight = 0
                    setUserPresetand(_par, "HalfHeight", 0);
                }

                {//reset Compensation Coef 0
                    setUserPresetand(_par, "CompensationCoef", 0);
                }

                ///TODO：Current Control 单独设置
                {/// set ControlDataInterface
                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("SyncMode", 0);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("Freeze", 0);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("HV_On", 1);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("HalfHeight", 0, 2);

                    ControlStub.ControlStubInterface().getControlDataInterface().setCurrentControlValue("CompensationCoef", 0, 2);
                }
                break;
            }

            // Any other mode is only logged; neither _par nor the control data changes.
            default: {
                LogUtils.e("saveUserPreset", "iMode un support!");
                break;
            }

        }

    }


    public boolean ConfigServSave() {
        m_Mutex.lock();
        for (int i = 0; i < FileOutputFileList.length; i++) {
            m_BeamFormerParameters.containsKey(FileOutputFileList[i]);
        }
        m_Mutex.unlock();
        return false;
    }

    /**
     * Writes a clone of one slot as a binary property list to Name, used as a full path rather
     * than a name under the app files directory; indexes at or past the list end return without
     * writing, and I/O errors are only printed.
     */
    public void ConfigServSave(int index, String Name) {
        if (index >= FileOutputFileList.length)
            return;
        NSDictionary tmp = null;
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[index])) {
            tmp = m_BeamFormerParameters.get(FileOutputFileList[index]).clone();
        }
        try {
            try (FileOutputStream stream = new FileOutputStream(Name)) {
                stream.write(BinaryPropertyListWriter.writeToArray(tmp));
                stream.flush();
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every slot, then loads each listed file from the app files directory; a file that is
     * missing or fails to parse is reported and leaves its slot empty while later files still
     * load. Returns false in every case.
     */
    public boolean ConfigServRead() {
        m_Mutex.lock();
        m_BeamFormerParameters.clear();
        for (int i = 0; i < FileOutputFileList.length; i++) {
            try {
                String path = BaseApplication.getContext().getFilesDir() + "/" + FileOutputFileList[i];
                try (InputStream inputStream = new FileInputStream(path)) {
                    NSDictionary root = (NSDictionary) PropertyListParser.parse(inputStream);
                    m_BeamFormerParameters.put(FileOutputFileList[i], root);
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (PropertyListFormatException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        m_Mutex.unlock();
        return false;
    }

    /**
     * Clears all slots and loads only the file Name, keyed by Name itself; only a Name equal to a
     * FileOutputFileList entry becomes reachable through the index-based methods.
     */
    public boolean ConfigServRead(String Name) {
        m_Mutex.lock();
        m_BeamFormerParameters.clear();
        try (InputStream inputStream = new FileInputStream(BaseApplication.getContext().getFilesDir() + "/" + Name)) {
            NSDictionary root = (NSDictionary) PropertyListParser.parse(inputStream);
            m_BeamFormerParameters.put(Name, root);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        m_Mutex.unlock();
        return false;
    }

    /**
     * Writes a clone of the live beamformer parameters to Name in the app files directory without
     * touching the slot map; returns true even when the write failed.
     */
    public boolean ConfigServInv(String Name) {
        m_Mutex.lock();
        NSDictionary tmp = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters().clone();
        try (FileOutputStream stream = new FileOutputStream(BaseApplication.getContext().getFilesDir() + "/" + Name)) {
            stream.write(BinaryPropertyListWriter.writeToArray(tmp));
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_Mutex.unlock();
        return true;
    }

    /**
     * Snapshots the live parameters into a slot in memory only, replacing any earlier entry;
     * ConfigServSave(int, String) is what writes a slot to disk.
     */
    public boolean ConfigServInv(int index) {
        if (index >= FileOutputFileList.length)
            return false;
        m_Mutex.lock();
        NSDictionary tmp = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters().clone();
        m_BeamFormerParameters.put(FileOutputFileList[index], tmp);
        m_Mutex.unlock();
        return true;
    }

    /**
     * Pushes a stored slot into the live beamformer parameters. m_Type is set before the empty
     * check, so an empty slot still updates it. Returns false whether or not anything was applied.
     */
    public boolean ConfigServInvToBeamForm(int index) {
        if (index >= FileOutputFileList.length)
            return false;
        m_Mutex.lock();
        m_Type = index;
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[index])) {
            NSDictionary par = m_BeamFormerParameters.get(FileOutputFileList[index]);
            // The stored dictionary itself is passed here, not a clone.
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(par);
        }
        m_Mutex.unlock();
        return false;
    }

    /**
     * Creates the map and mutex once; later calls keep the existing slots. Must run before any
     * method that touches the slots or the lock.
     */
    public boolean ConfigServInvInit() {
        if (m_BeamFormerParameters == null) {
            m_BeamFormerParameters = new HashMap<String, NSDictionary>();
            m_Mutex = new Mutex();
        }
        return true;
    }

    /**
     * Edits one key inside a stored slot through setUserPresetand; an out-of-range index, an empty
     * slot or a missing key changes nothing.
     */
    public void ConfigServUpdated(int index, String strKey, Object result) {
        if (index < FileOutputFileList.length) {
            if (m_BeamFormerParameters.containsKey(FileOutputFileList[index])) {
                setUserPresetand(m_BeamFormerParameters.get(FileOutputFileList[index]), strKey, result);
            }
        }
    }

    /**
     * Exchanges two slots through clones. The set moved into Index1 gets ImageViewIndex 0, and the
     * set moved into Index2 gets 1. Indexes are not range-checked. Nothing changes when either
     * slot is empty.
     */
    public void ConfigServSwap(int Index1, int Index2) {
        m_Mutex.lock();

        NSDictionary par1 = null;
        NSDictionary par2 = null;

        // Example: Index1 0 and Index2 2 put the old slot 2 into slot 0 with ImageViewIndex 0, and
        // the old slot 0 into slot 2 with ImageViewIndex 1. Both are cloned before either put, so
        // the second read is not affected by the first write.
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[Index2])) {
            par1 = m_BeamFormerParameters.get(FileOutputFileList[Index2]).clone();
        }
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[Index1])) {
            par2 = m_BeamFormerParameters.get(FileOutputFileList[Index1]).clone();
        }

        if ((par1 != null) && (par2 != null)) {
            if (par1.containsKey("ImageViewIndex")) {
                new BFParameter((NSDictionary) par1.objectForKey("ImageViewIndex")).setValue(0);
            }
            m_BeamFormerParameters.put(FileOutputFileList[Index1], par1);
            if (par2.containsKey("ImageViewIndex")) {
                new BFParameter((NSDictionary) par2.objectForKey("ImageViewIndex")).setValue(1);
            }
            m_BeamFormerParameters.put(FileOutputFileList[Index2], par2);
        }

        m_Mutex.unlock();
    }

    /**
     * Sets Freeze to Boolean true on a clone of the live parameters and writes it as a binary
     * property list to the full path Name.
     */
    public void ConfigServSaveRealTime(String Name) {
        NSDictionary par = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters().clone();
        setUserPresetand(par, "Freeze", true);
        try {
            try (FileOutputStream stream = new FileOutputStream(Name)) {
                stream.write(BinaryPropertyListWriter.writeToArray(par));
                stream.flush();
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a user preset from the live parameters: the clone is reset by mode, the control
     * values are reset alongside it, and both are written under the directory
     * strBeamFormerParametersName.
     */
    public boolean saveUserPresetandControl(String strBeamFormerParametersName, String strSaveFile, String strControlDataSaveFile) {

        if (!SonoPermission.hasPermission(BaseApplication.getInstance().getCurrentActivity(), Permission.Group.STORAGE)) {
            LogUtils.e("saveUserPresetandControl", "StoragePermissions is False!");
            return false;
        } else if (FileOptUtils.getExternalStorageAvailableLong() / 1024 / 1024 < 300) {
            LogUtils.e("saveUserPresetandControl", "Strong size < 500 M!");
            return false;
        }

        NSDictionary nsRestB = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters().clone();
        byte[] byControl;

        // saveCurrentControlValue runs before the reset changes the control values, and
        // getCurrentControlValue runs after it, so the bytes written reflect the reset values.
        ControlStub.ControlStubInterface().getControlDataInterface().saveCurrentControlValue();
        resetUserPresetandControlToB(nsRestB);
        byControl = ControlStub.ControlStubInterface().getControlDataInterface().getCurrentControlValue();

        // The control data path must be built first, because the next line overwrites
        // strBeamFormerParametersName with the beamformer file path; e.g. directory /p with files
        // bf and ctl gives /p/ctl and /p/bf.
        strControlDataSaveFile = strBeamFormerParametersName + "/" + strControlDataSaveFile;
        strBeamFormerParametersName = strBeamFormerParametersName + "/" + strSaveFile;

        boolean bRtn;
        // The beamformer file is written first; if that fails, the control file is not written and
        // false is returned.
        bRtn = FileOptUtils.baseWriteFileNSDictionary(strBeamFormerParametersName, nsRestB);
        if (!bRtn) {
            LogUtils.e("saveUserPresetandControl", "baseWriteFileNSDictionary error D!");
            return bRtn;
        }


        bRtn = FileOptUtils.baseWriteFileStream(strControlDataSaveFile, byControl);
        if (!bRtn) {
            LogUtils.e("saveUserPresetandControl", "baseWriteFileStream error D!");
            return bRtn;
        }

        return bRtn;
    }

    /**
     * Slot 1 holds the freeze snapshot; callers edit the returned clone rather than the map entry,
     * and null means the slot is empty.
     */
    private NSDictionary getFreezeBeamForm() {
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[1])) {
            return m_BeamFormerParameters.get(FileOutputFileList[1]).clone();
        }
        return null;
    }

    /**
     * Resets the stored freeze beamformer parameters to B mode and writes them,
     * together with the current control values, into the given directory.
     *
     * @param strBeamFormerParametersName target directory
     * @param strSaveFile                 file name for the beamformer parameters
     * @param strControlDataSaveFile      file name for the control data
     * @return true if both files were written
     */
    public boolean createUserPresetandControl(String strBeamFormerParametersName, String strSaveFile, String strControlDataSaveFile) {

        if (!SonoPermission.hasPermission(BaseApplication.getInstance().getCurrentActivity(), Permission.Group.STORAGE)) {
            LogUtils.e("saveUserPresetandControl", "StoragePermissions is False!");
            return false;
        } else if (FileOptUtils.getExternalStorageAvailableLong() / 1024 / 1024 < 300) {
            LogUtils.e("saveUserPresetandControl", "Strong size < 300 M!");
            return false;
        }

        NSDictionary nsRestB = null;

        // Uses the stored freeze slot instead of the live parameters, but
        // resetUserPresetandControlToB still picks its branch from the live SyncMode.
        nsRestB = getFreezeBeamForm();

        if (nsRestB == null) {
            LogUtils.e("saveUserPresetandControl", "can not find bf para");
            return false;
        }

        byte[] byControl;
        ControlStub.ControlStubInterface().getControlDataInterface().saveCurrentControlValue();
        resetUserPresetandControlToB(nsRestB);

        byControl = ControlStub.ControlStubInterface().getControlDataInterface().getCurrentControlValue();

        // Same order rule as in saveUserPresetandControl: the control path is built before the
        // directory variable is reused for the beamformer path.
        strControlDataSaveFile = strBeamFormerParametersName + "/" + strControlDataSaveFile;
        strBeamFormerParametersName = strBeamFormerParametersName + "/" + strSaveFile;


        boolean bRtn = FileOptUtils.baseWriteFileNSDictionary(strBeamFormerParametersName, nsRestB);
        if (!bRtn) {
            LogUtils.e("saveUserPresetandControl", "baseWriteFileNSDictionary error D!");
            return bRtn;
        }

        bRtn = FileOptUtils.baseWriteFileStream(strControlDataSaveFile, byControl);
        if (!bRtn) {
            LogUtils.e("saveUserPresetandControl", "baseWriteFileStream error D!");
            return bRtn;
        }

        return bRtn;
    }


    /**
     * Checks that the beamformer and control files exist in the given directory
     * and stores the beamformer parameters as the default user preset.
     *
     * @param strBeamFormerParametersName directory of the preset files
     * @param strControlName              file name of the beamformer parameters
     * @param strControlDataFileName      file name of the control data
     * @return always false
     */
    public boolean loadUserPresetandControl(String strBeamFormerParametersName, String strControlName, String strControlDataFileName) {

        strControlDataFileName = strBeamFormerParametersName + "/" + strControlDataFileName;
        strBeamFormerParametersName = strBeamFormerParametersName + "/" + strControlName;
        // strControlName now holds the full control data path, so the second existence check tests
        // the control data file; its contents are not read here.
        strControlName = strControlDataFileName;

        // The default preset is cleared before any check, so a missing file leaves it cleared
        // rather than restoring the previous one.
        ControlStub.ControlStubInterface().getImageParameters().resetDefaultUserPreset();// 清理之前配置

        if (!FileOptUtils.baseIsFileExist(strBeamFormerParametersName)) {
            LogUtils.f("loadUserPresetandControl", "Can not find BF file !!! ");
            LogUtils.e("loadUserPresetandControl", "baseIsFileExist strBeamFormerParametersName is empty! strBeamFormerParametersName = " + strBeamFormerParametersName);
            return false;
        }

        if (!FileOptUtils.baseIsFileExist(strControlName)) {
            LogUtils.f("loadUserPresetandControl", "Can not find Control file !!! ");
            LogUtils.e("loadUserPresetandControl", "baseIsFileExist strControlName is empty! strControlName = " + strControlName);
            return false;
        }

        NSDictionary nsBeamFormerParameters = FileOptUtils.baseReadFileNSDictionary(strBeamFormerParametersName);

        ControlStub.ControlStubInterface().getImageParameters().saveDefaultUserPreset(nsBeamFormerParameters);

        return false;
    }

    /**
     * Returns a clone of a slot, or null when it is empty; the index is not range-checked, so
     * values outside 0 to 5 throw ArrayIndexOutOfBoundsException.
     */
    public NSDictionary getConfigInv(int index) {
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[index])) {
            return m_BeamFormerParameters.get(FileOutputFileList[index]).clone();
        } else {
            return null;
        }
    }

    /**
     * True when the slot has an entry; it takes the same index range as getConfigInv.
     */
    public boolean checkExist(int index) {
        if (m_BeamFormerParameters.containsKey(FileOutputFileList[index])) {
            NSDictionary par = m_BeamFormerParameters.get(FileOutputFileList[index]).clone();
            return par != null;
        } else {
            return false;
        }
    }
}
