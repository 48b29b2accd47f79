/*
 * Maps server return codes to message text: getStringId looks the code up in a fixed table of
 * string resources and falls back to a generic one, and getCodeType turns that id into text
 * through the SDK's application.
 */
package com.zaldenia.sdk;

/**
 * 服务器返回码对应的提示文字
 */
public enum CodeType {
    COMMON_TYPE,
    ACCESS_TOKEN_ERROR;

    /**
     * 返回码的提示文字
     */
    public String getCodeType(int code) {
        // The SDK's application must already be set. Both constants give the same text for the
        // same code.
        return SPGameSdk.GAME_SDK.getApplication().getString(getStringId(code));
    }

    /**
     * 返回码的提示文字 id（R.string），未知的码是 sp_code_other
     */
    public int getStringId(int code) {
        int[][] ids = {
                {200, R.string.sp_code_200},
                {70001, R.string.sp_code_70001},
                {70002, R.string.sp_code_70002},
                {70003, R.string.sp_code_70003},
                {70004, R.string.sp_code_70004},
                {70005, R.string.sp_code_70005},
                {70006, R.string.sp_code_70006},
                {70007, R.string.sp_code_70007},
                {70008, R.string.sp_code_70008},
                {70009, R.string.sp_code_70009},
                {70010, R.string.sp_code_70010},
                {70012, R.string.sp_code_70012},
        };
        for (int[] id : ids) {
            // This is a linear scan of the pairs. For example, 70011 is not in the table, so it
            // gives sp_code_other.
            if (id[0] == code) return id[1];
        }
        return R.string.sp_code_other;
    }
}
