/*
 * Immutable pair of a resource path and a flag telling whether that path is read from the assets
 * or from files.
 */
package com.quadarix.bobbleapp.nativeapi.fx;

/**
 * A camera effect resource: a path that is either inside the app's assets (isAsset) or on the file
 * system.
 */
public class BobbleFXAssetResource {

    public final boolean isAsset;
    public final String resource;

    public BobbleFXAssetResource(boolean isAsset, String resource) {
        this.isAsset = isAsset;
        this.resource = resource;
    }
}
