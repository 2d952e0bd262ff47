/*
 * Declares the Retrofit endpoints SonoShareManager calls: a GET to any given URL returning the raw
 * body, and a JSON GET of /ping.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network.sonoshare;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface SonoShareService {

    @GET
    Observable<ResponseBody> downloadImage(@Url String path);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @GET("/ping")
    Observable<PingResponse> ping();
}
