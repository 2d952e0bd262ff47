/*
 * Wraps the shared connect manager's login and logout for a screen. It exposes a flag that is
 * posted true when a login request starts and false when the manager reports success or error.
 * Each outcome first clears the flag and then forwards the result to the caller's callback, which
 * may be null. Logout passes its callback straight through and leaves the flag alone.
 */
package com.selletix.android.pu.ViewModel.Remote.netease;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.gson.Gson;

public class NeteaseRemoteLoginViewModel extends ViewModel {
    private Gson gson = new Gson();

    private MutableLiveData<Boolean> mLoginPop = new MutableLiveData<>();

    public LiveData<Boolean> getLoginPop() {
        return mLoginPop;
    }

    public void login(String name, String pwd, boolean autoLogin, ActionCallback cb) {
        mLoginPop.postValue(true);
        NeteaseRemoteConnectManager.getInstance().login(name, pwd, new ActionCallback() {
            @Override
            public void onSuccess(Object result) {
                mLoginPop.postValue(false);
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }

            @Override
            public void onError(Object result) {
                mLoginPop.postValue(false);
                if (cb != null) {
                    cb.onError(result);
                }
            }
        });
    }

    public void logout(ActionCallback cb) {
        NeteaseRemoteConnectManager.getInstance().logout(cb);
    }
}
