/*
 * Callback for a permission request, with one method for granted and one for denied.
 */
package com.zaldenia.sdk.model.listener;

/**
 * 权限申请结果
 */
public interface IRequestPermissions {
    void grantedResult();

    void deniedResult();
}
