// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);
    void onError(ANError anError);
}
