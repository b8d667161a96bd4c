/*
 * Pairs an account name and URL with an int resource id in a small mutable holder.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class SocialMediaAccount {

    private String mName, mURL;
    private int mResourceId;

    /**
     * Package-private, so only code in this package can build an empty instance; its strings stay
     * null and the id stays 0.
     */
    SocialMediaAccount() {
    }

    public SocialMediaAccount(String name, String URL, int resourceId) {
        this.mName = name;
        this.mURL = URL;
        this.mResourceId = resourceId;
    }

    public String getURL() {
        return mURL;
    }

    public String getName() {
        return mName;
    }

    public void setURL(String URL) {
        this.mURL = URL;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int resourceId) {
        this.mResourceId = resourceId;
    }
}
