package com.renmetra.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * EasyClipboardManager
 * reads and writes plain text on the system clipboard
 */
public class EasyClipboardManager {

    static private EasyClipboardManager s_instance = null;

    static public synchronized EasyClipboardManager getInstance() {

        if (s_instance == null) {
            s_instance = new EasyClipboardManager();
        }
        return s_instance;
    }

    private ClipboardManager clipboardManager = null;

    private EasyClipboardManager() {

        clipboardManager = (ClipboardManager) GlobalVariables.application.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the text of the primary clip's first item, or "" when there is none.
     */
    public String getText() {

        String text = "";
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
            text = clipData.getItemAt(0).getText().toString();
        }
        return text;
    }

    public void setTextToPasteBoard(String text) {

        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
