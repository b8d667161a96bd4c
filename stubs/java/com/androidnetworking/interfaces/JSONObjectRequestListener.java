// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface JSONObjectRequestListener {
    void onResponse(org.json.JSONObject response);
    void onError(ANError anError);
}
