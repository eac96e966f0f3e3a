/*
 * A single shared helper copies a string to the system clipboard as plain text, using a
 * ClipboardManager that is looked up once from the first Context passed and reused after that.
 */
package com.ixtano.util.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SOTextUtils {

    private static SOTextUtils instance;
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    public static SOTextUtils getInstance() {

        if (instance == null) {
            synchronized (SOTextUtils.class) {
                if (instance == null) {
                    instance = new SOTextUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Each call replaces the clipboard's primary clip with params under the label "copy Params".
     */
    public void putTextIntoClip(Context context, String params) {

        // Later calls reuse the cached manager and do not look it up again from their context.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        /*
        ClipData.newPlainText():新建一个剪切板对象, 第一个参数为标签, 第二个为
        剪切内容.
         */
        clipData = ClipData.newPlainText("copy Params", params);

        //添加剪切内容到剪切板
        clipboardManager.setPrimaryClip(clipData);

    }
}
