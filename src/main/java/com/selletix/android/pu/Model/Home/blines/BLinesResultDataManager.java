/*
 * Keeps one shared instance that holds a map of saved report records, keyed by file name, and a
 * current record that the calculation methods fill in. The two loadData overloads rebuild the map
 * from ".blr" JSON files in either a per-user directory or a per-patient-and-doctor directory. The
 * save methods write a record built from the current one back to the matching directory and also
 * put it in the map. The calc methods create the current record through newRecord() when none
 * exists, then fill B-line spacing or width statistics and call their listener synchronously.
 * calcDiffuse only stores its listener and requests a capture; the distribution is computed when
 * the observer registered in the constructor receives a bitmap.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.blines.BLine;
import com.selletix.android.pu.View.Home.blines.PleuralLine;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BLinesResultDataManager {

    private static final boolean isDebug = false;
    private static final String TAG = "BLinesResultDataManager";

    private static BLinesResultDataManager instance;

    static {
        // Created eagerly when the class loads, and the constructor is private, so the capture
        // observer below is registered exactly once.
        instance = new BLinesResultDataManager();
    }

    private Context mContext;
    private HomeDeep homeDeep;
    private ICalcDiffuseFinishListener diffuseFinishListener;

    /**
     * Live map keyed by file name without ".blr"; getAllData returns this same object, so changes
     * made by callers show up here.
     */
    private HashMap<String, BLinesResultData> dataMap = new HashMap<>();
    private Gson gson = new Gson();

    //用户名
    private String currUserName = "unknow";

    //患者&医生 对应id
    private String patientID = "";
    private String doctorID = "";

    //正在编辑的文件名
    public String currFileName;

    //正在编辑的报告数据
    private BLinesResultData currReport;

    private boolean needSave = false;

    public String blineNumReport = "";
    public String xmxReport = "";
    public String nmxReport = "";

    public boolean isLand = false;


    // 获取数据实例
    public static BLinesResultDataManager getInstance() {
        return instance;
    }

    // 默认构造数据
    private BLinesResultDataManager() {
        // Each bitmap this observer receives, including null for a failed capture, starts a
        // calculation that reports to whichever listener calcDiffuse stored last.
        DeviceManager.getInstance().currentDiffuseBitmap().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Bitmap bitmap = (Bitmap) arg;
                calcDiffuseProcess(bitmap);
            }
        });
    }

    public String getPatientID() {
        return patientID;
    }

    public String getDoctorID() {
        return doctorID;
    }

    // 按用户名加载数据
    public void loadData(String user) {
        // An empty or null user falls back to "unknow", so all unnamed sessions share one
        // directory.
        if (TextUtils.isEmpty(user)) {
            currUserName = "unknow";
        } else {
            currUserName = user;
        }
        // The map is cleared before the directory check, so a missing directory leaves it empty.
        dataMap.clear();

        final String path = StorageManager.getInstance().getBLinesReportPath() + currUserName + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            // A directory that did not exist holds no reports, so loading stops once it is
            // created.
            dir.mkdirs();
            return;
        }

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.endsWith(".blr")) {
                    return true;
                }
                return false;
            }
        });

        // listFiles gives null when the path cannot be listed, which is treated as having no
        // reports.
        if (files == null) {
            return;
        }

        String content;

        for (File file : files) {

            content = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(content)) {
                // Gson throws on malformed JSON, and nothing here catches it, so one bad file ends
                // the load with the map only partly filled.
                BLinesResultData value = gson.fromJson(content, BLinesResultData.class);
                if (value != null) {
                    // A record whose picture path is empty, or whose picture file is gone, has its
                    // .blr file deleted from disk rather than just skipped, so it is never loaded
                    // again.
                    if (!TextUtils.isEmpty(value.picPath)) {
                        File picFile = new File(value.picPath);
                        if (!picFile.exists()) {
                            file.delete();
                            continue;
                        }
                    } else {
                        file.delete();
                        continue;
                    }
                    // For example "scan01.blr" becomes the key "scan01", which matches the
                    // fileName that saveToFile uses as its key.
                    String key = file.getName().replace(".blr", "");
                    dataMap.put(key, value);
                }
            }
        }

    }

    //加载数据
    public void loadData(String patientID, String doctorID) {
        // If either id is empty, the method returns before touching the map or the stored ids, so
        // the previous load stays in place.
        if (TextUtils.isEmpty(patientID) || TextUtils.isEmpty(doctorID)) {
            return;
        }

        dataMap.clear();

        this.patientID = patientID;
        this.doctorID = doctorID;


        String fileDir = StorageManager.getInstance().getBLinesReportPath(patientID, doctorID);
        File dir = new File(fileDir);

        // Unlike the user overload, a missing directory is not created here; the map is simply
        // left empty.
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (s.endsWith(".blr")) {
                    return true;
                }
                return false;
            }
        });

        if (files == null) {
            return;
        }

        String content;

        for (File file : files) {

            // Each file goes through the same checks as in the user overload: empty content is
            // skipped, and a missing picture deletes the .blr file.
            content = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(content)) {
                BLinesResultData value = gson.fromJson(content, BLinesResultData.class);
                if (value != null) {
                    if (!TextUtils.isEmpty(value.picPath)) {
                        File picFile = new File(value.picPath);
                        if (!picFile.exists()) {
                            file.delete();
                            continue;
                        }
                    } else {
                        file.delete();
                        continue;
                    }
                    String key = file.getName().replace(".blr", "");
                    dataMap.put(key, value);
                }
            }

        }
    }


    /**
     * Does nothing without a current record; otherwise it stamps the file name and picture path
     * onto the current record, then saves a new record built from it under the directory of its
     * userName.
     */
    public void saveCurrentRecord(String prefixName, String picPath) {
        if (currReport == null) {
            return;
        }

        currReport.fileName = prefixName;
        currReport.picPath = picPath;
        saveToFile(new BLinesResultData(currReport));
    }

    /**
     * Same as the two-argument version, but targets the patient/doctor directory; an empty pid or
     * did makes saveToFile return without writing.
     */
    public void saveCurrentRecord(String prefixName, String picPath, String pid, String did) {
        if (currReport == null) {
            return;
        }

        currReport.fileName = prefixName;
        currReport.picPath = picPath;
        saveToFile(new BLinesResultData(currReport), pid, did);
    }

    // 保存记录到文件
    public void saveToFile(BLinesResultData record) {
        if (record == null) {
            return;
        }

        // The directory comes from record.userName, which newRecord() sets from the loaded user
        // but newRecord(String) leaves unset.
        String dir = StorageManager.getInstance().getBLinesReportPath() + record.userName + File.separator;
        File fDir = new File(dir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        // The map entry is replaced first under fileName, then the file "<fileName>.blr" is
        // overwritten with the record's JSON.
        dataMap.put(record.fileName, record);

        FileOptUtils.writeTxt(dir + record.fileName + ".blr", gson.toJson(record));
    }

    public void saveToFile(BLinesResultData record, String pid, String did) {
        if (record == null
                || TextUtils.isEmpty(pid)
                || TextUtils.isEmpty(did)) {
            return;
        }

        String dir = StorageManager.getInstance().getBLinesReportPath(pid, did);
        File fDir = new File(dir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        dataMap.put(record.fileName, record);
        FileOptUtils.writeTxt(dir + record.fileName + ".blr", gson.toJson(record));
    }

    //检测是否需要保存
    public boolean isNeedSave() {
        return needSave;
    }

    //设置保存需要
    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public int getDataSize() {
        return dataMap.size();
    }

    public void clear() {
        dataMap.clear();
    }

    /**
     * An empty name leaves both the current record and currFileName unchanged; a record made here
     * gets no userName.
     */
    public void newRecord(String name) {
        if (!TextUtils.isEmpty(name)) {
            currReport = new BLinesResultData();
            currReport.fileName = name;
            currFileName = name;
        }
    }

    // 新建记录
    public void newRecord() {
        // Tags the fresh record with the current user but leaves currFileName as it was; the calc
        // methods call this when no record exists.
        currReport = new BLinesResultData();
        currReport.userName = currUserName;
    }

    // 清除当前记录数据
    public void clearRecord() {
        currReport = null;
    }

    public void put(String key, BLinesResultData value) {
        dataMap.put(key, value);
    }

    public BLinesResultData getValue(String key) {
        return dataMap.get(key);
    }

    public BLinesResultData getCurrValue() {
        if (currReport != null) {
            return currReport;
        }
        return null;
    }

    public void setCurrFileName(String currFileName) {
        this.currFileName = currFileName;
    }

    public String getCurrFileName() {
        return currFileName;
    }

    public HashMap<String, BLinesResultData> getAllData() {
        return dataMap;
    }

    //处理两位小数
    private float getTwoDecimal(float num) {
        // Math.round on a float returns an int, so 3.14159 becomes 314 and then 3.14 after the
        // float division.
        return (float) Math.round(num * 100) / 100;
    }

    //计算B线数目/距离
    public void calcBLinesDistanceFreeze(List<BLine> data, HomeDeep homeDeep, ICalcFinishListener listener) {

        //获取Bline点之间距离，单位为mm
        if (currReport == null) {
            // Results always land in currReport, and the listener is called on the caller's thread
            // with true on every path.
            newRecord();
        }

        //数据为空
        if (data == null || data.size() == 0) {
            // With no lines there is nothing to measure, so the count is 0 and the distance array
            // is dropped.
            currReport.mBLinesNumber = 0;
            currReport.mBLinesDistance = null;
            currReport.mBLinesDistanceMin = 0;

            if (listener != null)
                listener.onFinish(true);

            return;
        }

        //数据为1
        if (data.size() == 1) {
            // A single line has no neighbour, so the count is 1 with no gaps.
            currReport.mBLinesNumber = 1;
            currReport.mBLinesDistance = null;
            currReport.mBLinesDistanceMin = 0;

            if (listener != null)
                listener.onFinish(true);

            return;
        }

        //进行排序 升序
        Collections.sort(data, new Comparator<BLine>() {
            // Sorts the caller's list in place by ascending up-point x; a pair in which either
            // line lacks an up point compares as equal.
            @Override
            public int compare(BLine b1, BLine b2) {
                if (b1.getUpPoint() == null || b2.getUpPoint() == null) {
                    return 0;
                }
                return b1.getUpPoint().x - b2.getUpPoint().x;
            }
        });
        currReport.mBLinesNumber = data.size();
        // n lines sorted by x give n-1 gaps, one for each adjacent pair.
        currReport.mBLinesDistance = new float[currReport.mBLinesNumber - 1];
        // Pixels are scaled by current_deep * 10 / image_height; for example, a depth of 4 with an
        // image height of 400 gives 0.1 per pixel.
        float ratio = homeDeep.current_deep * 10.f / homeDeep.image_height;
        // At least two lines exist at this point, so the loop always replaces this starting value.
        float minDistance = Float.MAX_VALUE;

        float distance;
        int x1, y1, x2, y2;
        //判断凸出角度，小于0.001，即为直线探头，按照x之间计算距离；大于0.001，即为凸形探头，点之间计算距离
        if (homeDeep.convex_out_angle < 0.001f) {
            // Only x is used: up points at (120,40) and (150,60) with ratio 0.1 give (150-120)*0.1
            // = 3.0, whatever their y values.
            for (int i = 0; i < currReport.mBLinesNumber - 1; i++) {
                x1 = data.get(i).getUpPoint().x;
                x2 = data.get(i + 1).getUpPoint().x;
                distance = getTwoDecimal((x2 - x1) * ratio);
                currReport.mBLinesDistance[i] = distance;
                if (minDistance > distance) {
                    minDistance = distance;
                }
            }
        } else {
            for (int i = 0; i < currReport.mBLinesNumber - 1; i++) {
                x1 = data.get(i).getUpPoint().x;
                x2 = data.get(i + 1).getUpPoint().x;
                y1 = data.get(i).getUpPoint().y;
                y2 = data.get(i + 1).getUpPoint().y;
                // Both axes are used here: the same points give sqrt(900+400) ≈ 36.06 pixels,
                // times 0.1 gives 3.606, rounded to 3.61.
                distance = getTwoDecimal((float) (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) * ratio));
                currReport.mBLinesDistance[i] = distance;
                if (minDistance > distance) {
                    minDistance = distance;
                }
            }
        }
        currReport.mBLinesDistanceMin = minDistance;

        if (listener != null)
            listener.onFinish(true);

    }

    //计算两条胸膜线之间的宽度统计
    public void calcBLinesXMXDataFreeze(PleuralLine upLine, PleuralLine downLine, HomeDeep homeDeep, ICalcFinishListener listener) {
        if (currReport == null) {
            newRecord();
        }

        //数据判断，为空置零
        if (upLine == null || downLine == null || upLine.getOriPoints().isEmpty() || downLine.getOriPoints().isEmpty()) {
            // A missing line, or one with no points, sets all four statistics to 0 and still
            // reports success.
            currReport.mXMXWidthMax = 0;
            currReport.mXMXWidthMin = 0;
            currReport.mXMXWidthAvg = 0;
            currReport.mXMXWidthStd = 0;

            if (listener != null)
                listener.onFinish(true);

            return;
        }

        //两条胸膜线都不为空，从两条胸膜线，依次测每个点的宽度
        List<Point> upList = upLine.getOriPoints();
        List<Point> downList = downLine.getOriPoints();
        // Points are paired by index, and extra points on the longer line are ignored; 50 and 47
        // points give 47 widths.
        int num = Math.min(upList.size(), downList.size());


        float ratio = homeDeep.current_deep * 10.f / homeDeep.image_height;

        //存储每个点的宽度
        float[] allWidth = new float[num];

        float totalCount = 0;
        float avgWidth;
        float widthStr;
        float stdWidth = 0;

        float maxWidth = 0f;
        float minWidth = Float.MAX_VALUE;

        //计算每个点的宽度及最大、最小值
        for (int i = 0; i < num; i++) {
            // The width is the down y minus the up y, scaled; where the down line sits above the
            // up line, the width is clamped to 0 and still counts toward the average and the std.
            widthStr = (downList.get(i).y - upList.get(i).y) * ratio;
            if (0 > widthStr) {
                widthStr = 0.0f;
            }
            totalCount += widthStr;
            allWidth[i] = widthStr;
            if (widthStr > maxWidth) {
                maxWidth = widthStr;
            }
            // Widths at or below 0.001 are ignored for the minimum, so clamped zeros never become
            // it; if every width is that small, the minimum stays at MAX_VALUE and is reported as
            // 0.
            if (widthStr < minWidth && widthStr > 0.001f) {
                minWidth = widthStr;
            }
        }
        // num is at least 1, because both point lists were checked as non-empty.
        avgWidth = totalCount / num;

        //填充结果数据
        currReport.mXMXWidthMax = getTwoDecimal(maxWidth);
        currReport.mXMXWidthMin = getTwoDecimal(minWidth == Float.MAX_VALUE ? 0f : minWidth);
        currReport.mXMXWidthAvg = getTwoDecimal(avgWidth);

        for (int i = 0; i < num; i++) {
            stdWidth += (allWidth[i] - avgWidth) * (allWidth[i] - avgWidth);
        }
        // Divides by num rather than num-1; widths 2 and 4 give an average of 3, a squared sum of
        // 2, and sqrt(2/2) = 1.
        stdWidth = (float) Math.sqrt(stdWidth / num);

        // Only the stored value is rounded; the std itself was computed from the unrounded
        // average.
        currReport.mXMXWidthStd = getTwoDecimal(stdWidth);


        if (listener != null)
            listener.onFinish(true);

    }


    //计算MMX分布，截图完成后在回调中处理
    public void calcDiffuse(final Context context, final HomeDeep homeDeep, final ICalcDiffuseFinishListener listener) {
        // These fields are read later by the worker thread; each call replaces the listener, so
        // only the latest caller is notified.
        this.mContext = context;
        this.homeDeep = homeDeep;
        this.diffuseFinishListener = listener;
        // The calculation starts when the capture observer fires, not in this call.
        DeviceManager.getInstance().setCatchImage();
    }

    /**
     * Runs on a new thread, so the listener is called off the caller's thread. An exception is
     * printed and the listener is told the calculation failed.
     */
    private void calcDiffuseProcess(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //截屏失败
                    if (bitmap == null) {
                        // A null bitmap means the capture failed, so the listener gets false and
                        // nothing is stored.
                        if (diffuseFinishListener != null) diffuseFinishListener.onFinish(false);
                        return;
                    }

                    //计算完成
                    Rect rect = new Rect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                    // The returned array is stored whole as mMMXData, and the loop below sums it
                    // entry by entry.
                    int[] diffuse = MathUtil.analyzeDiffuse(bitmap, rect);

                    //释放掉
                    bitmap.recycle();

                    //保存结果到对象中
                    if (currReport == null) {
                        // Runs on the worker thread, so a record created here replaces a null
                        // currReport without a lock.
                        newRecord();
                    }
                    currReport.mMMXData = diffuse;
                    //统计总数及100-150区间内的数目
                    int count = 0;
                    int count2to5 = 0;
                    for (int i = 0; i < diffuse.length; i++) {
                        count += diffuse[i];
                        // Indices 100 through 150 inclusive, which is 51 entries.
                        if (i >= 100 && i <= 150) {
                            count2to5 += diffuse[i];
                        }
                    }

                    // A zero total would divide by zero, so the percent is set to 0 instead.
                    if (count != 0) {
                        // Integer division truncates: 37 of 200 gives 3700/200 = 18.
                        currReport.mMMXPercent = count2to5 * 100 / count;
                    } else {
                        currReport.mMMXPercent = 0;
                    }


                    if (diffuseFinishListener != null) {
                        diffuseFinishListener.onFinish(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (diffuseFinishListener != null) diffuseFinishListener.onFinish(false);
                }
            }
        }).start();
    }
}
