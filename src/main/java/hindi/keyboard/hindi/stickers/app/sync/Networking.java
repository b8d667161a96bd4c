package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.util.RequestParamsBuilder;

import java.util.HashMap;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/** Search-as-you-type suggestions for the quick search bar. */
public class Networking {

    private Networking() {
    }

    /** The answer's body (a JSON object with a "suggestions" array); the request runs when subscribed. */
    public static Observable<String> getSuggestion(final String packageName, final String searchString) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Context context = BobbleApp.getInstance().getApplicationContext();
                HashMap<String, String> params = new HashMap<>();
                RequestParamsBuilder.addDeviceParams(context, params);
                params.put("packageName", packageName);
                params.put("searchString", searchString);
                ANResponse<String> response = AndroidNetworking.get(ApiEndPoint.WEB_SUGGESTION_SEARCH)
                        .addQueryParameter(params).setPriority(Priority.IMMEDIATE).build().executeForString();
                if (!response.isSuccess()) {
                    throw response.getError();
                }
                return response.getResult();
            }
        });
    }
}
