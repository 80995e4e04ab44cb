/*
 * Shows a web page inside the app: the intent's "title" extra becomes the bar title, and its "url"
 * extra is loaded into the WebView, whose plain WebViewClient keeps followed links in this view.
 */
package com.lanvato.park.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvato.park.R;

/**
 * 广告网页
 */
public class AdvertWebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_advert_web;
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText(getIntent().getStringExtra("title"));
		// 在本界面内打开链接
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initListeners() {
	}
}
