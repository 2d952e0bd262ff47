package com.selletix.android.pu.Base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selletix.android.pu.Utils.Helper.Log.LogManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.View.Splash.SplashActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Synchronized because getActivitys hands this live list to other callers.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<>());
    private static AppLifecycleCallbacks instance;
    private Activity mCurrentActivity;
    private int activeCount = 0;
    private boolean heartbeatSwitch;
    private boolean unableSendHeartConnect;

    public static AppLifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new AppLifecycleCallbacks();
        }
        return instance;
    }

    public static List<Activity> getActivitys() {
        return mActivitys;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean getUnableSendHeartConnect() {
        return unableSendHeartConnect;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (mActivitys == null) {
            return;
        }
        // 添加到管理器中
        mActivitys.add(activity);
        // 注册心跳开关广播
        IntentFilter in = new IntentFilter();
        in.addAction("android.intent.action.pu.heartbeat.switch");
        // Every created activity registers the same receiver; onActivityDestroyed unregisters it
        // only for activities still in the list.
        activity.registerReceiver(broadcastReceiver, in);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 记录正在被启动的activity的标记
        if (activeCount == 0) {
            LogUtils.f("LifeCycle", "Foreground");
            // The count rising from 0 means the app came back to the foreground, which lifts the
            // heartbeat block set on the last stop.
            unableSendHeartConnect = false;
        }
        activeCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 当前活动的activity
        mCurrentActivity = activity;
        // Licence init_for runs on every resume of any activity except SplashActivity.
        if (!(activity instanceof SplashActivity)) {
            Licence.getInstance().init_for();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            // Zero started activities means the app has gone to the background.
            LogUtils.f("LifeCycle", "Background");
            if (heartbeatSwitch) {
                // A heartbeat switch broadcast received earlier becomes a block on sending
                // heartbeats, and the switch is consumed.
                unableSendHeartConnect = true;
                heartbeatSwitch = false;
            }
            // 切换到后台时保存日志
            LogManager.getInstance().flush();
        }
        // 保存用户许可证信息
        Licence.getInstance().rewriteLicenceInfo();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Returns only when both hold; a null activity with a non-empty list still reaches
        // contains, which finds nothing.
        if (activity == null && mActivitys.isEmpty()) {
            return;
        }
        if (mActivitys.contains(activity)) {
            mActivitys.remove(activity);
            activity.unregisterReceiver(broadcastReceiver);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.contentEquals("android.intent.action.pu.heartbeat.switch")) {
                heartbeatSwitch = true;
                LogUtils.f("LifeCycle", "heartbeatSwitch");
            }
        }
    };
}
