// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
// Written for this project over OkHttp 3.12: the members the project calls, with their plain behaviour.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ConnectionQuality;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point: makes the request builders, keeps the running requests (to cancel them by tag) and the measured bandwidth. */
public class AndroidNetworking {

    private static OkHttpClient okHttpClient;
    private static ExecutorService executor;
    private static final List<ANRequest> running = new ArrayList<>();
    private static int bandwidthKbps = -1;

    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    /** Cancels every running request whose tag equals the given one. */
    public static void cancel(Object tag) {
        for (ANRequest request : snapshot()) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel(false);
            }
        }
    }

    public static void cancelAll() {
        for (ANRequest request : snapshot()) {
            request.cancel(false);
        }
    }

    /** Average download speed seen so far, in kbit/s; -1 before any answer was measured. */
    public static synchronized int getCurrentBandwidth() {
        return bandwidthKbps;
    }

    public static synchronized ConnectionQuality getCurrentConnectionQuality() {
        if (bandwidthKbps < 0) return ConnectionQuality.UNKNOWN;
        if (bandwidthKbps < 150) return ConnectionQuality.POOR;
        if (bandwidthKbps < 550) return ConnectionQuality.MODERATE;
        if (bandwidthKbps < 2000) return ConnectionQuality.GOOD;
        return ConnectionQuality.EXCELLENT;
    }

    // ---- used by ANRequest ----

    public static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized ExecutorService executor() {
        if (executor == null) {
            // Four fixed daemon threads take tasks first come, first served, whereas the library's
            // executor orders waiting requests by their Priority.
            executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable task) {
                    Thread thread = new Thread(task, "AndroidNetworking");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    public static void register(ANRequest request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public static void unregister(ANRequest request) {
        synchronized (running) {
            running.remove(request);
        }
    }

    private static List<ANRequest> snapshot() {
        synchronized (running) {
            return new ArrayList<>(running);
        }
    }

    /** Folds one answer's size and time into the average bandwidth (answers under 1 kB or without a length tell nothing). */
    public static synchronized void recordBandwidth(long bytes, long millis) {
        if (bytes < 1024 || millis <= 0) {
            return;
        }
        int kbps = (int) (bytes * 8 / millis);
        bandwidthKbps = bandwidthKbps < 0 ? kbps : (bandwidthKbps * 3 + kbps) / 4;
    }
}
