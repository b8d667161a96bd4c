/*
 * Wraps one Template with its actors, characters and faces, plus flags for a not-found search
 * result and for native or banner ad slots. Equality and hashing depend only on the template, so
 * the ad flags and the lists never affect whether two instances match.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;

import java.util.List;

public class TemplateResourceModel {

    private boolean searchResultNotFound;
    private Template template;
    private List<TemplateActor> templateActors;
    private List<Character> characters;
    private List<Face> faces;

    /**
     * Both ad flags start false, and isAd reports true if either one is set.
     */
    private boolean isNativeAd = false;
    private boolean isBannerAd = false;

    public boolean isSearchResultNotFound() {
        return searchResultNotFound;
    }

    public void setSearchResultNotFound(boolean searchResultNotFound) {
        this.searchResultNotFound = searchResultNotFound;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List<TemplateActor> getTemplateActors() {
        return templateActors;
    }

    public void setTemplateActors(List<TemplateActor> templateActors) {
        this.templateActors = templateActors;
    }

    public List<Character> getCharacters() {

        return characters;

    }

    public void setCharacters(List<Character> characters) {

        this.characters = characters;

    }

    public List<Face> getFaces() {
        return faces;
    }

    public boolean isNativeAd() {
        return isNativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        isNativeAd = nativeAd;
    }

    public boolean isBannerAd() {
        return isBannerAd;
    }

    public void setBannerAd(boolean bannerAd) {
        isBannerAd = bannerAd;
    }

    public boolean isAd() {
        return isNativeAd || isBannerAd;
    }

    public void setFaces(List<Face> faces) {
        this.faces = faces;
    }

    /**
     * Compares exact classes, so a subclass instance never matches. A null template matches only
     * another null template; otherwise Template.equals decides. Two entries with the same
     * template, one of them marked as a banner ad, still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemplateResourceModel that = (TemplateResourceModel) o;

        return template != null ? template.equals(that.template) : that.template == null;

    }

    /**
     * Like equals, the hash rests on the template only.
     */
    @Override
    public int hashCode() {
        return template != null ? template.hashCode() : 0;
    }
}
