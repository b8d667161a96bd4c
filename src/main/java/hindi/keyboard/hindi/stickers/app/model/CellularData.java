/*
 * Describes the current mobile network as six strings: bandwidth, service provider, network type,
 * cell id, location area code and provider name. It can travel between Android components as a
 * Parcelable and be written with Java serialization through Serializable. Each field has a plain
 * getter and setter, and every field except providerName also has a with-method that sets the
 * field and returns the same object for chaining.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CellularData implements Parcelable, Serializable
{

    private String networkBandwidth;
    private String internetServiceProvider;
    private String networkType;
    private String cellularNetworkCellId;
    private String cellularNetworkLocationAreaCode;
    private String providerName;
    /**
     * Fixed, so serialized instances stay readable after compatible changes to the class; changing
     * this value makes earlier serialized data fail to load.
     */
    private final static long serialVersionUID = 2803934341398825362L;

    /**
     * Starts every field as an empty string rather than null, so getters on a freshly built
     * default instance never return null.
     */
    public CellularData() {
        super();
        networkBandwidth = "";
        internetServiceProvider = "";
        networkType = "";
        cellularNetworkCellId = "";
        cellularNetworkLocationAreaCode = "";
        providerName = "";
    }

    /**
     * Stores the arguments as given, so nulls passed here stay null, unlike with the no-argument
     * constructor.
     */
    public CellularData(String networkBandwidth, String internetServiceProvider, String networkType, String cellularNetworkCellId, String cellularNetworkLocationAreaCode, String providerName) {
        super();
        this.networkBandwidth = networkBandwidth;
        this.internetServiceProvider = internetServiceProvider;
        this.networkType = networkType;
        this.cellularNetworkCellId = cellularNetworkCellId;
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
        this.providerName = providerName;
    }

    public String getNetworkBandwidth() {
        return networkBandwidth;
    }

    public void setNetworkBandwidth(String networkBandwidth) {
        this.networkBandwidth = networkBandwidth;
    }

    /**
     * Mutates this instance and returns it for chaining, as in new
     * CellularData().withNetworkType(t).withCellularNetworkCellId(c); no copy is made.
     */
    public CellularData withNetworkBandwidth(String networkBandwidth) {
        this.networkBandwidth = networkBandwidth;
        return this;
    }

    public String getInternetServiceProvider() {
        return internetServiceProvider;
    }

    public void setInternetServiceProvider(String internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
    }

    public CellularData withInternetServiceProvider(String internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
        return this;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public CellularData withNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public String getCellularNetworkCellId() {
        return cellularNetworkCellId;
    }

    public void setCellularNetworkCellId(String cellularNetworkCellId) {
        this.cellularNetworkCellId = cellularNetworkCellId;
    }

    public CellularData withCellularNetworkCellId(String cellularNetworkCellId) {
        this.cellularNetworkCellId = cellularNetworkCellId;
        return this;
    }

    public String getCellularNetworkLocationAreaCode() {
        return cellularNetworkLocationAreaCode;
    }

    public void setCellularNetworkLocationAreaCode(String cellularNetworkLocationAreaCode) {
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
    }

    public CellularData withCellularNetworkLocationAreaCode(String cellularNetworkLocationAreaCode) {
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
        return this;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Reads the six values in the same order writeToParcel writes them; readValue gives back null
     * for a null entry, so empty and null fields stay distinct after the round trip.
     */
    protected CellularData(Parcel in) {
        this.networkBandwidth = ((String) in.readValue((String.class.getClassLoader())));
        this.internetServiceProvider = ((String) in.readValue((String.class.getClassLoader())));
        this.networkType = ((String) in.readValue((String.class.getClassLoader())));
        this.cellularNetworkCellId = ((String) in.readValue((String.class.getClassLoader())));
        this.cellularNetworkLocationAreaCode = ((String) in.readValue((String.class.getClassLoader())));
        this.providerName = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Uses writeValue, which tags each entry with its type and accepts null. The order here must
     * match the Parcel constructor, since a swap silently moves data between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(networkBandwidth);
        dest.writeValue(internetServiceProvider);
        dest.writeValue(networkType);
        dest.writeValue(cellularNetworkCellId);
        dest.writeValue(cellularNetworkLocationAreaCode);
        dest.writeValue(providerName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel hands off to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CellularData> CREATOR = new Parcelable.Creator<CellularData>() {


        @Override
        public CellularData createFromParcel(Parcel in) {
            return new CellularData(in);
        }

        @Override
        public CellularData[] newArray(int size) {
            return new CellularData[size];
        }

    };


}
