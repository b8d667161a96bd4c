/*
 * Top-level answer of a pack download, read-only once Gson fills it. It groups one pack with the
 * lists of items that pack uses.
 */
package hindi.keyboard.hindi.stickers.app.api;

import java.util.List;

/**
 * An animation pack as its download answer carries it (Gson fills the fields by their JSON names):
 * the archive links and the pack's contents, which AnimationPackDownloader stores after unpacking.
 */
public class BobbleAnimationPackData {

    /**
     * Two archive links side by side; this holder does not pick one.
     */
    private String fileUrlHDPI;
    private String fileUrlXHDPI;
    /**
     * A single object, not a list, despite the plural name.
     */
    private ApiBobbleAnimationPack bobbleAnimationPacks;
    /**
     * Each list is null, not empty, when its key is absent from the answer, so callers must check
     * before iterating.
     */
    private List<ApiBobbleAnimation> bobbleAnimations;
    private List<ApiFont> fonts;
    private List<ApiExpressionV2> expressionsV2;
    private List<ApiWigV2> wigsV2;
    private List<ApiAccessory> accessories;

    public String getFileUrlHDPI() {
        return fileUrlHDPI;
    }

    public String getFileUrlXHDPI() {
        return fileUrlXHDPI;
    }

    public ApiBobbleAnimationPack getBobbleAnimationPacks() {
        return bobbleAnimationPacks;
    }

    public List<ApiBobbleAnimation> getBobbleAnimations() {
        return bobbleAnimations;
    }

    public List<ApiFont> getFonts() {
        return fonts;
    }

    public List<ApiExpressionV2> getExpressionsV2() {
        return expressionsV2;
    }

    public List<ApiWigV2> getWigsV2() {
        return wigsV2;
    }

    public List<ApiAccessory> getAccessories() {
        return accessories;
    }
}
