/*
 * An immutable language entry: its three public final fields are set once, either by the main
 * constructor or from a Parcel, and the object can be passed between Android components as a
 * Parcelable.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OnboardingAppLanguageItem implements Parcelable {
    public final int languageId;
    public final String nativeName;
    public final String iconImageURL;

    public OnboardingAppLanguageItem(final int languageId, final String nativeName, final String iconImageURL) {
        this.languageId = languageId;
        this.nativeName = nativeName;
        this.iconImageURL = iconImageURL;
    }

    /**
     * Reads an int and then two strings, the same order that writeToParcel uses. Changing one side
     * without the other mixes up the two string fields.
     */
    protected OnboardingAppLanguageItem(Parcel in) {
        languageId = in.readInt();
        nativeName = in.readString();
        iconImageURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(languageId);
        dest.writeString(nativeName);
        dest.writeString(iconImageURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnboardingAppLanguageItem> CREATOR = new Creator<OnboardingAppLanguageItem>() {
        @Override
        public OnboardingAppLanguageItem createFromParcel(Parcel in) {
            return new OnboardingAppLanguageItem(in);
        }

        @Override
        public OnboardingAppLanguageItem[] newArray(int size) {
            return new OnboardingAppLanguageItem[size];
        }
    };
}
