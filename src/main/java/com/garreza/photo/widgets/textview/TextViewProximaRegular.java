/*
 * An AppCompatTextView that only passes its context and XML attributes to its parent, so it
 * renders exactly like the base widget.
 */
package com.garreza.photo.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the Proxima Nova regular face. The font file is not in the project's assets, so the
 * default face is kept.
 */
public class TextViewProximaRegular extends AppCompatTextView {

    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
