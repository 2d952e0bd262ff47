/*
 * Loads one doctor by UUID and publishes the title, user name and which actions are offered. The
 * constructor decides the actions from whether that doctor is the one logged in: one's own account
 * may change password but not be deleted or reset, any other account may be deleted or reset but
 * not have its password changed. Each command passes the stored id to DoctorManager and returns
 * its boolean result.
 */
package com.selletix.android.pu.ViewModel.Doctor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;

public class DoctorEditViewModel extends ViewModel {

    private MutableLiveData<String> mTitle;

    private MutableLiveData<String> mUserName;

    // 删除按钮的状态
    private MutableLiveData<Boolean> mEnableDelete;

    // 修改按钮的状态
    private MutableLiveData<Boolean> mEnableChangePassword = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowResetPassword = new MutableLiveData<>();

    /**
     * Looked up once at construction and dereferenced at once, so the id must name an existing
     * doctor.
     */
    private PUDoctor doctor;
    private String doctor_id;

    public DoctorEditViewModel(String doctor_id) {
        this.doctor_id = doctor_id;
        this.doctor = DoctorManager.getInstance().doctorForUUID(this.doctor_id);

        this.mTitle = new MutableLiveData<>();
        this.mUserName = new MutableLiveData<>();

        this.mEnableDelete = new MutableLiveData<>();

        // 初始化参数
        this.mTitle.postValue(DoctorManager.getInstance().shownLoginName(doctor.loginName));
        this.mUserName.postValue(DoctorManager.getInstance().shownLoginName(doctor.loginName));

        // 当前登录用户不能删除自己，只能修改密码
        // 其他用户可以删除和重置密码

        DoctorManager.getInstance().isAuthoritySuperAdmin(doctor_id);
        boolean isCurrentDoctor = DoctorManager.getInstance().isCurrentLoggedInDoctorID(doctor_id);

        if(isCurrentDoctor) {
            this.mEnableDelete.postValue(false);
            this.mEnableChangePassword.postValue(true);
            this.mShowResetPassword.postValue(false);
        } else {
            this.mEnableDelete.postValue(true);
            this.mEnableChangePassword.postValue(false);
            this.mShowResetPassword.postValue(true);
        }

    }

    /**
     * Defaults to the UUID of the doctor who is logged in.
     */
    private DoctorEditViewModel() {
        this(DoctorManager.getInstance().currentDoctor().uuid);
    }

    public LiveData<String> getTitle() {return mTitle;}

    public LiveData<String> getUserName() {return mUserName;}

    public LiveData<Boolean> getEnableDelete() {return mEnableDelete;}

    public LiveData<Boolean> getEnableChangePassword() {
        return mEnableChangePassword;
    }

    public LiveData<Boolean> getShowResetPassword() {
        return mShowResetPassword;
    }

    public boolean modifyDoctorCommand(String newPassword) {
        // newPassword is passed on without any check here.
        return DoctorManager.getInstance().modifyDoctorPassword(doctor_id, newPassword);
    }

    public boolean deleteDoctorCommand() {
        return DoctorManager.getInstance().deleteDoctor(doctor_id);
    }

    public boolean resetPasswordCommand() {
        // 重置为默认密码
        return DoctorManager.getInstance().modifyDoctorPassword(doctor_id, "USER123456");
    }
}
