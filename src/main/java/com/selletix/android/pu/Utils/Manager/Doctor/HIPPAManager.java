/*
 * Decides whether doctor accounts are in use and keeps the logged-in doctor for display. Account
 * control is forced on, with its toggle hidden, when FunctionControlManager reports
 * isUIFunction_China_SonoEye; otherwise a saved flag decides, and it defaults to off.
 * onDoctorLogin caches DoctorManager's current doctor and remembers its login name. The name and
 * avatar getters read that cached doctor, so they depend on an earlier onDoctorLogin or autoLogin.
 */
package com.selletix.android.pu.Utils.Manager.Doctor;

import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

public class HIPPAManager {
    private PUDoctor mCurrentDoctor;


    private HIPPAManager() {
    }

    public boolean showAccountControl() {
        return !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
    }

    private static final String kPUAccountControlEnalbed = "PUAccountControlEnabled";

    public boolean accountControlEnabled() {
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye())
            return true;
        return SPUtil.getBoolean(kPUAccountControlEnalbed, false);
    }
    public void enableAccountControl(boolean enable) {
        SPUtil.saveBoolean(kPUAccountControlEnalbed, enable);
    }
    private static final String kPUFirstEnterScanInterface = "PUFirstEnterScanInterface";
    /**
     * Returns true only the first time it is called while the stored flag is unset, and saves
     * false at once so every later call returns false.
     */
    public boolean showTipsFindPasswordAdmin() {
        boolean firstEnter = SPUtil.getBoolean(kPUFirstEnterScanInterface, true);
        if (firstEnter)
            SPUtil.saveBoolean(kPUFirstEnterScanInterface, false);
        return firstEnter;
    }
    /**
     * The admin login has to come first, so that both onDoctorLogin calls find a current doctor in
     * DoctorManager.
     */
    public void autoLogin() {
        DoctorManager.getInstance().loginForAdmin();
        onDoctorLogin();
        HumanVetManager.getInstance().onDoctorLogin();
    }
    public boolean hasLoggedIn() {
        return DoctorManager.getInstance().hasLoggedIn();
    }
    private static final String kPUPreLoginDoctorLoginName = "PUPreLoginDoctorLoginName";

    public void onDoctorLogin() {
        DoctorManager doc = DoctorManager.getInstance();
        mCurrentDoctor = doc.currentDoctor();
        // Emergency logins are not remembered, so loginNameLastTime keeps returning the last
        // non-emergency name.
        if (!doc.isCurrentDoctorEmergency()) {
            SPUtil.saveString(kPUPreLoginDoctorLoginName, mCurrentDoctor.loginName);
        }
    }

    public String currentDoctorShowName() {
        if (!accountControlEnabled())
            return "Unknown";
        return DoctorManager.getInstance().shownLoginName(mCurrentDoctor.loginName);
    }

    public String currentDoctorProfilePathFileName() {
        if (!accountControlEnabled())
            return null;
        return StorageManager.getInstance().avatarFilePathForDoctor(mCurrentDoctor.uuid, mCurrentDoctor.authority);
    }

    public boolean showCurrentAccount() {
        if (!accountControlEnabled())
            return false;
        return true;
    }

    /**
     * Falls back to "admin" when no non-emergency login has been saved yet.
     */
    public String loginNameLastTime() {
        String name = SPUtil.getString(kPUPreLoginDoctorLoginName, "admin");
        return DoctorManager.getInstance().shownLoginName(name);
    }

    private static HIPPAManager sInstance;
    public static HIPPAManager getInstance() {
        if (sInstance == null)
            sInstance = new HIPPAManager();
        return sInstance;
    }
}
