/*
 * Lists the user's parking vouchers for an order and, when opened for selection, returns the
 * tapped one. initDatas creates the adapter and client and starts the request. onSuccess replaces
 * the vouchers array and rebuilds the adapter rows from it, so list position i matches array index
 * i. The item listener reads that same array to build the result.
 */
package com.lanvato.park.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvato.park.R;
import com.lanvato.park.net.HttpClient;
import com.lanvato.park.net.NetworkFunction;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yy.utils.YYStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的停车券。selectVoucher 为 true 时点一张券即把它的 voucherId 和 voucherPrice 带回；
 * 再点已选的那张（传入的 voucherId）则带回 0，即不用券。
 */
public class MyParkingVoucherActivity extends BaseActivity {
	private ListView lvVoucher;
	private ArrayAdapter<String> adapter;
	/**
	 * Replaced whole on each successful response; adapter row i is entry i here.
	 */
	private JSONArray vouchers = new JSONArray();
	private HttpClient httpClient;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_my_parking_voucher;
	}

	@Override
	protected void initViews() {
		lvVoucher = (ListView) findViewById(R.id.lvVoucher);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText("停车券");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lvVoucher.setAdapter(adapter);
		httpClient = new HttpClient(this);
		getVouchers();
	}

	@Override
	protected void initListeners() {
		lvVoucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!getIntent().getBooleanExtra("selectVoucher", false)) {
					return;
				}
				JSONObject voucher = vouchers.optJSONObject(position);
				Intent intent = new Intent();
				// Tapping the voucher the caller already chose clears the choice. With a voucherId
				// extra of 7, a tap on id 7 returns id 0 and price 0.0, while a tap on id 9 priced
				// 5.0 returns 9 and 5.0.
				boolean chosen = voucher.optInt("id") == getIntent().getIntExtra("voucherId", 0);
				intent.putExtra("voucherId", chosen ? 0 : voucher.optInt("id"));
				intent.putExtra("voucherPrice", chosen ? 0D : voucher.optDouble("price", 0D));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getVouchers() {
		// Credentials come from the stored USER_ID and USER_PASSWORD; orderId defaults to 0 when
		// the extra is absent.
		NetworkFunction.getMyVouchers(httpClient, sp.getData("USER_ID", 0), sp.getData("USER_PASSWORD", ""),
				getIntent().getIntExtra("orderId", 0), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				httpClient.showProgressBar();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				httpClient.cancelProgressBar();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					// The server sends success as a string; any other value shows the server's
					// exception text instead of updating the list.
					if (jo.getString("success").equals("true")) {
						vouchers = jo.getJSONArray("data");
						adapter.clear();
						for (int i = 0; i < vouchers.length(); i++) {
							JSONObject voucher = vouchers.getJSONObject(i);
							// Row text is the name, two spaces, the formatted price and 元.
							adapter.add(voucher.optString("name") + "  " + YYStringUtils.formatRmb(voucher.optDouble("price")) + "元");
						}
					} else {
						Toast.makeText(MyParkingVoucherActivity.this, jo.getString("exception"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing key or a malformed body lands here and shows the generic failure
					// toast.
					Toast.makeText(MyParkingVoucherActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The progress dialog is dismissed on both outcomes before any toast.
				httpClient.cancelProgressBar();
				Toast.makeText(MyParkingVoucherActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
}
