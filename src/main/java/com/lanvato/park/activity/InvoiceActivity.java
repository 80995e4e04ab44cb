/*
 * Lets the user tick three payment records with fixed amounts of 16, 5 and 14, and keeps a running
 * count and total in two text views. The next-step button passes the total to SubInvoiceActivity.
 * The select-all box chooses between selecting and clearing by its label text. Single boxes adjust
 * the count and total from their new checked state.
 */
package com.lanvato.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvato.park.R;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox poAllSelect;
	private CheckBox payorderSelect;
	private TextView nextStep;
	private CheckBox payorderSelect2;
	private CheckBox payorderSelect1;
	private TextView tvHistoryNumber;
	/**
	 * Count and total change only inside onClick. setChecked does not fire click listeners, so the
	 * select-all branches reset both values directly instead of relying on the single-box cases.
	 */
	private int selectNum=0;
	private TextView tvHistoryMoney;
	private double allMoney=0.00;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_invoice;
	}

	@Override
	protected void initViews() {
		poAllSelect = (CheckBox) findViewById(R.id.poAllSelect);
		payorderSelect = (CheckBox) findViewById(R.id.payorderSelect);
		nextStep = (TextView) findViewById(R.id.nextStep);
		payorderSelect2 = (CheckBox) findViewById(R.id.payorderSelect2);
		payorderSelect1 = (CheckBox) findViewById(R.id.payorderSelect1);
		tvHistoryNumber = (TextView) findViewById(R.id.tvHistoryNumber);
		tvHistoryMoney = (TextView) findViewById(R.id.tvHistoryMoney);

	}

	@Override
	protected void initDatas() {
		tvTitle.setText("发票申请");
		tvDivider.setVisibility(View.GONE);
		getFragmentManager().beginTransaction().commit();

	}

	@Override
	protected void initListeners() {
		ivBack.setOnClickListener(this);
		poAllSelect.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		payorderSelect.setOnClickListener(this);
		payorderSelect2.setOnClickListener(this);
		payorderSelect1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.poAllSelect:
			// When the label reads 全选, all three boxes are checked, the total becomes 16 + 5 + 14
			// = 35 and the count becomes 3. The next if is separate, not an else: it needs the box
			// checked, and this branch has just unchecked it, so one click runs only one branch.
			if (poAllSelect.getText().equals("全选")) {
				poAllSelect.setText("全不选");
				allMoney=0.0;
				payorderSelect.setChecked(true);
				payorderSelect1.setChecked(true);
				payorderSelect2.setChecked(true);
				poAllSelect.setChecked(false);
				selectNum=3;
				allMoney+=16;
				allMoney+=5;
				allMoney+=14;
				tvHistoryNumber.setText("已选"+selectNum+"条记录");
				tvHistoryMoney.setText("35.0元");
			} if(poAllSelect.isChecked()&&poAllSelect.getText().equals("全不选")) {
				poAllSelect.setText("全选");
				allMoney=0.0;
				payorderSelect.setChecked(false);
				payorderSelect1.setChecked(false);
				payorderSelect2.setChecked(false);
				poAllSelect.setChecked(true);
				selectNum=0;
				allMoney=0.0;
				tvHistoryNumber.setText("已选"+selectNum+"条记录");
				tvHistoryMoney.setText("0.0元");
			}
			break;
		case R.id.payorderSelect:
			// isChecked already reflects the new state when the click arrives, so checked means
			// just ticked. Starting from zero, ticking this box shows 1 record and 16.0元, and
			// unticking returns to 0 and 0.0元.
			if (payorderSelect.isChecked()) {
				selectNum++;
				allMoney+=16;
			}else {
				selectNum--;
				allMoney-=16;
			}
			tvHistoryNumber.setText("已选"+selectNum+"条记录");
			tvHistoryMoney.setText(allMoney+"元");
			break;
		// Same pattern with 5; for example, this box plus the first one gives 2 records and 21.0元.
		case R.id.payorderSelect1:
			if (payorderSelect1.isChecked()) {
				selectNum++;
				allMoney+=5;
			}else {
				selectNum--;
				allMoney-=5;
			}
			tvHistoryNumber.setText("已选"+selectNum+"条记录");
			tvHistoryMoney.setText(allMoney+"元");
			break;	
		// Same pattern with 14; all three ticked one by one gives 3 records and 35.0元, matching
		// select-all.
		case R.id.payorderSelect2:
			if (payorderSelect2.isChecked()) {
				selectNum++;
				allMoney+=14;
			}else {
				selectNum--;
				allMoney-=14;
			}
			tvHistoryNumber.setText("已选"+selectNum+"条记录");
			tvHistoryMoney.setText(allMoney+"元");
			break;
		case R.id.nextStep:
			Intent intent=new Intent();
			intent.setClass(this, SubInvoiceActivity.class);
			Bundle bundle=new Bundle();
			// The total travels as a double under "allMoney"; with nothing selected it is 0.0 and
			// the next screen still opens.
			bundle.putDouble("allMoney", allMoney);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}

	}
}
