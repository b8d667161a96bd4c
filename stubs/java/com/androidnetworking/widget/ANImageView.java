// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry here serves.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

/** An ImageView that loads its picture from a URL, showing the default image meanwhile and the error image on failure. */
public class ANImageView extends AppCompatImageView {

    private String url;
    private int defaultImageResId;
    private int errorImageResId;

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url) {
        this.url = url;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        if (url == null || url.isEmpty()) {
            if (errorImageResId != 0) setImageResource(errorImageResId);
            return;
        }
        AndroidNetworking.get(url).setTag(this).build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap response) {
                if (url.equals(ANImageView.this.url)) setImageBitmap(response);
            }

            @Override
            public void onError(ANError anError) {
                if (url.equals(ANImageView.this.url) && errorImageResId != 0) setImageResource(errorImageResId);
            }
        });
    }

    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        this.errorImageResId = errorImage;
    }
}
