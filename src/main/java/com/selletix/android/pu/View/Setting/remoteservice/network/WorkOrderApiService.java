/*
 * Declares the work-order server's Retrofit endpoints. Each returns an RxJava Observable, and
 * WorkOrderReportManager adds the schedulers and the error mapping.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network;

import com.selletix.android.pu.View.Setting.remoteservice.network.response.AreaListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.FileUploadResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.TagListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.WorkOrderResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface WorkOrderApiService {

	/**
	 * Multipart upload of image and log files. The caller names every part "files", and each data
	 * entry in the response carries an id and a type.
	 */
	@POST("/upload")
	@Multipart
	Observable<FileUploadResponse> uploadFile(@Part List<MultipartBody.Part> files);

	/**
	 * Takes a body that is already serialized JSON, so the field names come from Gson's
	 * serialization of WorkOrderEntry.
	 */
	@Headers({"Content-Type: application/json", "Accept: application/json"})
	@POST("/createWorkOrder")
	Observable<WorkOrderResponse> uploadWorkOrder(@Body RequestBody route);

	@GET("/listAreas")
	Observable<AreaListResponse> getAreaList();

	@GET("/getTags")
	Observable<TagListResponse> getTagList();
}
