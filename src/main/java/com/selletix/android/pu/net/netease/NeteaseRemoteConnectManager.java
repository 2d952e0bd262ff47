/*
 * Keeps one shared manager for the NIM video account, loading account, password, nickname, device
 * id and auto-login flag from SPUtil when built, and writing each back through its update or set
 * method. login derives a token from the password, starts an AuthService login and keeps the
 * pending request so abortLogin can cancel it, while the SDK callbacks set isLogin and release the
 * request. logout only runs while no room ID is held; otherwise it reports an in-meeting error.
 * Room ID, the video-service flag and the once flag live only in memory and are lost when destroy
 * drops the instance.
 */
package com.selletix.android.pu.net.netease;

import android.text.TextUtils;

import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.NIM.AuthPreferences;
import com.selletix.android.pu.Utils.NIM.DemoCache;
import com.selletix.android.pu.Utils.NIM.UserPreferences;
import com.selletix.android.pu.Utils.NIM.base.util.log.LogUtil;
import com.selletix.android.pu.Utils.NIM.base.util.string.MD5;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/*
 * 网易视频通讯相关API管理器
 * */
public class NeteaseRemoteConnectManager {
    //相关的常量
    private static final String TAG = "NeteaseRemoteConnectManager";

    /**
     * Created lazily in getInstance; after destroy sets it to null, the next getInstance builds a
     * fresh object that reloads the stored values.
     */
    private static NeteaseRemoteConnectManager instance;
    private static final Object lock = new Object();
    private Gson gson = new Gson();

    /**
     * Changed only through setAutoLoginOnce; nothing in this class reads it when logging in.
     */
    private boolean isAutoLoginOnce = false;//是否已尝试过自动登录，需要外部调用重置flag

    /**
     * Set false at the start of each login, on failure, on exception and on logout; set true only
     * in onSuccess.
     */
    private volatile boolean isLogin = false; //是否已登录
    /**
     * Non-null only while a login is pending, so abortLogin has something to cancel.
     */
    private AbortableFuture<LoginInfo> loginRequest; //登录接口
    private boolean isVideoServiceAlive ;

    private String account ; //用户id
    private String pw ; //密码
    private String nickName ;
    private String remoteDeviceId ;
    /**
     * Never persisted; a non-empty value makes logout refuse with an error.
     */
    private String roomID ;//当前房间号

    private boolean isAutoLogin ; //是否自动登陆

    private static final String NRemote_Account = "NRemote_Account";
    private static final  String NRemote_Password = "NRemote_Password";
    private static final  String NRemote_Nick_Name = "NRemote_Nick_Name";
    private static final  String Remote_Device_Id = "Remote_Device_Id";

    private static final  String Auto_Login = "Remote_Auto_Login";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static NeteaseRemoteConnectManager getInstance(){
        if(null == instance){
            synchronized(lock){
                if(null ==  instance){
                    instance = new  NeteaseRemoteConnectManager();
                }
            }
        }
        return instance;
    }

    private NeteaseRemoteConnectManager(){
        // Missing keys fall back to empty strings and false, so a first run starts with no account
        // and auto-login off.
        account = SPUtil.getString(NRemote_Account,"");
        pw = SPUtil.getString(NRemote_Password,"");
        nickName = SPUtil.getString(NRemote_Nick_Name,"");
        remoteDeviceId = SPUtil.getString(Remote_Device_Id,"");
        isAutoLogin = SPUtil.getBoolean(Auto_Login,false);
    }

    /*
     * 销毁
     * */
    public void destroy(){
        // Only drops the static reference; it does not log out, abort a pending login or clear the
        // saved values.
        instance = null;
    }

    /*
     * 更新用户账号
     * */
    public void updateAccount(String account){
        // Saved before the field is set, so after return the stored and in-memory accounts match.
        SPUtil.saveString(NRemote_Account,account);
        this.account = account;
    }
    public String getAccount(){
        return account;
    }

    /*
     * 更新用户密码
     * */
    public void updatePw(String pw){
        SPUtil.saveString(NRemote_Password,pw);
        this.pw = pw;
    }

    public String getPassword(){
        return pw;
    }

    /*
     * 更新昵称
     * */
    public void updateNickName(String nickName){
        SPUtil.saveString(NRemote_Nick_Name,nickName);
        this.nickName = nickName;
    }
    public String getNickName(){
        return nickName;
    }

    /*
     * 存储会议号
     * */
    public void setRoomID(String roomID){
        this.roomID = roomID;
    }
    public String getRoomID(){
        return this.roomID;
    }

    public boolean isLogin(){
        return isLogin;
    }

    public void setAutoLogin(boolean autoLogin){
        this.isAutoLogin = autoLogin;
        // Persisted, so the choice survives a new instance after destroy or a restart.
        SPUtil.saveBoolean(Auto_Login,autoLogin);
    }

    public boolean getAutoLogin(){

        return isAutoLogin;
    }

    public boolean isAutoLoginOnce() {
        return isAutoLoginOnce;
    }

    public void setAutoLoginOnce(boolean autoLoginOnce) {
        this.isAutoLoginOnce = autoLoginOnce;
    }

    /**
     * The token is the MD5 result of the password, so the same password always gives the same
     * token.
     */
    private String tokenFromPassword(String pw){
        return MD5.getStringMD5(pw);
    }

    /*
     * 使用账号密码登陆视频服务器
     * */
    public void login(final String account, String password, final ActionCallback callback){
        // Cleared first so isLogin reads false while the request is pending.
        isLogin = false;
        LogUtils.f("NIMMessage","login called");
        final String token = tokenFromPassword(password);
        LoginInfo info = new LoginInfo(account,token);

        loginRequest = NIMClient.getService(AuthService.class).login(info);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                isLogin = true;
                LogUtils.f("NIMMessage","login onSuccess");
                // Released so a later abortLogin does nothing once the login has finished.
                loginRequest = null;
                DemoCache.setAccount(account);
                // The account and token are saved only after a successful login, never on failure.
                AuthPreferences.saveUserAccount(account);
                AuthPreferences.saveUserToken(token);

                // 初始化消息提醒，以及多端推送配置
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

                // The callback is optional; success passes an empty string.
                if(null != callback)
                    callback.onSuccess("");
            }

            @Override
            public void onFailed(int code) {
                isLogin = false;
                loginRequest = null;
                LogUtil.d("NIMMessage", "login failed with code : " + code);
                if(null != callback){
                    // The integer code is sent as text, e.g. code 5 becomes "5".
                    callback.onError("" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                isLogin = false;
                loginRequest = null;
                if(null != callback){
                    // Unlike onFailed, the Throwable is passed through as is, not as a string.
                    callback.onError(exception);
                }

            }
        });
    }

    public void logout(ActionCallback callback){
        // A null or empty roomID both count as not being in a meeting.
        if(TextUtils.isEmpty(roomID)){
            NIMClient.getService(AuthService.class).logout();
            isLogin = false;
            if(null != callback)
                callback.onSuccess(null);

            //清除信息
            DemoCache.clear();
        }else {
            // isLogin and the session are left unchanged; the caller gets the in-meeting code
            // instead.
            if(null != callback)
                callback.onError(RemoteErrorCode.Code_In_Meeting_Cant_Logout);
        }
    }

    //停止登陆
    public void abortLogin(){
        LogUtils.f("NIMMessage","abortLogin called");
        // Does nothing when no login is pending or the last one has already finished.
        if (loginRequest != null) {
            loginRequest.abort();
            loginRequest = null;
        }
    }

    /**
     * Only set from outside through setVideoServiceAlive; false until then.
     */
    public boolean isVideoServiceAlive(){
        return isVideoServiceAlive;
    }
    public void setVideoServiceAlive(boolean isVideoServiceAlive){
        this.isVideoServiceAlive = isVideoServiceAlive;
    }


}
