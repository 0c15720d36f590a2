/*
 * Text input that uses the regular-weight font bundled in the app's assets.
 */
package com.belbevik.myfleetvigil.custom_components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

	public CustomEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomEditText(final Context context) {
		super(context);
		init(null);
	}

	private void init(final AttributeSet attrs) {
		// The font is applied only when attributes are present, as with layout inflation. An
		// instance built in code with just a Context keeps the default typeface.
		if (attrs != null) {
			final Typeface tf = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/Muli-Regular.ttf");
			setTypeface(tf);
		}
	}
}
