// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * An activity shown as a dialog: no title, its own window background, closed by a touch outside
 * only when canceledOnTouchOutside() says so.
 */
public abstract class YYBaseDialogForActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setLayoutId());
		getWindow().setBackgroundDrawableResource(setBackgroundResource());
		setFinishOnTouchOutside(canceledOnTouchOutside());
		initViews();
	}

	protected abstract int setBackgroundResource();

	protected abstract boolean canceledOnTouchOutside();

	protected abstract int setLayoutId();

	protected abstract void initViews();
}
