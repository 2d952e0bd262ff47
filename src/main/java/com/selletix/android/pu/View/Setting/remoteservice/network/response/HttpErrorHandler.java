/*
 * Used with onErrorResumeNext: replaces any upstream error with an error stream carrying the
 * ResponseThrowable that ExceptionHandle.handleException builds from it.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network.response;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {

    public HttpErrorHandler() {

    }

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }

}
