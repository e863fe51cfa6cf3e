package com.evdanix.library.share.selfshare;

/** What SelfShareHelper shares: title, text, link, the app's icon, and who is told. */
public class ShareContent {
    String title, text, url;
    int imageRes;
    ShareCallBack callBack;

    public ShareContent setTitle(String title) { this.title = title; return this; }
    public ShareContent setText(String text) { this.text = text; return this; }
    public ShareContent setUrl(String url) { this.url = url; return this; }
    public ShareContent setImageRes(int imageRes) { this.imageRes = imageRes; return this; }
    public ShareContent setCallBack(ShareCallBack callBack) { this.callBack = callBack; return this; }
}
