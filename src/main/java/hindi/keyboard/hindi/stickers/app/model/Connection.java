/*
 * Holds one connection's name, type, cloud account id and three image URLs, and lets Android pass
 * it between components as a Parcelable. writeToParcel flattens the six strings in a fixed order,
 * and CREATOR rebuilds an instance through the private Parcel constructor, which reads them back
 * in that same order. The setters can then change any field afterwards.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Connection implements Parcelable {

    String connectionCloudAccountId;
    String connectionName;
    String connectionPreviewImageURL;
    String connectionCombinedImageURL;
    String connectionThumbnailImageURL;
    String connectionType;

    /**
     * This is the only constructor and it is private, so outside code gets instances only through
     * CREATOR. It reads in write order (name, preview, combined, thumbnail, cloud account id,
     * type), not in declaration order. Any change to the sequence in writeToParcel must be
     * mirrored here, or values shift into the wrong fields.
     */
    private Connection(Parcel in) {
        // readString pairs with writeString, so null fields round-trip as null.
        connectionName = in.readString();
        connectionPreviewImageURL = in.readString();
        connectionCombinedImageURL = in.readString();
        connectionThumbnailImageURL = in.readString();
        connectionCloudAccountId = in.readString();
        connectionType = in.readString();
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionPreviewImageURL() {
        return connectionPreviewImageURL;
    }

    public void setConnectionPreviewImageURL(String connectionImageURL) {
        this.connectionPreviewImageURL = connectionImageURL;
    }

    public String getConnectionCombinedImageURL() {
        return connectionCombinedImageURL;
    }

    public void setConnectionCombinedImageURL(String connectionCombinedImageURL) {
        this.connectionCombinedImageURL = connectionCombinedImageURL;
    }

    public String getConnectionThumbnailImageURL() {
        return connectionThumbnailImageURL;
    }

    public void setConnectionThumbnailImageURL(String connectionThumbnailImageURL) {
        this.connectionThumbnailImageURL = connectionThumbnailImageURL;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionCloudAccountId() {
        return connectionCloudAccountId;
    }

    public void setConnectionCloudAccountId(String connectionCloudAccountId) {
        this.connectionCloudAccountId = connectionCloudAccountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(connectionName);
        dest.writeString(connectionPreviewImageURL);
        dest.writeString(connectionCombinedImageURL);
        dest.writeString(connectionThumbnailImageURL);
        dest.writeString(connectionCloudAccountId);
        dest.writeString(connectionType);
    }

    public static final Parcelable.Creator<Connection> CREATOR = new Parcelable.Creator<Connection>() {
        @Override
        public Connection createFromParcel(Parcel in) {
            return new Connection(in);
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };
}
