/*
 * Text label that uses the extra-bold font bundled in the app's assets, unlike the regular-weight
 * custom views.
 */
package com.belbevik.myfleetvigil.custom_components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewBold extends TextView {

	public CustomTextViewBold(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomTextViewBold(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTextViewBold(final Context context) {
		super(context);
		init(null);
	}

	private void init(final AttributeSet attrs) {
		// The font is applied only when attributes are present, as with layout inflation. An
		// instance built in code with just a Context keeps the default typeface.
		if (attrs != null) {
			final Typeface tf = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/Muli-ExtraBold.ttf");
			setTypeface(tf);
		}
	}
}
