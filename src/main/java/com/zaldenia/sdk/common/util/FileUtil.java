/*
 * Deletes one file by path and returns whether the delete succeeded.
 */
package com.zaldenia.sdk.common.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {
    public static boolean removeFileFromSDCard(String path) {
        return new File(path).delete();
    }
}
