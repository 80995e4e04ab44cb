/*
 * Second invoice step: shows the allMoney double from the intent followed by 元, so 30.0 becomes
 * "30.0元", and a missing extra shows "0.0元".
 */
package com.lanvato.park.activity;

import android.widget.TextView;

import com.lanvato.park.R;

/**
 * 发票申请第二步：显示要开票的金额。
 */
public class SubInvoiceActivity extends BaseActivity {
	private TextView tvAllMoney;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_sub_invoice;
	}

	@Override
	protected void initViews() {
		tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText("发票申请");
		tvAllMoney.setText(getIntent().getDoubleExtra("allMoney", 0) + "元");
	}

	@Override
	protected void initListeners() {
	}
}
