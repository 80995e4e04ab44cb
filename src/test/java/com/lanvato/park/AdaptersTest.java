/*
 * Robolectric tests that bind the list adapters to rows inside a real ListView and check texts,
 * colours and listener callbacks. setUp gives each test a fresh activity and list. row sets the
 * adapter on that list and asks it for a view, optionally passing an earlier row as the convert
 * view to test recycling. taps collects the positions reported by the renew and delete listeners.
 */
package com.lanvato.park;

import static android.graphics.Color.parseColor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvato.park.adapter.AccountAdapter;
import com.lanvato.park.adapter.CarAdapter;
import com.lanvato.park.adapter.CarSelectAdapter;
import com.lanvato.park.adapter.MonthCardAdapter;
import com.lanvato.park.model.Accounts;
import com.lanvato.park.model.Car;
import com.lanvato.park.model.MonthCardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private Activity activity;
	private ListView list;
	private final List<Integer> taps = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(activity);
		activity.setContentView(list);
	}

	/** now + days + hours (each may be negative), as "yyyy-MM-dd HH:mm:ss". */
	private static String at(int days, int hours) {
		// The offset is counted in hours so days and hours can be mixed: at(-3, -2) is 74 hours
		// before now.
		long t = System.currentTimeMillis() + (days * 24L + hours) * 3600000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private View row(BaseAdapter adapter, int position, View convert) {
		list.setAdapter(adapter);
		return adapter.getView(position, convert, list);
	}

	private static TextView tv(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private static void assertText(String text, String color, TextView v) {
		assertEquals(text, v.getText().toString());
		assertEquals(parseColor(color), v.getCurrentTextColor());
	}

	@Test
	public void monthCardStatesSetTextsRenewalAndPrompts() {
		List<MonthCardModel> cards = asList(
				new MonthCardModel(0, "中山路", "粤A12345", at(-10, 0), at(20, 2), 1),
				new MonthCardModel(5, "一号停车场", "粤B1", at(-20, 0), at(3, 2), 1),
				new MonthCardModel(5, "一号停车场", "粤B2", at(-20, 0), at(3, 2), 0),
				new MonthCardModel(5, "一号停车场", "粤B3", at(-30, 0), at(-3, -2), 1),
				new MonthCardModel(5, "一号停车场", "粤B4", at(-40, 0), at(-10, -2), 1),
				new MonthCardModel(5, "一号停车场", "粤B5", at(2, 2), at(32, 2), 1));
		// Expected values by card index: lotId 0 reads as roadside and every other lot as a
		// parking lot.
		String[] type = {"路边", "停车场", "停车场", "停车场", "停车场", "停车场"};
		// Card 0 ends in 20 days, card 1 in 3, and cards 3 and 4 have ended. Card 5 has not
		// started and expects 30, the span from its start to its end, not the 32 days from now.
		String[] days = {"20天", "3天", "3天", "已过期", "已过期", "30天"};
		// Blue for 20 and 30 days left, orange for 3 days left, grey once expired.
		String[] color = {"#296997", "#ff6000", "#ff6000", "#888888", "#888888", "#296997"};
		// Renewal is allowed only for card 1 (3 days left, isRenewal 1) and card 3 (3 days
		// overdue). Card 0 is too early, card 2 has isRenewal 0, card 4 is over 7 days late, and
		// card 5 has not started.
		boolean[] on = {false, true, false, true, false, false};
		// Each disabled card carries a reason title. Card 1, the plain enabled case, has an empty
		// title, and card 3 is enabled but still prompts.
		String[] title = {"早于到期前7天续费", "", "不允许在线续费", "提示", "逾期超过7天", "早于到期前7天续费"};
		MonthCardAdapter adapter = new MonthCardAdapter(activity);
		adapter.setList(cards);
		adapter.setMonthCardRenewListener(taps::add);
		for (int i = 0; i < cards.size(); i++) {
			View r = row(adapter, i, null);
			MonthCardModel c = cards.get(i);
			assertEquals(type[i], tv(r, R.id.tvMonthCardType).getText().toString());
			assertEquals(c.getCarNumber(), tv(r, R.id.tvMonthCardCarNumber).getText().toString());
			assertText(days[i], color[i], tv(r, R.id.tvTimeLong));
			assertEquals("card " + i, on[i], c.isRenewalButtonEnable());
			assertEquals(title[i], c.getPromptTitle());
			// Details must be empty exactly when the title is empty; their wording is not checked.
			assertEquals(title[i].isEmpty(), c.getPromptDetails().isEmpty());
		}
		// Validity shows only the date part, the first 10 characters of yyyy-MM-dd HH:mm:ss.
		assertEquals("有效期：" + cards.get(0).getTimeFrom().substring(0, 10) + "至" + cards.get(0).getTimeTo().substring(0, 10),
				tv(row(adapter, 0, null), R.id.tvTimeValidity).getText().toString());
		// The renew button reports its row even when grey; the caller reads the flag.
		View r = row(adapter, 1, null);
		tv(row(adapter, 4, r), R.id.tvMonthCardRenew).performClick();
		assertEquals(asList(4), taps);
	}

	@Test
	public void accountRowsSignAndColourByType() {
		AccountAdapter adapter = new AccountAdapter(activity);
		adapter.setListItems(asList(new Accounts(1, "充值", 10.5, "2024-05-01 10:00", "成功"),
				new Accounts(5, "退款", 20, "t5", "r5"), new Accounts(2, "消费", 8, "t2", "r2"),
				new Accounts(3, "其他", 4, "t3", "r3")));
		View r = row(adapter, 0, null);
		// Type 1 adds a plus sign and uses blue; the amount keeps Java's double text, 10.5 here
		// and 20.0 below.
		assertText("+10.5元", "#48b4ff", tv(r, R.id.changeSum));
		assertEquals("充值", tv(r, R.id.typeName).getText().toString());
		assertEquals("2024-05-01 10:00", tv(r, R.id.time).getText().toString());
		assertEquals("成功", tv(r, R.id.status).getText().toString());
		assertText("+20.0元", "#48b4ff", tv(row(adapter, 1, null), R.id.changeSum));
		// Type 2 shows the amount unsigned in red; type 3 clears the amount and uses dark grey.
		assertText("8.0元", "#f75e46", tv(row(adapter, 2, null), R.id.changeSum));
		assertText("", "#333333", tv(row(adapter, 3, null), R.id.changeSum));
	}

	@Test
	public void carDeleteReportsTheRowsCurrentPosition() {
		CarAdapter adapter = new CarAdapter(activity);
		adapter.setList(asList(new Car("粤A1"), new Car("粤A2"), new Car("粤A3")));
		adapter.setListener(taps::add);
		// Delete is clicked on row 2, then the same view is rebound to position 1 and clicked
		// again. taps must read 2 then 1, so the listener has to use the current binding.
		View r = row(adapter, 2, null);
		r.findViewById(R.id.car_delbtn).performClick();
		// The adapter must reuse the convert view itself rather than inflate a new one.
		assertEquals(r, row(adapter, 1, r));
		assertEquals("粤A2", tv(r, R.id.car_number).getText().toString());
		r.findViewById(R.id.car_delbtn).performClick();
		assertEquals(asList(2, 1), taps);
	}

	@Test
	public void carSelectHighlightsOnlyTheSelectedCar() {
		CarSelectAdapter adapter = new CarSelectAdapter(activity);
		adapter.setList(asList(new Car("粤A1"), new Car("粤A2"), new Car("粤A3")));
		// A new Car with the same number; Car has no equals override, so the highlight must come
		// from comparing numbers, not objects.
		adapter.setSelectCar(new Car("粤A2"));
		// Unselected cars use blue text, the selected one white.
		assertText("粤A1", "#48b4ff", tv(row(adapter, 0, null), R.id.tvCarNumber));
		View r = row(adapter, 1, null);
		assertText("粤A2", "#ffffff", tv(r, R.id.tvCarNumber));
		// A recycled highlighted row loses its highlight.
		assertText("粤A3", "#48b4ff", tv(row(adapter, 2, r), R.id.tvCarNumber));
	}
}
