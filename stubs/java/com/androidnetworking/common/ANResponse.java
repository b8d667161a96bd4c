// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

/** The outcome of a synchronous request: a result, or the error that stopped it. */
public class ANResponse<T> {

    private final T result;
    private final ANError error;

    public static <T> ANResponse<T> success(T result) {
        return new ANResponse<>(result, null);
    }

    public static <T> ANResponse<T> failed(ANError error) {
        return new ANResponse<>(null, error);
    }

    private ANResponse(T result, ANError error) {
        this.result = result;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }
}
