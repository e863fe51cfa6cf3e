/*
 * A mutable holder that SelfShareHelper fills through chained setters and ShareHelper reads
 * through getters, to build the share sheet and the ShareSDK params. Each setter returns this so
 * calls chain, and a later call overwrites an earlier one.
 */
package com.evdanix.library.share.selfshare;

import java.util.ArrayList;
import java.util.List;

public class ShareParamsBuilder {
    String title, text, imageUrl, url;
    int appIcon;
    /**
     * Starts empty, so a builder without setPlatforms gives ShareHelper a sheet with no rows.
     */
    List<SharePlatformItem> platforms = new ArrayList<>();
    ShareCallback shareCallback;

    public ShareParamsBuilder setTitle(String title) { this.title = title; return this; }
    public ShareParamsBuilder setText(String text) { this.text = text; return this; }
    public ShareParamsBuilder setImageUrl(String imageUrl) { this.imageUrl = imageUrl; return this; }
    public ShareParamsBuilder setUrl(String url) { this.url = url; return this; }
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
     * sheet.
     */
    public ShareParamsBuilder setPlatforms(List<SharePlatformItem> platforms) { this.platforms = platforms; return this; }
    public ShareParamsBuilder setAppIcon(int appIcon) { this.appIcon = appIcon; return this; }
    public ShareParamsBuilder setShareCallback(ShareCallback callback) { this.shareCallback = callback; return this; }

    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public List<SharePlatformItem> getPlatforms() { return platforms; }
    public ShareCallback getShareCallback() { return shareCallback; }
}
