// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
// Written for this project over OkHttp 3.12: the members the project calls, with their plain behaviour.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: built by one of the builders below, then run asynchronously (getAs..., startDownload;
 * answers are handed to the listener on the main thread) or synchronously (executeFor...).
 */
public class ANRequest<T extends ANRequest> {

    public static final int GET = 0, POST = 1;
    static final int SIMPLE = 0, DOWNLOAD = 1, MULTIPART = 2;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final int method;
    private final int requestType;
    private final String url;
    private final Object tag;
    /**
     * Stored but never read, so requests run in arrival order here, whereas the library's executor
     * starts higher priorities first.
     */
    private final Priority priority;
    private final Map<String, String> headers;
    private final Map<String, String> queryParameters;
    private final Map<String, String> bodyParameters;
    private final Map<String, String> multipartParameters;
    private final Map<String, File> multipartFiles;
    private final String jsonBody;
    private final String dirPath;
    private final String fileName;
    private final int percentageThresholdForCancelling;
    private final OkHttpClient okHttpClient;
    private final Bitmap.Config bitmapConfig;
    private final int bitmapMaxWidth;
    private final int bitmapMaxHeight;
    private final okhttp3.CacheControl cacheControl;

    private AnalyticsListener analyticsListener;
    private DownloadProgressListener downloadProgressListener;
    private volatile boolean cancelled;
    private volatile boolean delivered;
    private volatile int progress;
    private volatile Call call;

    protected ANRequest(Builder builder) {
        this.method = builder.method;
        this.requestType = builder.requestType;
        this.url = builder.url;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.headers = builder.headers;
        this.queryParameters = builder.queryParameters;
        this.bodyParameters = builder.bodyParameters;
        this.multipartParameters = builder.multipartParameters;
        this.multipartFiles = builder.multipartFiles;
        this.jsonBody = builder.jsonBody;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.percentageThresholdForCancelling = builder.percentageThresholdForCancelling;
        this.okHttpClient = builder.okHttpClient;
        this.bitmapConfig = builder.bitmapConfig;
        this.bitmapMaxWidth = builder.bitmapMaxWidth;
        this.bitmapMaxHeight = builder.bitmapMaxHeight;
        this.cacheControl = builder.cacheControl;
    }

    public String getUrl() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    public Object getTag() {
        return tag;
    }




    @SuppressWarnings("unchecked")
    public T setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
        return (T) this;
    }

    // ---- asynchronous ----

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        submit(new Runnable() {
            @Override
            public void run() {
                final ANResponse<JSONObject> response = executeForJSONObject();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) listener.onResponse(response.getResult());
                        else listener.onError(response.getError());
                    }
                });
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        submit(new Runnable() {
            @Override
            public void run() {
                final ANResponse<String> response = executeForString();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) listener.onResponse(response.getResult());
                        else listener.onError(response.getError());
                    }
                });
            }
        });
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        submit(new Runnable() {
            @Override
            public void run() {
                final ANResponse<Bitmap> response = executeForBitmap();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) listener.onResponse(response.getResult());
                        else listener.onError(response.getError());
                    }
                });
            }
        });
    }

    public void startDownload(final DownloadListener listener) {
        submit(new Runnable() {
            @Override
            public void run() {
                final ANResponse<String> response = executeForDownload();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) listener.onDownloadComplete();
                        else listener.onError(response.getError());
                    }
                });
            }
        });
    }

    private void submit(Runnable task) {
        AndroidNetworking.register(this);
        AndroidNetworking.executor().execute(task);
    }

    private static Handler mainThread() {
        return new Handler(Looper.getMainLooper());
    }

    private void deliver(final Runnable answer) {
        mainThread().post(new Runnable() {
            @Override
            public void run() {
                AndroidNetworking.unregister(ANRequest.this);
                if (delivered) {
                    return;
                }
                delivered = true;
                answer.run();
            }
        });
    }

    // ---- synchronous ----

    public ANResponse<JSONObject> executeForJSONObject() {
        ANResponse<String> body = executeForString();
        if (!body.isSuccess()) {
            return ANResponse.failed(body.getError());
        }
        try {
            return ANResponse.success(new JSONObject(body.getResult()));
        } catch (JSONException e) {
            return ANResponse.failed(parseError(e));
        }
    }

    public <R> ANResponse<R> executeForObject(Class<R> objectClass) {
        ANResponse<String> body = executeForString();
        if (!body.isSuccess()) {
            return ANResponse.failed(body.getError());
        }
        try {
            return ANResponse.success(new Gson().fromJson(body.getResult(), objectClass));
        } catch (RuntimeException e) {
            return ANResponse.failed(parseError(e));
        }
    }

    public ANResponse<String> executeForString() {
        try (Response response = perform()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (response.code() >= 400) {
                return ANResponse.failed(serverError(response, text));
            }
            return ANResponse.success(text);
        } catch (ANError error) {
            return ANResponse.failed(error);
        } catch (IOException e) {
            return ANResponse.failed(connectionError(e));
        }
    }

    private ANResponse<Bitmap> executeForBitmap() {
        try (Response response = perform()) {
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            if (response.code() >= 400) {
                return ANResponse.failed(serverError(response, new String(bytes, "UTF-8")));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                return ANResponse.failed(parseError(new IOException("not an image")));
            }
            if ((bitmapMaxWidth > 0 && bitmap.getWidth() > bitmapMaxWidth)
                    || (bitmapMaxHeight > 0 && bitmap.getHeight() > bitmapMaxHeight)) {
                float scale = Math.min(bitmapMaxWidth > 0 ? (float) bitmapMaxWidth / bitmap.getWidth() : 1f,
                        bitmapMaxHeight > 0 ? (float) bitmapMaxHeight / bitmap.getHeight() : 1f);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            return ANResponse.success(bitmap);
        } catch (ANError error) {
            return ANResponse.failed(error);
        } catch (IOException e) {
            return ANResponse.failed(connectionError(e));
        }
    }

    /** Downloads into dirPath/fileName; the result is the file's path. */
    public ANResponse<String> executeForDownload() {
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File partial = new File(dir, fileName + ".part");
        try (Response response = perform()) {
            ResponseBody body = response.body();
            if (response.code() >= 400 || body == null) {
                return ANResponse.failed(serverError(response, body == null ? "" : body.string()));
            }
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw cancelledError();
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        progress = (int) (done * 100 / total);
                    }
                    final long bytesDownloaded = done, totalBytes = total;
                    final DownloadProgressListener progressListener = downloadProgressListener;
                    if (progressListener != null) {
                        mainThread().post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(bytesDownloaded, totalBytes);
                            }
                        });
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            return ANResponse.success(target.getAbsolutePath());
        } catch (ANError error) {
            partial.delete();
            return ANResponse.failed(error);
        } catch (IOException e) {
            partial.delete();
            return ANResponse.failed(connectionError(e));
        }
    }

    /** Stops the request; its listener gets an error whose detail is REQUEST_CANCELLED_ERROR. */
    public void cancel(boolean forceCancel) {
        // Nothing is delivered from here, unlike the library, whose cancel hands the listener the
        // cancellation error at once. Here the listener hears only when the worker's own cancelled
        // checks or the aborted call fail, and a body already read still arrives as a success.
        if (!forceCancel && requestType == DOWNLOAD && percentageThresholdForCancelling > 0
                && progress >= percentageThresholdForCancelling) {
            return;
        }
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    // ---- the exchange ----

    private Response perform() throws IOException, ANError {
        if (cancelled) {
            throw cancelledError();
        }
        Request.Builder request = new Request.Builder();
        HttpUrl parsed = HttpUrl.parse(getUrl());
        if (parsed == null) {
            throw connectionError(new IOException("bad url: " + url));
        }
        request.url(parsed);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if (cacheControl != null) {
            request.cacheControl(cacheControl);
        }
        RequestBody body = requestBody();
        switch (method) {
            case POST: request.post(body); break;
            default: request.get();
        }
        long start = System.currentTimeMillis();
        OkHttpClient client = okHttpClient != null ? okHttpClient : AndroidNetworking.client();
        call = client.newCall(request.build());
        Response response = call.execute();
        long timeTaken = System.currentTimeMillis() - start;
        long sent = body == null ? 0 : body.contentLength();
        ResponseBody responseBody = response.body();
        long received = responseBody == null ? 0 : responseBody.contentLength();
        AndroidNetworking.recordBandwidth(received, timeTaken);
        final AnalyticsListener analytics = analyticsListener;
        if (analytics != null) {
            final long taken = timeTaken, bytesSent = sent, bytesReceived = received;
            final boolean fromCache = response.cacheResponse() != null && response.networkResponse() == null;
            mainThread().post(new Runnable() {
                @Override
                public void run() {
                    analytics.onReceived(taken, bytesSent, bytesReceived, fromCache);
                }
            });
        }
        return response;
    }

    private RequestBody requestBody() {
        if (method == GET) {
            return null;
        }
        if (requestType == MULTIPART) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> part : multipartParameters.entrySet()) {
                multipart.addFormDataPart(part.getKey(), part.getValue());
            }
            for (Map.Entry<String, File> part : multipartFiles.entrySet()) {
                File file = part.getValue();
                multipart.addFormDataPart(part.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            if (multipartParameters.isEmpty() && multipartFiles.isEmpty()) {
                return RequestBody.create(null, new byte[0]);
            }
            return multipart.build();
        }
        if (jsonBody != null) {
            return RequestBody.create(JSON_TYPE, jsonBody);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            form.add(parameter.getKey(), parameter.getValue());
        }
        return form.build();
    }

    private static ANError serverError(Response response, String body) {
        ANError error = new ANError(response);
        error.setErrorCode(response.code());
        error.setErrorBody(body);
        error.setErrorDetail(ANError.RESPONSE_FROM_SERVER_ERROR);
        return error;
    }

    private ANError connectionError(IOException e) {
        if (cancelled) {
            return cancelledError();
        }
        ANError error = new ANError(e);
        error.setErrorDetail(ANError.CONNECTION_ERROR);
        return error;
    }

    private static ANError parseError(Exception e) {
        ANError error = new ANError(e);
        error.setErrorDetail(ANError.PARSE_ERROR);
        return error;
    }

    private static ANError cancelledError() {
        ANError error = new ANError();
        error.setCancellationMessageInError();
        return error;
    }

    // ---- builders ----

    /** What the builders gather; handed to the request they build. */
    public static final class Builder {
        int method = GET;
        int requestType = SIMPLE;
        String url;
        Object tag;
        Priority priority = Priority.MEDIUM;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        final Map<String, String> multipartParameters = new LinkedHashMap<>();
        final Map<String, File> multipartFiles = new LinkedHashMap<>();
        String jsonBody;
        String dirPath;
        String fileName;
        int percentageThresholdForCancelling;
        OkHttpClient okHttpClient;
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        int bitmapMaxWidth;
        int bitmapMaxHeight;
        okhttp3.CacheControl cacheControl;

        Builder(String url, int method, int requestType) {
            this.url = url;
            this.method = method;
            this.requestType = requestType;
        }

        static void putAll(Map<String, String> target, Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    target.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class GetRequestBuilder<T extends GetRequestBuilder> {
        protected final Builder builder;

        public GetRequestBuilder(String url) {
            this(url, GET);
        }

        protected GetRequestBuilder(String url, int method) {
            builder = new Builder(url, method, SIMPLE);
        }

        public T setTag(Object tag) { builder.tag = tag; return (T) this; }
        public T setPriority(Priority priority) { builder.priority = priority; return (T) this; }
        public T addHeaders(String key, String value) { builder.headers.put(key, value); return (T) this; }
        public T addHeaders(Map<String, String> headers) { Builder.putAll(builder.headers, headers); return (T) this; }
        public T addQueryParameter(String key, String value) { builder.queryParameters.put(key, value); return (T) this; }
        public T addQueryParameter(Map<String, String> parameters) { Builder.putAll(builder.queryParameters, parameters); return (T) this; }
        public T setOkHttpClient(OkHttpClient okHttpClient) { builder.okHttpClient = okHttpClient; return (T) this; }
        public T getResponseOnlyIfCached() { builder.cacheControl = okhttp3.CacheControl.FORCE_CACHE; return (T) this; }
        public T getResponseOnlyFromNetwork() { builder.cacheControl = okhttp3.CacheControl.FORCE_NETWORK; return (T) this; }
        public T setMaxAgeCacheControl(int maxAge, TimeUnit timeUnit) {
            builder.cacheControl = new okhttp3.CacheControl.Builder().maxAge(maxAge, timeUnit).build();
            return (T) this;
        }
        public T setBitmapConfig(Bitmap.Config config) { builder.bitmapConfig = config; return (T) this; }
        public T setBitmapMaxHeight(int maxHeight) { builder.bitmapMaxHeight = maxHeight; return (T) this; }
        public T setBitmapMaxWidth(int maxWidth) { builder.bitmapMaxWidth = maxWidth; return (T) this; }

        public ANRequest build() {
            return new ANRequest(builder);
        }
    }

    @SuppressWarnings("unchecked")
    public static class PostRequestBuilder<T extends PostRequestBuilder> {
        protected final Builder builder;

        public PostRequestBuilder(String url) {
            this(url, POST);
        }

        protected PostRequestBuilder(String url, int method) {
            builder = new Builder(url, method, SIMPLE);
        }

        public T setTag(Object tag) { builder.tag = tag; return (T) this; }
        public T setPriority(Priority priority) { builder.priority = priority; return (T) this; }
        public T addHeaders(String key, String value) { builder.headers.put(key, value); return (T) this; }
        public T addHeaders(Map<String, String> headers) { Builder.putAll(builder.headers, headers); return (T) this; }
        public T addQueryParameter(String key, String value) { builder.queryParameters.put(key, value); return (T) this; }
        public T addQueryParameter(Map<String, String> parameters) { Builder.putAll(builder.queryParameters, parameters); return (T) this; }
        public T addBodyParameter(String key, String value) { builder.bodyParameters.put(key, value); return (T) this; }
        public T addBodyParameter(Map<String, String> parameters) { Builder.putAll(builder.bodyParameters, parameters); return (T) this; }
        public T addJSONObjectBody(JSONObject body) { builder.jsonBody = body == null ? null : body.toString(); return (T) this; }
        public T setOkHttpClient(OkHttpClient okHttpClient) { builder.okHttpClient = okHttpClient; return (T) this; }

        public ANRequest build() {
            return new ANRequest(builder);
        }
    }

    @SuppressWarnings("unchecked")
    public static class DownloadBuilder<T extends DownloadBuilder> {
        protected final Builder builder;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            builder = new Builder(url, GET, DOWNLOAD);
            builder.dirPath = dirPath;
            builder.fileName = fileName;
        }

        public T setTag(Object tag) { builder.tag = tag; return (T) this; }
        public T setPriority(Priority priority) { builder.priority = priority; return (T) this; }
        public T addHeaders(String key, String value) { builder.headers.put(key, value); return (T) this; }
        public T addQueryParameter(String key, String value) { builder.queryParameters.put(key, value); return (T) this; }
        public T setOkHttpClient(OkHttpClient okHttpClient) { builder.okHttpClient = okHttpClient; return (T) this; }
        /** Once this share of the file has arrived, cancel(tag) leaves the download running. */
        public T setPercentageThresholdForCancelling(int percentageThresholdForCancelling) {
            builder.percentageThresholdForCancelling = percentageThresholdForCancelling;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(builder);
        }
    }

    @SuppressWarnings("unchecked")
    public static class MultiPartBuilder<T extends MultiPartBuilder> {
        protected final Builder builder;

        public MultiPartBuilder(String url) {
            builder = new Builder(url, POST, MULTIPART);
        }

        public T setTag(Object tag) { builder.tag = tag; return (T) this; }
        public T setPriority(Priority priority) { builder.priority = priority; return (T) this; }
        public T addHeaders(String key, String value) { builder.headers.put(key, value); return (T) this; }
        public T addHeaders(Map<String, String> headers) { Builder.putAll(builder.headers, headers); return (T) this; }
        public T addQueryParameter(String key, String value) { builder.queryParameters.put(key, value); return (T) this; }
        public T addQueryParameter(Map<String, String> parameters) { Builder.putAll(builder.queryParameters, parameters); return (T) this; }
        public T addMultipartParameter(String key, String value) { builder.multipartParameters.put(key, value); return (T) this; }
        public T addMultipartParameter(Map<String, String> parameters) { Builder.putAll(builder.multipartParameters, parameters); return (T) this; }
        public T addMultipartFile(String key, File file) { builder.multipartFiles.put(key, file); return (T) this; }
        public T addMultipartFile(Map<String, File> files) { if (files != null) builder.multipartFiles.putAll(files); return (T) this; }
        public T setOkHttpClient(OkHttpClient okHttpClient) { builder.okHttpClient = okHttpClient; return (T) this; }

        public ANRequest build() {
            return new ANRequest(builder);
        }
    }
}
