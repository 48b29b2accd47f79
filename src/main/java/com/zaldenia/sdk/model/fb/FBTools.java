/*
 * Single holder for the current RoleBean, set through setRoleBean.
 */
package com.zaldenia.sdk.model.fb;

/**
 * 保存当前角色信息
 */
public enum FBTools {
    FB_TOOLS;

    private RoleBean roleBean;

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }
}
