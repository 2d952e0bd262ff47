/*
 * Keeps one lazily built Retrofit client for a server whose base URL is read from SPUtil
 * preferences, and exposes a ping and a raw image download as RxJava observables. The static
 * baseUr and timeout fields are read only when the private constructor runs. Changing them
 * therefore takes effect only after mInstance is cleared by setInstanceNull or
 * setSonoShareManager, and the next getInstance call builds a new client. Both requests run on the
 * io scheduler, deliver on the Android main thread and hand any error to HttpErrorHandler for the
 * replacement stream.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network.sonoshare;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.HttpErrorHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SonoShareManager {

    /**
     * Read once when the class loads; kPUSonoShareServerKey is a compile-time constant, so it is
     * usable here even though it is declared below. Later preference changes are not picked up;
     * setInstanceNull assigns a new value.
     */
    public static String baseUr = sonoShareServer();
    /**
     * All three timeouts are in seconds, since the constructor passes them with TimeUnit.SECONDS.
     */
    public static int connectTimeout = 2; //2s
    public static int readTimeout = 10;
    public static int writeTimeout = 10;
    private SonoShareService mSonoShareService;

    private static SonoShareManager mInstance = null;

    public static final String kPUSonoShareServerKey = "kPUSonoShareServerKey";

    // Default case-sharing server address; the QR code's address replaces it before the first ping.
    public static String sonoShareServer() {
        return SPUtil.getString(kPUSonoShareServerKey, "http://192.168.130.211:28008");
    }

    public static SonoShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new SonoShareManager();
        }

        return mInstance;
    }

    /**
     * Replaces the base URL, restores the two-second connect timeout and drops the cached
     * instance, so the next getInstance builds a client against baseurl.
     */
    public static void setInstanceNull(String baseurl) {
        baseUr = baseurl;
        connectTimeout = 2;
        mInstance = null;
    }

    private SonoShareManager() {

        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
        mSonoShareService = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUr)
                .client(mClient)
                .build()
                .create(SonoShareService.class);
    }

    /**
     * Raises the connect timeout to five seconds for the next client only; this instance keeps its
     * built client, so callers must fetch a fresh one through getInstance.
     */
    public void setSonoShareManager() {
        connectTimeout = 5;
        mInstance = null;
    }

    public Observable<ResponseBody> downloadImage(String path) {
        LogUtils.f("SonoShareManager", "downloadImage url " + path);
        return mSonoShareService.downloadImage(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> response)
                .onErrorResumeNext(new HttpErrorHandler());
    }

    public Observable<PingResponse> ping() {
        LogUtils.f("SonoShareManager", "ping baseUr " + baseUr);
        return mSonoShareService.ping()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpErrorHandler());
    }
}
