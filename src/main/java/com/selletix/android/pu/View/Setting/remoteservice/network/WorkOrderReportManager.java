/*
 * Sends work orders to a work-order server over Retrofit, and can upload image and log files
 * first. A singleton, created lazily, reads the server address from SPUtil and builds one Retrofit
 * service with 30-second OkHttp timeouts. Each request method returns an Observable that does the
 * network work on the io scheduler and delivers on the Android main thread. The combined uploads
 * first send one multipart request, then write the returned file ids into the WorkOrderEntry as
 * comma-joined strings, and only then serialize and post the entry. Failures are turned into
 * ExceptionHandle.ResponseThrowable by HttpErrorHandler; in the work-order methods this includes a
 * reply whose code field is non-null.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network;

import android.text.TextUtils;
import android.util.Log;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.NIM.base.util.log.LogUtil;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.AreaListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.ExceptionHandle;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.FileUploadResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.HttpErrorHandler;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.TagListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.WorkOrderResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WorkOrderReportManager {

	/**
	 * SPUtil key that workOrderServer reads to find the server address.
	 */
	public static final String kPUWorkOrderServerKey = "kPUWorkOrderServerKey";

	/**
	 * Created on the first getInstance call and never reset here, so the base URL is fixed at that
	 * moment.
	 */
	private static WorkOrderReportManager mInstance;

	private WorkOrderApiService mWorkAPIService;

	public static WorkOrderReportManager getInstance() {
		if (mInstance == null) {
			mInstance = new WorkOrderReportManager();
		}
		return mInstance;
	}

	// Address of the work-order server, read when the single instance is built.
	public static String workOrderServer() {
		return SPUtil.getString(kPUWorkOrderServerKey, "http://workorder.example:30117");
	}

	/**
	 * Builds the only Retrofit service, with Gson for JSON bodies and the RxJava2 adapter so that
	 * each interface method returns an Observable.
	 */
	private WorkOrderReportManager() {
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.build();

		// The base URL is read from workOrderServer() once, here. Retrofit rejects a base URL it
		// cannot parse, so a bad stored value makes this constructor, and with it getInstance,
		// throw.
		Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(workOrderServer())
				.client(client)
				.build();
		mWorkAPIService = retrofit.create(WorkOrderApiService.class);
	}

	/**
	 * 上传病症记录
	 *
	 * @param mWorkOrderEntry 工单文件信息
	 */
	public Observable<WorkOrderResponse> uploadWorkOrder(WorkOrderEntry mWorkOrderEntry) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String patientCaseEntryJson = gson.toJson(mWorkOrderEntry);
		LogUtil.d("WorkOrderReport", "commitPatientCase: " + patientCaseEntryJson);

		RequestBody route = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), patientCaseEntryJson);
		// Because observeOn comes before map, the request runs on the io scheduler while map and
		// the error handler run on the main thread.
		return mWorkAPIService.uploadWorkOrder(route)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Function<WorkOrderResponse, WorkOrderResponse>() {
					@Override
					public WorkOrderResponse apply(WorkOrderResponse response) throws Exception {
						// A successful body is expected to have no code field. Any non-null code,
						// whatever its value, becomes a ResponseContentException that carries the
						// server's message.
						if (null != response.getCode()) {
							ExceptionHandle.ResponseContentException e = new ExceptionHandle.ResponseContentException();
							// This 400 is not kept: ExceptionHandle maps ResponseContentException
							// to ERROR.PARSE_ERROR (1001) and copies only the message.
							e.code = 400;
							e.message = response.getMessage();
							throw e;
						}
						return response;
					}
				})
				.onErrorResumeNext(new HttpErrorHandler<>());
	}

	/**
	 * Area and tag lists get the same scheduling and error mapping, but their replies are not
	 * checked for a code.
	 */
	public Observable<AreaListResponse> getAreaList() {
		return toSubscribe(mWorkAPIService.getAreaList());
	}

	public Observable<TagListResponse> getTagList() {
		return toSubscribe(mWorkAPIService.getTagList());
	}

	/**
	 * 先上传图片和日志文件，再上传工单
	 *
	 * @param images          图片路径集合
	 * @param mFilePaths      日志文件路径集合
	 */
	public Observable<WorkOrderResponse> uploadMultiFileAndWorkOrder(List<String> images, List<String> mFilePaths, WorkOrderEntry mWorkOrderEntry) {
		// One multipart upload carries all images and logs, doOnNext writes the returned ids into
		// the entry, and flatMap then posts the entry. subscribeOn follows flatMap, so both
		// requests start on the io scheduler. If the file upload fails, the work order is never
		// posted.
		return uploadMultiFile(images, mFilePaths)
				.doOnNext(new Consumer<FileUploadResponse>() {
					@Override
					public void accept(FileUploadResponse fileUploadResponse) throws Exception {
						Log.d("WorkOrderReport", "doOnNext: uploadPic" + fileUploadResponse.toString());
						StringBuffer images = new StringBuffer();
						StringBuffer logs = new StringBuffer();
						// Sorts the ids by type: IMAGE ids go to images and TEXT ids to logs, each
						// followed by a comma, and any other type is dropped. Example: data
						// [(3,IMAGE),(8,TEXT),(5,IMAGE)] builds "3,5," and "8,".
						for (FileUploadResponse.Data d : fileUploadResponse.getData()) {
							if(d.getType().equals("IMAGE")){
								images.append("" + d.getId());
								images.append(",");
							}else if(d.getType().equals("TEXT")){
								logs.append(""+d.getId());
								logs.append(",");
							}
						}

						// Removes the trailing comma, so "3,5," becomes "3,5". If no IMAGE id came
						// back, the buffer is empty and the entry keeps the images value the
						// caller set. The caller's entry object is changed in place.
						if(!TextUtils.isEmpty(images)){
							String str = images.deleteCharAt(images.length() - 1).toString();
							Log.d("WorkOrderReport", "doOnNext: images " + str);
							mWorkOrderEntry.setImages(str);
						}

						if(!TextUtils.isEmpty(logs)){
							String str = logs.deleteCharAt(logs.length() - 1).toString();
							Log.d("WorkOrderReport", "doOnNext: logs " + str);
							mWorkOrderEntry.setLogFiles(str);
						}

					}
				})
				.flatMap(new Function<FileUploadResponse, Observable<WorkOrderResponse>>() {
					@Override
					public Observable<WorkOrderResponse> apply(FileUploadResponse fileUploadResponse) throws Exception {
						// Runs after doOnNext for the same item, so the JSON already holds the new
						// image and log ids.
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						String patientCaseEntryJson = gson.toJson(mWorkOrderEntry);
						LogUtil.d("WorkOrderReport", "commitPatientCase: " + patientCaseEntryJson);

						RequestBody route = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), patientCaseEntryJson);

						return mWorkAPIService.uploadWorkOrder(route);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<WorkOrderResponse, WorkOrderResponse>() {
					@Override
					public WorkOrderResponse apply(WorkOrderResponse response) throws Exception {
						if (null != response.getCode()) {
							ExceptionHandle.ResponseContentException e = new ExceptionHandle.ResponseContentException();
							e.code = 400;
							e.message = response.getMessage();
							throw e;
						}
						return response;
					}
				})
				.onErrorResumeNext(new HttpErrorHandler<>());
	}

	/**
	 * 先上传图片，再上传工单
	 *
	 * @param mFilePaths      图片路径集合
	 */
	public Observable<WorkOrderResponse> uploadFileAndWorkOrder(List<String> mFilePaths, WorkOrderEntry mWorkOrderEntry) {
		// Same chain as uploadMultiFileAndWorkOrder but for images only: every returned id,
		// whatever its type, goes into the images field.
		return uploadFile(mFilePaths)
				.doOnNext(new Consumer<FileUploadResponse>() {
					@Override
					public void accept(FileUploadResponse fileUploadResponse) throws Exception {
						Log.d("WorkOrderReport", "doOnNext: uploadPic" + fileUploadResponse.toString());
						StringBuffer sb = new StringBuffer();
						for (FileUploadResponse.Data d : fileUploadResponse.getData()) {
							sb.append("" + d.getId());
							sb.append(",");
						}
						if (!TextUtils.isEmpty(sb)) {
							// Example: ids 4 and 6 give "4,6,", which becomes "4,6" once the last
							// comma is removed.
							String str = sb.deleteCharAt(sb.length() - 1).toString();
							Log.d("WorkOrderReport", "doOnNext: images " + str);
							mWorkOrderEntry.setImages(str);
						}
					}
				})
				.flatMap(new Function<FileUploadResponse, Observable<WorkOrderResponse>>() {
					@Override
					public Observable<WorkOrderResponse> apply(FileUploadResponse fileUploadResponse) throws Exception {
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						String patientCaseEntryJson = gson.toJson(mWorkOrderEntry);
						LogUtil.d("WorkOrderReport", "commitPatientCase: " + patientCaseEntryJson);

						RequestBody route = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), patientCaseEntryJson);

						return mWorkAPIService.uploadWorkOrder(route);
					}
				})
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Function<WorkOrderResponse, WorkOrderResponse>() {
					@Override
					public WorkOrderResponse apply(WorkOrderResponse response) throws Exception {
						if (null != response.getCode()) {
							ExceptionHandle.ResponseContentException e = new ExceptionHandle.ResponseContentException();
							e.code = 400;
							e.message = response.getMessage();
							throw e;
						}
						return response;
					}
				})
				.onErrorResumeNext(new HttpErrorHandler<>());
	}

	private Observable<FileUploadResponse> uploadFile(List<String> mFilePaths) {
		List<MultipartBody.Part> parts = new ArrayList<>();
		for (String filePath : mFilePaths) {
			LogUtil.d("WorkOrderReport", "uploadFile: " + filePath);

			File file = new File(filePath);
			// Existence only decides whether this log line is written; the part is built from the
			// path either way.
			if (file.exists())
				LogUtil.d("WorkOrderReport", "uploadFile: ok file");
			RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
			MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), fileBody);
			parts.add(part);
		}
		return mWorkAPIService.uploadFile(parts);
	}

	private Observable<FileUploadResponse> uploadMultiFile(List<String> mFilePaths, List<String> mLogFilePath) {
		List<MultipartBody.Part> parts = new ArrayList<>();
		if (!mFilePaths.isEmpty()) {
			for (String filePath : mFilePaths) {
				LogUtil.d("WorkOrderReport", "uploadFile: " + filePath);

				File file = new File(filePath);
				if (file.exists())
					LogUtil.d("WorkOrderReport", "uploadFile: ok file");
				RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
				MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), fileBody);
				parts.add(part);
			}
		}
		if (!mLogFilePath.isEmpty()) {
			for (String filePath : mLogFilePath) {
				LogUtil.d("WorkOrderReport", "uploadFile: " + filePath);

				File file = new File(filePath);
				if (file.exists())
					LogUtil.d("WorkOrderReport", "uploadFile: ok file");
				RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);
				MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), fileBody);
				parts.add(part);
			}
		}
		return mWorkAPIService.uploadFile(parts);
	}

	/**
	 * Shared wrapper for the list requests: network work on io, results on the main thread, and
	 * each error replaced by a ResponseThrowable.
	 */
	private Observable toSubscribe(Observable observable) {
		return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new HttpErrorHandler<>());
	}

}
