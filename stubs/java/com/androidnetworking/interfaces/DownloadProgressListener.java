// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
