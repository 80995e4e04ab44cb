/*
 * Robolectric tests for the coupon picture screen and the two invoice screens. start launches any
 * activity with an intent retargeted to it. The coupon tests hold the lock on the inherited server
 * while the screen starts, so the picture has not arrived yet, then idle until the picture
 * changes. The invoice test clicks the row and select-all boxes and checks the running count and
 * sum, then follows the next-step intent into SubInvoiceActivity.
 */
package com.lanvato.park;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvato.park.activity.GetCouponsActivity;
import com.lanvato.park.activity.InvoiceActivity;
import com.lanvato.park.activity.SubInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponInvoiceTest extends TestSupport {
	/**
	 * Picture base on a local port; coupon.png is expected to load and nothing.png to fail.
	 */
	private static final String PIC = "http://127.0.0.1:18080/park/pic/";
	/**
	 * Placeholder expected while loading and again after a failure.
	 */
	private static final int DEF = R.mipmap.icon_get_coupons_default;

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setClass overwrites any component already on the intent, so callers pass intents
		// carrying only extras.
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static GetCouponsActivity coupons(String url) {
		return start(GetCouponsActivity.class, new Intent().putExtra("picUrl", url));
	}

	/** The picture's size, "WxH": the default png is 200x168, the server's pictures 320x180. */
	private static String size(ImageView v) {
		Drawable d = v.getDrawable();
		// Anything that is not a BitmapDrawable, or has no bitmap, reports an empty size.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? "" : b.getWidth() + "x" + b.getHeight();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen while the server is held, so the picture is still loading. */
	private ImageView loading(String name) {
		synchronized (server) {
			GetCouponsActivity a = coupons(PIC + name);
			ImageView pic = a.findViewById(R.id.ivGetCouponsPic);
			// Expected width is the screen width minus 48dp rounded to pixels, and the height is
			// 84% of that, truncated. At 1080 px and density 3 that gives 1080 - 144 = 936 wide
			// and 786 high.
			int w = a.getResources().getDisplayMetrics().widthPixels
					- (int) (48 * a.getResources().getDisplayMetrics().density + 0.5f);
			assertEquals(w, pic.getLayoutParams().width);
			assertEquals((int) (w * 0.84), pic.getLayoutParams().height);
			assertEquals(DEF, shadowOf(pic.getDrawable()).getCreatedFromResId());
			return pic;
		}
	}

	@Test
	public void showsPictureFromServer() throws Exception {
		ImageView pic = loading("coupon.png");
		// Passes once the 320x180 server picture has replaced the placeholder.
		idleUntil(() -> size(pic).equals("320x180"));
	}

	@Test
	public void failedPictureShowsDefault() throws Exception {
		ImageView pic = loading("nothing.png");
		Drawable loading = pic.getDrawable();
		// Waits for any drawable change, then requires the placeholder again, so a failure must
		// set the default image rather than leave the loading drawable.
		idleUntil(() -> pic.getDrawable() != loading);
		assertEquals(DEF, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertEquals("200x168", size(pic));
	}

	@Test
	public void noPictureShowsDefaultAndCloseFinishes() {
		// With no picUrl the placeholder is shown immediately, with nothing to wait for.
		GetCouponsActivity a = coupons(null);
		assertEquals("200x168", size(a.findViewById(R.id.ivGetCouponsPic)));
		a.findViewById(R.id.ivGetCouponsClose).performClick();
		assertTrue(a.isFinishing());
	}

	private static void check(Activity a, int n, String sum) {
		assertEquals("已选" + n + "条记录", text(a, R.id.tvHistoryNumber));
		assertEquals(sum + "元", text(a, R.id.tvHistoryMoney));
	}

	@Test
	public void invoiceCountsSumsAndCarriesSum() {
		InvoiceActivity a = start(InvoiceActivity.class, new Intent());
		CheckBox r0 = a.findViewById(R.id.payorderSelect), r1 = a.findViewById(R.id.payorderSelect1),
				r2 = a.findViewById(R.id.payorderSelect2), all = a.findViewById(R.id.poAllSelect);
		// Row amounts follow from the sums. Row 0 alone gives 16.0, and rows 0 and 2 give 30.0, so
		// row 2 is 14.0. All three give 35.0, so row 1 is 5.0.
		r0.performClick();
		check(a, 1, "16.0");
		r2.performClick();
		check(a, 2, "30.0");
		r0.performClick();
		check(a, 1, "14.0");
		// With one row checked, select all checks every row and the label flips to 全不选; the next
		// press clears every row.
		all.performClick();
		check(a, 3, "35.0");
		assertEquals("全不选", all.getText().toString());
		assertTrue(r0.isChecked() && r1.isChecked() && r2.isChecked());
		all.performClick();
		check(a, 0, "0.0");
		assertEquals("全选", all.getText().toString());
		assertFalse(r0.isChecked() || r1.isChecked() || r2.isChecked());
		all.performClick();
		check(a, 3, "35.0");
		// Unchecking row 1 after select all leaves 16.0 + 14.0 = 30.0, the sum carried to the next
		// screen.
		r1.performClick();
		check(a, 2, "30.0");
		a.findViewById(R.id.nextStep).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SubInvoiceActivity.class.getName(), next.getComponent().getClassName());
		// allMoney is a double extra; the delta of 0 requires exactly 30.0.
		assertEquals(30.0, next.getDoubleExtra("allMoney", 0), 0);
		SubInvoiceActivity s = start(SubInvoiceActivity.class, next);
		assertEquals("发票申请", text(s, R.id.tvTitle));
		assertEquals("30.0元", text(s, R.id.tvAllMoney));
	}
}
