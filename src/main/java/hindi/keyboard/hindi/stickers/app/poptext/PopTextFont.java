/*
 * A Room entity for pop-text fonts, identified by url both in the table, through a unique index,
 * and in memory, through equals and hashCode. The database assigns the id on insert. The non-null
 * text fields start as empty strings, so a new instance never holds null there. The background
 * image path, the image URL and the supported languages may be null.
 */
package hindi.keyboard.hindi.stickers.app.poptext;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A font of the pop-text styles, kept in the Room table PopTextFont: where it is downloaded from,
 * where it is stored, and its background image. Two fonts are the same font when their urls are.
 */
@Entity(tableName = "PopTextFont", indices = {@Index(value = {"url"}, unique = true)})
public class PopTextFont {

    // Left at 0 on a new font; the insert turns 0 into NULL so that SQLite picks the next id.
    @PrimaryKey(autoGenerate = true)
    private long id;
    @NonNull
    private String url = "";
    @NonNull
    private String name = "";
    @NonNull
    private String localPath = "";
    private String backgroundImagePath;
    private String backgroundImageUrl;
    private String supportedLanguages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(@NonNull String localPath) {
        this.localPath = localPath;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(String supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PopTextFont)) {
            return false;
        }
        // Only url counts: two fonts with different ids or names but the same url are equal,
        // matching the table's unique index, and hashCode uses url too, so hash sets and maps
        // agree with equals.
        return url.equals(((PopTextFont) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
