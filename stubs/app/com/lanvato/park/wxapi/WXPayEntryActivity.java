// Stand-in for the payment SDK's screen (a billing service that is not rebuilt here). It always
// answers unpaid: the user cancelled, or, for the WeChat channel, WeChat is not installed.
package com.lanvato.park.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String channel = "";
		try {
			channel = new JSONObject(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).optString("channel");
		} catch (JSONException e) {
			// no readable charge: answered as cancelled
		}
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		data.putExtra("error_msg", "wx".equals(channel) ? "wx_app_not_installed" : "user_cancelled");
		setResult(RESULT_OK, data);
		finish();
	}
}
