package com.galnotor.watermark.listeners;

import com.galnotor.watermark.TextSticker;

public interface TextEditListener {
    /**
     * A double tap on the selected text asks to edit it.
     */
    void onTextEdit(TextSticker sticker);
}
