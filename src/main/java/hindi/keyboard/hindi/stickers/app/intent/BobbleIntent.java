/*
 * Holds an intent name and a version as two strings. Gson fills them from the JSON keys "intent"
 * and "version". As a Parcelable, instances can be passed between Android components. The private
 * Parcel constructor reads the fields back in the order writeToParcel writes them, and the
 * platform calls CREATOR to rebuild instances.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The BobbleIntent is used as a wrapper
 * for holding the name and version of an intent.
 */
public class BobbleIntent implements Parcelable {
    @SerializedName ("intent")
    @Expose
    private String intent;

    @SerializedName("version")
    @Expose
    private String version;

    public BobbleIntent() {
    }

    /**
     * The reads must match the write order in writeToParcel, intent first and then version;
     * swapping the order on either side would swap the two values.
     */
    private BobbleIntent(Parcel in) {
        intent = (String) in.readValue(String.class.getClassLoader());
        version = (String) in.readValue(String.class.getClassLoader());
    }

    public String getIntent() {
        return intent;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(intent);
        dest.writeValue(version);
    }

    public static final Parcelable.Creator<BobbleIntent> CREATOR = new Parcelable.Creator<BobbleIntent>() {
        @Override
        public BobbleIntent createFromParcel(Parcel pc) {
            return new BobbleIntent(pc);
        }

        @Override
        public BobbleIntent[] newArray(int size) {
            return new BobbleIntent[size];
        }
    };
}
