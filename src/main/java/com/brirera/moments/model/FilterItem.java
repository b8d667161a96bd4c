/*
 * Plain holder for one filter menu entry, filled through setters. The image path comes back
 * exactly as set, and asset says how to open it.
 */
package com.brirera.moments.model;

/**
 * One effect in the filter menu: its name and its thumbnail image, which is a path in the app's
 * assets when asset is set, else a file path.
 */
public class FilterItem {

    private String name;
    private String resource;
    /**
     * Tells whether the resource is read from the assets or from the file system.
     */
    private boolean asset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The thumbnail image: the resource set with setResource.
     */
    public String getImagePath() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public boolean isAsset() {
        return asset;
    }

    public void setAsset(boolean asset) {
        this.asset = asset;
    }
}
