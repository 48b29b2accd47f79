/*
 * Reads and writes plain text on the system clipboard through ClipboardManager.
 */
package com.zaldenia.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class CopyTool {
    /**
     * 剪贴板没有文字时返回 ""
     */
    public static String getClipeBoardContent(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // Only the first clip item is read. A missing clip, an empty clip or an item with no text
        // all give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString();
    }

    public static void CopyString(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description; the copied value is text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
