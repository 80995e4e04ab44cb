/*
 * Home screen titled with the app name. When the launching intent carries a non-empty
 * ADVERT_WEB_URL, it opens AdvertWebActivity at once, with that url and ADVERT_TITLE as the page
 * title.
 */
package com.lanvato.park.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvato.park.R;

/**
 * 首页。启动页传来广告地址时打开广告页。
 */
public class MainActivity extends BaseActivity {

	@Override
	protected int setLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initDatas() {
		tvTitle.setText(R.string.app_name);
		String advertWebUrl = getIntent().getStringExtra("ADVERT_WEB_URL");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if (!TextUtils.isEmpty(advertWebUrl)) {
			Intent intent = new Intent(this, AdvertWebActivity.class);
			intent.putExtra("url", advertWebUrl);
			intent.putExtra("title", getIntent().getStringExtra("ADVERT_TITLE"));
			startActivity(intent);
		}
	}

	@Override
	protected void initListeners() {
	}
}
