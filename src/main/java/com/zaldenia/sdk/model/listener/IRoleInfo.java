/*
 * Callback reporting whether sending the role info succeeded or failed.
 */
package com.zaldenia.sdk.model.listener;

/**
 * 上报角色信息的回调
 */
public interface IRoleInfo {
    void roleInfoSuccessResult();

    void roleinfoFailResult();
}
