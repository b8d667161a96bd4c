/*
 * Holds everything one in-app login prompt shows, as final fields set once in the constructor.
 * These are an enable flag, title and description texts with their colours, the action button text
 * and colours, and a background image URL. Colours are kept as strings, and isValid combines the
 * flag with presence checks on every string.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * This class will hold all the details required to show in app login prompt
 */
public class InAppLoginPromptModel {

    private final boolean enable;
    private final String titleText;
    private final String titleTextColor;
    private final String description;

    private final String descriptionTextColor;
    private final String actionButtonTextColor;
    private final String actionButtonBackgroundColor;
    private final String actionButtonText;
    private final String backgroundImageURL;

    /**
     * Arguments are positional, in this order: enable, title, title colour, description,
     * description colour, button text colour, button background colour, button text, background
     * image URL. All text and colour arguments are strings, so swapping two of them still compiles
     * but puts each value in the wrong field.
     */
    public InAppLoginPromptModel(boolean enable, String titleText, String titleTextColor, String description, String descriptionTextColor, String actionButtonTextColor, String actionButtonBackgroundColor, String actionButtonText, String backgroundImageURL) {
        this.enable = enable;
        this.titleText = titleText;
        this.titleTextColor = titleTextColor;
        this.description = description;
        this.descriptionTextColor = descriptionTextColor;
        this.actionButtonTextColor = actionButtonTextColor;
        this.actionButtonBackgroundColor = actionButtonBackgroundColor;
        this.actionButtonText = actionButtonText;
        this.backgroundImageURL = backgroundImageURL;
    }

    public boolean isValid() {
        // True only if enable is set and all eight string fields are non-null with non-zero
        // length. One failing field, such as a null backgroundImageURL, makes the whole prompt
        // invalid even when enable is true. Strings of only whitespace pass.
        return enable && (titleText != null && !titleText.isEmpty()) && (titleTextColor != null && !titleTextColor.isEmpty()) && (description != null && !description.isEmpty()) && (descriptionTextColor != null && !descriptionTextColor.isEmpty()) && (actionButtonTextColor != null && !actionButtonTextColor.isEmpty()) && (actionButtonBackgroundColor != null && !actionButtonBackgroundColor.isEmpty()) && (actionButtonText != null && !actionButtonText.isEmpty()) && (backgroundImageURL != null && !backgroundImageURL.isEmpty());
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}
