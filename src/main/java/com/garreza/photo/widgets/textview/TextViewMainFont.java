/*
 * A plain TextView subclass with the two usual constructors, one for code and one for XML
 * inflation; it adds nothing else.
 */
package com.garreza.photo.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The header title text.
 */
public class TextViewMainFont extends TextView {

    public TextViewMainFont(Context context) {
        super(context);
    }

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
