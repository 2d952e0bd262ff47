/*
 * Sends the remote-assistance room requests to the chat-room server and hands each outcome to the
 * caller's callback on the main thread. Each of the three public calls builds a JSON body and
 * passes it to post. Post sends the body asynchronously through one shared OkHttp client and sorts
 * the answer into success or a failure code. Each public call then turns the JSON answer into the
 * string its caller expects. One instance is shared through getInstance, and the server address is
 * read again for every request, so a changed setting applies from the next call on.
 */
package com.selletix.android.pu.Utils.NIM.module;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.NIM.base.util.log.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the chat-room app server, which opens and closes the remote-assistance rooms and
 * keeps what each room shares. Each request is a POST of a JSON object to a path under the server
 * address; the answer is a JSON object whose "code" is 200 on success, with "msg" telling why
 * otherwise, and "roomId" for a created room. Callbacks run on the main thread.
 *
 * The server address is the preferences key kPUChatRoomServerKey
 * (default {@link #kDefaultServerAddress}), so a run can point it at a local server.
 */
public class ChatRoomHttpClient {

    private static final String TAG = "ChatRoomHttpClient";

    public static final String kPUChatRoomServerKey = "kPUChatRoomServerKey";
    private static final String kDefaultServerAddress = "http://chatroom.example";

    private static final String API_CREATE_ROOM = "/createRoom";
    private static final String API_CLOSE_ROOM = "/closeRoom";
    private static final String API_UPDATE_ROOM_INFO = "/updateRoomInfo";

    /**
     * Only this value in the answer's "code" field counts as success, so an HTTP 200 carrying
     * another code still goes to onFailed with that code.
     */
    private static final int RESULT_CODE_SUCCESS = 200;
    /**
     * Code given to onFailed when no answer came (no connection, timeout, unreadable answer).
     */
    private static final int RESULT_CODE_NO_ANSWER = -1;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each request ends in one of these two methods, and always on the main thread, because post
     * sends both outcomes through mainHandler.
     */
    public interface ChatRoomHttpCallback<T> {
        void onSuccess(T t);

        void onFailed(int code, String errorMsg);
    }

    private static ChatRoomHttpClient instance;

    private final OkHttpClient client;
    /**
     * OkHttp calls its Callback on a background thread, so outcomes are posted through this
     * handler before they reach callers.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads calling at the same time cannot each create a client.
     */
    public static synchronized ChatRoomHttpClient getInstance() {
        if (instance == null) {
            instance = new ChatRoomHttpClient();
        }
        return instance;
    }

    private ChatRoomHttpClient() {
        // A server that stays silent past these ten-second limits ends in onFailure, which reports
        // RESULT_CODE_NO_ANSWER.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private static String serverAddress() {
        return SPUtil.getString(kPUChatRoomServerKey, kDefaultServerAddress);
    }

    /**
     * Opens a room created by this account; success gives the room id.
     */
    public void createRoom(String account, String nick, final ChatRoomHttpCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("nick", nick);
        post(API_CREATE_ROOM, body, new ChatRoomHttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                // A success answer with no roomId, or a null roomId, becomes a failure, so
                // onSuccess never gets a null id; for example, {"code":200} gives onFailed(-1, "no
                // room id").
                if (answer.has("roomId") && !answer.get("roomId").isJsonNull()) {
                    callback.onSuccess(answer.get("roomId").getAsString());
                } else {
                    callback.onFailed(RESULT_CODE_NO_ANSWER, "no room id");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    /**
     * Closes the room; success gives its room id.
     */
    public void closeRoom(final String roomId, String account, final ChatRoomHttpCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        body.addProperty("account", account);
        post(API_CLOSE_ROOM, body, new ChatRoomHttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                // Nothing in the answer beyond its code is read; success passes back the room id
                // the caller gave.
                callback.onSuccess(roomId);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    /**
     * Records what the room shares and whose it is; success gives the room id.
     */
    public void updateRoomInfo(final String roomId, String account, ShareType shareType, final ChatRoomHttpCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        body.addProperty("account", account);
        // The enum's name is sent, so VIDEO travels as "VIDEO" and renaming a constant changes
        // what the server receives.
        body.addProperty("shareType", shareType.name());
        post(API_UPDATE_ROOM_INFO, body, new ChatRoomHttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                callback.onSuccess(roomId);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    private void post(String api, JsonObject body, final ChatRoomHttpCallback<JsonObject> callback) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address that is not http
            // or https, such as one without a scheme; that case fails without any network call.
            request = new Request.Builder()
                    .url(serverAddress() + api)
                    .post(RequestBody.create(JSON, gson.toJson(body)))
                    .build();
        } catch (IllegalArgumentException e) {
            // The address setting is not a usable http(s) address.
            LogUtil.d(TAG, "bad server address: " + serverAddress());
            failOnMain(callback, RESULT_CODE_NO_ANSWER, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, api + " failed: " + e);
                failOnMain(callback, RESULT_CODE_NO_ANSWER, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails with that status and its reason phrase before the
                    // body is read; for example, 404 gives "Not Found".
                    if (!response.isSuccessful()) {
                        failOnMain(callback, response.code(), response.message());
                        return;
                    }
                    // A missing body is read as "", which Gson parses to null, so it ends in the
                    // "no answer" failure below.
                    String text = response.body() == null ? "" : response.body().string();
                    final JsonObject answer = gson.fromJson(text, JsonObject.class);
                    if (answer == null || !answer.has("code")) {
                        failOnMain(callback, RESULT_CODE_NO_ANSWER, "no answer");
                        return;
                    }
                    // If "code" is not a number, getAsInt throws, and the catch below reports
                    // RESULT_CODE_NO_ANSWER.
                    int code = answer.get("code").getAsInt();
                    if (code != RESULT_CODE_SUCCESS) {
                        // A missing or null msg becomes "", so {"code":500} gives onFailed(500,
                        // "").
                        String msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : "";
                        failOnMain(callback, code, msg);
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(answer);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.d(TAG, api + " answer unreadable: " + e);
                    failOnMain(callback, RESULT_CODE_NO_ANSWER, e.getMessage());
                } finally {
                    // The finally block closes the response on every path, including the early
                    // returns.
                    response.close();
                }
            }
        });
    }

    /**
     * All failure paths share this method so that onFailed, like onSuccess, runs on the main
     * thread; the wildcard lets it serve callbacks of any answer type.
     */
    private void failOnMain(final ChatRoomHttpCallback<?> callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, msg);
            }
        });
    }
}
