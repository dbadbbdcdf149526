/*
 * Mutable holder with public fields and matching accessors. It carries what to share, which item
 * the share concerns, the names of the callbacks to report back through, and the current user's
 * praise and collect state.
 */
package com.teltavia.nanan.dataclass;

public class ShareDialogBean {

    /** 数据类型 */
    public String sourceType;
    /** 分享链接 */
    public String shareUrl;
    /** 分享标题 */
    public String shareTitle;
    /** 分享内容 */
    public String shareContext;
    /** 分享图片链接 */
    public String shareImageUrl;
    /** 新闻id */
    public String newsId;
    /** 资讯id */
    public String informationId;
    /** 成功回调函数 */
    public String successFun;
    /** 失败回调函数 */
    public String errorFun;
    /** 用户是否已赞 */
    public boolean isPraised = false;
    /** 是否已收藏 */
    public Boolean isCollected = true;
    /** userId */
    public String userId = "";

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    /**
     * This getter uses the is-prefix naming for a boolean; the field of the same name is also
     * public.
     */
    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    /**
     * userId starts non-null, so it can be read without a null check until a setter passes null.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * isCollected is a boxed Boolean that defaults to true and can be set to null, unlike
     * isPraised, which defaults to false. successFun and errorFun have no accessors and are used
     * only as public fields.
     */
    public Boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(Boolean isCollected) {
        this.isCollected = isCollected;
    }
    
}
