/* Stand-in for ShareSDK's Platform (no registry serves ShareSDK): the members this app calls. Sharing to an
 * outside app can't happen here, so share() only logs what would be sent. */
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {
    public abstract String getName();

    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " share: " + params.getTitle() + " " + params.getUrl());
    }

    public static class ShareParams {
        private String title, text, imageUrl, url;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
