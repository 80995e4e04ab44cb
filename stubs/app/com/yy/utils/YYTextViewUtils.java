// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text view helpers.
 */
public class YYTextViewUtils {

	/** Puts the cursor after the last character. */
	public static void cursorAtEditTextEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/** The text as HTML in the given colour (such as "#333333"). */
	public static String strAddColor(String text, String color) {
		return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(text) + "</font>";
	}

	/** HTML made into styled text. */
	public static Spanned strToSpanned(String html) {
		return Html.fromHtml(html);
	}

	public static void setDrawableRight(TextView textView, int resId) {
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public static void setDrawableNull(TextView textView) {
		textView.setCompoundDrawables(null, null, null, null);
	}
}
