/*
 * A RelativeLayout that shows a remote-status button and runs the lifecycle of a shared video room
 * through the NetEase NIM SDK. createRoomBegin registers a chat-room message observer and asks
 * ChatRoomHttpClient for a room. createChannel then opens an AV room under the returned id, and
 * enterRoom enters the chat room. After that, setupRtc enables video, captures the screen and
 * joins the AV room. closeRoom runs the reverse path: it closes the room over HTTP, exits the chat
 * room, leaves the AV room and clears room_id. room_id, isSuccess, is_camera_mode and the
 * screen-capture intent are static, so every instance shares them. setupUI picks the button image
 * from the login state and from whether room_id is empty.
 */
package com.selletix.android.pu.View.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.NIM.AuthPreferences;
import com.selletix.android.pu.Utils.NIM.DemoCache;
import com.selletix.android.pu.Utils.NIM.ScreenSharingPermissionService;
import com.selletix.android.pu.Utils.NIM.UserPreferences;
import com.selletix.android.pu.Utils.NIM.base.util.log.LogUtil;
import com.selletix.android.pu.Utils.NIM.base.util.string.MD5;
import com.selletix.android.pu.Utils.NIM.helper.MsgHelper;
import com.selletix.android.pu.Utils.NIM.module.ChatRoomHttpClient;
import com.selletix.android.pu.Utils.NIM.module.ShareType;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatScreenCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class NIMView extends RelativeLayout {

    /**
     * Request code that onActivityResult matches for the screen-capture permission result; a View
     * receives no activity results, so the hosting activity has to forward them to
     * onActivityResult.
     */
    public final static int CAPTURE_PERMISSION_REQUEST_CODE = 11;
    private ImageView iv_info;
    private ImageView iv_info_pad;

    /**
     * Handler message codes posted from the HTTP failure callbacks, so that a retry of
     * createChatRoom or closeChatRoom runs from handleMessage instead of inside the callback.
     */
    private static final int HANDLER_MSG_ON_CREATE_ROOM_FAIL = 580;
    private static final int HANDLER_MSG_ON_CLOSE_ROOM_FAIL = 585;
    /**
     * Attempt caps for the HTTP create and close requests; the counter is raised before each
     * request, so starting from zero the fifth failure (counter 5, not below 5) stops retrying.
     */
    private static final int kCreateRoomTryTimes = 5;
    private static final int kCloseRoomTryTimes = 5;

    /**
     * Id of the current room, shared by all instances; the empty string means no room, which makes
     * closeChatRoom return at once and makes setupUI show the logged-in icon instead of the
     * with-id one.
     */
    private static String room_id = "";
    /**
     * Busy flag set by createRoomBegin; it is cleared when entering the chat room succeeds and on
     * every failure path of createChatRoom, createChannel and enterRoom.
     */
    private boolean isCreatingRoom = false;
    private int times_try_create_room;
    private int times_try_close_room;
    /**
     * Created on the first switch to camera and reused by later switches.
     */
    private AVChatCameraCapturer cameraCapturer;
    private AbortableFuture<LoginInfo> loginRequest;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private NeteaseRemoteConnectManager connectManager = NeteaseRemoteConnectManager.getInstance();
    private Gson gson = new Gson();

    /**
     * Grant intent from the screen-capture permission, cloned in onActivityResult;
     * resetVideoCaptureToScreen builds its capturer from it, and clearChatRoom sets it back to
     * null.
     */
    private static Intent mShareScreenIntent;
    private static boolean is_camera_mode; // false for screen mode; true for camera mode
    /**
     * Set true only once enterRoom's callback succeeds, and set false wherever room_id is cleared;
     * it gates onActivityResult and changeOrientation.
     */
    private static boolean isSuccess; // if the room is created successfully

    private Context context;
    private IListener listener;

    public NIMView(Context context) {
        this(context, null);
    }

    public NIMView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as is_portrait run after super() and before this body, so the
     * orientation written here is not overwritten by the declaration further down.
     */
    public NIMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.home_nim_view, this);
        iv_info = findViewById(R.id.iv_info);
        iv_info_pad =findViewById(R.id.iv_info_pad);
        // Only one of the two image views is shown, chosen by device class; both forward clicks to
        // listener.onClickRemoteButton and ignore them while no listener is set.
        if (BaseApplication.getInstance().isTablet()){
            iv_info.setVisibility(GONE);
            iv_info_pad.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClickRemoteButton();
                    }
                }
            });
        } else {
            iv_info_pad.setVisibility(GONE);
            iv_info.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClickRemoteButton();
                    }
                }
            });
        }
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // A configuration that is neither landscape nor portrait leaves is_portrait at its initial
        // true.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            is_portrait = false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            is_portrait = true;
        }

        setupUI();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * A granted result only rebinds capture to the screen when the room is already entered; a
     * granted result with isSuccess false does nothing. A cancelled result, or any other request
     * code, closes the room if an id is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_PERMISSION_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            if (isSuccess){
                ScreenSharingPermissionService.data = (Intent)data.clone();
                mShareScreenIntent = ScreenSharingPermissionService.data;
                resetVideoCaptureToScreen();
            }
        } else {
            if (!TextUtils.isEmpty(room_id)){
                closeRoom();
            }
        }

    }

    /**
     * Only logs; detaching the view does not close the room or unregister the message observer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtils.f("NIMMessage", "onDetachedFromWindow", true);

    }

    /**
     * Acts only after the room is entered and the listener reports the permissions it checks; the
     * icon is refreshed only when setOriParameters managed to apply the parameters.
     */
    public void changeOrientation(Activity activity) {
        if (isSuccess){
            if (listener == null || !listener.checkPermissions()) {
                return;
            }
            if (setOriParameters(activity)){
                setupUI();
            }
        }
    }

    public static boolean getIsSuccess() {
        return isSuccess;
    }

    public static boolean getIsCameraMode() {
        return is_camera_mode;
    }

    /**
     * Toggles the capture source. Leaving camera mode first asks the listener to start screen
     * sharing. Both branches then publish ShareType.VIDEO with the account and room id through
     * MsgHelper.
     */
    public void switchMode() {
        LogUtils.f("NIMMessage", "buttonSwitch click");
        if (is_camera_mode){
            if (listener != null) {
                listener.onNeedShareScreenStart();
            }
            resetVideoCaptureToScreen();
            MsgHelper.getInstance().updateRoomInfo(ShareType.VIDEO, connectManager.getAccount(), room_id);
        } else {
            resetVideoCaptureToCamera();
            MsgHelper.getInstance().updateRoomInfo(ShareType.VIDEO, connectManager.getAccount(), room_id);
        }
    }

    /**
     * A second call while a creation is in progress only shows a busy toast. The observer is
     * registered before the HTTP request, so member join and leave notifications for the new room
     * reach incomingChatRoomMsg.
     */
    public void createRoomBegin(){
        if (isCreatingRoom){
            Toast.makeText(context, R.string.create_room_busy_alert, Toast.LENGTH_SHORT).show();
            return;
        }
        isCreatingRoom = true;

        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);
        createChatRoom();
    }

    /**
     * Preview and video are stopped before the asynchronous HTTP close starts. The observer is
     * unregistered and the listener notified right away, without waiting for closeChatRoom's
     * callback.
     */
    public void closeRoom(){
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();

        closeChatRoom();
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);

        if (listener != null){
            listener.onRoomClosed();
        }
    }

    /**
     * Copies the display rotation into both the capture orientation and the default rotation. For
     * example, ROTATION_90 sets both keys to 90 and is_portrait to false, while 0 and 180 count as
     * portrait. Returns false, leaving the UI untouched, if the SDK throws while applying them.
     */
    public boolean setOriParameters(Activity activity) {
        AVChatManager avChatManager = AVChatManager.getInstance();
        AVChatParameters avChatParameters = new AVChatParameters();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int orientation = display.getRotation(); // landscape and portrait not known
        switch (orientation) {
            case Surface.ROTATION_0:
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_0);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_0);
                is_portrait = true;
                break;
            case Surface.ROTATION_90:
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_90);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_90);
                is_portrait = false;
                break;
            case Surface.ROTATION_180:
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_180);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_180);
                is_portrait = true;
                break;
            case Surface.ROTATION_270:
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_270);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_270);
                is_portrait = false;
                break;
        }

        try {
            avChatManager.setParameters(avChatParameters);
            return true;
        } catch (Exception e) {
            LogUtils.f("NIMMessage", e);
            return false;
        }
    }

    /**
     * Chooses the rotation from the configuration first, then narrows it with the display
     * rotation. Landscape with rotation 90 stays 90 and any other landscape rotation becomes 270.
     * Portrait with rotation 0 stays 0 and otherwise becomes 180. Any other configuration applies
     * empty parameters, and an exception from setParameters is not caught here.
     */
    private void initOrientation() {
        AVChatManager avChatManager = AVChatManager.getInstance();
        AVChatParameters avChatParameters = new AVChatParameters();

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            is_portrait = false;
            // landscape
            int orientation = display.getRotation();
            if (orientation == Surface.ROTATION_90) {
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_90);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_90);
            } else {
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_270);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_270);
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            is_portrait = true;
            // portrait
            int orientation = display.getRotation();
            if (orientation == Surface.ROTATION_0) {
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_0);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_0);
            } else {
                avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, Surface.ROTATION_180);
                avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, Surface.ROTATION_180);
            }
        }

        avChatManager.setParameters(avChatParameters);
    }

    private void createChatRoom() {
        LogUtils.f("NIMMessage", "createChatRoom called");
        // Counted before the request, so the comparison in onFailed sees the attempt that just
        // failed.
        times_try_create_room++;
        ChatRoomHttpClient.getInstance().createRoom(connectManager.getAccount(), connectManager.getNickName(), new ChatRoomHttpClient.ChatRoomHttpCallback<String> () {
            @Override
            public void onSuccess(String roomId) {
                LogUtils.f("NIMMessage", "createChatRoom onSuccess: " + roomId);
                // The HTTP room id is not stored yet; createChannel stores it only after the AV
                // room exists.
                createChannel(roomId);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                String errorStr = "create chat room failed with code : " + code;
                LogUtil.d("NIMMessage", errorStr);
                LogUtils.f("NIMMessage", errorStr);

                // With the cap of 5: failed attempts 1 to 4 post a retry, and attempt 5 ends with
                // the start-failure toast and clears the busy flag.
                if (times_try_create_room < kCreateRoomTryTimes) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_ON_CREATE_ROOM_FAIL;
                    handler.sendMessage(msg);
                } else {
                    isCreatingRoom = false;
                    Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void closeChatRoom() {
        LogUtils.f("NIMMessage", "closeChatRoom called: " + room_id);
        // Makes closing idempotent once a room has been cleared, and makes it a no-op before any
        // room exists.
        if (room_id.isEmpty()) {
            return;
        }

        times_try_close_room++;
        ChatRoomHttpClient.getInstance().closeRoom(room_id, connectManager.getAccount(), new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String roomId) {
                LogUtils.f("NIMMessage", "closeChatRoom onSuccess: ");
                // Resetting on success lets a later room get the full number of close attempts.
                times_try_close_room = 0;
                // The chat room is exited before the AV room is left in clearChatRoom.
                NIMClient.getService(ChatRoomService.class).exitChatRoom(room_id);
                clearChatRoom();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                String errorStr = "close chat room failed with code : " + code;
                LogUtil.d("NIMMessage", errorStr);
                LogUtils.f("NIMMessage", errorStr);

                if (times_try_close_room < kCloseRoomTryTimes) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_ON_CLOSE_ROOM_FAIL;
                    handler.sendMessage(msg);
                } else {
                    // When retries run out, local room state is dropped only if DeviceManager
                    // reports isCurrentFPGA_WIFI; otherwise room_id stays set and only a toast is
                    // shown.
                    times_try_close_room = 0;
                    if (DeviceManager.getInstance().isCurrentFPGA_WIFI()){
                        room_id = "";
                        connectManager.setRoomID(room_id);
                        isSuccess = false;
                    } else {
                        Toast.makeText(context, R.string.ultra_remote_room_close_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * leaveRoom2 is asynchronous. disableRtc and the clearing of the screen-capture intent run
     * right after the call returns, without waiting for its callback.
     */
    private void clearChatRoom() {
        LogUtils.f("NIMMessage", "clearChatRoom called");
        AVChatManager.getInstance().leaveRoom2(room_id, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.f("NIMMessage", "clearChatRoom onSuccess");
                // Success and exception both clear the room: empty id in the field and in
                // connectManager, isSuccess false, icon refreshed.
                room_id = "";
                connectManager.setRoomID(room_id);
                isSuccess = false;

                setupUI();
            }

            @Override
            public void onFailed(int code) {
                String infoStr = "clear chat room failed with code : " + code;
                LogUtil.d("NIMMessage", infoStr);
                LogUtils.f("NIMMessage", infoStr);
                Toast.makeText(context, R.string.ultra_remote_room_close_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.f("NIMMessage", exception);
                LogUtil.d("NIMMessage", "clear chat room exception");
                Toast.makeText(context, R.string.ultra_remote_room_close_fail, Toast.LENGTH_SHORT).show();
                room_id = "";
                connectManager.setRoomID(room_id);
                isSuccess = false;

                setupUI();
            }
        });
        AVChatManager.getInstance().disableRtc();

        ScreenSharingPermissionService.data = null;
        mShareScreenIntent = null;
    }

    /**
     * Opens the AV room under the same id the HTTP service returned, which pairs the chat room and
     * the AV room by id.
     */
    private void createChannel(final String roomId) {
        LogUtils.f("NIMMessage", "createChannel called");
        AVChatManager.getInstance().createRoom(roomId, "avchat channel", new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                /**
                 * 创建房间成功
                 * @param avChatChannelInfo 频道信息
                 */
                LogUtils.f("NIMMessage", "createChannel onSuccess");
                // room_id becomes visible here, before the chat room is entered, so a later close
                // can find the room even if enterRoom fails.
                room_id = roomId;
                connectManager.setRoomID(room_id);
                setupUI();
                enterRoom();
            }

            @Override
            public void onFailed(int code) {
                // On failure room_id keeps its previous value, and no HTTP close is issued for the
                // room that was created.
                isCreatingRoom = false;
                String errorStr = "create channel failed with code : " + code;
                LogUtil.d("NIMMessage", errorStr);
                LogUtils.f("NIMMessage", errorStr);
                Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                isCreatingRoom = false;
                LogUtils.f("NIMMessage", exception);
                LogUtil.d("NIMMessage", "create channel catch exception ");
                Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * view. The cap is checked again before each retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_ON_CREATE_ROOM_FAIL:
                    if (times_try_create_room < kCreateRoomTryTimes) {
                        LogUtils.f("NIMMessage", "HANDLER_MSG_ON_CREATE_ROOM_FAIL times_try_create_room:" + times_try_create_room);
                        createChatRoom();
                    }
                    break;
                case HANDLER_MSG_ON_CLOSE_ROOM_FAIL:
                    LogUtils.f("NIMMessage", "HANDLER_MSG_ON_CLOSE_ROOM_FAIL times_try_close_room:" + times_try_close_room);
                    if (times_try_close_room < kCloseRoomTryTimes) {
                        closeChatRoom();
                    }
                    break;
            }
        }
    };

    /**
     * Entering the chat room is the last network step of creation; every branch of its callback
     * clears isCreatingRoom.
     */
    private void enterRoom(){
        LogUtils.f("NIMMessage", "enterRoom called");
        EnterChatRoomData data = new EnterChatRoomData(room_id);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);

        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData eventResultData) {
                LogUtils.f("NIMMessage", "enterRoom setCallback onSuccess");
                // setupRtc swaps capture to the screen with whatever intent is stored, possibly
                // none yet. The listener is asked to start screen sharing afterwards, and
                // onActivityResult rebinds the capturer once isSuccess, set just below, is true.
                setupRtc();

                isSuccess = true;
                isCreatingRoom = false;
                setupUI();
                // Orientation is applied after RTC is enabled, so the parameters reach the active
                // engine.
                initOrientation();

                if (listener != null){
                    listener.onNeedShareScreenStart();
                }

                MsgHelper.getInstance().updateRoomInfo(ShareType.VIDEO, connectManager.getAccount(), room_id);
            }

            @Override
            public void onFailed(int code) {
                isCreatingRoom = false;
                LogUtils.f("NIMMessage", "enterRoom setCallback onFailed:" + code);
                // Closes the HTTP room that was just created, since it is unusable without
                // entering it; room_id is already set, so closeChatRoom does not skip it.
                closeChatRoom();

                LogUtil.d("NIMMessage", "enter room failed with code :"+code);
                Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                isCreatingRoom = false;
                LogUtils.f("NIMMessage", exception);
                closeChatRoom();

                LogUtil.d("NIMMessage", "enter chat room exception");
                Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pairs target accounts and nicknames by index, up to the shorter list. The own account
     * contributes an empty name but still a comma, and the last comma is removed. Example: targets
     * [a, b], nicks [Ann, Bob], own account a: after i=0 the text is ",", after i=1 it is ",Bob,",
     * and the result is ",Bob". With only the own account the result is empty, which suppresses
     * the toast. Either list being null gives "".
     */
    private static String getTargetNicks(ChatRoomNotificationAttachment attachment) {
        StringBuilder nicknames = new StringBuilder();
        List<String> list = attachment.getTargets();
        List<String> nickList = attachment.getTargetNicks();
        String account = DemoCache.getAccount();
        if (nickList != null && list != null) {
            int l = Math.min(list.size(), nickList.size());
            for (int i = 0; i < l; i++) {
                if (!TextUtils.isEmpty(account)) {
                    nicknames.append(account.equals(list.get(i)) ? "" : nickList.get(i));
                } else {
                    nicknames.append(nickList.get(i));
                }
                nicknames.append(",");
            }
            if (nicknames.length() > 0) {
                nicknames.deleteCharAt(nicknames.length() - 1);
            }
        }

        return nicknames.toString();
    }

    /**
     * Registered in createRoomBegin and unregistered in closeRoom. Only member-in and member-exit
     * notifications are handled, each as a toast of nicknames followed by a localized suffix. An
     * exception for one message, such as a failed attachment cast, is logged and the loop
     * continues with the next message.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            LogUtils.f("NIMMessage", "ChatRoomMemberIn : ");
            if (messages != null && !messages.isEmpty()) {
                for (IMMessage m : messages) {
                    if (m == null) {
                        LogUtils.f("NIMMessage", "receive chat room message null");
                        continue;
                    }
                    try {
                        if (m.getMsgType() == MsgTypeEnum.notification) {
                            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) m.getAttachment();
                            if (attachment.getType() == NotificationType.ChatRoomMemberIn){
                                String nicks = getTargetNicks(attachment);
                                LogUtils.f("NIMMessage", "ChatRoomMemberIn : " + nicks);
                                if (!TextUtils.isEmpty(nicks)) {
                                    Toast.makeText(context, nicks + context.getString(R.string.remote_enter_room), Toast.LENGTH_SHORT).show();
                                }
                            } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) {
                                String nicks = getTargetNicks(attachment);
                                if (!TextUtils.isEmpty(nicks)){
                                    Toast.makeText(context, nicks + context.getString(R.string.remote_left_room), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.f("NIMMessage", e);
                    }
                }
            }
        }

    };

    /**
     * The token sent is the MD5 of the stored password. On success the account and token are saved
     * and notification settings applied before createChatRoom runs directly, without the busy flag
     * or the observer registration that createRoomBegin adds.
     */
    private void login() {
        LogUtils.f("NIMMessage", "login called");
        final String account = connectManager.getAccount();
        final String token = tokenFromPassword(connectManager.getPassword());

        LoginInfo info = new LoginInfo(account, token);
        loginRequest = NIMClient.getService(AuthService.class).login(info);

        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtils.f("NIMMessage", "login onSuccess");
                onLoginDone();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);

                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 更新状态栏通知配置
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

                // 创建聊天室
                createChatRoom();
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                String infoStr = "login failed with code : " + code;
                LogUtil.d("NIMMessage", infoStr);
                Toast.makeText(context, R.string.ultra_remote_room_start_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
            }
        });
    }

    /**
     * Clearing the reference marks that no login request is pending.
     */
    private void onLoginDone() {
        loginRequest = null;
    }

    private void saveLoginInfo(final String account, final String token) {
        AuthPreferences.saveUserAccount(account);
        AuthPreferences.saveUserToken(token);
    }

    private String tokenFromPassword(String password) {
        return MD5.getStringMD5(password);
    }

    /**
     * Preview is stopped before the capturer is replaced and started again afterwards; the same
     * camera capturer object is reused on every switch.
     */
    private void resetVideoCaptureToCamera() {
        LogUtils.f("NIMMessage", "resetVideoCaptureToCamera called");
        AVChatManager avChatManager = AVChatManager.getInstance();
        avChatManager.stopVideoPreview();

        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
        }

        avChatManager.setupVideoCapturer(cameraCapturer);
        avChatManager.startVideoPreview();

        is_camera_mode = true;
        setupUI();
    }

    /**
     * A new screen capturer is built on every call from the stored grant intent; its projection
     * stop callback does nothing beyond the base call.
     */
    private void resetVideoCaptureToScreen() {
        LogUtils.f("NIMMessage", "resetVideoCaptureToScreen called");
        AVChatManager avChatManager = AVChatManager.getInstance();
        avChatManager.stopVideoPreview();

        AVChatScreenCapturer screenCapturer = AVChatVideoCapturerFactory.createScreenVideoCapturer(mShareScreenIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        avChatManager.setupVideoCapturer(screenCapturer);
        avChatManager.startVideoPreview();

        is_camera_mode = false;
        setupUI();
    }

    /**
     * Order matters: RTC and video are enabled before parameters are set and before a capturer is
     * attached, and only then is the AV room joined. The server-recording parameters sit in their
     * own try, so a failure there is logged and the join still happens.
     */
    public void setupRtc(){
        LogUtils.f("NIMMessage", "setupRtc called");
        AVChatManager avChatManager = AVChatManager.getInstance();

        // 开启视频
        avChatManager.enableRtc();
        avChatManager.enableVideo();

        // 设置视频质量和多人模式用户角色
        avChatManager.setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 5);
        avChatManager.setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);

        // 关闭发送到服务器的镜像
        avChatManager.setParameter(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, false);

        // 启动录制
        try {
            avChatManager.setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
            avChatManager.setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true);
        } catch (Exception e) {
            LogUtils.f("NIMMessage", "setupRtc Exception:" + e.toString());
            LogUtils.f("NIMMessage", e);
        }

        // 默认采集屏幕
        resetVideoCaptureToScreen();

        LogUtils.f("NIMMessage", "joinRoom2 called");
        // The listener hears onRoomCreated only when the join succeeds; failure and exception are
        // logged and nothing else happens.
        avChatManager.joinRoom2(room_id, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                LogUtils.f("NIMMessage", "joinRoom2 onSuccess");
                if (listener != null) {
                    listener.onRoomCreated();
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtils.f("NIMMessage", "joinRoom2 onFailed");
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.f("NIMMessage", exception);
            }
        });
    }

    /**
     * Three states map to three images: not logged in gives remote_no_login, logged in with an
     * empty room_id gives remote_login, and logged in with an id gives remote_with_id. Only the
     * view shown for the device class is updated.
     */
    public void setupUI() {
        if (BaseApplication.getInstance().isTablet()){
            if (NeteaseRemoteConnectManager.getInstance().isLogin()) {
                if(TextUtils.isEmpty(room_id)){
                    iv_info_pad.setBackgroundResource(R.drawable.remote_login);
                } else {
                    iv_info_pad.setBackgroundResource(R.drawable.remote_with_id);
                }
            } else {
                iv_info_pad.setBackgroundResource(R.drawable.remote_no_login);
            }
        } else {
            if (NeteaseRemoteConnectManager.getInstance().isLogin()) {
                if(TextUtils.isEmpty(room_id)){
                    iv_info.setBackgroundResource(R.drawable.remote_login);
                } else {
                    iv_info.setBackgroundResource(R.drawable.remote_with_id);
                }
            } else {
                iv_info.setBackgroundResource(R.drawable.remote_no_login);
            }
        }
    }

    /**
     * Written by the constructor, setOriParameters and initOrientation; it is true for portrait
     * configurations and for rotations 0 and 180.
     */
    private boolean is_portrait = true;

    /**
     * checkPermissions gates changeOrientation. onNeedShareScreenStart is sent after the room is
     * entered and before a switch from camera to screen. onRoomCreated follows a successful AV
     * join, and onRoomClosed is sent from closeRoom.
     */
    public interface IListener {
        boolean checkPermissions();
        void onNeedShareScreenStart();
        void onNeedShareScreenEnd();
        void onClickRemoteButton();
        void onRoomCreated();
        void onRoomClosed();
    }
}
