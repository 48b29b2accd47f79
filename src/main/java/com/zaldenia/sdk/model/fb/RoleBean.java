/*
 * Request parameters for the Facebook activity calls; FBPresertenr turns its fields into a request
 * map. type and activity_id have setters but no getters.
 */
package com.zaldenia.sdk.model.fb;

/**
 * 活动请求的参数：角色、区服、语言(type)、活动id
 */
public class RoleBean {
    private String role_id;
    private String server_id;
    private String type;
    private String activity_id;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
