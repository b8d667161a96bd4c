/* Stand-in for the Appnext SDK (not served by any registry here): what a native ad request asks for. */
package com.appnext.nativeads;

public class NativeAdRequest {
    public enum CreativeType { ALL, STATIC_ONLY, VIDEO_ONLY }

    public enum CachingPolicy { NOTHING, STATIC_ONLY, ALL }

    private String categories = "";
    private String specificCategories = "";
    private String postback = "";
    private CreativeType creativeType = CreativeType.ALL;
    private CachingPolicy cachingPolicy = CachingPolicy.ALL;

    public NativeAdRequest setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    public NativeAdRequest setSpecificCategories(String specificCategories) {
        this.specificCategories = specificCategories;
        return this;
    }

    public NativeAdRequest setPostback(String postback) {
        this.postback = postback;
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        this.cachingPolicy = cachingPolicy;
        return this;
    }

    public String getCategories() {
        return categories;
    }

    public String getSpecificCategories() {
        return specificCategories;
    }

    public String getPostback() {
        return postback;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public CachingPolicy getCachingPolicy() {
        return cachingPolicy;
    }
}
