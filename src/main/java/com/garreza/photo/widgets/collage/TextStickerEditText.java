/*
 * An EditText subclass with no behaviour of its own; it only forwards the context and XML
 * attributes.
 */
package com.garreza.photo.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the text editor.
 */
public class TextStickerEditText extends EditText {

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
