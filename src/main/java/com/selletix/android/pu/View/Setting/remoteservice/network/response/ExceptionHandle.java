/*
 * Turns any Throwable from the network layer into a ResponseThrowable that carries a numeric code
 * and a message for the user. handleException tests the type in a fixed order, and the first match
 * picks both code and message. HTTP status errors get ERROR.HTTP_ERROR and a string chosen by
 * status. ServerException and ResponseContentException keep their own message. Parse, connection,
 * SSL and timeout failures get their ERROR constant and a localized string. Strings come from
 * BaseActivity.getContext(), so a context must be available whenever an error is mapped.
 */
package com.selletix.android.pu.View.Setting.remoteservice.network.response;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle {

    /**
     * Status codes that the switch below turns into specific messages; any other status gets the
     * generic network-error string.
     */
    private static final int BAD_REQUEST = 400;//请求的参数错误
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;//没有权限查看
    private static final int NOT_FOUND = 404;//信息没有找到
    private static final int REQUEST_TIMEOUT = 408;//请求超时
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ResponseThrowable handleException(Throwable e) {

        ResponseThrowable ex;
        // Checked first, so an HttpException from Retrofit is always reported as ERROR.HTTP_ERROR
        // (1003), whatever its status.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
            // Example: status 404 gives code 1003 with the not-found string, while status 429,
            // which is not listed, falls to default.
            switch (httpException.code()) {
                case BAD_REQUEST:
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_bad_request);
                    break;
                case UNAUTHORIZED:
                    ex.message = BaseActivity.getContext().getString(R.string.error_under_quality);
                    break;
                case FORBIDDEN:
                    //无权限
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_forbidden);
                    break;
                case NOT_FOUND:
                    //打开的网页不存在
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_notfound);
                    break;
                case REQUEST_TIMEOUT:
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_timeout);
                    break;
                case INTERNAL_SERVER_ERROR:
                    //服务器内部错误
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_server);
                    break;
                case BAD_GATEWAY:
                    //错误网关
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_bad_gateway);
                    break;
                case SERVICE_UNAVAILABLE:
                    //服务器错误
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_service_unavailable);
                    break;
                case GATEWAY_TIMEOUT:
					//网关超时
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_gateway_timeout);
                    break;
                default:
                    //其他网络错误
                    ex.message = BaseActivity.getContext().getString(R.string.request_exception_net_error);
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            ex = new ResponseThrowable(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        }else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all share ERROR.PARSE_ERROR.
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_parse_error);
            return ex;
        } else if (e instanceof ConnectException) {
            //网络连接异常，请先检查您的网络连接
            ex = new ResponseThrowable(e, ERROR.NETWORK_ERROR);
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_connect_error);
            return ex;
        } else if (e instanceof javax.net.ssl.SSLHandshakeException) {
            //证书校验失败，请重新尝试
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_verify_error);
            return ex;
        }
        else if (e instanceof ConnectTimeoutException) {
            // Connect timeouts here and socket timeouts below share ERROR.TIMEOUT_ERROR and the
            // same message, so their codes do not tell them apart.
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            //连接超时，请稍后重试
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_connect_timeout);
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_connect_timeout);
            return ex;
        }else if (e instanceof ResponseContentException) {
            // Used for server replies with a non-null code. The code becomes PARSE_ERROR (1001),
            // and only the server's own message is kept for display.
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = ((ResponseContentException) e).message;
            return ex;
        } else {
            // Any other exception type gets ERROR.UNKNOWN (1000).
            ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            ex.message = BaseActivity.getContext().getString(R.string.request_exception_unknown);
            return ex;
        }
    }

    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1006;

    }

    /**
     * 服务器异常
     */
    public static class ServerException extends RuntimeException {
        /**
         * Public fields set by whoever throws it; handleException reads both.
         */
        public int code;
        public String message;
    }

    public static class ResponseContentException extends RuntimeException {
        public int code;
        public String message;
    }

    /**
     * The mapped error handed to subscribers. The message field holds the text for the user;
     * getMessage() is not overridden, so it returns the wrapped cause's toString(), as set by
     * super(throwable).
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }

}
