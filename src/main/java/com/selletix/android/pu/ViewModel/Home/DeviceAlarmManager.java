/*
 * Singleton that raises a usage-time reminder for the probe. A java.util.Timer first fires after
 * time1 seconds and then every time2 seconds. Each tick adds up the unfrozen spans in the probe's
 * status records and calls the callback's alarm() when the total is over time3 seconds. The stored
 * reminder switch restarts or stops the timer through an observer. Probe freeze only sets a
 * suspend flag that ticks check, and unfreeze resumes or restarts. stop() also clears the probe's
 * status records, so a restart counts from an empty history.
 */
package com.selletix.android.pu.ViewModel.Home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceAlarmManager {

    public static final String kTime1Key = "kPUHomeReminderTime1Key1111"; //  超过此时间出现提示  默认 30分钟 = 30 * 60 ，单位是秒 s
    public static final String kTime2Key = "kPUHomeReminderTime2Key2222"; //  每隔此时间需要判断一次是否超时，默认 5 分钟 = 5 * 60，单位是秒 s
    public static final String kTime3Key = "kPUHomeReminderTime3Key3333"; //  超出此时间提示使用时长过长  默认 20分钟 = 20 * 60，单位是秒 s

    /**
     * Created eagerly when the class loads, so the constructor registers both observers before any
     * caller can use the instance.
     */
    private static final DeviceAlarmManager sInstance = new DeviceAlarmManager();

    public static DeviceAlarmManager getInstance() {
        return sInstance;
    }
    private StorageManager storageManager = StorageManager.getInstance();

    /**
     * Mirrors the stored switch for UI observers; values arrive through postValue, so they reach
     * observers later on the main thread.
     */
    private MutableLiveData<Boolean> mIsHomeReminderOn;
    public LiveData<Boolean> getIsHomeReminderOn(){
        return mIsHomeReminderOn;
    }

    private DeviceAlarmManager() {
        setup();
        addObservers();
    }

    private void setup(){
        mIsHomeReminderOn = new MutableLiveData<>();
        mIsHomeReminderOn.postValue(storageManager.isHomeReminderOn().getValue());

        // The storage observer is the only place in this class where the switch turns the timer on
        // or off; arg is unboxed as the new switch state.
        storageManager.isHomeReminderOn().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean on = (boolean) arg;
                mIsHomeReminderOn.postValue(on);
                if(on){
                    LogUtils.v("alarm", "reminder 开启");
                    restart();
                }else{
                    LogUtils.v("alarm", "reminder 关闭");
                    stop();
                }
            }
        });
    }

    /**
     * Only posts and persists the value; any timer change comes through the storage observer
     * registered in setup().
     */
    public void onChangeHomeReminderCommand(boolean on){
        mIsHomeReminderOn.postValue(on);
        storageManager.storeHomeReminder(on);
    }

    /* 设备解冻或冻结时添加定时器 */
    private void addObservers(){
        // Ignored while the reminder is off. On unfreeze after stop(), the timer is rebuilt with
        // restart(); otherwise only the suspend flag is cleared. On freeze, only the flag is set,
        // so the schedule keeps its phase.
        DeviceManager.getInstance().currentProbeIsFreezed().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                boolean on = (boolean) StorageManager.getInstance().isHomeReminderOn().getValue();
                if(!on) return;

                // 如果 reminder  on, 则在解冻时，重置定时器，在冻结时，暂停定时器
                boolean freezed = (boolean) arg;
                if (!freezed) { // 进入解冻
                    if(stopped) {
                        LogUtils.v("alarm", "解冻");
                        restart();
                    }else{
                        LogUtils.v("alarm", "解冻");
                        resume();
                    }
                } else { // 进入冻结
                    LogUtils.v("alarm", "冻结");
                    suspend();
                }
            }
        });
    }

    /**
     * stop() runs first so the old Timer is cancelled and the status history cleared before a new
     * schedule starts; the values read below are only logged, since startTimer() reads them again.
     */
    public void restart(){
        LogUtils.v("alarm", "----------restart------start----");
        stop();

        int time1 = SPUtil.getInt(kTime1Key, 1800); // default 30min 一次提醒，这是开始提醒的时间，不是提醒周期，从第一次提醒开始算 提醒的周期是 先暂时用 time2 这个时间
        int time2 = SPUtil.getInt(kTime2Key, 300); // default 5min
        int time3 = SPUtil.getInt(kTime3Key, 1200); // default 20min

        LogUtils.v("alarm", "debugActivity read time1 :" + time1);
        LogUtils.v("alarm", "debugActivity read time2 :" + time2);
        LogUtils.v("alarm", "debugActivity read time3 :" + time3);

        startTimer();

        LogUtils.v("alarm", "==========restart======end======");
    }

    private boolean suspend = false;
    /**
     * Starts true so the first unfreeze goes through restart() rather than resume(), because no
     * Timer exists yet.
     */
    private boolean stopped = true;

    /**
     * Returns without scheduling when the reminder is off or the probe is frozen; in that case
     * stopped keeps its old value.
     */
    private void startTimer(){
        //  每 time2 秒检查一次是否超时
        int time1 = SPUtil.getInt(kTime1Key, 1800); // default 30min 一次提醒，这是开始提醒的时间，不是提醒周期，从第一次提醒开始算 提醒的周期是 先暂时用 time2 这个时间
        int time2 = SPUtil.getInt(kTime2Key, 300); // default 5min
        int time3 = SPUtil.getInt(kTime3Key, 1200); // default 20min

        // Seconds to milliseconds as int, e.g. the default 1800 s gives 1,800,000 ms.
        Integer time1Millis = (Integer) (time1 * 1000);
        Integer time2Millis = (Integer) (time2 * 1000);

        boolean on = (boolean) StorageManager.getInstance().isHomeReminderOn().getValue();
        if(!on){
            LogUtils.v("alarm", "startTimer---失敗-----------reminder 关闭");
            return;
        }

        boolean freezed = (boolean) DeviceManager.getInstance().currentProbeIsFreezed().getValue();
        if(freezed){
            LogUtils.v("alarm", "startTimer---失敗-----------冻结状态");
            return;
        }

        LogUtils.v("alarm", "startTimer---开始计时");

        suspend = false;
        stopped = false;
        timer = new Timer();
        // Each tick checks the suspend flag, switch and freeze state again, since any of them can
        // change between ticks.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if(suspend) {
                    LogUtils.v("alarm", "run : timer suspend");
                    return;
                }
                boolean on = (boolean) StorageManager.getInstance().isHomeReminderOn().getValue();
                if(!on) {
                    LogUtils.v("alarm", "run : timer reminder 已关闭");
                    return;
                }
                boolean freezed = (boolean) DeviceManager.getInstance().currentProbeIsFreezed().getValue();
                if(freezed) {
                    LogUtils.v("alarm", "run : 设备 已冻结");
                    return;
                }
                if (overTime()) {
                    LogUtils.v("alarm", "run : timer 设备使用超时，需要弹框提示了");
                    // Runs on the Timer's background thread, not the main thread.
                    callBack.alarm();
                } else {
                    LogUtils.v("alarm", "run : timer 使用时间还不够");
                }

            }
        };

        // Fixed-delay schedule: with defaults, the first check comes after 30 min and later ones
        // every 5 min.
        timer.schedule(timerTask, time1Millis, time2Millis);
    }

    private TimerTask timerTask;
    private Timer timer;

    /**
     * Returns the index of the first record after start whose state after ':' is "0", or -1 when
     * there is none or start is the last index.
     */
    private int nextUnfreezeIndexFrom(int start, String[] array){
        int nextUnfreeze = -1;
        if(start == array.length - 1){
            return nextUnfreeze;
        }
        for (int i = start + 1; i < array.length; i++) {
            String status = array[i];
            String timeStr = status.split(" ")[0];
            boolean unfreezed = "0".equals(status.split(":")[1]);
            if (unfreezed) {
                nextUnfreeze = i;
                break;
            }
        }
        return nextUnfreeze;
    }

    /**
     * Returns the index of the first record after nextUnFreeze whose state is "1", or -1 when none
     * follows.
     */
    private int freezeIndexFor(int nextUnFreeze, String[] array){
        int freeze = -1;
        for (int i = nextUnFreeze + 1; i < array.length; i++) {
            String status = array[i];
            String timeStr = status.split(" ")[0];
            boolean freezed = "1".equals(status.split(":")[1]);
            if (freezed) {
                freeze = i;
                break;
            }
        }
        return freeze;
    }

    /**
     * Same span summing as periodUseTime, but over the whole status history; it returns 0 for an
     * empty history.
     */
    private long totalUseTime1() {
        ArrayList statusRecordList = DeviceManager.getInstance().getCurrentProbeStatus();
        if (statusRecordList.isEmpty()) return 0l;

        String[] array = (String[]) (statusRecordList.toArray(new String[statusRecordList.size()]));
        ArrayList<String> list = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < array.length; i++) {
            String status = array[i];
            String timeStr = status.split(" ")[0];
            boolean unfreezed = "0".equals(status.split(":")[1]);
            if (unfreezed) {
                start = i;
                break;
            }
        }
        if(start == -1) return 0l;

        long duration = 0l;
        int nextUnfreeze = start;

        while (nextUnfreeze < array.length) {

            int freeze = freezeIndexFor(nextUnfreeze, array); //下次冻结的
            long time1 = Long.parseLong(array[nextUnfreeze].split(" ")[0]);
            if(freeze == -1) {
                duration += (System.currentTimeMillis() - time1);
                break;
            }else{
                long time2 = Long.parseLong(array[freeze].split(" ")[0]);
                duration += time2 - time1;
                nextUnfreeze = nextUnfreezeIndexFrom(freeze, array);//freeze的下一次解冻的
                if(nextUnfreeze == -1) break;
            }
        }

        return duration;
    }
    /**
     * Use time in milliseconds within the window that totalTime() trims.
     */
    private long totalUseTime(){
        return periodUseTime(totalTime());
    }
    /**
     * Scans from newest to oldest for the latest freeze record older than now minus time1 and
     * keeps it and everything after it. Example with time1 = 30 min: unfreeze at now-60m, freeze
     * at now-50m, unfreeze at now-15m gives a window that starts at the now-50m freeze and so
     * counts only the last 15 minutes. Two or fewer records, or no such freeze, return the whole
     * list.
     */
    private String[] totalTime(){
        ArrayList statusRecordList = DeviceManager.getInstance().getCurrentProbeStatus();
        String[] array = (String[]) (statusRecordList.toArray(new String[statusRecordList.size()]));
        if(array.length <= 2) return array;

        int time1 = SPUtil.getInt(kTime1Key, 1800); // default 30min 一次提醒，这是开始提醒的时间，不是提醒周期，从第一次提醒开始算 提醒的周期是 先暂时用 time2 这个时间
        long time1Millis = (long) (time1 * 1000);

        long now = System.currentTimeMillis();
        long limit = now - time1Millis;

        // 取出时间段中最新的freeze开始截取
        int freezeIdx = -1;
        for (int i = array.length - 1; i > -1; i--) {
            String status = array[i];
            long time = Long.parseLong(status.split(" ")[0]);
            if(time < limit && "1".equals(status.split(":")[1])) {
                freezeIdx = i;
                break;
            }
        }
        if(freezeIdx == -1) return array;

        ArrayList<String> list = new ArrayList<>();
        for (int i = freezeIdx; i < array.length; i++) {
            list.add(array[i]);
        }
        return list.toArray(new String[list.size()]);
    }
    /**
     * Starting at the first "0" record, adds each span up to the next "1" record, then jumps to
     * the next "0" after that freeze. An unfreeze with no later freeze counts up to now. Example:
     * 0 at t=0, 1 at t=10m, 0 at t=12m gives 10m plus (now - 12m). With no "0" record the result
     * is 0.
     */
    private long periodUseTime(String[] array) {
        ArrayList<String> list = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < array.length; i++) {
            String status = array[i];
            String timeStr = status.split(" ")[0];
            boolean unfreezed = "0".equals(status.split(":")[1]);
            if (unfreezed) {
                start = i;
                break;
            }
        }
        if(start == -1) return 0l;

        long duration = 0l;
        int nextUnfreeze = start;

        while (nextUnfreeze < array.length) {

            int freeze = freezeIndexFor(nextUnfreeze, array); //下次冻结的
            long time1 = Long.parseLong(array[nextUnfreeze].split(" ")[0]);
            if(freeze == -1) {
                duration += (System.currentTimeMillis() - time1);
                break;
            }else{
                long time2 = Long.parseLong(array[freeze].split(" ")[0]);
                duration += time2 - time1;
                nextUnfreeze = nextUnfreezeIndexFrom(freeze, array);//freeze的下一次解冻的
                if(nextUnfreeze == -1) break;
            }
        }

        return duration;
    }


    /**
     * Strictly greater: with the default 1200 s, 1,200,000 ms of use does not alarm, but 1,200,001
     * does.
     */
    private Boolean overTime(){
        int time3 = SPUtil.getInt(kTime3Key, 1200); // default 20min
        Integer time3Millis = (Integer) (time3 * 1000);

        long total = totalUseTime();
        LogUtils.v("alarm", "total : "+ (total/1000) + "s");
        LogUtils.v("alarm", "limit : "+ (time3Millis/1000) + "s");


        return total > time3Millis;
    }

    private DeviceAlarmCallBack callBack = null;
    public void setCallBack(DeviceAlarmCallBack callBack){
        this.callBack = callBack;
    }
    public DeviceAlarmCallBack getCallBack(){
        return callBack;
    }

    /**
     * Only sets the flag; the Timer keeps ticking and each tick returns early.
     */
    void suspend() {
        boolean on = (boolean) StorageManager.getInstance().isHomeReminderOn().getValue();
        if(on)       LogUtils.v("alarm", "manager" + " : " + "suspend");

        suspend = true;
    }

    void resume() {
        boolean on = (boolean) StorageManager.getInstance().isHomeReminderOn().getValue();
        if(on)      LogUtils.v("alarm", "manager" + " : " + "resume");
        suspend = false;
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer() always builds a new
     * Timer and TimerTask.
     */
    void stop() {
        LogUtils.v("alarm", "manager" + " : " + "stop");

        stopped = true;
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        DeviceManager.getInstance().clearProbeStatus();
    }

}
