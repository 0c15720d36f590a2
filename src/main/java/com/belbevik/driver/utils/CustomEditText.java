/*
 * An EditText that switches to the Muli-Regular font from the app's assets, but only when it is
 * built with an attribute set, as happens during XML inflation.
 */
package com.belbevik.driver.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomEditText(Context context) {
        super(context);
        init(null);
    }

    /**
     * A null attributeSet, as the one-argument constructor passes, leaves the default typeface in
     * place.
     */
    private void init(AttributeSet attributeSet) {
        if (attributeSet != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"font/Muli-Regular.ttf");
            setTypeface(tf);
        }
    }

}
