/*
 * An EditText that masks typed characters by setting a text password input type in its
 * constructor, after the XML attributes have been applied.
 */
package com.allemex.cygg.mod.common.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field whose input is hidden.
 */
public class PasswordView extends EditText {

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
