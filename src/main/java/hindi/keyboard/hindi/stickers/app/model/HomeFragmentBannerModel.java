/*
 * Holds the fixed text and image for one banner: title, subtitle, an int image reference and
 * button text. All are set once in the constructor and read through getters only.
 */
package hindi.keyboard.hindi.stickers.app.model;

/*
 * Model for the banner on the home screen
 */

public class HomeFragmentBannerModel {

    private String title;
    private String subTitle;
    private int image;
    private String buttonString;

    public HomeFragmentBannerModel(String title, String subTitle, int image, String buttonString) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.buttonString = buttonString;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getImage() {
        return image;
    }

    public String getButtonString() {
        return buttonString;
    }
}
