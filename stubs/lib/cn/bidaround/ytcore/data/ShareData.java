// Stand-in for the YouTui share SDK's share content (YouTui is not available from any registry):
// holds what the app sets; YtTemplate.show reads the title, text and target URL.
package cn.bidaround.ytcore.data;

public class ShareData {
    private boolean isAppShare;
    private int resourceImage;
    private String title;
    private String text;
    private String description;
    private String targetUrl;
    private String targetId;
    private String publishTime;
    private int imageType;
    private String imageUrl;
    private int shareType;

    public void setIsAppShare(boolean isAppShare) {
        this.isAppShare = isAppShare;
    }

    public void setResourceImage(int resId) {
        this.resourceImage = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /** The image to share: type 1 means url is a web address. */
    public void setImage(int type, String url) {
        this.imageType = type;
        this.imageUrl = url;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** A local copy of the share image; the stand-in makes none, so this is null. */
    public String getImagePath() {
        return null;
    }
}
