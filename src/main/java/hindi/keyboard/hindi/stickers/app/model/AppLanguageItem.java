/*
 * Immutable language entry with an id, code, name, placeholder resource, icon URL and color,
 * passed between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLanguageItem implements Parcelable {

    public final int languageId;
    public final String code;
    public final String language;
    public final int placeholderResId;
    public final String iconUrl;
    public final int color;

    public AppLanguageItem(int languageId, String code, String language, int placeholderResId,
                           String iconUrl, int color) {
        this.languageId = languageId;
        this.code = code;
        this.language = language;
        this.placeholderResId = placeholderResId;
        this.iconUrl = iconUrl;
        this.color = color;
    }

    /**
     * Reads int, string, string, int, string, int. A new field must go in at the same position
     * here and in writeToParcel, or every field after it is misread.
     */
    protected AppLanguageItem(Parcel in) {
        languageId = in.readInt();
        code = in.readString();
        language = in.readString();
        placeholderResId = in.readInt();
        iconUrl = in.readString();
        color = in.readInt();
    }

    public static final Parcelable.Creator<AppLanguageItem> CREATOR = new Parcelable.Creator<AppLanguageItem>() {
        @Override
        public AppLanguageItem createFromParcel(Parcel in) {
            return new AppLanguageItem(in);
        }

        @Override
        public AppLanguageItem[] newArray(int size) {
            return new AppLanguageItem[size];
        }
    };

    @Override
    public String toString() {
        // Returns only the language name, so any view that renders items through toString shows
        // that text.
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(languageId);
        dest.writeString(code);
        dest.writeString(language);
        dest.writeInt(placeholderResId);
        dest.writeString(iconUrl);
        dest.writeInt(color);
    }
}
