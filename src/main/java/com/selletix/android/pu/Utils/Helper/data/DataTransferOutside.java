/*
 * Moves patient data kept by an older layout into the current storage locations, as a one-time job
 * run on a background thread. startTransfer first moves patient directories from the inner root
 * path to the StorageManager root, rewriting picture paths inside .blr files. It then copies three
 * database files from the app's old databases folder to the new databases path and initializes the
 * matching manager for each. Sources are deleted only after their copies succeed. After that, a
 * stored flag is cleared so isNeedSync reports false, and the listener is called on the worker
 * thread.
 */
package com.selletix.android.pu.Utils.Helper.data;

import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnFileOperationCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 *      将老版本中文件夹存储的病人数据转移到新版本中
 *
 */
public class DataTransferOutside {

    /**
     * Turns on debug logging of delete results.
     */
    private static final boolean DEBUG = true;

    private static final String TAG = DataTransferOutside.class.getSimpleName();

    /**
     * The worker thread sets this when it starts and clears it when it ends; startTransfer returns
     * without doing anything while it is true.
     */
    private boolean isThreadRunning = false;

    /**
     * Preference key for the sync flag; a missing value reads as true, and each finished transfer
     * stores false.
     */
    private static final String Key_Need_Sync = "DataTransferOutside_Key_Need_Sync";

    /**
     * Both paths end with a separator, so a database file name is appended directly, e.g.
     * db_path_new + "PUPatientInfo.db".
     */
    private String db_path_old ;
    private String db_path_new ;

    private Gson gson;

    private OnFileOperationCompleteListener listener;

    private static DataTransferOutside instance;

    /**
     * BaseApplication and StorageManager must already be usable, since both paths are computed
     * here, once per instance.
     */
    private DataTransferOutside(){
        gson = new Gson();
        db_path_old = "data/data/" + BaseApplication.getInstance().getPackageName() + "/databases/" ;
        db_path_new = StorageManager.getInstance().getDatabasesPath() + File.separator ;
    }

    /**
     * Created lazily on first use; the synchronized modifier makes concurrent first callers share
     * one instance.
     */
    public static synchronized DataTransferOutside getInstance() {
        if (instance == null) {
            instance = new DataTransferOutside();
        }
        return instance;
    }

    /**
     * Only drops the cached reference; a transfer already running keeps going, and the next
     * getInstance recomputes both paths.
     */
    public void destroy() {
        instance = null;
    }

    /**
     *
     *      查询是否需要同步
     *
     */
    public boolean isNeedSync(){
        // Defaults to true, so an install that has never run the transfer reports that sync is
        // needed.
        return SPUtil.getBoolean(Key_Need_Sync,true);
    }

    /**
     * The listener is kept in a field and later called on the worker thread with an empty string,
     * not on the caller's thread.
     */
    public synchronized void startTransfer(final OnFileOperationCompleteListener listener) {

        if (isThreadRunning) {
            return;
        }

        this.listener = listener;

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                isThreadRunning = true;

                // The boolean results of both copy steps are ignored here.
                copyPatientData() ;

                copyDB();

                // Cleared after every run, whatever each copy step copied.
                SPUtil.saveBoolean(Key_Need_Sync,false);

                if (DataTransferOutside.this.listener != null) {
                    listener.onComplete("");
                }
                isThreadRunning = false;
            }
        });
        thread.start();
    }


    /**
     *
     * copy病人的数据
     *
     */
    private boolean copyPatientData(){

        // Directories directly under this inner root are the patient data sources.
        String path = StorageManager.getInstance().getInnerRootPathString();
        File innerRootPath = new File(path);

        // 内部存储目录是否存在
        if (!innerRootPath.exists()) {
            // Having nothing to move counts as success.
            return true ;
        }

        StorageManager.getInstance(); String patientSavePath = StorageManager.getRootPath();

        // 获取到旧内部存储目录中的所有文件
        File[] files = innerRootPath.listFiles();

        for(File file : files){
            // Plain files stay where they are. A directory is skipped when its name is a substring
            // of "licence", "UserDefineP" or "user_preset", so a directory named "lic" is skipped
            // too.
            if(file.isFile()){
                // 单文件无需复制
            }else if(!"licence".contains(file.getName()) && !"UserDefineP".contains(file.getName()) && !"user_preset".contains(file.getName())){

                // The directory keeps its name under the new root, e.g. inner/P001 becomes
                // root/P001.
                String patientDir = patientSavePath + File.separator + file.getName();

                // Copy must come before delete, and the source directory is removed only when
                // every file copied.
                if (dirCopy(file.getPath(),patientDir)) {
                    // 删除
                    FileOptUtils.deleteDir(file) ;
                }
            }
        }

        return true ;
    }

    /**
     *
     * copy数据库
     *
     */
    private boolean copyDB(){

        // Each database is moved and its manager initialized before the old databases folder, with
        // everything else in it, is deleted; the folder stays when a database failed to copy.
        boolean copied = copyPatient();
        // The non-short-circuit &= still runs the doctor and vet copies after an earlier step
        // fails.
        copied &= copyDoctor();
        copied &= copyVet();

        if (copied) {
            deleteDBFolder() ;
        }

        // Returns true whether or not the folder was deleted.
        return true ;
    }

    /**
     *
     * 删除旧的数据库根目录
     */
    private void deleteDBFolder(){
        // Deletes the whole old databases folder, including files other than the three copied
        // databases.
        File root_file = new File(db_path_old);
        boolean result_delete = FileOptUtils.deleteDir(root_file);
        if(DEBUG){
            LogUtils.d(TAG,"delete db folder result:" + result_delete);
        }
    }

    private boolean copyPatient(){

        String patient_source = db_path_old + "PUPatientInfo.db" ;
        String patient_target = db_path_new + "PUPatientInfo.db" ;

        File old_file = new File(patient_source);
        // A missing source counts as success, and the manager is not initialized.
        if(!old_file.exists()){
            return true ;
        }

        if (!FileOptUtils.fileCopy(patient_source,patient_target)) {
            return false ;
        }

        // The delete result is only logged; the method reports success even if the old file
        // remains.
        boolean result_delete = old_file.delete() ;

        if(DEBUG){
            LogUtils.d(TAG,"delete patient result:" + result_delete);
        }

        // Runs only after the file is in the new location.
        PatientManager.getInstance().initialize();

        return true ;
    }

    private boolean copyDoctor(){

        String doctor_source = db_path_old + "PUDoctorInfo.db" ;
        String doctor_target = db_path_new + "PUDoctorInfo.db" ;

        File old_file = new File(doctor_source);
        if(!old_file.exists()){
            return true ;
        }

        if (!FileOptUtils.fileCopy(doctor_source,doctor_target)) {
            return false ;
        }

        // The delete result is ignored.
        old_file.delete() ;

        DoctorManager.getInstance().initialize();

        return true ;
    }

    private boolean copyVet(){

        String vet_source = db_path_old + "PUVetInfo.db" ;
        String vet_target = db_path_new + "PUVetInfo.db" ;

        File old_file = new File(vet_source);
        if(!old_file.exists()){
            return true ;
        }

        if (!FileOptUtils.fileCopy(vet_source,vet_target)) {
            return false ;
        }

        old_file.delete() ;

        VetManager.getInstance().initialize();

        return true ;
    }
    
    // 从原始目录复制文件到目标目录
    private boolean dirCopy(String sourceDir,String targetDir){

        // Recursively copies sourceDir into targetDir, creating missing directories. It returns
        // false if any file copy failed, but it still processes the remaining entries.
        File source = new File(sourceDir);
        File target = new File(targetDir);

        if (!target.exists()) {
            target.mkdirs();
        }

        File[] files = source.listFiles();

        // Starts true and is ANDed with each entry's result, so one failure makes the whole copy
        // report false.
        boolean copied = true;
        for(File file : files){
            // 如果是文件夹
            if(!file.isFile()){
                // 递归调用
                copied &= dirCopy(file.getPath(),targetDir + File.separator +file.getName());
            }else{
                // .blr文件需要进行二次处理
                if(file.getName().endsWith(".blr")){
                    // A .blr file is rewritten to the target when its JSON parses and picPath
                    // contains the old root; otherwise it is copied as it is.
                    boolean rewritten = false;
                    String json = FileOptUtils.readTxt(file);
                    if(!TextUtils.isEmpty(json)){
                        BLinesResultData data = new Gson().fromJson(json, BLinesResultData.class);
                        if(data != null){
                            String picPath = data.picPath;
                            // The old root marker that is searched for inside picPath.
                            String innerRootSavePath = "com.selletix.android.pu/files/Acme";
                            if(!TextUtils.isEmpty(picPath) && picPath.contains(innerRootSavePath)){
                                int topIndex = picPath.indexOf(innerRootSavePath);
                                int length = innerRootSavePath.length();

                                // Keeps the part after the old root, e.g.
                                // ".../com.selletix.android.pu/files/Acme/a/1.png" gives
                                // "/a/1.png", which is then appended to the new root path.
                                String newPath = picPath.substring(topIndex + length);

                                data.picPath = StorageManager.getRootPath() + newPath;

                                String newJson = gson.toJson(data);

                                // A rewritten file counts as handled; this write does not change
                                // copied.
                                FileOptUtils.writeTxt(targetDir + File.separator +file.getName(),newJson);
                                rewritten = true;
                            }
                        }
                    }
                    if(!rewritten){
                        copied &= fileCopy(file.getPath(),targetDir + File.separator +file.getName());
                    }
                }else{
                    copied &= fileCopy(file.getPath(),targetDir + File.separator +file.getName());
                }
            }
        }
        return copied;
    }


    // 复制文件
    private boolean fileCopy(String sourcePath,String targetPath){
        // Errors are printed and the copy reports false; the target may then be partial.
        File fromFile = new File(sourcePath);
        File toFile = new File(targetPath);

        // try-with-resources closes both streams, including on exceptions. FileOutputStream
        // replaces any existing target file.
        try (InputStream fosfrom = new BufferedInputStream(new FileInputStream(fromFile));
             OutputStream fosto = new BufferedOutputStream(new FileOutputStream(toFile))){

            // read returns how many bytes it filled (up to 1024) and -1 at end of stream, so only
            // that count is written each pass.
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            // Flushes buffered bytes before the streams close.
            fosto.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
