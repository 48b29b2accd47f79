package com.zaldenia.sdk.common.util.crashreport;

import com.zaldenia.sdk.SPGameSdk;

import java.io.File;

/**
 * 错误日志的存放位置
 */
public class AppSettings {
    /**
     * The app's files/crash folder; HttpUploadFileTool.uploadErrorFile sends what is in it.
     */
    public static String getGlobalCrashPath() {
        return new File(SPGameSdk.GAME_SDK.getApplication().getFilesDir(), "crash").getAbsolutePath();
    }
}
