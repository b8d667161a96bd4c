// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.error;

import okhttp3.Response;

/**
 * A failed request. errorCode is the HTTP status (0 when no answer arrived), errorBody the answer's
 * body, errorDetail one of CONNECTION_ERROR, RESPONSE_FROM_SERVER_ERROR, PARSE_ERROR, REQUEST_CANCELLED_ERROR.
 */
public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";

    private String errorBody;
    private int errorCode = 0;
    private String errorDetail;

    public ANError() {
    }

    public ANError(Response response) {
        super(response.message());
    }

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public void setCancellationMessageInError() {
        this.errorDetail = REQUEST_CANCELLED_ERROR;
    }
}
