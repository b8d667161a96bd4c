// Stand-in for Fast Android Networking's RxJava 2 flavour (com.amitshekhar.android:rx2-android-networking), which no registry here serves.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/** A request whose answer comes as a Single; the exchange runs when subscribed, on the subscribing thread. */
public class Rx2ANRequest extends ANRequest<Rx2ANRequest> {

    Rx2ANRequest(ANRequest.Builder builder) {
        super(builder);
    }

    public Single<JSONObject> getJSONObjectSingle() {
        return Single.fromCallable(resultOf(new Callable<ANResponse<JSONObject>>() {
            @Override
            public ANResponse<JSONObject> call() {
                return executeForJSONObject();
            }
        }));
    }

    public Single<String> getStringSingle() {
        return Single.fromCallable(resultOf(new Callable<ANResponse<String>>() {
            @Override
            public ANResponse<String> call() {
                return executeForString();
            }
        }));
    }

    public <T> Single<T> getObjectSingle(final Class<T> objectClass) {
        return Single.fromCallable(resultOf(new Callable<ANResponse<T>>() {
            @Override
            public ANResponse<T> call() {
                return executeForObject(objectClass);
            }
        }));
    }

    private static <T> Callable<T> resultOf(final Callable<ANResponse<T>> exchange) {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                ANResponse<T> response = exchange.call();
                if (!response.isSuccess()) {
                    throw response.getError();
                }
                return response.getResult();
            }
        };
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {

        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(builder);
        }
    }
}
