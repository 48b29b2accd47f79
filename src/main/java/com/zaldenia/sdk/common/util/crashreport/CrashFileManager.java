/*
 * Writes each request failure to its own log file in the crash folder. Both save methods get their
 * writer from open, which creates the folder if needed and a new, uniquely named file.
 */
package com.zaldenia.sdk.common.util.crashreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 网络请求错误写成日志文件，放在 AppSettings.getGlobalCrashPath() 下，之后由
 * HttpUploadFileTool.uploadErrorFile 上传
 */
public class CrashFileManager {
    private static CrashFileManager crashFileManager;

    public static synchronized CrashFileManager getInstance() {
        if (crashFileManager == null) crashFileManager = new CrashFileManager();
        return crashFileManager;
    }

    /**
     * 请求发不出去：记下 url 和异常
     */
    public void saveCrashInfo(IOException e, String url) {
        PrintWriter writer = open();
        // If the file cannot be created, this failure is simply not recorded.
        if (writer == null) return;
        writer.println(url);
        e.printStackTrace(writer);
        writer.close();
    }

    /**
     * 服务器返回非 200：记下 url 和 HTTP 消息
     */
    public void saveCrashInfoHttp(String msg, String url) {
        PrintWriter writer = open();
        if (writer == null) return;
        writer.println(url);
        writer.println(msg);
        writer.close();
    }

    private synchronized PrintWriter open() {
        File dir = new File(AppSettings.getGlobalCrashPath());
        dir.mkdirs();
        try {
            // createTempFile adds a random part after the timestamp, such as
            // crash-<millis>-<random>.log, so two failures in the same millisecond still get
            // separate files.
            return new PrintWriter(new FileWriter(File.createTempFile("crash-" + System.currentTimeMillis() + "-", ".log", dir)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
