/*
 * Carries a GIF suggestion payload: a latest-version number, five lists of fonts, animations,
 * expressions, wigs and accessories, and six file URLs. Getters return the stored list references,
 * and setters keep the references they are given, so a list the caller changes afterwards also
 * changes here. Every field stays null, or 0 for the version, until its setter runs.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimation;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;

import java.util.List;

public class ApiGifSuggestionModel {

    /**
     * Zero until set; the class itself never compares or checks versions.
     */
    private int gifSuggestionLatestVersion;
    /**
     * The lists start null and no setter replaces null with an empty list, so check for null
     * before iterating.
     */
    private List<ApiFont> fonts;
    private List<ApiBobbleAnimation> bobbleAnimations;
    private List<ApiExpressionV2> expressionsV2;
    private List<ApiWig> gifWigs;
    private List<ApiAccessory> gifAccessories;
    /**
     * Six URL strings follow; none is validated or parsed here, so malformed or empty values pass
     * through unchanged.
     */
    private String fileUrlHDPI;
    private String fileUrlXHDPI;
    private String gifIdDictionaryFileURL;
    private String gifSuggestionModelFileURL;
    private String gifSuggestionModelDictionaryFileURL;
    private String tagIdDictionaryFileURL;

    public int getGifSuggestionLatestVersion() {
        return gifSuggestionLatestVersion;
    }

    public void setGifSuggestionLatestVersion(int gifSuggestionLatestVersion) {
        this.gifSuggestionLatestVersion = gifSuggestionLatestVersion;
    }

    public List<ApiFont> getFonts() {
        return fonts;
    }

    /**
     * Stores the given list without copying; later changes to that list show through getFonts.
     */
    public void setFonts(List<ApiFont> fonts) {
        this.fonts = fonts;
    }

    public List<ApiBobbleAnimation> getBobbleAnimations() {
        return bobbleAnimations;
    }

    public void setBobbleAnimations(List<ApiBobbleAnimation> bobbleAnimations) {
        this.bobbleAnimations = bobbleAnimations;
    }


    public List<ApiExpressionV2> getExpressionsV2() {
        return expressionsV2;
    }

    /**
     * Like the other list setters, it accepts null and keeps it.
     */
    public void setExpressionsV2(List<ApiExpressionV2> expressionsV2) {
        this.expressionsV2 = expressionsV2;
    }

    public List<ApiWig> getGifWigs() {
        return gifWigs;
    }

    public void setGifWigs(List<ApiWig> gifWigs) {
        this.gifWigs = gifWigs;
    }

    public List<ApiAccessory> getGifAccessories() {
        return gifAccessories;
    }

    public void setGifAccessories(List<ApiAccessory> gifAccessories) {
        this.gifAccessories = gifAccessories;
    }

    public String getFileUrlHDPI() {
        return fileUrlHDPI;
    }

    public void setFileUrlHDPI(String fileUrlHDPI) {
        this.fileUrlHDPI = fileUrlHDPI;
    }

    public String getFileUrlXHDPI() {
        return fileUrlXHDPI;
    }

    public void setFileUrlXHDPI(String fileUrlXHDPI) {
        this.fileUrlXHDPI = fileUrlXHDPI;
    }

    public String getGifIdDictionaryFileURL() {
        return gifIdDictionaryFileURL;
    }

    public void setGifIdDictionaryFileURL(String gifIdDictionaryFileURL) {
        this.gifIdDictionaryFileURL = gifIdDictionaryFileURL;
    }

    public String getGifSuggestionModelFileURL() {
        return gifSuggestionModelFileURL;
    }

    public void setGifSuggestionModelFileURL(String gifSuggestionModelFileURL) {
        this.gifSuggestionModelFileURL = gifSuggestionModelFileURL;
    }

    public String getGifSuggestionModelDictionaryFileURL() {
        return gifSuggestionModelDictionaryFileURL;
    }

    public void setGifSuggestionModelDictionaryFileURL(String gifSuggestionModelDictionaryFileURL) {
        this.gifSuggestionModelDictionaryFileURL = gifSuggestionModelDictionaryFileURL;
    }

    public String getTagIdDictionaryFileURL() {
        return tagIdDictionaryFileURL;
    }

    public void setTagIdDictionaryFileURL(String tagIdDictionaryFileURL) {
        this.tagIdDictionaryFileURL = tagIdDictionaryFileURL;
    }

}
