/*
 * Holds six connection details as strings (ssID, bssID, ipAddress, frequency, linkSpeed and rssi).
 * An instance can be passed between Android components as a Parcelable or written with Java
 * serialization. The parcel constructor reads the six values in the same order that writeToParcel
 * writes them.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WifiData implements Parcelable, Serializable {
    /**
     * Declared explicitly, so Java deserialization checks this value instead of one computed from
     * the class's shape.
     */
    private static final long serialVersionUID = -8713479718446943035L;
    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild one instance
     * and newArray to make arrays of them.
     */
    public static final Creator<WifiData> CREATOR = new Creator<WifiData>() {
        @Override
        public WifiData createFromParcel(Parcel in) {
            return new WifiData(in);
        }

        @Override
        public WifiData[] newArray(int size) {
            return new WifiData[size];
        }
    };
    private String ssID;
    private String bssID;
    private String ipAddress;
    private String frequency;
    private String linkSpeed;
    private String rssi;

    /**
     * The read order must match writeToParcel exactly; reading out of order would put, for
     * example, the bssID value into ssID. readValue restores nulls, so unset fields survive the
     * round trip.
     */
    protected WifiData(Parcel in) {
        this.ssID = (String) in.readValue(String.class.getClassLoader());
        this.bssID = (String) in.readValue(String.class.getClassLoader());
        this.ipAddress = (String) in.readValue(String.class.getClassLoader());
        this.frequency = (String) in.readValue(String.class.getClassLoader());
        this.linkSpeed = (String) in.readValue(String.class.getClassLoader());
        this.rssi = (String) in.readValue(String.class.getClassLoader());
    }

    public WifiData() {
    }

    public WifiData(String ssID, String bssID, String ipAddress, String frequency, String linkSpeed, String rssi) {

        this.ssID = ssID;
        this.bssID = bssID;
        this.ipAddress = ipAddress;
        this.frequency = frequency;
        this.linkSpeed = linkSpeed;
        this.rssi = rssi;

    }

    public String getSsID() {
        return ssID;
    }

    public void setSsID(String ssID) {
        this.ssID = ssID;
    }

    public String getBssID() {
        return bssID;
    }

    public void setBssID(String bssID) {
        this.bssID = bssID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ssID);
        dest.writeValue(bssID);
        dest.writeValue(ipAddress);
        dest.writeValue(frequency);
        dest.writeValue(linkSpeed);
        dest.writeValue(rssi);
    }
}
