/*
 * Gson model of one campaign banner. It maps the JSON keys "id" and "imageURL" to bannerId and
 * imageUrl, which are exposed only through getters.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("id")
    @Expose
    private String bannerId;
    @SerializedName("imageURL")
    @Expose
    private String imageUrl;

    public String getBannerId() {
        return bannerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
