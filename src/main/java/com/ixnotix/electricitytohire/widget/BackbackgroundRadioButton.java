/*
 * A radio button built on the AppCompat version that holds a title, a bottom text and a default
 * background drawable as package-visible fields. Its constructors pass their arguments straight to
 * the parent unchanged.
 */
package com.ixnotix.electricitytohire.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class BackbackgroundRadioButton extends AppCompatRadioButton {
    CharSequence titleText;
    CharSequence bottomText;
    Drawable defaultBackgroundDrawable;

    public BackbackgroundRadioButton(Context context) {
        super(context);
    }

    public BackbackgroundRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when a style attribute is given; all theming still comes from AppCompatRadioButton.
     */
    public BackbackgroundRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
