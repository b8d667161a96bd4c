/*
 * Holds one cloth record: its name, priority, remote and local image paths, server update time,
 * deleted and download flags, and three nullable ids linking it to a cloth category, a body and a
 * background. ClothDao builds instances through the full constructor and calls setId after an
 * insert. The other fields have no setters, so a Cloth is otherwise fixed once built. Instances
 * cross Android component boundaries as a Parcelable, written and read field by field in one fixed
 * order.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.os.Parcel;
import android.os.Parcelable;

public class Cloth implements Parcelable {
    private long id;
    private String name;
    private int priority;
    private String imageUrl;
    private String localImage;
    private java.util.Date serverUpdatedAt;
    private boolean isDeleted;
    private boolean downloadImage;
    private Long clothCategoryId;
    private Long bodyId;
    private Long backgroundId;
    /**
     * Filled only by attachDao. Being transient, they are neither parcelled nor restored, so a
     * Cloth rebuilt from a Parcel has no session until it is attached again.
     */
    private transient DaoSession daoSession;
    private transient ClothDao clothDao;
    public static final Parcelable.Creator<Cloth> CREATOR = new Parcelable.Creator<Cloth>() {
        public Cloth createFromParcel(Parcel source) {
            return new Cloth(source);
        }

        public Cloth[] newArray(int size) {
            return new Cloth[size];
        }
    };

    public Cloth() {
    }

    /**
     * Arguments follow the CLOTH column order, which lets ClothDao.readEntity pass cursor columns
     * 0 to 10 straight through.
     */
    public Cloth(long id, String name, int priority, String imageUrl, String localImage, java.util.Date serverUpdatedAt, boolean isDeleted, boolean downloadImage, Long clothCategoryId, Long bodyId, Long backgroundId) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.localImage = localImage;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.downloadImage = downloadImage;
        this.clothCategoryId = clothCategoryId;
        this.bodyId = bodyId;
        this.backgroundId = backgroundId;
    }

    /**
     * Reads must mirror writeToParcel exactly; swapping two reads of the same type, such as bodyId
     * and backgroundId, would silently exchange their values.
     */
    private Cloth(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = (String) in.readValue(String.class.getClassLoader());

        // writeToParcel boxes priority into an Integer, so the null branch gives 0 only for a
        // Parcel whose value was written as null.
        Integer temp = (Integer) in.readValue(Integer.class.getClassLoader());
        if (temp == null){
            this.priority = 0;
        } else {
            this.priority = temp;
        }

        this.imageUrl = (String) in.readValue(String.class.getClassLoader());
        this.localImage = (String) in.readValue(String.class.getClassLoader());
        this.serverUpdatedAt = (java.util.Date) in.readSerializable();
        // Each flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        this.isDeleted = in.readInt() != 0;
        this.downloadImage = in.readInt() != 0;
        this.clothCategoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.bodyId = (Long) in.readValue(Long.class.getClassLoader());
        this.backgroundId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.name);
        dest.writeValue(this.priority);
        dest.writeValue(this.imageUrl);
        dest.writeValue(this.localImage);
        dest.writeSerializable(this.serverUpdatedAt);
        dest.writeInt(this.isDeleted ? 1 : 0);
        dest.writeInt(this.downloadImage ? 1 : 0);
        dest.writeValue(this.clothCategoryId);
        dest.writeValue(this.bodyId);
        dest.writeValue(this.backgroundId);
    }

    /**
     * Passing null clears both the session and the DAO reference.
     */
    public void attachDao(DaoSession  daoSession) {
        this.daoSession = daoSession;
        this.clothDao = daoSession != null ? daoSession.getClothDao() : null;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLocalImage() {
        return this.localImage;
    }

    public java.util.Date getServerUpdatedAt() {
        return this.serverUpdatedAt;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public boolean isDownloadImage() {
        return this.downloadImage;
    }

    public Long getClothCategoryId() {
        return this.clothCategoryId;
    }

    public Long getBodyId() {
        return this.bodyId;
    }

    public Long getBackgroundId() {
        return this.backgroundId;
    }


    public int describeContents() {
        return 0;
    }
}
