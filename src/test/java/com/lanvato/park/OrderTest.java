/*
 * Robolectric tests for the order details screen: loading an order, choosing a pay type, applying
 * a voucher and paying. open() builds the screen with flag 1 and an order id, so that the screen
 * fetches the order itself, and then treats the balance appearing on the balance radio button as
 * the sign that loading is done. The voucher picker and the payment screen are only recorded as
 * started by Robolectric. pickVoucher() and payByStandIn() therefore build those screens
 * themselves and hand their results back through answer(). settled() describes the paid layout
 * that the payment tests wait for.
 */
package com.lanvato.park;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvato.park.activity.MyOrderDetailsActivity;
import com.lanvato.park.activity.MyParkingVoucherActivity;
import com.lanvato.park.model.Orders;
import com.lanvato.park.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestSupport {
	/**
	 * The screen under test, used by every helper; each start() replaces it.
	 */
	private Activity act;

	private TextView tv(int id) {
		return (TextView) act.findViewById(id);
	}

	private String text(int id) {
		return tv(id).getText().toString();
	}

	private boolean yuE() {
		return ((CompoundButton) tv(R.id.rbPayTypeYuE)).isChecked();
	}

	/**
	 * Paid layout: the pay controls are hidden, while the paid sum, discount and pay type rows are
	 * shown.
	 */
	private boolean settled() {
		return !act.findViewById(R.id.layoutPayParent).isShown() && tv(R.id.tvPaySum).isShown()
				&& tv(R.id.tvDiscountAmount).isShown() && tv(R.id.tvPayType).isShown();
	}

	/**
	 * compareTo ignores scale, so "92" matches a balance of 92.00; the expected text doubles as
	 * the failure message.
	 */
	private static void is(String money, BigDecimal value) {
		assertEquals(money, 0, value.compareTo(new BigDecimal(money)));
	}

	private void start(Intent i) {
		act = Robolectric.buildActivity(MyOrderDetailsActivity.class, i).setup().get();
	}

	// fetched by id (flag 1); waits for the balance to be shown
	private void open(int id, String balance) throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailsActivity.class).putExtra("flag", 1).putExtra("id", id));
		idleUntil(() -> text(R.id.rbPayTypeYuE).contains(balance));
	}

	// taps pay, returns the payment screen's intent
	private Intent pay() throws Exception {
		tv(R.id.btnPay).performClick();
		// A one-slot array lets the lambda keep the intent it found, since
		// getNextStartedActivity() removes the intent it returns and a second call would not see
		// it again.
		Intent[] s = new Intent[1];
		idleUntil(() -> (s[0] = shadowOf(act).getNextStartedActivity()) != null);
		return s[0];
	}

	private void answer(Intent started, Activity screen) {
		// Delivers the built screen's result code and data back to the order screen, as if that
		// screen had returned.
		shadowOf(act).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private JSONObject payByStandIn(int rb, String button) throws Exception {
		tv(rb).performClick();
		assertEquals(button, text(R.id.btnPay));
		Intent started = pay();
		// The payment screen is named relative to the app package, so its class name is built from
		// getPackageName().
		assertEquals(act.getPackageName() + ".wxapi.WXPayEntryActivity", started.getComponent().getClassName());
		answer(started, Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get());
		// The charge is read back from the same intent extra that the payment screen was started
		// with.
		return new JSONObject(started.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
	}

	private Intent pickVoucher(int row) throws Exception {
		tv(R.id.tvTicket).performClick();
		// There is no wait before this read, so the voucher screen has to be started by the tap
		// itself.
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(MyParkingVoucherActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("selectVoucher", false));
		Activity v = Robolectric.buildActivity(MyParkingVoucherActivity.class, started).setup().get();
		ListView lv = v.findViewById(R.id.lvVoucher);
		// The voucher rows come from the server, so the test waits until the requested row exists
		// before clicking it.
		idleUntil(() -> lv.getChildCount() > row);
		lv.performItemClick(lv.getChildAt(row), row, row);
		answer(started, v);
		return shadowOf(v).getResultIntent();
	}

	@Test
	public void showsUnpaidOrderAndPaysByBalance() throws Exception {
		login("123456");
		open(1, "100.00");
		assertEquals("10.00元", text(R.id.tvTotalSum));
		assertEquals("人民路停车场", text(R.id.tvAddress));
		assertTrue(tv(R.id.rbPayTypeYuE).isEnabled() && yuE());
		// A 10.00 order with an 8.0 discount on balance gives 10.00 × 0.8 = 8.00.
		assertEquals("确认支付8.00元（8.0折优惠）", text(R.id.btnPay));
		tv(R.id.btnPay).performClick();
		idleUntil(this::settled);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// 100.00 − 8.00 = 92; status 2 is the value these tests expect once an order has been
		// paid.
		is("92", server.users.get("1").balance);
		assertEquals(2, server.orders.get("1").status);
		assertEquals("8.00元", text(R.id.tvPaySum));
		// The discount row shows total minus paid, 10.00 − 8.00 = 2.00, as a negative amount.
		assertEquals("-2.00元", text(R.id.tvDiscountAmount));
		assertEquals("余额支付", text(R.id.tvPayType));
	}

	@Test
	public void paidOrderGivenWholeShowsTheBill() {
		Orders o = new Orders();
		o.setStatus(2);
		o.setTotalSum(20);
		o.setPaySum(16);
		o.setPayType("余额支付");
		o.setTimeFrom("2026-12-01 08:00:00");
		o.setTimeTo("2026-12-01 10:30:00");
		// With flag 0, the whole order comes in the intent, so the screen is settled right after
		// setup, with no server call; 20 − 16 gives −4.00.
		start(new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailsActivity.class).putExtra("flag", 0).putExtra("orderInfo", o));
		assertTrue(settled());
		assertEquals("16.00元", text(R.id.tvPaySum));
		assertEquals("-4.00元", text(R.id.tvDiscountAmount));
		assertEquals("余额支付", text(R.id.tvPayType));
	}

	@Test
	public void balanceMustCoverBothAmountsElseNoPayType() throws Exception {
		login("123456");
		// This switches the account to user 2 while keeping the logged-in state from login().
		RuntimeEnvironment.getApplication().getSharedPreferences("HappyParkingConfig", Context.MODE_PRIVATE).edit()
				.putInt("USER_ID", 2).commit();
		// order 4 costs 9.00 by Alipay/WeChat and 8.00 by balance
		for (String b : new String[] {"1.00", "8.50", "9.00"}) {
			server.users.get("2").balance = new BigDecimal(b);
			open(4, b);
			boolean ok = b.equals("9.00");
			assertEquals(ok, tv(R.id.rbPayTypeYuE).isEnabled());
			assertEquals(ok, yuE());
			assertEquals(ok ? "确认支付8.00元（8.0折优惠）" : "确认支付9.00元（9.0折优惠）", text(R.id.btnPay));
			if (!ok) {
				tv(R.id.btnPay).performClick();
				assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
			}
		}
		// The loop ends with the 9.00 run's screen open, so paying there leaves 9.00 − 8.00 = 1.
		tv(R.id.btnPay).performClick();
		idleUntil(this::settled);
		is("1", server.users.get("2").balance);
		assertEquals(2, server.orders.get("4").status);
	}

	@Test
	public void voucherThenRestByCheckedType() throws Exception {
		login("123456");
		open(1, "100.00");
		Intent r = pickVoucher(0);
		assertEquals(1, r.getIntExtra("voucherId", 0));
		assertEquals(3, r.getDoubleExtra("voucherPrice", 0), 0);
		assertEquals("-3.00元", text(R.id.tvTicket));
		// The voucher is taken off before the discount: (10.00 − 3.00) × 0.8 = 5.60.
		assertEquals("确认支付5.60元（8.0折优惠）", text(R.id.btnPay));
		tv(R.id.btnPay).performClick();
		idleUntil(this::settled);
		assertTrue(server.vouchers.get("1").used);
		is("3", server.orders.get("1").couponsSum);
		// 100 − 5.60 = 94.4.
		is("94.4", server.users.get("1").balance);
		assertEquals("5.60元", text(R.id.tvPaySum));
		// The voucher is not part of the discount row: 10.00 − 3.00 − 5.60 = 1.40.
		assertEquals("-1.40元", text(R.id.tvDiscountAmount));
	}

	@Test
	public void voucherCoveringTheFeeSettlesTheOrder() throws Exception {
		login("123456");
		// order 5 (8.00) with the 10-yuan voucher, then order 1 (10.00) with the 0-yuan one
		for (int id : new int[] {5, 1}) {
			open(id, "100.00");
			// The same row 1 yields voucher 2 for order 5 and voucher 3 for order 1.
			assertEquals(id == 5 ? 2 : 3, pickVoucher(1).getIntExtra("voucherId", 0));
			String fee = id == 5 ? "-8.00元" : "-10.00元";
			// The voucher row shows at most the order's fee, here the whole fee.
			assertEquals(fee, text(R.id.tvTicket));
			assertEquals("确认支付", text(R.id.btnPay));
			// When a voucher covers the whole fee, the external pay types are disabled and the
			// button shows no amount.
			assertFalse(tv(R.id.rbPayTypeAlipay).isEnabled());
			tv(R.id.btnPay).performClick();
			idleUntil(this::settled);
			ParkServer.Order o = server.orders.get("" + id);
			assertEquals(2, o.status);
			assertEquals(0, o.couponsSum.compareTo(o.totalSum));
			assertEquals(fee, text(R.id.tvTicket));
			assertEquals("0.00元", text(R.id.tvPaySum));
		}
		// The balance is untouched, because the vouchers paid both orders in full.
		is("100", server.users.get("1").balance);
	}

	@Test
	public void droppingTheVoucherReopensEveryPayType() throws Exception {
		login("123456");
		open(1, "100.00");
		assertEquals(2, pickVoucher(1).getIntExtra("voucherId", 0)); // covers the whole fee
		assertFalse(tv(R.id.rbPayTypeWechat).isEnabled());
		// Picking row 1 again hands back voucher id 0, which removes the voucher and restores the
		// pay types, the placeholder text and the 8.00 price.
		assertEquals(0, pickVoucher(1).getIntExtra("voucherId", 0));
		assertTrue(tv(R.id.rbPayTypeWechat).isEnabled() && tv(R.id.rbPayTypeAlipay).isEnabled());
		assertEquals("请选择", text(R.id.tvTicket));
		assertEquals("确认支付8.00元（8.0折优惠）", text(R.id.btnPay));
	}

	@Test
	public void alipayStartsPaymentWithTheRoundedCharge() throws Exception {
		login("123456");
		server.orders.get("1").totalSum = new BigDecimal("10.05");
		open(1, "100.00");
		// The Alipay price 9.05 is rounded from 10.05 × 0.9; the charge amount is in cents.
		JSONObject charge = payByStandIn(R.id.rbPayTypeAlipay, "确认支付9.05元（9.0折优惠）");
		assertEquals("alipay", charge.getString("channel"));
		assertEquals(905, charge.getInt("amount")); // 10.05 x 0.9 = 9.045, half up
		assertEquals("P20261201001", charge.getString("order_no"));
		// A cancel on this channel shows no toast and leaves the order unpaid at status 1, with
		// the pay controls still on screen.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.orders.get("1").status);
		assertTrue(act.findViewById(R.id.layoutPayParent).isShown());
	}

	@Test
	public void wechatWithoutTheAppAsksToInstallIt() throws Exception {
		login("123456");
		open(2, "100.00");
		// Order 2 shows no discount on WeChat, and 15.50 becomes 1550 cents in the charge.
		JSONObject charge = payByStandIn(R.id.rbPayTypeWechat, "确认支付15.50元");
		assertEquals("wx", charge.getString("channel"));
		assertEquals(1550, charge.getInt("amount"));
		// The wx_app_not_installed error that comes back is turned into the install prompt, and
		// the order stays unpaid.
		assertEquals("请安装微信应用", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.orders.get("2").status);
	}
}
