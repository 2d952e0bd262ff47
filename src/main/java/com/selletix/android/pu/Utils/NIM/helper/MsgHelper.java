package com.selletix.android.pu.Utils.NIM.helper;

import com.selletix.android.pu.Utils.NIM.base.util.log.LogUtil;
import com.selletix.android.pu.Utils.NIM.module.ChatRoomHttpClient;
import com.selletix.android.pu.Utils.NIM.module.ShareType;

/**
 * Tells the other side of a remote-assistance room what this device shares: the room info goes
 * to the chat-room app server, which passes it on to the room. A failure is only logged; the
 * next switch of camera or screen sends it again.
 */
public class MsgHelper {

    private static final String TAG = "MsgHelper";

    private static MsgHelper instance;

    public static synchronized MsgHelper getInstance() {
        if (instance == null) {
            instance = new MsgHelper();
        }
        return instance;
    }

    private MsgHelper() {
    }

    public void updateRoomInfo(ShareType shareType, String account, String roomId) {
        ChatRoomHttpClient.getInstance().updateRoomInfo(roomId, account, shareType, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String room) {
                LogUtil.d(TAG, "room info updated: " + room + " " + shareType);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LogUtil.d(TAG, "room info update failed with code : " + code + " " + errorMsg);
            }
        });
    }
}
