/*
 * Publishes the logged-in doctor's display name, authority, avatar path and folder path, all read
 * once when created, and handles logout and avatar saving. currentDoctor is captured in the
 * constructor, so savePic and updatePic keep using that doctor even after logoutCommand. updatePic
 * re-reads the avatar path and posts it again, since savePic does not change the published path.
 */
package com.selletix.android.pu.ViewModel.Doctor;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

public class DoctorViewModel extends ViewModel {

    private static final String TAG = "DoctorViewModel";

    private MutableLiveData<String> mDoctorName;
    private MutableLiveData<String> mDoctorProfile;

    private MutableLiveData<Integer> mDoctorAuthority;

    private MutableLiveData<String> mDoctorPicPath;

    /**
     * A doctor must be logged in when this is created, because its fields are read straight away.
     */
    PUDoctor currentDoctor;

    public DoctorViewModel() {
        this.mDoctorName = new MutableLiveData<>();

        this.mDoctorProfile = new MutableLiveData<>();

        this.mDoctorAuthority = new MutableLiveData<>();

        this.mDoctorPicPath = new MutableLiveData<>();

        currentDoctor = DoctorManager.getInstance().currentDoctor();

        this.mDoctorName.postValue(DoctorManager.getInstance().shownLoginName(currentDoctor.loginName));

        this.mDoctorAuthority.postValue(currentDoctor.authority);

        // The avatar path depends on both the doctor's uuid and authority.
        this.mDoctorProfile.postValue(StorageManager.getInstance().avatarFilePathForDoctor(currentDoctor.uuid, currentDoctor.authority));

        this.mDoctorPicPath.postValue(StorageManager.getInstance().getDoctorPath(currentDoctor.uuid));
    }

    public LiveData<String> getDoctorName() {return mDoctorName;}

    public LiveData<String> getDoctorProfile() {return mDoctorProfile;}

    public void logoutCommand() {
        // Logout runs first and HumanVetManager is told; when account control is off, an emergency
        // login follows at once and HumanVetManager is told of the login, returning the app to a
        // logged-in state without credentials.
        DoctorManager.getInstance().logout();
        HumanVetManager.getInstance().onDoctorLogout();

        if (!HIPPAManager.getInstance().accountControlEnabled()) {
            DoctorManager.getInstance().loginForEmergency();

            HumanVetManager.getInstance().onDoctorLogin();
        }
    }

    public LiveData<Integer> getDoctorAuthority() {return mDoctorAuthority;}

    public LiveData<String> getDoctorPic() { return mDoctorPicPath;}

    public void savePic(Bitmap bm) {

        // Both listener callbacks do nothing, so neither success nor failure reaches the view from
        // here.
        StorageManager.getInstance().saveavatarForDoctor(bm, currentDoctor.uuid,  new OnSaveFileCompleteListener() {
            @Override
            public void onComplete(String filepath) {
                // nothing
            }

            @Override
            public void onError() {
                // nothing
            }
        } );
    }

    public void updatePic() {

        // Uses the uuid and authority captured at construction, not the doctor logged in now.
        String filePath = StorageManager.getInstance().avatarFilePathForDoctor(currentDoctor.uuid, currentDoctor.authority);

        this.mDoctorProfile.postValue(filePath);
    }
}
