/*
 * Shows the user agreement; tapping agree stores IS_FIRST_USE as false in the shared config and
 * closes the screen.
 */
package com.lanvato.park.activity;

import android.view.View;

import com.lanvato.park.R;

/**
 * 用户协议：同意后不再是首次使用。
 */
public class AgreementActivity extends BaseActivity {
	private View tvAgree;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initViews() {
		tvAgree = findViewById(R.id.tvAgree);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText("用户协议");
	}

	@Override
	protected void initListeners() {
		tvAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.setData("IS_FIRST_USE", false);
				// setData only stages the value; without this commit the flag would not be
				// written.
				sp.saveData();
				finish();
			}
		});
	}
}
