/*
 * Plain data holder for a screen configuration: a share message, two string-to-string title maps,
 * a list of categories, a flag for showing a category navigation bar and a minimum app count per
 * category. Each nested Categories entry carries an identifier, a string-to-string name map and a
 * list of string category keys. Every accessor stores or returns the field as is, with no copying
 * or validation. A map or list obtained from a getter is therefore the same instance the model
 * holds, and edits to it change the model.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.ArrayList;
import java.util.HashMap;

public class AppNextAdsModel {
    String appShareTextMessage;
    HashMap<String, String> title;
    HashMap<String, String> appDiscoveryTitle;
    ArrayList<Categories> categories;
    boolean displayCategoryNavBar;
    /**
     * No bound is enforced: the field is 0 until set, and negative values are accepted as given.
     */
    int minAppsPerCategory;

    public String getAppShareTextMessage() {
        return appShareTextMessage;
    }

    public void setAppShareTextMessage(String appShareTextMessage) {
        this.appShareTextMessage = appShareTextMessage;
    }

    public HashMap<String, String> getTitle() {
        return title;
    }

    public void setTitle(HashMap<String, String> title) {
        this.title = title;
    }

    public HashMap<String, String> getAppDiscoveryTitle() {
        return appDiscoveryTitle;
    }

    public void setAppDiscoveryTitle(HashMap<String, String> appDiscoveryTitle) {
        this.appDiscoveryTitle = appDiscoveryTitle;
    }

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public boolean isDisplayCategoryNavBar() {
        return displayCategoryNavBar;
    }

    public void setDisplayCategoryNavBar(boolean displayCategoryNavBar) {
        this.displayCategoryNavBar = displayCategoryNavBar;
    }

    public int getMinAppsPerCategory() {
        return minAppsPerCategory;
    }

    public void setMinAppsPerCategory(int minAppsPerCategory) {
        this.minAppsPerCategory = minAppsPerCategory;
    }

    public void setCategories(ArrayList<Categories> categories) {
        this.categories = categories;
    }

    /**
     * Static nested, so entries exist without an enclosing model instance; all three fields stay
     * null until their setters run.
     */
    public static class Categories {
        String identifier;
        HashMap<String, String> name;
        ArrayList<String> appnextCategories;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public HashMap<String, String> getName() {
            return name;
        }

        public void setName(HashMap<String, String> name) {
            this.name = name;
        }

        public ArrayList<String> getAppnextCategories() {
            return appnextCategories;
        }

        public void setAppnextCategories(ArrayList<String> appnextCategories) {
            this.appnextCategories = appnextCategories;
        }
    }
}
