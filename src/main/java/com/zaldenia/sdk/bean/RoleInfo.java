/*
 * Mutable role record that the game fills through setters. Only server_id and role_id can be read
 * back. type is a plain int, so values other than 1 and 2 are not rejected here, and it stays 0
 * until setType is called.
 */
package com.zaldenia.sdk.bean;

/**
 * The reported role; its fields are the role/report parameters.
 */
public class RoleInfo {
    private String server_id;
    private String server_name;
    private String role_level;
    private String role_name;
    private String role_id;
    private int type;//1 进入游戏, 2 创建角色

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
