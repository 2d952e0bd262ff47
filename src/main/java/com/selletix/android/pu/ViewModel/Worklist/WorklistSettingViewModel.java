/*
 * Holds one worklist server entry while it is edited. The constructor loads the stored entry by
 * id, or keeps a blank one for an empty id, and posts each field once to LiveData for the form.
 * Setters change only the working Worklist, so the LiveData keep the loaded values, which
 * cancelWorklistInformations copies back. addWorklist stores the working entry as a new one, and
 * updateWorklist replaces the stored one unless a changed nickname is already taken.
 */
package com.selletix.android.pu.ViewModel.Worklist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Worklist.Worklist;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;

public class WorklistSettingViewModel extends ViewModel {
    private Worklist mWorklist = new Worklist();
    private WorklistManager worklistManager = WorklistManager.getInstance();

    // Worklist properties
    private MutableLiveData <String> mNickName;
    private MutableLiveData <String> mLocalAETitle;
    private MutableLiveData <String> mRemoteAETitle;
    private MutableLiveData <String> mHost;
    private MutableLiveData <String> mPort;
    private MutableLiveData <String> mAlias;
    private MutableLiveData <Integer> mCharset;
    private MutableLiveData <String> mTimeout;
    private MutableLiveData <String> mIdApplyFor;
    /**
     * Nickname as loaded, used by updateWorklist to tell whether the entry was renamed; it is set
     * only when the constructor gets a non-empty id.
     */
    private String cNickName;

    /**
     * An empty id keeps the default Worklist; otherwise a new Worklist is built from the entry
     * WorklistManager returns for the id.
     */
    public WorklistSettingViewModel(String id) {
        if(!id.contentEquals("")) {
            mWorklist = new Worklist(worklistManager.getWorklistById(id));
            cNickName = mWorklist.nickName;
        }
        mNickName = new MutableLiveData<>();
        mNickName.postValue(mWorklist.nickName);
        mLocalAETitle = new MutableLiveData<>();
        mLocalAETitle.postValue(mWorklist.localAETitle);
        mRemoteAETitle = new MutableLiveData<>();
        mRemoteAETitle.postValue(mWorklist.remoteAETitle);
        mHost = new MutableLiveData<>();
        mHost.postValue(mWorklist.hostname);
        mPort = new MutableLiveData<>();
        mPort.postValue(mWorklist.port);
        mAlias = new MutableLiveData<>();
        mAlias.postValue(mWorklist.alias);
        mCharset = new MutableLiveData<>();
        mCharset.postValue(mWorklist.charset);
        mTimeout = new MutableLiveData<>();
        mTimeout.postValue(mWorklist.timeout);
        mIdApplyFor = new MutableLiveData<>();
        mIdApplyFor.postValue(mWorklist.idApplyFor);
    }

    public LiveData<String> getNickName() { return mNickName; }
    public LiveData<String> getLocalAETitle() { return mLocalAETitle; }
    public LiveData<String> getRemoteAETitle() { return mRemoteAETitle; }
    public LiveData<String> getHost() { return mHost; }
    public LiveData<String> getPort() { return mPort; }
    public LiveData<String> getAlias() { return mAlias; }
    public LiveData<Integer> getCharset() { return mCharset; }
    public LiveData<String> getTimeout() { return mTimeout; }
    public LiveData<String> getIdApplyFor() { return mIdApplyFor; }

    public void setNickName(String nickName) {
        mWorklist.nickName = nickName;
    }

    public void setLocalAETitle(String localAETitle) {
        mWorklist.localAETitle = localAETitle;
    }

    public void setRemoteAETitle(String remoteAETitle) {
        mWorklist.remoteAETitle = remoteAETitle;
    }

    public void setHost(String host) {
        mWorklist.hostname = host;
    }

    public void setPort(String port) {
        mWorklist.port = port;
    }

    public void setAlias(String alias) {
        mWorklist.alias = alias;
    }

    public void setTimeout(String timeout) {
        mWorklist.timeout = timeout;
    }

    public void setCharset(int charset) {
        mWorklist.charset = charset;
    }

    public void setIdApplyFor(String apply) { mWorklist.idApplyFor = apply; }

    /**
     * Restores the working entry from the loaded values. Values sent with postValue reach getValue
     * only after the main thread has handled them, and any still null fall back to "" or to
     * charset 0.
     */
    public void cancelWorklistInformations() {
        mWorklist.nickName = (mNickName.getValue() != null) ? mNickName.getValue() : "";
        mWorklist.localAETitle = (mLocalAETitle.getValue() != null) ? mLocalAETitle.getValue() : "";
        mWorklist.remoteAETitle = (mRemoteAETitle.getValue() != null) ? mRemoteAETitle.getValue() : "";
        mWorklist.hostname = (mHost.getValue() != null) ? mHost.getValue() : "";
        mWorklist.port = (mPort.getValue() != null) ? mPort.getValue() : "";
        mWorklist.alias = (mAlias.getValue() != null) ? mAlias.getValue() : "";
        mWorklist.timeout = (mTimeout.getValue() != null) ? mTimeout.getValue() : "";
        mWorklist.charset = (mCharset.getValue() != null) ? mCharset.getValue() : 0;
        mWorklist.idApplyFor = (mIdApplyFor.getValue() != null) ? mIdApplyFor.getValue() : "";
    }

    public void addWorklist() {
        worklistManager.addWorklist(mWorklist);
    }

    /**
     * Reloads the entries from the database before checking. If the nickname changed and another
     * entry already uses it, the old nickname is put back in both the working entry and mNickName,
     * and false is returned without saving. An unchanged nickname skips the check.
     */
    public boolean updateWorklist() {
        WorklistManager manager = WorklistManager.getInstance();
        manager.loadDicomDestinationsFromDB();
        boolean success = true;
        if(!cNickName.contentEquals(mWorklist.nickName)) {

            if (manager.checkNickNameExist(mWorklist.nickName)) {
                mNickName.postValue(cNickName);
                mWorklist.nickName = cNickName;
                success = false;
                return success;
            }
        }
        manager.updateWorklist(mWorklist);
        return success;
    }

    /**
     * Returns the edited charset, which can differ from mCharset after setCharset.
     */
    public int getMCharset(){
        return mWorklist.charset;
    }
}
