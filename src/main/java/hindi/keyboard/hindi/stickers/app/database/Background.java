/*
 * Holds one background row and carries it between Android components as a Parcelable. The private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: boxed values
 * through writeValue and readValue, the update time as a Serializable, and the two booleans as
 * ints 1 or 0. BackgroundDao builds instances through the ten-argument constructor and then calls
 * attach. attach stores the session and its BackgroundDao in transient fields that are never
 * written to the Parcel.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Background implements Parcelable {

    /**
     * Android uses CREATOR to rebuild single Background objects and arrays from a Parcel.
     */
    public static final Creator<Background> CREATOR = new Creator<Background>() {
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }
        public Background[] newArray(int size) {
            return (new Background[size]);
        }
    };
    private long id;
    private String name;
    private String gender;
    private int priority;
    private String imageUrl;
    private String localImage;
    private Date serverUpdatedAt;
    private boolean isDeleted;
    private boolean downloadImage;
    private Long backgroundCategoryId;
    /**
     * Transient and left out of writeToParcel, so an instance rebuilt from a Parcel has no session
     * until attach is called again.
     */
    private transient DaoSession daoSession;
    private transient BackgroundDao dao;


    public Background() {
    }

    public Background(long id, String name, String gender, int priority, String imageUrl, String localImage, Date serverUpdatedAt, boolean isDeleted, boolean downloadImage,
                      Long backgroundCategoryId) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.localImage = localImage;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.downloadImage = downloadImage;
        this.backgroundCategoryId = backgroundCategoryId;
    }

    private Background(Parcel in) {
        // writeToParcel always writes id boxed, so the cast and unboxing here receive a non-null
        // Long.
        this.id = ((Long) in.readValue((Long.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.gender = ((String) in.readValue((String.class.getClassLoader())));
        // priority is written as a boxed Integer; if null is read, priority falls back to 0.
        Integer readPriority = ((Integer) in.readValue((Integer.class.getClassLoader())));
        if (readPriority == null)
            this.priority = 0;
        else this.priority = readPriority;

        this.imageUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.localImage = ((String) in.readValue((String.class.getClassLoader())));
        // A null serverUpdatedAt round-trips as null through writeSerializable and
        // readSerializable.
        this.serverUpdatedAt = (Date) in.readSerializable();
        // Any non-zero int counts as true; writeToParcel writes only 1 or 0.
        int isDel = in.readInt();
        if (isDel == 0) {
            this.isDeleted = false;
        } else this.isDeleted = true;

        int down = in.readInt();
        if (down == 0) {
            this.downloadImage = false;
        } else this.downloadImage = true;
        this.backgroundCategoryId = ((Long) in.readValue((Long.class.getClassLoader())));
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field. Adding a
     * field on one side only would shift every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(gender);
        dest.writeValue(new Integer(priority));
        dest.writeValue(imageUrl);
        dest.writeValue(localImage);
        dest.writeSerializable(serverUpdatedAt);
        dest.writeInt(isDeleted ? 1 : 0);
        dest.writeInt(downloadImage ? 1 : 0);
        dest.writeValue(backgroundCategoryId);
    }

    /**
     * A null session clears both transient fields instead of throwing.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getBackgroundDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public int getPriority() {
        return priority;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalImage() {
        return localImage;
    }

    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public Long getBackgroundCategoryId() {
        return backgroundCategoryId;
    }
}
