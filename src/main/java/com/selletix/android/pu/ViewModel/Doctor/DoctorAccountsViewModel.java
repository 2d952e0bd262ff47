/*
 * Builds the account list plus the flags for the account-control switch and the add button from
 * HIPPAManager and DoctorManager. fetchDataCommand gathers and posts everything;
 * onClickItemCommand posts an entry from the list that fetch built, and onJumpActivityEndCommand
 * posts null to clear it. accountControlCommand only forwards the toggle, so the posted flags stay
 * as they were until the next fetch.
 */
package com.selletix.android.pu.ViewModel.Doctor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Doctor.DoctorAccountsItemModel;
import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;

import java.util.ArrayList;
import java.util.List;

public class DoctorAccountsViewModel extends ViewModel {

    // 显示帐号权限控制
    private MutableLiveData<Boolean> mShowAccountContrl;

    // 是否可以开启/关闭帐号权限控制
    private MutableLiveData<Boolean> mEnableChangeAccountControl;

    // 帐号权限控制的界面状态
    private MutableLiveData<Boolean> mAccountControl;

    // item的界面状态
    private MutableLiveData<List<DoctorAccountsItemModel>> mItemModels;

    // 最终显示的列表
    private List<DoctorAccountsItemModel> itemModels;

    // 所有的用户
    private List<PUDoctor> doctors;

    // 是否可以添加用户
    private MutableLiveData<Boolean> mEnableAddAccount;

    /**
     * Holds the tapped item until onJumpActivityEndCommand posts null, letting an observer tell a
     * new click from the cleared state.
     */
    private MutableLiveData<DoctorAccountsItemModel> mClickedItemModel;

    public DoctorAccountsViewModel() {

        // 初始化参数
        this.mShowAccountContrl = new MutableLiveData<>();

        this.mAccountControl = new MutableLiveData<>();
        this.mEnableChangeAccountControl = new MutableLiveData<>();
        this.mItemModels = new MutableLiveData<>();

        this.mEnableAddAccount = new MutableLiveData<>();

        this.itemModels = new ArrayList<>();
        this.doctors = new ArrayList<>();

        this.mClickedItemModel = new MutableLiveData<>();
    }

    public void fetchDataCommand() {
        // 触发查询帐号请求
        // 第一步，首先查询是否显示帐号权限控制
        boolean showAccountControl = HIPPAManager.getInstance().showAccountControl();
        mShowAccountContrl.postValue(showAccountControl);

        boolean accountControlEnabled = HIPPAManager.getInstance().accountControlEnabled();
        mAccountControl.postValue(accountControlEnabled);

        // 查询当前登录用户权限
        DoctorManager mgr = DoctorManager.getInstance();
        boolean isSuperAdmin = mgr.isCurrentDoctorSuperAdmin();

        // 查询所有用户
        doctors = mgr.doctors();

        // 查询登录
        PUDoctor currentDoctor = mgr.currentDoctor();

        // 收集最新数据
        itemModels.clear();

        for(PUDoctor doc : doctors) {
            DoctorAccountsItemModel model = new DoctorAccountsItemModel();
            model.account_id = doc.uuid;
            model.account_name = DoctorManager.getInstance().shownLoginName(doc.loginName);
            model.account_authority = doc.authority;
            // 可编辑用户
            boolean isEditConditionDoctor = mgr.isEnableEditedDoctor(doc.uuid);
            // currentDoctor is dereferenced here, so a doctor has to be logged in when fetching.
            boolean isSame = doc.uuid.contentEquals(currentDoctor.uuid);

            // enable_edit is written only for accounts the manager allows editing; a super admin
            // can edit all of those, anyone else only their own. For a normal user with three
            // editable accounts, only their own row is enabled.
            if(isEditConditionDoctor) {
                model.enable_edit = isSuperAdmin || isSame;
            }

            itemModels.add(model);
        }

        // 发送刷新
        mItemModels.postValue(itemModels);

        // 是否可以启动关闭帐号控制
        // 首先，永远可以由关闭到开启
        // 从开启到关闭的情况，需要对应的权限才可以进行切换
        if(!HIPPAManager.getInstance().accountControlEnabled()) {
            mEnableChangeAccountControl.postValue(true);
        } else {
            mEnableChangeAccountControl.postValue(isSuperAdmin);
        }

        // 添加用户
        mEnableAddAccount.postValue(isSuperAdmin);
    }

    public void onClickItemCommand(int index) {
        // index must lie within the list from the last fetch.
        mClickedItemModel.postValue(itemModels.get(index));
    }

    public void onJumpActivityEndCommand() {
        mClickedItemModel.postValue(null);
    }

    public void accountControlCommand(Boolean control) {
        HIPPAManager.getInstance().enableAccountControl(control);
    }

    public LiveData<List<DoctorAccountsItemModel>> getItemModels() {
        return mItemModels;
    }

    public LiveData<Boolean> getShowAccountControl() {
        return mShowAccountContrl;
    }

    public LiveData<Boolean> getAccountControl() {
        return mAccountControl;
    }

    public LiveData<Boolean> getEnableAddAccount() {
        return mEnableAddAccount;
    }

    public LiveData<Boolean> getEnableChangeAccountControl() {
        return mEnableChangeAccountControl;
    }

    public LiveData<DoctorAccountsItemModel> getClickedItemModel() {
        return mClickedItemModel;
    }
}
