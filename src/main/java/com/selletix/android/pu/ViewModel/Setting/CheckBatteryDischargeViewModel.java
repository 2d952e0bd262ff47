/*
 * Runs a timed discharge test on the connected probe's battery and shows its progress on screen.
 * The constructor loads thresholds from a JSON file in the public Downloads directory, starts a
 * one-second repeating task and opens today's append-mode log file. After the start button passes
 * its checks, each tick reads the battery level and temperature. Timing begins once the level
 * reaches the start level, and when it falls to the end level the elapsed time is judged against
 * the minimum minutes and the probe is turned off. Every event goes through addLog, which feeds
 * the shared in-memory list, the LiveData and the file.
 */
package com.selletix.android.pu.ViewModel.Setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CheckBatteryDischargeConfig;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfo;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CheckBatteryDischargeViewModel extends ViewModel {
    private static final String BatteryDischargeLogDirectory = "LogBatteryDischarge";
    /**
     * Values for batteryDischargeResult: NotSet until the level first reaches BatteryStartFrom
     * after a start click, Doing while timing, then Pass or Fail once BatteryEndTo is reached; a
     * probe disconnect puts it back to NotSet.
     */
    private static final int BatteryDischargeResultNotSet = -1;
    private static final int BatteryDischargeResultDoing = 0;
    private static final int BatteryDischargeResultPass = 1;
    private static final int BatteryDischargeResultFail = 2;
    private static final String LOG_PREFIX = "log_";
    private static final String LOG_SUFFIX = ".txt";
    /**
     * Never null after the constructor, because readJsonFileCheckBatteryConfig assigns defaults
     * before trying the file.
     */
    private CheckBatteryDischargeConfig checkBatteryDischargeConfig;
    private final MutableLiveData<String> mTextCheckBatteryConfig = new MutableLiveData<>();
    private final MutableLiveData<String> mTextProbeName = new MutableLiveData<>();
    private final MutableLiveData<List<String>> mBatteryDischargeLog = new MutableLiveData<>();
    /**
     * Written from the scheduler thread and the main thread, always under the lock on this: addLog
     * is a synchronized method and readTxtFilesFromFolder uses synchronized(this). The same list
     * instance is posted every time, so observers see later appends through that reference.
     */
    private final List<String> listBatteryDischargeLog = new ArrayList<>();
    /**
     * Carries the list size after each append, so the view can refresh and scroll to the newest
     * line.
     */
    private final MutableLiveData<Integer> mNotifyItemInserted = new MutableLiveData<>();
    /**
     * Used only inside the synchronized addLog.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * True from an accepted start click until the end level is reached or the probe disconnects;
     * it gates timing, level checks and temperature checks in the tick.
     */
    private boolean isDoingBatteryDischarge;
    private int batteryDischargeResult;
    private String probeName;
    private final MutableLiveData<String> mTextProbeBattery = new MutableLiveData<>();
    /**
     * Number of tick runs counted while timing; reset to 0 when the result moves to Doing.
     */
    private int countSeconds;
    private final MutableLiveData<String> mTextTimePassed = new MutableLiveData<>();
    private final MutableLiveData<String> mTextMessage = new MutableLiveData<>();
    private final MutableLiveData<Integer> mColorMessageText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mEnableStartButton = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mEnableLoadLogButton = new MutableLiveData<>();
    /**
     * While true, the tick neither counts seconds nor reads the battery.
     */
    private boolean isActivityPaused;
    private final MutableLiveData<Boolean> mIsFreeze = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mEnableFreezeUnfreezeButton = new MutableLiveData<>();
    /**
     * Date part (yyyy_MM_dd) of the file that bufferedWriter currently appends to.
     */
    private String currentDateString;
    /**
     * Uris already appended to the list, so the same file is not loaded twice; a failed read
     * removes its entry so it can be retried.
     */
    private final Set<Uri> setLogLoaded = new HashSet<>();

    /**
     * Single-threaded, so tick runs never overlap each other.
     */
    ScheduledExecutorService scheduler;
    Runnable runnable;
    /**
     * May stay null if the log file could not be opened; addLog then only updates the screen.
     */
    private BufferedWriter bufferedWriter;
    private Observer freezeObserver;


    /**
     * Order matters: the config is read first because the posted text uses its fields, and
     * validation may disable the start button.
     */
    public CheckBatteryDischargeViewModel() {
        // 从下载目录读取 SonoEyeBatteryDisCharge.json 配置文件
        readJsonFileCheckBatteryConfig();
        // With the defaults this shows 100%, 15% and 150 minutes.
        mTextCheckBatteryConfig.postValue("电池放电的开始电量：" + this.checkBatteryDischargeConfig.BatteryStartFrom + "%\n"
                + "电池放电的终止电量：" + this.checkBatteryDischargeConfig.BatteryEndTo + "%\n"
                + "电池放电的最短时长：" + this.checkBatteryDischargeConfig.MinutesBiggerThan + "分钟\n");
        // 启动定时器任务
        scheduler = Executors.newScheduledThreadPool(1); // 创建单线程的调度器
        // Fixed delay means each run waits 1000 ms after the previous one ends, so countSeconds
        // counts runs rather than measuring clock time.
        scheduler.scheduleWithFixedDelay(getRunnable(), 0, 1000, TimeUnit.MILLISECONDS); // 每秒执行一次
        // 获取当前探头名称
        this.probeName = Licence.getInstance().getProbeName();
        this.mTextProbeName.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_name_prefix) + "\t" + this.probeName);
        batteryDischargeResult = BatteryDischargeResultNotSet; // 初始化放电结果状态为 -1，未设定状态
        // 输出结果文件器准备
        prepareBufferedWriter();
        // Initial freeze state; after this, freezeObserver keeps it current.
        this.mIsFreeze.postValue(DeviceManager.getInstance().getIsFreezed());
        // The freeze toggle stays disabled until a discharge starts.
        this.mEnableFreezeUnfreezeButton.postValue(false);
        addObservers();
    }

    public LiveData<String> getTextCheckBatteryConfig() {
        return mTextCheckBatteryConfig;
    }

    public LiveData<String> getTextProbeName() {
        return mTextProbeName;
    }

    public LiveData<List<String>> getLogBatteryDischarge() {
        return mBatteryDischargeLog;
    }

    public LiveData<Integer> getNotifyItemInserted() {
        return mNotifyItemInserted;
    }

    public LiveData<String> getTextProbeBattery() {
        return mTextProbeBattery;
    }

    public LiveData<String> getTextTimePassed() {
        return mTextTimePassed;
    }

    public LiveData<String> getTextMessage() {
        return mTextMessage;
    }

    public LiveData<Integer> getColorMessageText() {
        return mColorMessageText;
    }

    public LiveData<Boolean> getEnableStartButton() {
        return mEnableStartButton;
    }

    public LiveData<Boolean> getEnableLoadLogButton() {
        return mEnableLoadLogButton;
    }

    public LiveData<Boolean> getIsFreeze() {
        return mIsFreeze;
    }

    public LiveData<Boolean> getEnableFreezeUnfreezeButton() {
        return mEnableFreezeUnfreezeButton;
    }

    public boolean isDoingBatteryDischarge() {
        return isDoingBatteryDischarge;
    }

    public void onClickButtonStart() {
        // No probe: the labels fall back to their bare prefixes. The message is replaced only
        // while no result exists, so a finished Pass or Fail message stays visible.
        if (!DeviceManager.getInstance().isProbeConnected()) {
            BaseApplication.getInstance().showToast(R.string.info_connect_probe);
            if (batteryDischargeResult == BatteryDischargeResultNotSet) {
                mTextMessage.postValue(BaseActivity.getContext().getString(R.string.info_connect_probe));
                mColorMessageText.postValue(R.color.colorMainTone);
            }
            this.mTextProbeName.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_name_prefix));
            this.mTextTimePassed.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_time_passed_prefix));
            this.mTextProbeBattery.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_battery_prefix));
            return;
        }
        ProbeWorkState probeWorkState = DeviceManager.getInstance().getProbeWorkState();
        if (probeWorkState.haveBattery()) {
            // The level must be at or above BatteryStartFrom. Example with start 100: a level of
            // 98 is rejected, 100 is accepted.
            if (checkBatteryFrom(probeWorkState.batteryLevelShowValue())) {
                // 这里准备即将存入文件的日志了
                switchBufferedWriter();
                // The result is still NotSet here; the tick moves it to Doing once the level is at
                // or below the start level. With start 100 and level 100, that happens on the next
                // tick.
                isDoingBatteryDischarge = true;
                addLog("放电开始:" + this.probeName + "\t初始电量" + probeWorkState.batteryLevelShowValue() + "%", true);
                mTextMessage.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_doing));
                mColorMessageText.postValue(R.color.colorMainFill);
                mEnableStartButton.postValue(false);
                mEnableLoadLogButton.postValue(false);
                // Applies a preset so the probe scans while discharging.
                makeProbeOnScanMode();
                this.mEnableFreezeUnfreezeButton.postValue(true);
            } else {
                BaseApplication.getInstance().showToast(R.string.check_battery_discharge_battery_from_error);
                mTextMessage.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_battery_from_error));
                mColorMessageText.postValue(R.color.red);
            }
        } else {
            BaseApplication.getInstance().showToast(R.string.check_battery_discharge_no_battery);
            mTextMessage.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_no_battery));
            mColorMessageText.postValue(R.color.red);
        }
    }

    /**
     * Only freezes the probe and logs the interruption; isDoingBatteryDischarge and
     * batteryDischargeResult are left as they are.
     */
    public void onStopBatteryDischarge() {
        DeviceManager.getInstance().changeCurrentProbeFreezeStatus(true);
        addLog("放电中断:" + this.probeName + "\t手动点击返回按钮", true);
    }

    /**
     * Setting the flag stops both counting and battery reads in the tick. An entry is logged only
     * while timing is in progress.
     */
    public void onActivityPause() {
        isActivityPaused = true;
        // 正在计时放电时，如果退到后台了，记录一笔。
        if (batteryDischargeResult == BatteryDischargeResultDoing) {
            addLog("放电中断:" + this.probeName + "\t退后台了", true);
        }
    }

    public void onActivityResume() {
        // 探头名称为空时重新获取
        if (TextUtils.isEmpty(this.probeName)) {
            this.probeName = Licence.getInstance().getProbeName();
            this.mTextProbeName.postValue(this.probeName);
        }
        isActivityPaused = false;
        // 回到这个界面时，如果正在放电，将这个信息记到放电日志中
        if (batteryDischargeResult == BatteryDischargeResultDoing) {
            addLog("放电继续:" + this.probeName + "\t返回前台", true);
        }
    }

    public void onProbeDisconnected() {
        // 如果 探头 断开时放电还没开始，那么就要清理放电状态与记录文本框信息，以便下次上插操作
        if (batteryDischargeResult == BatteryDischargeResultNotSet) {
            mTextProbeName.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_name_prefix));
            mTextProbeBattery.postValue(BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_battery_prefix));
            mTextMessage.postValue(BaseActivity.getContext().getString(R.string.info_connect_probe));
            mColorMessageText.postValue(R.color.colorMainTone);
        }
        // 如果是准备放电或足量放电中 掉线了，此次就是非法放电了，需要再来一遍吧。
        if (isDoingBatteryDischarge) {
            isDoingBatteryDischarge = false;
            addLog("放电中断:" + this.probeName + "\t探头断开", true);
            addLog("----------------------------------------", false);
            if (batteryDischargeResult == BatteryDischargeResultDoing) {
                mTextMessage.postValue("放电中断！探头已断开！");
                mColorMessageText.postValue(R.color.red);
            }
        }
        // 无论什么状态，掉线就是另起炉灶了。
        batteryDischargeResult = BatteryDischargeResultNotSet;
        mEnableStartButton.postValue(true);
        mEnableLoadLogButton.postValue(true);
        this.mEnableFreezeUnfreezeButton.postValue(false);
        this.mIsFreeze.postValue(true);
    }

    // 退出该页面时清理资源
    public void onActivityDestroy() {
        // 关闭线程
        scheduler.shutdownNow();
        try {
            if (bufferedWriter != null)
                bufferedWriter.close();
        } catch (IOException e) {
            LogUtils.d("CheckBatteryDischarge", e.getLocalizedMessage());
        }
    }

    // 读取指定 Uri 路径的 txt 文件
    public void readTxtFilesFromFolder(Context context, Uri uri) {

        // 检查 log 是否已经读取过了
        if (setLogLoaded.contains(uri)) {
            BaseApplication.getInstance().showToast("已经加载过此历时记录啦");
            return;
        }
        // 验证 文件名是否是 log_yyyy_MM_dd.txt 这样的文件
        if (!isValidLogFilename(context, uri)) {
            BaseApplication.getInstance().showToast("请选择log_yyyy_MM_dd.txt这样的放电记录");
            return;
        }
        // Recorded before reading so that a second call for the same Uri is refused while this one
        // runs; the catch below undoes it.
        setLogLoaded.add(uri);
        List<String> loadedLines = new ArrayList<>();

        // Both streams are closed by try-with-resources; the reader decodes with the platform
        // default charset.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                loadedLines.add(line);
            }
        } catch (Exception e) {
            setLogLoaded.remove(uri);
            mTextMessage.postValue(e.getLocalizedMessage());
            return;
        }
        synchronized (this) {
            listBatteryDischargeLog.addAll(loadedLines);
            mBatteryDischargeLog.postValue(listBatteryDischargeLog);
            mNotifyItemInserted.postValue(listBatteryDischargeLog.size());
        }
    }

    /**
     * Accepts exactly "log_", four digits, "_", two digits, "_", two digits and ".txt", the same
     * shape that prepareBufferedWriter creates; names such as "log_1.txt" or ones with an extra
     * suffix fail, as does any Uri whose name cannot be found.
     */
    public static boolean isValidLogFilename(Context context, Uri uri) {
        String filename = getFileNameFromUri(context, uri);
        if (filename == null) {
            return false;
        }
        // 检查 文件名符合 log_yyyy_MM_dd.txt格式
        String regex = "^log_\\d{4}_\\d{2}_\\d{2}\\.txt$";
        return filename.matches(regex);
    }

    /**
     * Flips the current freeze state; the log line records which way it went.
     */
    public void onClickFreezeUnfreezeButton() {
        boolean isFreezed = DeviceManager.getInstance().getIsFreezed();
        DeviceManager.getInstance().changeCurrentProbeFreezeStatus(!isFreezed);
        if (isFreezed)
            // 原来是冻结，现在就是扫描了。
            CheckBatteryDischargeViewModel.this.addLog("放电进行:" + CheckBatteryDischargeViewModel.this.probeName + "\t手动进入扫查模式", true);
        else
            // 原来是扫描现在就是冻结了。
            CheckBatteryDischargeViewModel.this.addLog("放电进行:" + CheckBatteryDischargeViewModel.this.probeName + "\t手动进入冻结模式", true);

    }

    // 获取 Uri 的文件名
    private static String getFileNameFromUri(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
            }
        }
        if (result == null && "file".equals(uri.getScheme())) {
            File file = new File(Objects.requireNonNull(uri.getPath()));
            result = file.getName();
        }
        return result;
    }

    // 从 下载目录 的 json 文件下获取 放电配置参数
    private void readJsonFileCheckBatteryConfig() {
        // 提供默认配置
        this.checkBatteryDischargeConfig = new CheckBatteryDischargeConfig();
        this.checkBatteryDischargeConfig.BatteryStartFrom = 100;
        this.checkBatteryDischargeConfig.BatteryEndTo = 15;
        this.checkBatteryDischargeConfig.MinutesBiggerThan = 150;
        // 获取下载目录的 json 配置文件 并 解析
        File downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetJsonFile = new File(downloadsPath, "SonoEyeBatteryDisCharge.json");
        if (targetJsonFile.exists()) {
            Gson gson = new Gson(); // 使用 Gson 来解析 JSON
            StringBuilder jsonContent = new StringBuilder();
            // 读取 JSON 文件的内容
            String line;
            try (BufferedReader reader = new BufferedReader(new FileReader(targetJsonFile))) {
                // Lines are joined without line breaks, so JSON values must not span lines in a
                // way that needs them.
                while ((line = reader.readLine()) != null) {
                    // 过滤掉以 // 或 /* 开头的行
                    if (!line.startsWith("//") && !line.startsWith("/*")) {
                        jsonContent.append(line);
                    }
                }
            } catch (IOException e) {
                // A read error can leave partial content, which Gson then usually rejects.
                LogUtils.d("CheckBatteryDischarge", "readJsonFileCheckBatteryConfig:" + e.getLocalizedMessage());
            }
            // 使用 Gson 将 JSON 解析为 CheckBatteryDischargeConfig 对象，内容为空时保留默认配置
            CheckBatteryDischargeConfig parsedConfig = null;
            try {
                parsedConfig = gson.fromJson(jsonContent.toString(), CheckBatteryDischargeConfig.class);
            } catch (JsonParseException e) {
                LogUtils.d("CheckBatteryDischarge", "readJsonFileCheckBatteryConfig:" + e.getLocalizedMessage());
            }
            if (parsedConfig != null) {
                this.checkBatteryDischargeConfig = parsedConfig;
            }

        }
        // 验证合法性
        if (this.checkBatteryDischargeConfig.BatteryStartFrom < 0
                || this.checkBatteryDischargeConfig.BatteryEndTo < 0
                || this.checkBatteryDischargeConfig.MinutesBiggerThan < 0
                || this.checkBatteryDischargeConfig.BatteryStartFrom < this.checkBatteryDischargeConfig.BatteryEndTo) {
            this.mTextMessage.postValue("配置参数要是有效的整型数据!开始电量要大于终止电量!");
            this.mColorMessageText.postValue(R.color.red);
            this.mEnableStartButton.postValue(false);
        }

    }

    // 将文本显示在界面上，并将文本存入本地
    private synchronized void addLog(final String logText, boolean includeTimestamp) {
        final String content = this.simpleDateFormat.format(new Date()) + "\t" + logText;
        listBatteryDischargeLog.add(includeTimestamp ? content : logText);
        mBatteryDischargeLog.postValue(listBatteryDischargeLog);
        mNotifyItemInserted.postValue(listBatteryDischargeLog.size());
        if (bufferedWriter != null) try {
            bufferedWriter.write(includeTimestamp ? content : logText);
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (IOException e) {
            mTextMessage.postValue(e.getLocalizedMessage());
        }
    }

    /**
     * Created once and cached, so the same instance is scheduled.
     */
    private Runnable getRunnable() {
        if (runnable == null) {
            runnable = () -> {
                //计时放电时长
                if (isDoingBatteryDischarge && !isActivityPaused && batteryDischargeResult == BatteryDischargeResultDoing) {
                    countSeconds = countSeconds + 1;
                    this.mTextTimePassed.postValue(String.format("%s\t%s", BaseActivity.getContext().getString(R.string.check_battery_discharge_time_passed_prefix), formatSeconds(countSeconds)));
                }

                // 读取电池信息
                if (!isActivityPaused && DeviceManager.getInstance().isProbeConnected()) {
                    if (TextUtils.isEmpty(this.probeName)) {
                        this.probeName = Licence.getInstance().getProbeName();
                        this.mTextProbeName.postValue(this.probeName);
                    }
                    ProbeWorkState probeWorkState = DeviceManager.getInstance().getProbeWorkState();
                    if (probeWorkState.haveBattery()) {
                        this.mTextProbeBattery.postValue(String.format(Locale.ENGLISH, "%s\t%d%%      电池温度: %.1f", BaseActivity.getContext().getString(R.string.check_battery_discharge_probe_battery_prefix), probeWorkState.batteryLevelShowValue(), probeWorkState.batteryTemperature));
                        // 记录准备放电测试的日志
                        if (isDoingBatteryDischarge && batteryDischargeResult == BatteryDischargeResultNotSet && probeWorkState.batteryLevelShowValue() <= checkBatteryDischargeConfig.BatteryStartFrom) {
                            batteryDischargeResult = BatteryDischargeResultDoing;
                            countSeconds = 0;
                            addLog("放电开始:" + this.probeName + "\t已放电至" + checkBatteryDischargeConfig.BatteryStartFrom + "%，开始计时...", true);
                        }
                        // 记录足量放电测试的日志与最终结论
                        if (isDoingBatteryDischarge && (probeWorkState.batteryLevelShowValue() <= checkBatteryDischargeConfig.BatteryEndTo)) {
                            isDoingBatteryDischarge = false;
                            addLog("放电完成:" + this.probeName + "\t终止电量" + checkBatteryDischargeConfig.BatteryEndTo + "%", true);
                            addLog("放电时长:" + this.probeName + "\t" + formatSeconds(countSeconds), true);
                            // The minimum is compared in seconds: the default 150 minutes is 9000
                            // seconds. A count of 8999 gives Fail, and 9000 gives Pass.
                            if (countSeconds >= (checkBatteryDischargeConfig.MinutesBiggerThan * 60)) {
                                batteryDischargeResult = BatteryDischargeResultPass;
                                mColorMessageText.postValue(R.color.green);

                            } else {
                                batteryDischargeResult = BatteryDischargeResultFail;
                                mColorMessageText.postValue(R.color.red);
                            }
                            // 掉电测试的结论写入日志
                            addLog("放电结论:" + this.probeName + "\t放电时长：" + formatSeconds(countSeconds), true);
                            addLog("放电结论:" + this.probeName + "\t" + ((batteryDischargeResult == BatteryDischargeResultPass) ? "成功" : "失败"), true);
                            addLog("=================================================", false);
                            // 界面显示最终结论
                            mTextMessage.postValue(BaseActivity.getContext().getString((batteryDischargeResult == BatteryDischargeResultPass) ? R.string.check_battery_discharge_result_pass : R.string.check_battery_discharge_result_fail));
                            mEnableLoadLogButton.postValue(true);
                            // The probe is turned off after the verdict is logged and shown.
                            DeviceManager.getInstance().turnOffProbe();
                        }
                        // 电池温度检测
                        if (isDoingBatteryDischarge && (countSeconds % 10 == 0)) {
                            LogUtils.d("BatteryDischarge", ControlStub.ControlStubInterface().getDataTransInterface().getReceiveWork().getPackage());
                            // The probe is frozen only if it is not already frozen, so one
                            // overheat produces one log line rather than one per check.
                            if (probeWorkState.batteryTemperature > 58f
                                    && !DeviceManager.getInstance().getIsFreezed()) {
                                // 探头在放电测试中，电池温度超过58度
                                DeviceManager.getInstance().changeCurrentProbeFreezeStatus(true);
                                addLog("放电进行:" + this.probeName + "\t电池温度过高，自动冻结！电池温度" + probeWorkState.batteryTemperature, true);
                            }
                        }
                    }
                }
            };
        }
        return runnable;
    }

    // 将秒转化为小时分钟秒格式的字符串
    public String formatSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    private boolean checkBatteryFrom(int showValue) {
        return (showValue >= this.checkBatteryDischargeConfig.BatteryStartFrom);
    }

    /**
     * Applies the human or vet preset parameters, then uses the first exam mode of the first
     * selection info that has any. If none has modes, the exam mode is left unchanged.
     */
    private void makeProbeOnScanMode() {
        //设置基本参数
        boolean isHuman = HumanVetManager.getInstance().isCurrentHumanMode();
        boolean isUsbConnected = Resource.isUSBConnected();
        PresetManager.getInstance().setParameters(isHuman, isUsbConnected);
        //设置探头名
        PresetManager.getInstance().setProbeName(DeviceManager.getInstance().getProbeRealName());

        //设置扫查模式：取第一个有检查模式的探头选择信息的第一个模式
        for (ProbeSelectionInfo info : DeviceManager.getInstance().getProbeSelectionInfos()) {
            String[] examModes = info.probeExamModes();
            if (examModes.length > 0) {
                String preset = examModes[0];
                LogUtils.d("BatteryDischarge", "preset:" + preset);
                DeviceManager.getInstance().setCurProbeExamMode(preset);
                break;
            }
        }

    }

    /**
     * Opens the Downloads/LogBatteryDischarge/log_<date>.txt file in append mode, so several runs
     * on the same day share one file. On any failure bufferedWriter stays as it was and the error
     * text is shown.
     */
    private void prepareBufferedWriter() {
        // 检测 log 记录目录是否存在，不存在就创建
        File downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File logDirectory = new File(downloadsPath, BatteryDischargeLogDirectory);
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        // 当前文件名与日期检验
        this.currentDateString = getTodayDateString();
        File logFile = new File(logDirectory, LOG_PREFIX + this.currentDateString + LOG_SUFFIX);
        if (!logFile.exists()) {
            try {
                if (logFile.createNewFile()) {
                    bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                }
            } catch (IOException e) {
                mTextMessage.postValue(e.getLocalizedMessage());
            }
        } else {
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            } catch (IOException e) {
                mTextMessage.postValue(e.getLocalizedMessage());
            }
        }
    }

    /**
     * The date is compared only when start is clicked, so a run that crosses midnight keeps
     * writing to the file named for its start day.
     */
    private void switchBufferedWriter() {
        if (!currentDateString.contentEquals(getTodayDateString())) {
            if (bufferedWriter != null)
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    mTextMessage.postValue(e.getLocalizedMessage());
                }
            prepareBufferedWriter();
        }
    }

    private String getTodayDateString() {
        // A new formatter per call keeps this independent of the shared simpleDateFormat and of
        // its lock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        Date currentDate = new Date();
        return dateFormat.format(currentDate);
    }


    /**
     * Relays the device's freeze notifications into mIsFreeze; postValue is used because the
     * notifying thread is not known here.
     */
    private void addObservers() {
        freezeObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                mIsFreeze.postValue((Boolean) arg);
            }
        };
        DeviceManager.getInstance().currentProbeIsFreezed().addObserver(freezeObserver);
    }

    /**
     * The observer is an inner class that refers to this view model, so it is removed here;
     * otherwise the DeviceManager singleton would keep the view model reachable.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        DeviceManager.getInstance().currentProbeIsFreezed().deleteObserver(freezeObserver);
    }
}
