/*
 * Stand-in for Umeng share's UMWeb (the share SDK is not served by Maven Central): a web page to
 * share, with title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /**
     * Test side: the page's address.
     */
    public String toUrl() {
        return mUrl;
    }

    /**
     * Test side.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Test side.
     */
    public String getDescription() {
        return mDescription;
    }
}
