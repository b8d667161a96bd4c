/*
 * Holds eleven location-related strings and passes them between components, either through
 * Android's Parcel mechanism or through Java serialization. The no-argument constructor fills
 * every field with an empty string, and the full constructor takes the values in declaration
 * order. The with methods change one field and return the same object, so calls can be chained.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel is read back by position. CREATOR is the static hook the platform uses to reach
 * that constructor when rebuilding an instance.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationData implements Parcelable, Serializable {

    /**
     * Fixed identifier for Java serialization. Changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9012565090743425527L;
    private String countryCode;
    private String geoLocationCountryCode;
    private String geoLocationAdmin1;
    private String geoLocationAdmin2;
    private String geoipLocationCountryCode;
    private String geoipLocationAdmin1;
    private String geoipLocationAdmin2;
    /**
     * Coordinates and accuracy are kept as text, not numbers, so no parsing or range check happens
     * anywhere in this class.
     */
    private String latitude;
    private String longitude;
    private String locationAccuracy;
    private String locationPermissionStatus;

    /**
     * Reads the eleven values in the same order that writeToParcel writes them. Swapping any two
     * lines on either side silently moves values into the wrong fields. Because writeValue records
     * a type tag, a field that was null when written comes back as null here, not as an empty
     * string.
     */
    protected LocationData(Parcel in) {
        countryCode = (String) in.readValue(String.class.getClassLoader());
        geoLocationCountryCode = (String) in.readValue(String.class.getClassLoader());
        geoLocationAdmin1 = (String) in.readValue(String.class.getClassLoader());
        geoLocationAdmin2 = (String) in.readValue(String.class.getClassLoader());
        geoipLocationCountryCode = (String) in.readValue(String.class.getClassLoader());
        geoipLocationAdmin1 = (String) in.readValue(String.class.getClassLoader());
        geoipLocationAdmin2 = (String) in.readValue(String.class.getClassLoader());
        latitude = (String) in.readValue(String.class.getClassLoader());
        longitude = (String) in.readValue(String.class.getClassLoader());
        locationAccuracy = (String) in.readValue(String.class.getClassLoader());
        locationPermissionStatus = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Starts every field as an empty string rather than null, so a freshly built instance can be
     * read without null checks. Instances made from a Parcel or through the full constructor carry
     * no such guarantee.
     */
    public LocationData() {
        this.countryCode = "";
        this.geoLocationCountryCode = "";
        this.geoLocationAdmin1 = "";
        this.geoLocationAdmin2 = "";
        this.geoipLocationCountryCode = "";
        this.geoipLocationAdmin1 = "";
        this.geoipLocationAdmin2 = "";
        this.latitude = "";
        this.longitude = "";
        this.locationAccuracy = "";
        this.locationPermissionStatus = "";
    }

    /**
     * The argument order matches field declaration order. All eleven arguments are Strings, so the
     * compiler cannot catch two of them passed in swapped positions. Nulls are stored as given.
     */
    public LocationData(String countryCode, String geoLocationCountryCode, String geoLocationAdmin1,
                        String geoLocationAdmin2, String geoipLocationCountryCode, String geoipLocationAdmin1,
                        String geoipLocationAdmin2, String latitude, String longitude, String locationAccuracy,
                        String locationPermissionStatus) {
        super();
        this.countryCode = countryCode;
        this.geoLocationCountryCode = geoLocationCountryCode;
        this.geoLocationAdmin1 = geoLocationAdmin1;
        this.geoLocationAdmin2 = geoLocationAdmin2;
        this.geoipLocationCountryCode = geoipLocationCountryCode;
        this.geoipLocationAdmin1 = geoipLocationAdmin1;
        this.geoipLocationAdmin2 = geoipLocationAdmin2;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationAccuracy = locationAccuracy;
        this.locationPermissionStatus = locationPermissionStatus;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Mutates this instance and returns it. For example, new
     * LocationData().withCountryCode(a).withLatitude(b) sets those two fields and leaves every
     * other field as an empty string.
     */
    public LocationData withCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getGeoLocationCountryCode() {
        return geoLocationCountryCode;
    }

    public void setGeoLocationCountryCode(String geoLocationCountryCode) {
        this.geoLocationCountryCode = geoLocationCountryCode;
    }

    public LocationData withGeoLocationCountryCode(String geoLocationCountryCode) {
        this.geoLocationCountryCode = geoLocationCountryCode;
        return this;
    }

    public String getGeoLocationAdmin1() {
        return geoLocationAdmin1;
    }

    public void setGeoLocationAdmin1(String geoLocationAdmin1) {
        this.geoLocationAdmin1 = geoLocationAdmin1;
    }

    public LocationData withGeoLocationAdmin1(String geoLocationAdmin1) {
        this.geoLocationAdmin1 = geoLocationAdmin1;
        return this;
    }

    public String getGeoLocationAdmin2() {
        return geoLocationAdmin2;
    }

    public void setGeoLocationAdmin2(String geoLocationAdmin2) {
        this.geoLocationAdmin2 = geoLocationAdmin2;
    }

    public LocationData withGeoLocationAdmin2(String geoLocationAdmin2) {
        this.geoLocationAdmin2 = geoLocationAdmin2;
        return this;
    }

    public String getGeoipLocationCountryCode() {
        return geoipLocationCountryCode;
    }

    public void setGeoipLocationCountryCode(String geoipLocationCountryCode) {
        this.geoipLocationCountryCode = geoipLocationCountryCode;
    }

    public LocationData withGeoipLocationCountryCode(String geoipLocationCountryCode) {
        this.geoipLocationCountryCode = geoipLocationCountryCode;
        return this;
    }

    public String getGeoipLocationAdmin1() {
        return geoipLocationAdmin1;
    }

    public void setGeoipLocationAdmin1(String geoipLocationAdmin1) {
        this.geoipLocationAdmin1 = geoipLocationAdmin1;
    }

    public LocationData withGeoipLocationAdmin1(String geoipLocationAdmin1) {
        this.geoipLocationAdmin1 = geoipLocationAdmin1;
        return this;
    }

    public String getGeoipLocationAdmin2() {
        return geoipLocationAdmin2;
    }

    public void setGeoipLocationAdmin2(String geoipLocationAdmin2) {
        this.geoipLocationAdmin2 = geoipLocationAdmin2;
    }

    public LocationData withGeoipLocationAdmin2(String geoipLocationAdmin2) {
        this.geoipLocationAdmin2 = geoipLocationAdmin2;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public LocationData withLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public LocationData withLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public LocationData withLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
        return this;
    }

    public String getLocationPermissionStatus() {
        return locationPermissionStatus;
    }

    public void setLocationPermissionStatus(String locationPermissionStatus) {
        this.locationPermissionStatus = locationPermissionStatus;
    }

    /**
     * Writes each field with writeValue, which tags the type and so allows nulls. Adding a field
     * means adding it both here and in the Parcel constructor, at the same position in each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(countryCode);
        dest.writeValue(geoLocationCountryCode);
        dest.writeValue(geoLocationAdmin1);
        dest.writeValue(geoLocationAdmin2);
        dest.writeValue(geoipLocationCountryCode);
        dest.writeValue(geoipLocationAdmin1);
        dest.writeValue(geoipLocationAdmin2);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(locationAccuracy);
        dest.writeValue(locationPermissionStatus);
    }

    /**
     * Zero means the parcel holds no file descriptors, which matches the fact that every field is
     * a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field by name to rebuild instances. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

}
