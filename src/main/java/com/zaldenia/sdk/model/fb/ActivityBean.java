/*
 * Facebook activity entry as returned by the server; FBPresertenr.getAwardList moves its status
 * forward locally, and status is the only field with a setter.
 */
package com.zaldenia.sdk.model.fb;

/**
 * 服务器返回的 Facebook 活动
 * type: "1" 分享, "2" 点赞, "3" 邀请; status: 0 去完成, 1 领取奖励, 2 已完成
 */
public class ActivityBean {
    private int id;
    private String type;
    /**
     * getAwardList only ever sets this to 1 or 2.
     */
    private int status;
    private String share_url;
    private String fb_link;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getFb_link() {
        return fb_link;
    }

    public String getImg_url() {
        return img_url;
    }
}
