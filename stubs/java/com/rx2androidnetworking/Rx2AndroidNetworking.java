// Stand-in for Fast Android Networking's RxJava 2 flavour (com.amitshekhar.android:rx2-android-networking), which no registry here serves.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }
}
