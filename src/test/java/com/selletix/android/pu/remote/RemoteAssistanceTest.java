package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.NIM.module.ChatRoomHttpClient;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Home.NIMView;
import com.selletix.android.pu.View.Remote.netease.NeteaseRemoteLoginActivity;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import server.ChatRoomServer;

/**
 * T28 with remote assistance (licence function 73) set by the run, the NIM cloud's stand-in and
 * the chat-room server stand-in on loopback: the login screen from the side menu, then the remote
 * button on the imaging screen opens a room (created on the server, told what it shares, the
 * floating video window shown) and closes it again (closed on the server, the window gone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemoteAssistanceTest {
    private AppRunner runner;
    private ChatRoomServer server;

    @After
    public void tearDown() {
        runner.close();
        server.close();
    }

    @Test
    public void loginThenRoomOpenedAndClosed() throws Exception {
        // The phone's part: a bound service of the app is created and bound as on the phone, the
        // user has let the app draw over other apps, and the phone has a back and a front camera.
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowSettings.setCanDrawOverlays(true);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        runner = new AppRunner();
        server = new ChatRoomServer(0);
        SPUtil.saveString(ChatRoomHttpClient.kPUChatRoomServerKey, server.getBaseUrl());
        HomeActivity home = Steps.toHome(runner, 73);
        View button = home.findViewById(R.id.iv_info_pad);
        assertTrue(button.isShown() && shows(button, R.drawable.remote_no_login));

        Steps.fromSideMenu(runner, home, R.id.side_menu_netease_remote);
        NeteaseRemoteLoginActivity login = runner.runUntilScreen(NeteaseRemoteLoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_account)).setText("drlee");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) login.findViewById(R.id.et_nick_name)).setText("Dr Lee");
        runner.tap(R.id.login_button);
        runner.runUntilScreen(HomeActivity.class, 5000);
        runner.runUntil("logged-in icon", 5000, () -> shows(button, R.drawable.remote_login));
        assertTrue(NeteaseRemoteConnectManager.getInstance().isLogin());
        assertEquals(0, overlays());

        button.performClick();
        runner.runUntil("room open", 5000, () -> shows(button, R.drawable.remote_with_id) && NIMView.getIsSuccess());
        List<String> requests = server.getRequests();
        assertEquals("/createRoom {\"account\":\"drlee\",\"nick\":\"Dr Lee\"}", requests.get(0));
        String roomId = NeteaseRemoteConnectManager.getInstance().getRoomID();
        ChatRoomServer.Room room = server.getRooms().get(roomId);
        runner.runUntil("room info", 5000, () -> "VIDEO".equals(room.shareType));
        assertEquals("drlee", room.account);
        // The screen is shared once the user allows the capture the app asks for.
        Intent capture = ((MediaProjectionManager) runner.app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
        runner.runUntil("floating window", 5000, () -> NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive()
                && overlays() == 1);

        button.performClick();
        runner.runUntil("room closed", 5000, () -> shows(button, R.drawable.remote_login) && server.getRooms().isEmpty());
        assertEquals("/closeRoom {\"roomId\":\"" + roomId + "\",\"account\":\"drlee\"}", server.getRequests().get(server.getRequests().size() - 1));
        runner.runUntil("floating window gone", 5000, () -> overlays() == 0);
    }

    /** Whether the view's background is the drawable of this resource. */
    private boolean shows(View view, int drawable) {
        return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
    }

    /** The windows added over other apps. */
    private int overlays() {
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(runner.app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                count++;
            }
        }
        return count;
    }
}
