/*
 * Shows one parking bill and, while it is unpaid, takes payment for it. The order arrives either
 * as a serialized Orders extra or as a bare id that getOrders fetches; setViews then draws either
 * the unpaid pay form or the paid summary. For unpaid bills, updatePayTypeState recomputes which
 * pay options are enabled and what the pay button shows. It runs again whenever the account
 * balance (getMyAccounts) or the picked voucher (onActivityResult) changes. Paying redeems a
 * chosen voucher first through useVoucher, then charges any remainder through getCharge.
 * Card-channel charges return through onActivityResult, which re-reads the order. The caller
 * learns the outcome from the paymentSuccess extra set on back navigation.
 */
package com.lanvato.park.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lanvato.park.R;
import com.lanvato.park.model.Orders;
import com.lanvato.park.net.HttpClient;
import com.lanvato.park.net.NetworkFunction;
import com.yy.utils.YYDateUtils;
import com.yy.utils.YYDoubleUtils;
import com.yy.utils.YYStringUtils;
import com.yy.utils.YYTextViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tvTitle, ivBack and sp come from BaseActivity, which also drives setLayoutId, initViews,
 * initDatas and initListeners. orders, voucherId, voucherPrice and userBalance are the shared
 * state that every price calculation below reads.
 */
public class MyOrderDetailsActivity extends BaseActivity {
	/**
	 * Request codes that let onActivityResult tell the voucher picker's reply apart from the
	 * payment screen's reply.
	 */
	private static final int REQUEST_CODE_VOUCHER = 1;
	private static final int REQUEST_CODE_PAYMENT = 2;
	/**
	 * Becomes true after any successful payment path (balance charge, voucher redemption, or a
	 * successful payment screen). Both back paths send it to the caller.
	 */
	private boolean paymentSuccess;
	/**
	 * Starts true, so the first unpaid render fetches the balance. Every payment path clears it,
	 * so later re-renders from getOrders do not fetch the balance again.
	 */
	private boolean needGetMyAccounts = true;
	private TextView tvAddress;
	private RadioGroup rgPayType;
	private RadioButton rbPayTypeWechat;
	private RadioButton rbPayTypeAlipay;
	private RadioButton rbPayTypeYuE;
	private TextView btnPay;
	private TextView tvUnpayTitle;
	private TextView tvTimeFrom;
	private TextView tvTimeTo;
	private TextView tvDuration;
	private TextView tvTotalSum;
	private TextView tvTicket;
	private LinearLayout layoutPayParent;
	private LinearLayout layoutPaySum;
	private LinearLayout layoutPayType;
	private LinearLayout layoutTicket;
	private LinearLayout layoutDiscountAmount;
	private TextView tvPaySum;
	private TextView tvDiscountAmount;
	private TextView tvPayType;
	private Orders orders;
	private JSONObject joPark;
	private HttpClient httpClient;
	/**
	 * 0 means no voucher is picked; any other value makes the pay button redeem that voucher
	 * before charging.
	 */
	private int voucherId;
	/**
	 * Face value reported by the voucher picker. When it is 0 or covers the whole fee, the pay
	 * channels are disabled.
	 */
	private double voucherPrice;
	/**
	 * Stays 0 until getMyAccounts answers. Until then the balance option is disabled unless the
	 * amount due rounds to 0 or less.
	 */
	private double userBalance;

	/**
	 * 设置视图布局
	 */
	@Override
	protected int setLayoutId() {
		return R.layout.my_order_details;
	}

	/**
	 * Every view bound here is read by setViews and updatePayTypeState, so these lookups must
	 * happen before either of them runs.
	 */
	@Override
	protected void initViews() {
		btnPay = (TextView) findViewById(R.id.btnPay);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTimeFrom = (TextView) findViewById(R.id.tvTimeFrom);
		tvTimeTo = (TextView) findViewById(R.id.tvTimeTo);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		tvTotalSum = (TextView) findViewById(R.id.tvTotalSum);
		tvTicket = (TextView) findViewById(R.id.tvTicket);
		layoutPaySum = (LinearLayout) findViewById(R.id.layoutPaySum);
		tvUnpayTitle = (TextView) findViewById(R.id.tvUnpayTitle);
		layoutPayParent = (LinearLayout) findViewById(R.id.layoutPayParent);
		layoutTicket = (LinearLayout) findViewById(R.id.layoutTicket);
		tvPaySum = (TextView) findViewById(R.id.tvPaySum);
		rgPayType = (RadioGroup) findViewById(R.id.rgPayType);
		rbPayTypeWechat = (RadioButton) findViewById(R.id.rbPayTypeWechat);
		rbPayTypeAlipay = (RadioButton) findViewById(R.id.rbPayTypeAlipay);
		rbPayTypeYuE = (RadioButton) findViewById(R.id.rbPayTypeYuE);
		layoutPayType = (LinearLayout) findViewById(R.id.layoutPayType);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		layoutDiscountAmount = (LinearLayout) findViewById(R.id.layoutDiscountAmount);
		tvDiscountAmount = (TextView) findViewById(R.id.tvDiscountAmount);
	}

	@Override
	protected void initDatas() {
		// Kept as a field because getOrders cancels its progress bar, and onActivityResult shows
		// that same bar before the delayed re-read.
		httpClient = new HttpClient(MyOrderDetailsActivity.this);
		tvTitle.setText("账单详情");
		orders = new Orders();
		Intent intent=getIntent();
		// A flag of 0, or no flag, means the caller passed the full order, so it is drawn at once.
		// Any other flag means only the id is known; the placeholder Orders gets that id and is
		// filled in by getOrders.
		if (intent.getIntExtra("flag", 0) == 0) {
			orders = (Orders) intent.getSerializableExtra("orderInfo");
			setViews();
		}else {
			orders.setId(intent.getIntExtra("id", 0));
			getOrders();
		}
	}

	@Override
	public void onBackPressed() {
		// Always answers RESULT_OK, even when nothing was paid, so the caller has to read the
		// paymentSuccess extra to know the outcome.
		Intent intent = new Intent();
		intent.putExtra("paymentSuccess", paymentSuccess);
		setResult(RESULT_OK, intent);
		super.onBackPressed();

	}

	@Override
	protected void initListeners() {
		// The toolbar back icon reports the same result as the system back key but ends with
		// finish().
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("paymentSuccess", paymentSuccess);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Opens the voucher picker in selection mode. It passes the current voucherId so the
		// picker knows the present choice; the reply comes back under REQUEST_CODE_VOUCHER.
		tvTicket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderDetailsActivity.this, MyParkingVoucherActivity.class);
				intent.putExtra("selectVoucher", true);
				intent.putExtra("orderId", orders.getId());
				intent.putExtra("voucherId", voucherId);
				startActivityForResult(intent, REQUEST_CODE_VOUCHER);
			}
		});

		// Tapping the balance option rewrites the pay button with the balance discount ratio.
		// Example: total 20, voucher 5, ratio 0.8 gives (20 − 5) × 0.8 = 12, followed by a small
		// suffix showing the ratio times ten.
		rbPayTypeYuE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A picked voucher with a nonzero price replaces the order's couponsSum as the
				// amount subtracted before discounting. Otherwise couponsSum is subtracted, and it
				// is 0 when no coupon is attached.
				if (voucherId != 0 && voucherPrice != 0D) {
					// A ratio of exactly 1 means no discount, so the button shows only the amount
					// with no discount suffix.
					if (orders.getDiscountProBalance() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - voucherPrice) * orders.getDiscountProBalance()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountProBalance(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						// The true flag makes 20 and 12 density-independent sizes. The amount part
						// is drawn large and the discount suffix small.
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - voucherPrice) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}else {
					if (orders.getDiscountProBalance() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - orders.getCouponsSum()) * orders.getDiscountProBalance()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountProBalance(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum()) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}
			}
		});

		// WeChat uses getDiscountPro, the ratio for non-balance channels, with the same formula as
		// the balance option. Example: total 20, coupons 0, ratio 0.9 gives 18.
		rbPayTypeWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (voucherId != 0 && voucherPrice != 0D) {
					if (orders.getDiscountPro() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - voucherPrice) * orders.getDiscountPro()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - voucherPrice) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}else {
					if (orders.getDiscountPro() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - orders.getCouponsSum()) * orders.getDiscountPro()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum()) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}
			}
		});

		// Alipay repeats the WeChat calculation with the same ratio, so both channels always show
		// the same amount.
		rbPayTypeAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (voucherId != 0 && voucherPrice != 0D) {
					if (orders.getDiscountPro() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - voucherPrice) * orders.getDiscountPro()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - voucherPrice) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}else {
					if (orders.getDiscountPro() != 1) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - orders.getCouponsSum()) * orders.getDiscountPro()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum()) + "元");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					}
				}
			}
		});

		// A picked voucher is redeemed first, and useVoucher itself starts the charge for any
		// remainder. With no voucher, the checked option maps to pay-type code 1 (Alipay), 2
		// (WeChat) or 6 (balance), and no selection only shows a prompt.
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (voucherId != 0) {
					useVoucher();
				} else {
					switch (rgPayType.getCheckedRadioButtonId()) {
					case R.id.rbPayTypeAlipay:
						getCharge("", 1);
						break;
					case R.id.rbPayTypeWechat:
						getCharge("", 2);
						break;
					case R.id.rbPayTypeYuE:
						getCharge("", 6);
						break;
					default:
						Toast.makeText(MyOrderDetailsActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled; cancelled voucher picks and cancelled payments leave
		// the state untouched.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_VOUCHER:
				// The picker returning voucherId 0 means the choice was cleared, so the ticket
				// text goes back to its prompt before the prices are recomputed.
				voucherId = data.getIntExtra("voucherId", 0);
				voucherPrice = data.getDoubleExtra("voucherPrice", 0D);
				if (voucherId == 0) {
					tvTicket.setText(YYTextViewUtils.strToSpanned(YYTextViewUtils.strAddColor("请选择", "#333333")));
				}
				updatePayTypeState();
				break;
			case REQUEST_CODE_PAYMENT:
				// The payment screen reports its outcome as a pay_result string plus an error_msg
				// code.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				// On success the progress bar stays up, balance refetch is switched off, and the
				// order is re-read after 3000 ms. getOrders' success path then cancels the bar and
				// redraws the now-paid bill.
				if (result.equals("success")) {
					httpClient.showProgressBar();
					paymentSuccess = true;
					needGetMyAccounts = false;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							getOrders();
						}
					}, 3000);

				} else {
					// Of all failure codes, only a missing WeChat app gets a message; other
					// failures and cancellations stay silent.
					if (errorMsg.equals("wx_app_not_installed")) {
						Toast.makeText(MyOrderDetailsActivity.this, "请安装微信应用", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/** 设置视图 */
	private void setViews() {
		// Both times are parsed with the "yyyy-MM-dd HH:mm:ss" pattern and shown as month, day and
		// clock time.
		tvUnpayTitle.setText(orders.getCarNumber());
		tvAddress.setText(orders.getLotName());
		YYDateUtils timeFrom = new YYDateUtils(orders.getTimeFrom(),"yyyy-MM-dd HH:mm:ss");
		YYDateUtils timeTo = new YYDateUtils(orders.getTimeTo(),"yyyy-MM-dd HH:mm:ss");
		tvTimeFrom.setText(timeFrom.getMonth()+"月"+timeFrom.getDayToMonth()+"日 "+ timeFrom.getDateToFormat("HH:mm:ss"));
		tvTimeTo.setText(timeTo.getMonth()+"月"+timeTo.getDayToMonth()+"日 "+timeTo.getDateToFormat("HH:mm:ss"));
		tvDuration.setText(orders.getDuration());
		tvTotalSum.setText(YYStringUtils.formatRmb(orders.getTotalSum()) + "元");

		// Status 1 is the unpaid state: the pay form and button are shown, and the paid-summary
		// rows are hidden.
		if (orders.getStatus() == 1) {
			tvTitle.setText("支付停车费");
			layoutDiscountAmount.setVisibility(View.GONE);
			layoutPaySum.setVisibility(View.GONE);
			layoutPayType.setVisibility(View.GONE);
			layoutPayParent.setVisibility(View.VISIBLE);
			btnPay.setVisibility(View.VISIBLE);
			// With no coupon on the order, the ticket row stays a tappable picker with an arrow.
			// With a coupon already applied, it shows the deduction and is locked so no second
			// voucher can be picked.
			if (orders.getCouponsSum() == 0F) {
				tvTicket.setText(YYTextViewUtils.strToSpanned(YYTextViewUtils.strAddColor("请选择", "#333333")));
				YYTextViewUtils.setDrawableRight(tvTicket, R.mipmap.ic_arrow_right);
			} else {
				tvTicket.setText("-" + YYStringUtils.formatRmb(orders.getCouponsSum()) + "元");
				YYTextViewUtils.setDrawableNull(tvTicket);
				tvTicket.setEnabled(false);
				tvTicket.setClickable(false);
			}
			updatePayTypeState();
			// The balance is fetched only on the first unpaid render. Its reply calls
			// updatePayTypeState again with the real balance.
			if (needGetMyAccounts) {
				// 获取余额账户
				getMyAccounts();
			}

		} else {
			// Any other status draws the read-only summary. Example: total 20, coupons 5, paid 12
			// shows a discount of 20 − 5 − 12 = 3.
			tvTitle.setText("账单详情");
			layoutDiscountAmount.setVisibility(View.VISIBLE);
			layoutPaySum.setVisibility(View.VISIBLE);
			layoutPayType.setVisibility(View.VISIBLE);
			layoutPayParent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);

			tvTicket.setText("-" + YYStringUtils.formatRmb(orders.getCouponsSum()) + "元");
			YYTextViewUtils.setDrawableNull(tvTicket);
			tvTicket.setEnabled(false);
			tvTicket.setClickable(false);
			tvDiscountAmount.setText("-" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum() - orders.getPaySum()) + "元");
			tvPaySum.setText(YYStringUtils.formatRmb(orders.getPaySum()) + "元");
			tvPayType.setText(orders.getPayType());
		}
	}

	/** 设置支付方式金额显示,是否可选 */
	private void updatePayTypeState() {
		// With no voucher the base amount is total minus couponsSum. The balance option is enabled
		// only if the balance covers both rounded discounted amounts. Example: base 20, ratios 0.9
		// and 0.8 give 18 and 16, so a balance of 17 leaves it disabled.
		if (voucherId == 0) {
			// Dropping a voucher in the picker undoes what the voucher branch below set.
			rbPayTypeWechat.setEnabled(true);
			rbPayTypeAlipay.setEnabled(true);
			if (userBalance >= YYDoubleUtils.round(YYDoubleUtils.multiply(YYDoubleUtils.subtract(orders.getTotalSum(), orders.getCouponsSum()), orders.getDiscountPro()), 2) && userBalance >= YYDoubleUtils.round(YYDoubleUtils.multiply(YYDoubleUtils.subtract(orders.getTotalSum(), orders.getCouponsSum()), orders.getDiscountProBalance()), 2)) {
				// 余额大于等于应支付停车费
				// 余额账户可选
				String yuE1 = YYTextViewUtils.strAddColor("余额支付(余额", "#333333");
				String yuE2 = YYTextViewUtils.strAddColor(" " + YYStringUtils.formatRmb(userBalance) + " ", "#48b4ff");
				String yuE3 = YYTextViewUtils.strAddColor("元)", "#333333");
				rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(yuE1 + yuE2 + yuE3));
				rbPayTypeYuE.setEnabled(true);
				// Checking the balance option here makes it the default channel whenever the
				// balance can cover the bill.
				rbPayTypeYuE.setChecked(true);
			} else {
				// 余额小于应支付停车费,置灰色
				// 余额账户不可选
				String yuE1 = YYTextViewUtils.strAddColor("余额支付(余额", "#999999");
				String yuE2 = YYTextViewUtils.strAddColor(" " + YYStringUtils.formatRmb(userBalance) + " ", "#999999");
				String yuE3 = YYTextViewUtils.strAddColor("元)", "#999999");
				rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(yuE1 + yuE2 + yuE3));
				rbPayTypeYuE.setEnabled(false);
			}

			// The discount suffix follows the checked option: the channel ratio when balance is
			// not checked, the balance ratio when it is, and a plain amount when the relevant
			// ratio is 1.
			if (orders.getDiscountPro() != 1.0 && rbPayTypeYuE.isChecked() == false) {
				String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - orders.getCouponsSum()) * orders.getDiscountPro()) + "元";
				String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
				Spannable wordtoSpan = new SpannableString(front + back);
				wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
				wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
				btnPay.setText(wordtoSpan);
			} else {
				if (orders.getDiscountProBalance() != 1.0 && rbPayTypeYuE.isChecked() == true) {
					String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - orders.getCouponsSum()) * orders.getDiscountProBalance()) + "元";
					String back = "（" + YYDoubleUtils.multiply(orders.getDiscountProBalance(), 10) + "折优惠）";
					Spannable wordtoSpan = new SpannableString(front + back);
					wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
					wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
					btnPay.setText(wordtoSpan);
				} else {
					Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum()) + "元");
					wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
					btnPay.setText(wordtoSpan);
				}
			}

		} else {
			// With a voucher picked, the ticket text turns red and the voucher price decides
			// whether anything is left to pay.
			tvTicket.setTextColor(Color.parseColor("#f75e46"));
			// A zero-value voucher is drawn as covering the whole total. All channels are disabled
			// and the button shows no amount, since paying goes only through useVoucher.
			if (voucherPrice == 0D) {
				// 停车券面值为0元,则置灰支付部分
				tvTicket.setText("-" + YYStringUtils.formatRmb(orders.getTotalSum()) + "元");
				rbPayTypeWechat.setEnabled(false);
				rbPayTypeAlipay.setEnabled(false);
				rbPayTypeYuE.setEnabled(false);

				rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(YYTextViewUtils.strAddColor("余额支付(余额 " + YYStringUtils.formatRmb(userBalance) + " 元)", "#999999")));

				Spannable wordtoSpan = new SpannableString("确认支付");
				wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
				btnPay.setText(wordtoSpan);
			} else {
				// A voucher at or above the total leaves nothing to pay, so the layout matches the
				// zero-value case. Example: total 15 and voucher 20 show a 15 deduction.
				if (voucherPrice >= orders.getTotalSum()) {
					// 停车券面值大于等于停车费用,则置灰支付部分
					tvTicket.setText("-" + YYStringUtils.formatRmb(orders.getTotalSum()) + "元");
					rbPayTypeWechat.setEnabled(false);
					rbPayTypeAlipay.setEnabled(false);
					rbPayTypeYuE.setEnabled(false);

					rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(YYTextViewUtils.strAddColor("余额支付(余额 " + YYStringUtils.formatRmb(userBalance) + " 元)", "#999999")));

					Spannable wordtoSpan = new SpannableString("确认支付");
					wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
					btnPay.setText(wordtoSpan);
				} else {
					// Partial cover: only the voucher price is deducted and the channels are
					// re-enabled. Example: total 20, voucher 5, ratios 0.9 and 0.8 require a
					// balance of at least 13.5 for the balance option.
					tvTicket.setText("-" + YYStringUtils.formatRmb(voucherPrice) + "元");
					rbPayTypeWechat.setEnabled(true);
					rbPayTypeAlipay.setEnabled(true);
					if (userBalance >= YYDoubleUtils.round(YYDoubleUtils.multiply(YYDoubleUtils.subtract(orders.getTotalSum(), voucherPrice), orders.getDiscountPro()), 2) && userBalance >= YYDoubleUtils.round(YYDoubleUtils.multiply(YYDoubleUtils.subtract(orders.getTotalSum(), voucherPrice), orders.getDiscountProBalance()), 2)) {
						// 余额大于等于应支付停车费
						// 余额账户可选
						rbPayTypeYuE.setEnabled(true);

						String yuE1 = YYTextViewUtils.strAddColor("余额支付(余额", "#333333");
						String yuE2 = YYTextViewUtils.strAddColor(" " + YYStringUtils.formatRmb(userBalance) + " ", "#48b4ff");
						String yuE3 = YYTextViewUtils.strAddColor("元)", "#333333");
						rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(yuE1 + yuE2 + yuE3));

					} else {
						// 余额小于应支付停车费,置灰色
						// 余额账户不可选
						rbPayTypeYuE.setEnabled(false);
						rbPayTypeYuE.setText(YYTextViewUtils.strToSpanned(YYTextViewUtils.strAddColor("余额支付(余额 " + YYStringUtils.formatRmb(userBalance) + " 元)", "#999999")));
					}

					if (orders.getDiscountPro() != 1.0 && rbPayTypeYuE.isChecked() == false) {
						String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - voucherPrice) * orders.getDiscountPro()) + "元";
						String back = "（" + YYDoubleUtils.multiply(orders.getDiscountPro(), 10) + "折优惠）";
						Spannable wordtoSpan = new SpannableString(front + back);
						wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
						btnPay.setText(wordtoSpan);
					} else {
						if (orders.getDiscountProBalance() != 1.0 && rbPayTypeYuE.isChecked() == true) {
							String front = "确认支付" + YYStringUtils.formatRmb((orders.getTotalSum() - voucherPrice) * orders.getDiscountProBalance()) + "元";
							String back = "（" + YYDoubleUtils.multiply(orders.getDiscountProBalance(), 10) + "折优惠）";
							Spannable wordtoSpan = new SpannableString(front + back);
							wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, front.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
							wordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), front.length(), wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
							btnPay.setText(wordtoSpan);
						} else {
							Spannable wordtoSpan = new SpannableString("确认支付" + YYStringUtils.formatRmb(orders.getTotalSum() - voucherPrice) + "元");
							wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, wordtoSpan.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
							btnPay.setText(wordtoSpan);
						}
					}
				}
			}

		}
	}

	/**
	 * Re-reads the order by id and writes the reply into the same orders instance, so every
	 * listener sees the fresh values, then redraws through setViews. The reply must have success
	 * equal to "true" and a data array whose first element holds flattened dotted keys.
	 */
	private void getOrders() {
		NetworkFunction.getOrderDetail(httpClient, orders.getId(), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cancels the bar shown by onActivityResult; on the initial fetch no bar was
				// shown.
				httpClient.cancelProgressBar();
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					if (jObject.getString("success").equals("true")) {
						JSONArray jsonArray = jObject.getJSONArray("data");
						joPark = jsonArray.getJSONObject(0);

						orders.setUserName(joPark.optString("userId.userName"));
						orders.setOrderNumber(joPark.optString("orderNumber"));
						orders.setOrderTime(joPark.optString("orderTime"));
						orders.setTotalSum((float) joPark.optDouble("totalSum",0.00D));
						orders.setPaySum((float) joPark.optDouble("paySum",0.00D));
						// status.id and lotId.id are read with getInt, so a reply lacking either
						// throws. The catch below then only logs it and leaves the screen as it
						// was.
						orders.setStatus(joPark.getInt("status.id"));
						orders.setStatusName(joPark.optString("status.statusName"));
						orders.setLotId(joPark.getInt("lotId.id"));
						orders.setLotName(joPark.optString("lotId.name"));
						orders.setCodeText(joPark.optString("spacesId.codeText"));
						orders.setTimeFrom(joPark.optString("timeFrom"));
						orders.setTimeTo(joPark.optString("timeTo"));
						orders.setDuration(joPark.optString("timeText"));
						orders.setCouponsSum((float) joPark.optDouble("couponsSum",0.00D));
						orders.setCouponsName(joPark.optString("couponsName"));
						orders.setPayTypeid(joPark.optInt("payTypeid"));
						orders.setCarNumber(joPark.optString("carNumber"));
						orders.setPayType(joPark.optString("payTypepayType"));
						// optDouble without a fallback gives NaN for a missing ratio, and NaN
						// compares unequal to 1 in the button checks.
						orders.setDiscountPro(joPark.optDouble("lotIddiscountPro"));
						orders.setDiscountProBalance(joPark.optDouble("lotIddiscountProBalance"));
						setViews();
					} else {
						Toast.makeText(MyOrderDetailsActivity.this, jObject.getString("exception"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpClient.cancelProgressBar();
				Toast.makeText(MyOrderDetailsActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

		});
	}

	/** 获取我的帐号 */
	private void getMyAccounts() {
		// Uses its own HttpClient without a progress bar, with the stored user id and password.
		// Any failure or unparsable reply leaves userBalance unchanged and shows nothing.
		HttpClient httpClient = new HttpClient(MyOrderDetailsActivity.this);
		NetworkFunction.getMyAccounts(httpClient, sp.getData("USER_ID", 0), sp.getData("USER_PASSWORD", ""), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					if (jo.getString("success").equals("true")) {
						JSONArray jsonArray = jo.getJSONArray("data");
						JSONObject joAccount = jsonArray.getJSONObject(0);
						// Only the first account in data is read. Storing it and rerunning
						// updatePayTypeState is what can enable the balance option.
						userBalance = joAccount.optDouble("balance");
						updatePayTypeState();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 使用停车券可用券部分支付 */
	private void useVoucher() {
		// Redeems the picked voucher against this order on the server. The reply carries the
		// updated order, which decides whether a channel payment must follow.
		final HttpClient httpClient = new HttpClient(MyOrderDetailsActivity.this);
		NetworkFunction.useVoucher(httpClient, sp.getData("USER_ID", 0), sp.getData("USER_PASSWORD", ""), orders.getId(), voucherId, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Unlike getOrders, this request shows its own progress bar, which is cancelled on
				// both success and network failure.
				httpClient.showProgressBar();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				httpClient.cancelProgressBar();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					LogUtils.e(jo.toString());
					if (jo.getString("success").equals("true")) {
						JSONArray jsonArray = jo.getJSONArray("data");
						JSONObject joOrder = jsonArray.getJSONObject(0);
						// The same field mapping as getOrders, applied to the order returned after
						// redemption.
						orders.setUserName(joOrder.optString("userId.userName"));
						orders.setOrderNumber(joOrder.optString("orderNumber"));
						orders.setOrderTime(joOrder.optString("orderTime"));
						orders.setTotalSum((float) joOrder.optDouble("totalSum",0.00D));
						orders.setPaySum((float) joOrder.optDouble("paySum",0.00D));
						orders.setStatus(joOrder.getInt("status.id"));
						orders.setStatusName(joOrder.optString("status.statusName"));
						orders.setLotId(joOrder.getInt("lotId.id"));
						orders.setLotName(joOrder.optString("lotId.name"));
						orders.setCodeText(joOrder.optString("spacesId.codeText"));
						orders.setTimeFrom(joOrder.optString("timeFrom"));
						orders.setTimeTo(joOrder.optString("timeTo"));
						orders.setDuration(joOrder.optString("timeText"));
						orders.setCouponsSum((float) joOrder.optDouble("couponsSum",0.00D));
						orders.setCouponsName(joOrder.optString("couponsName"));
						orders.setPayTypeid(joOrder.optInt("payTypeid"));
						orders.setCarNumber(joOrder.optString("carNumber"));
						orders.setPayType(joOrder.optString("payTypepayType"));
						orders.setDiscountPro(joOrder.optDouble("lotIddiscountPro"));
						orders.setDiscountProBalance(joOrder.optDouble("lotIddiscountProBalance"));

						// Resetting voucherId sends the next pay-button tap straight to getCharge
						// instead of redeeming again.
						voucherId = 0;
						paymentSuccess = true;

						YYTextViewUtils.setDrawableNull(tvTicket);
						tvTicket.setEnabled(false);
						tvTicket.setClickable(false);

						needGetMyAccounts = false;

						// Status still 1 means the voucher did not cover the fee. The remainder is
						// charged through the checked channel, and with no channel checked nothing
						// further happens.
						if (orders.getStatus() == 1) {
							// 停车券未抵扣全部费用,继续支付剩余部分
							switch (rgPayType.getCheckedRadioButtonId()) {
							case R.id.rbPayTypeAlipay:
								getCharge("", 1);
								break;
							case R.id.rbPayTypeWechat:
								getCharge("", 2);
								break;
							case R.id.rbPayTypeYuE:
								getCharge("", 6);
								break;
							}
						} else {
							// The voucher paid the whole bill, so the paid summary is drawn here
							// from the reply without another fetch; it matches setViews' paid
							// branch.
							tvTitle.setText("账单详情");
							layoutDiscountAmount.setVisibility(View.VISIBLE);
							layoutPaySum.setVisibility(View.VISIBLE);
							layoutPayType.setVisibility(View.VISIBLE);
							layoutPayParent.setVisibility(View.GONE);
							btnPay.setVisibility(View.GONE);

							tvTicket.setText("-" + YYStringUtils.formatRmb(orders.getCouponsSum()) + "元");
							YYTextViewUtils.setDrawableNull(tvTicket);
							tvTicket.setEnabled(false);
							tvTicket.setClickable(false);
							tvDiscountAmount.setText("-" + YYStringUtils.formatRmb(orders.getTotalSum() - orders.getCouponsSum() - orders.getPaySum()) + "元");
							tvPaySum.setText(YYStringUtils.formatRmb(orders.getPaySum()) + "元");
							tvPayType.setText(orders.getPayType());
						}

					} else {
						Toast.makeText(MyOrderDetailsActivity.this, jo.getString("exception"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyOrderDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				httpClient.cancelProgressBar();
				Toast.makeText(MyOrderDetailsActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}

	/**
	 * 获取Charge对象与Charge相关信息
	 */
	private void getCharge(String id, final int payType) {
		// Asks the server to pay the order with the given pay-type code; id is passed through as
		// given. The reply is either a finished balance payment (code 6) or a charge object for a
		// payment screen.
		final HttpClient httpClient = new HttpClient(MyOrderDetailsActivity.this);
		NetworkFunction.payOrder(httpClient, sp.getData("USER_ID", 0), sp.getData("USER_PASSWORD", ""),id, payType, orders.getId(), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// 显示进度条
				httpClient.showProgressBar();

			}

			@Override
			// 获取Charge对象,启动支付界面
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 取消进度条
				httpClient.cancelProgressBar();
				// 网络请求成功后的数据解析
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					if (jObject.getString("success").equals("true")) {
						// A balance payment completes on the server, so the order is simply
						// re-read. getOrders then redraws the paid summary.
						if (payType == 6) {
							// 余额支付时
							Toast.makeText(MyOrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							// Cleared before getOrders so the redraw it triggers does not fetch
							// the balance again.
							needGetMyAccounts = false;
							getOrders();
							paymentSuccess = true;
						} else {
							JSONArray jsonArray = jObject.getJSONArray("data");
							// The first data element is passed on as raw JSON text for the payment
							// screen to consume.
							String charge = jsonArray.getJSONObject(0).toString();
							if (charge == null) {
								Toast.makeText(MyOrderDetailsActivity.this, "URL无法获取charge", Toast.LENGTH_SHORT).show();
								return;
							}
							// 启动支付界面
							Intent intent = new Intent();
							String packageName = getPackageName();
							// The payment screen is resolved by class name inside this app's own
							// package. Its answer returns under REQUEST_CODE_PAYMENT with
							// pay_result and error_msg.
							ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						}
					} else {
						// A server refusal shows the server's exception text, while a reply that
						// cannot be parsed shows a generic request-failed message.
						Toast.makeText(MyOrderDetailsActivity.this, jObject.getString("exception"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyOrderDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 取消进度条
				httpClient.cancelProgressBar();
				// Any network failure clears the progress bar and shows the network-error prompt,
				// and leaves the order and selection as they were.
				Toast.makeText(MyOrderDetailsActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
}
