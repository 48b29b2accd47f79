/*
 * Read-only result of sdk/init. It has only getters, so every value comes from deserializing the
 * reply, and its field names must match the reply's keys.
 */
package com.zaldenia.sdk.bean;

/**
 * sdk/init 返回的数据
 */
public class InitBean {
    private String access_token;
    private String uid;
    private int event_status;
    private int user_level_status;
    private String log_on;
    private int three_level_status;
    private String defray_key;
    private String share_url;
    private int notice_status;//0 无公告, 1 公告, 2 公告关闭后不能继续
    private String notice_url;

    public String getAccess_token() {
        return access_token;
    }

    public String getUid() {
        return uid;
    }

    public int getEvent_status() {
        return event_status;
    }

    public int getUser_level_status() {
        return user_level_status;
    }

    public String getLog_on() {
        return log_on;
    }

    public int getThree_level_status() {
        return three_level_status;
    }

    public String getDefray_key() {
        return defray_key;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * In dialogController, 0 returns true without opening NoticeDialog, 1 opens it and returns
     * true, and 2 opens it and returns false.
     */
    public int getNotice_status() {
        return notice_status;
    }

    public String getNotice_url() {
        return notice_url;
    }
}
