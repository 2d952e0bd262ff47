/*
 * Downloads a URL into a file on OkHttp background threads and reports start, progress, success
 * and failure to a DownloadListener through a Handler, so listener methods run on the handler's
 * looper thread. downRequest always writes the whole body from byte 0, while renewalDownRequest
 * sends a Range header from a kept offset and writes at that position with RandomAccessFile. Each
 * request first cancels the previous call through pause. mSign records which kind ran last, so
 * resume can repeat it. Offset, total, response code and percent live in fields that the network
 * thread writes and handleMessage reads when a message arrives.
 */
package com.selletix.android.pu.Utils.Helper;

import android.os.Handler;
import android.os.Message;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloadUtil {

    private String TAG = "HttpDownloadUtil";

    /**
     * Message codes posted to mHandler; handleMessage turns each one into the matching
     * DownloadListener method.
     */
    private static final int ON_BEFORE = 1;
    private static final int ON_FAILURE = 2;
    private static final int ON_SUCCESS = 3;
    private static final int ON_PROGRESS = 4;

    /**
     * Values stored in mSign; mSign stays 0 until a request is made, and resume does nothing in
     * that case.
     */
    private final static int DOWNLOAD_TYPE_NORMAL=1;
    private final static int DOWNLOAD_TYPE_RENEWAL=2;

    private OkHttpClient mClient = new OkHttpClient();
    private Call mCall;
    private long mAlreadyDownLength = 0;//已经下载的长度/断点位置
    private long mTotalLength = 0;//文件的总大小
    private String mDownUrl;//当前下载连接
    private File mPath;
    private DownloadListener mDownloadListener;//下载Callback

    /**
     * Kind of the last request (DOWNLOAD_TYPE_NORMAL or DOWNLOAD_TYPE_RENEWAL), used by resume and
     * by renewalDownRequest to decide whether a kept offset still applies.
     */
    private int mSign = 0;
    /**
     * Holds the HTTP status, or 1 when the call was cancelled and 0 for any other transport
     * failure; getMessageByErrorCode maps these to text.
     */
    private int mResponseCode;//请求响应码
    //服务器返回的失败信息
    private String mMessage = "";

    //进度更新
    private int mPercent = 0;
    //是否从已有文件续传
    private boolean newDownLoad=false;
    //处理消息回调
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates this object, so
        // callbacks are delivered there rather than on OkHttp's threads.
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive while no listener is set are dropped.
            if (mDownloadListener != null) {
                switch (msg.what) {
                    case ON_BEFORE:
                        mDownloadListener.onBefore();
                        break;
                    case ON_FAILURE:
                        // The listener receives the code and the text chosen by
                        // getMessageByErrorCode for that code.
                        mDownloadListener.onFailure(mResponseCode,getMessageByErrorCode(mResponseCode));
                        break;
                    case ON_SUCCESS:
                        mDownloadListener.onSuccess(mPath);
                        break;
                    case ON_PROGRESS:
                        mDownloadListener.onProgress(mPercent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 开始请求
     *
     * @param mDownUrl 下载地址
     * @param file
     * @param callback
     */
    public void downRequest(String mDownUrl, final File file, DownloadListener callback) {
        // The earlier call is cancelled first, so its read loop stops adding to mAlreadyDownLength
        // before the fields are reset below.
        pause();
        this.mSign = DOWNLOAD_TYPE_NORMAL;
        this.mDownUrl = mDownUrl;
        this.mPath = file;
        this.mDownloadListener = callback;
        // A normal download always starts from zero, and FileOutputStream truncates the target, so
        // no earlier content survives.
        mAlreadyDownLength=0;

        mHandler.sendEmptyMessage(ON_BEFORE);
        //建立请求
        Request request = new Request.Builder()
                .url(mDownUrl)
                .get()
                .build();

        mCall = mClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 1 marks a cancel, for example after pause; code 0 covers other failures
                // such as no network, which getMessageByErrorCode reports as a network alert.
                mResponseCode = call.isCanceled() ? 1 : 0;
                mMessage = e.getMessage();
                mHandler.sendEmptyMessage(ON_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mResponseCode = response.code();

                if (mResponseCode >= 200 && mResponseCode < 300) {
                    ResponseBody body = response.body();
                    // OkHttp returns -1 when the length is unknown; calculateProgress then sends
                    // no progress messages.
                    mTotalLength = body.contentLength();


                    InputStream is = body.byteStream();

                    FileOutputStream fis;
                    try {
                        fis = new FileOutputStream(mPath);
                    } catch (IOException e) {
                        is.close();
                        mMessage = e.getMessage();
                        mHandler.sendEmptyMessage(ON_FAILURE);
                        return;
                    }
                    byte[] buf = new byte[2048];
                    int len = 0;

                    try {

                        while ((len = is.read(buf)) != -1) {
                            // A cancelled call no longer counts: the offset belongs to the next call.
                            synchronized (HttpDownloadUtil.this) {
                                if (!call.isCanceled())
                                    mAlreadyDownLength += len;
                            }
                            fis.write(buf, 0, len);
                            // For example, a total of 1000 bytes with 250 counted gives 25
                            // percent.
                            calculateProgress(mTotalLength, mAlreadyDownLength);
                        }
                        // Success is posted only after the stream reaches its end; an exception
                        // from read or write posts failure instead.
                        mHandler.sendEmptyMessage(ON_SUCCESS);
                    } catch (Exception e) {
                        mMessage = e.getMessage();
                        mHandler.sendEmptyMessage(ON_FAILURE);
                    } finally {
                        // Both streams are closed whether the copy finished or failed.
                        fis.close();
                        is.close();
                    }
                } else {
                    // For a non-2xx status the response body text is stored as the failure
                    // message.
                    mMessage = response.body().string();
                    mHandler.sendEmptyMessage(ON_FAILURE);
                }
            }
        });
    }

    /**
     * 开始请求，默认不是新的
     *
     * @param mDownUrl 下载地址
     * @param file
     * @param callback
     */
    public void renewalDownRequest(String mDownUrl, final File file, DownloadListener callback) {

        pause();
        // An offset and total kept from another file, URL or a normal download do not apply here.
        if (mSign != DOWNLOAD_TYPE_RENEWAL || !file.equals(mPath) || !mDownUrl.equals(this.mDownUrl)) {
            mAlreadyDownLength = 0;
            mTotalLength = 0;
        }
        // The file length is used as the offset only when no offset is kept from an earlier call.
        // After a pause, mAlreadyDownLength already holds the position the cancelled call had
        // counted up to its cancel; it no longer changes it after that.
        if (file.exists() && file.length() != 0&&mAlreadyDownLength==0) {
            mAlreadyDownLength = file.length();
            newDownLoad=true;
        } else {
            newDownLoad=false;
        }

        this.mSign = DOWNLOAD_TYPE_RENEWAL;
        this.mDownUrl = mDownUrl;
        this.mPath = file;
        this.mDownloadListener = callback;
        mHandler.sendEmptyMessage(ON_BEFORE);
        //建立请求
        Request request = new Request.Builder()
                .url(mDownUrl)
                // 从指定的已下载的位置开始
                .header("RANGE", "bytes=" + mAlreadyDownLength + "-")
                .build();
        mCall = mClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mResponseCode = call.isCanceled() ? 1 : 0;
                mMessage = e.getMessage();
                mHandler.sendEmptyMessage(ON_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mResponseCode = response.code();
                //下载完成时HTTP Status返回416
                if (mResponseCode == 416) {
                    response.body().close();
                    mHandler.sendEmptyMessage(ON_SUCCESS);
                    return;
                }
                if (mResponseCode >= 200 && mResponseCode < 300) {

                    ResponseBody body = response.body();
                    InputStream is = body.byteStream();
                    // Without 206 the range was ignored and the whole file comes from byte 0.
                    if (mResponseCode != 206 && mAlreadyDownLength != 0) {
                        mAlreadyDownLength = 0;
                        mTotalLength = 0;
                        newDownLoad = false;
                    }
                    RandomAccessFile savedFile;
                    try {
                        // Mode "rw" creates the file if it is missing and keeps existing bytes, so
                        // a resumed transfer can write after them.
                        savedFile = new RandomAccessFile(mPath, "rw");
                    } catch (IOException e) {
                        is.close();
                        mMessage = e.getMessage();
                        mHandler.sendEmptyMessage(ON_FAILURE);
                        return;
                    }
                    //如果当前的文件总大小为0则获取
                    if (mTotalLength == 0) {
                        mTotalLength = body.contentLength();

                        //断点续传
                        if(newDownLoad && mTotalLength >= 0)
                            mTotalLength+=mAlreadyDownLength;
                    }
                    byte[] buf = new byte[2048];
                    int len = 0;

                    try {
                        //断点续传
                        if (mAlreadyDownLength != 0) {
                            // Writing starts at the offset; for offset 0 the file is emptied
                            // first, so no old bytes remain beyond the new end.
                            savedFile.seek(mAlreadyDownLength);
                        } else {
                            savedFile.setLength(0);
                        }
                        while ((len = is.read(buf)) != -1) {
                            savedFile.write(buf, 0, len);
                            // A cancelled call no longer counts: the offset belongs to the next call.
                            synchronized (HttpDownloadUtil.this) {
                                if (!call.isCanceled())
                                    mAlreadyDownLength += len;
                            }
                            calculateProgress(mTotalLength, mAlreadyDownLength);
                        }
                        mHandler.sendEmptyMessage(ON_SUCCESS);
                    } catch (Exception e) {
                        mMessage = e.getMessage();
                        mHandler.sendEmptyMessage(ON_FAILURE);
                    } finally {
                        // The real file position is stored, so a failed transfer resumes after
                        // the last byte written. A cancelled call keeps the offset it had counted.
                        synchronized (HttpDownloadUtil.this) {
                            if (!call.isCanceled())
                                mAlreadyDownLength = savedFile.getFilePointer();
                        }
                        savedFile.close();
                        is.close();
                    }
                } else {
                    mMessage = response.body().string();
                    mHandler.sendEmptyMessage(ON_FAILURE);
                }
            }
        });
    }

    /**
     * 恢复下载
     */
    public void resume() {
        // No request has been made yet, so there is nothing to repeat.
        if (mSign == 0) {
            return;
        }
        // Only a cancelled call is restarted; a call that is still running or that ended on its
        // own is left alone.
        if (!mCall.isCanceled())
            return;
        switch (mSign) {
            case DOWNLOAD_TYPE_NORMAL:
                // A normal download restarts from byte 0, while a renewal continues from the
                // offset kept in mAlreadyDownLength.
                downRequest(mDownUrl, mPath, mDownloadListener);
                break;
            case DOWNLOAD_TYPE_RENEWAL://断点续传
                renewalDownRequest(mDownUrl, mPath, mDownloadListener);
                break;
            default:
                break;
        }
    }

    /**
     * 暂停下载
     */
    public synchronized void pause() {
        // Holding the same lock as the read loops' counting blocks means each chunk is counted
        // either before the cancel or not at all.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * 获取错误信息
     *
     * @param responseCode
     * @return
     */
    public String getMessageByErrorCode(int responseCode) {
        // 0 gives the network alert and 1 gives the cancel text; every other code gives the
        // generic download-failed text.
        if(responseCode==0) { //网络未连接
            return BaseApplication.getContext().getString(R.string.check_network_alert);
        } else if(responseCode==1){
            return BaseApplication.getContext().getString(R.string.cancel);
        }else if (responseCode >= 200 && responseCode < 300) {
            return BaseApplication.getContext().getString(R.string.app_downloading_failed_message);
        } else {//http错误
            return BaseApplication.getContext().getString(R.string.app_downloading_failed_message);
        }
    }

    /**
     * 配置超时设置
     *
     * @param connectTimeout
     * @param readTimeout
     * @param writeTimeout
     */
    public void configTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
        // The client is replaced, so the new timeouts, given in seconds, apply only to calls
        // created afterwards.
        this.mClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
    }

    /**
     * 计算当前进度，避免UI更新频繁，
     *
     * @param totalLength       文件总长度
     * @param alreadyDownLength 已下载长度
     */
    private void calculateProgress(long totalLength, long alreadyDownLength) {
        // An unknown total gives no percentage.
        if (totalLength <= 0) {
            return;
        }
        // Integer division gives whole percents: 6000 of 8000 bytes gives 75. The result is capped
        // at 100.
        int percent = (int) ((alreadyDownLength * 100) / totalLength);
        if (percent > 100) {
            percent = 100;
        }
        // A message is posted only when the whole percent changes, which keeps the number of UI
        // updates per download small.
        if (percent == mPercent) {
            return;
        }
        mPercent = percent;

        mHandler.sendEmptyMessage(ON_PROGRESS);
    }

    /**
     * 下载接口
     */
    public interface DownloadListener {
        void onBefore();//请求开始

        void onSuccess(File path);//下载成功

        void onFailure(int errorCode,String errorMessage);//下载失败

        void onProgress(int progress);//下载进度回调
    }
}
