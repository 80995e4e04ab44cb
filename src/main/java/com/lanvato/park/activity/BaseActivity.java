/*
 * Base for screens with a title bar. onCreate sets the shared frame, places the subclass layout
 * under the bar and wires the back icon to finish. It then creates the preferences helper and
 * calls initViews, initDatas and initListeners, in that order.
 */
package com.lanvato.park.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvato.park.R;
import com.lanvato.park.utils.SharedPreferencesUtils;

/**
 * 带标题栏的界面基类：子类的布局放在标题栏下面的 layoutContent 里。
 */
public abstract class BaseActivity extends Activity {
	protected ViewGroup layoutTitle;
	protected ImageView ivBack;
	protected TextView tvTitle;
	protected TextView tvDivider;
	protected ViewGroup layoutContent;
	protected SharedPreferencesUtils sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		layoutTitle = (ViewGroup) findViewById(R.id.layoutTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDivider = (TextView) findViewById(R.id.tvDivider);
		layoutContent = (ViewGroup) findViewById(R.id.layoutContent);
		// Attached into layoutContent, so a subclass's findViewById in initViews finds both the
		// bar views and its own.
		getLayoutInflater().inflate(setLayoutId(), layoutContent, true);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created before the init hooks, so subclasses can read sp in initDatas, as the voucher
		// screen does.
		sp = new SharedPreferencesUtils(this);
		// Order matters: initDatas uses the views found in initViews, and listeners may use
		// adapters or fields set up in initDatas.
		initViews();
		initDatas();
		initListeners();
	}

	/** 界面布局 */
	protected abstract int setLayoutId();

	protected abstract void initViews();

	protected abstract void initDatas();

	protected abstract void initListeners();
}
