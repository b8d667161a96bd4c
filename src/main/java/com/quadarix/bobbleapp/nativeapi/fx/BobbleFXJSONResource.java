/*
 * Adds a root directory to a JSON resource. The inherited isAsset flag then applies to that root,
 * which the JSON's paths are relative to.
 */
package com.quadarix.bobbleapp.nativeapi.fx;

/**
 * A camera effect resource given as JSON text (resource), with the directory (root) that the paths
 * inside it are relative to; root is in the assets when isAsset is set.
 */
public class BobbleFXJSONResource extends BobbleFXAssetResource {

    public final String root;

    public BobbleFXJSONResource(boolean isAsset, String resource, String root) {
        super(isAsset, resource);
        this.root = root;
    }
}
