package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK's NIMClient, written from this project's calls; not the SDK's
 * code. The NIM cloud cannot be reached from here, and a sign-in service is not rebuilt, so this is
 * a plain in-memory stand-in: every request the project makes succeeds, answered on the main
 * thread as the SDK answers. Login always succeeds, whatever the account and token (there is no
 * account check): that is what lets the remote-assistance flow go on to create and enter its
 * room. Entering and leaving a chat room succeed. The chat-room message observers are kept as
 * registered; no other member ever joins here, so they are never called. Notification settings
 * are taken and have nothing to act on.
 */
public class NIMClient {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<Class<?>, Object> sServices = new HashMap<>();
    private static final List<Observer<List<ChatRoomMessage>>> sChatRoomMessageObservers = new ArrayList<>();

    static {
        sServices.put(AuthService.class, new AuthService() {
            @Override
            public AbortableFuture<LoginInfo> login(LoginInfo info) {
                return new AbortableFuture<>(info);
            }

            @Override
            public void logout() {
            }
        });
        sServices.put(ChatRoomService.class, new ChatRoomService() {
            @Override
            public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
                return new AbortableFuture<>(new EnterChatRoomResultData());
            }

            @Override
            public void exitChatRoom(String roomId) {
            }
        });
        sServices.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver() {
            @Override
            public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
                synchronized (sChatRoomMessageObservers) {
                    if (register) {
                        if (!sChatRoomMessageObservers.contains(observer)) {
                            sChatRoomMessageObservers.add(observer);
                        }
                    } else {
                        sChatRoomMessageObservers.remove(observer);
                    }
                }
            }
        });
    }

    /** Takes the saved login (null when none) and the options; nothing is started. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
    }

    /** The service of the given interface: AuthService, ChatRoomService or ChatRoomServiceObserver. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) sServices.get(clazz);
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    /** Runs a callback on the main thread, where the SDK delivers its answers. */
    static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
