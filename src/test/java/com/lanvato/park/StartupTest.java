/*
 * Robolectric tests for the startup path. WelcomeActivity chooses between the guide and the main
 * screen, may show an advert with a countdown, and passes the advert's link and title on to
 * MainActivity, which opens AdvertWebActivity only when a link is given. The tests write the
 * HappyParkingConfig preferences through sp() before building a screen, since the welcome screen
 * reads IS_FIRST_USE, VERSION_CODE and CITY. next() takes the next started intent and checks its
 * target class, and assertMain() also checks the advert extras and that the splash screen
 * finished.
 */
package com.lanvato.park;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvato.park.activity.*;
import com.lanvato.park.view.CountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends TestSupport {
	/**
	 * The advert link and title that tapping the 福州 advert passes on.
	 */
	static final String PAGE = "http://127.0.0.1:18080/park/page/1", TITLE = "新用户停车优惠";

	SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("HappyParkingConfig", Context.MODE_PRIVATE);
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	WelcomeActivity splash(String city) {
		// Marking first use as done and setting VERSION_CODE to 3, the value the welcome screen
		// stores as current, skips the guide, so the splash path runs.
		sp().edit().putBoolean("IS_FIRST_USE", false).putInt("VERSION_CODE", 3).putString("CITY", city).commit();
		return welcome();
	}

	WelcomeActivity welcome() {
		return start(WelcomeActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanvato.park"));
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static void assertMain(Activity a, String url, String title) {
		Intent i = next(a, MainActivity.class);
		assertEquals(url, i.getStringExtra("ADVERT_WEB_URL"));
		assertEquals(title, i.getStringExtra("ADVERT_TITLE"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashShowsAdvertCountdownThenMain() throws Exception {
		WelcomeActivity a = splash("福州");
		CountdownView ring = a.findViewById(R.id.countdownView);
		// The countdown ring becomes visible once the advert has loaded, which is when the advert
		// picture and the skip label are checked.
		idleUntil(() -> ring.getVisibility() == View.VISIBLE);
		assertNotNull(((android.widget.ImageView) a.findViewById(R.id.ivAdvert)).getDrawable());
		assertEquals(View.GONE, a.findViewById(R.id.ivWelcome).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvJump).getVisibility());
		// Before the countdown ends, the ring is only partly drawn and nothing has started; at the
		// end it is a full 360 degrees.
		assertTrue(ring.getSweepAngle() < 360);
		assertNull(shadowOf(a).getNextStartedActivity());
		idleUntil(() -> a.isFinishing());
		assertEquals(360f, ring.getSweepAngle(), 0.01);
		// Ending by countdown passes empty link and title, unlike a tap on the advert.
		assertMain(a, "", "");
	}

	@Test
	public void advertTapAndSkipOpenMainOnce() throws Exception {
		WelcomeActivity a = splash("福州");
		idleUntil(() -> a.findViewById(R.id.countdownView).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.ivAdvert).performClick();
		assertMain(a, PAGE, TITLE);
		WelcomeActivity b = splash("福州");
		idleUntil(() -> b.findViewById(R.id.tvJump).getVisibility() == View.VISIBLE);
		b.findViewById(R.id.tvJump).performClick();
		assertMain(b, "", "");
		// the countdown is stopped: no second start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void firstUseOrOlderVersionOpensGuide() {
		// Fresh preferences open the guide and record version 3. A stored version of 2 does the
		// same. An IS_FIRST_USE extra of "true" forces the guide and writes the flag back as true.
		Activity a = welcome();
		next(a, GuidePageActivity.class);
		assertEquals(3, sp().getInt("VERSION_CODE", 0));
		sp().edit().putBoolean("IS_FIRST_USE", false).putInt("VERSION_CODE", 2).commit();
		next(welcome(), GuidePageActivity.class);
		assertEquals(3, sp().getInt("VERSION_CODE", 0));
		sp().edit().putBoolean("IS_FIRST_USE", false).commit();
		a = start(WelcomeActivity.class, new Intent().putExtra("IS_FIRST_USE", "true"));
		next(a, GuidePageActivity.class);
		assertTrue(sp().getBoolean("IS_FIRST_USE", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void noAdvertOrNoNetworkGoesStraightToMain() throws Exception {
		// With no advert for 厦门, the welcome picture stays and the screen goes to main with empty
		// extras; with no active network, it goes to main straight away.
		WelcomeActivity a = splash("厦门");
		idleUntil(a::isFinishing);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivWelcome).getVisibility());
		assertMain(a, "", "");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertMain(splash("福州"), "", "");
	}

	@Test
	public void guideLastButtonAndAgreement() {
		GuidePageActivity g = start(GuidePageActivity.class, new Intent());
		// Creating the guide already opens the agreement screen.
		Intent agreement = next(g, AgreementActivity.class);
		ViewPager pager = g.findViewById(R.id.img_advert);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		View button = find(pager, "立即体验");
		sp().edit().putBoolean("IS_FIRST_USE", true).commit();
		// While IS_FIRST_USE is still true, the last page's button opens the agreement again and
		// the guide stays open; after the agreement is accepted, the same button opens main and
		// finishes the guide.
		button.performClick();
		next(g, AgreementActivity.class);
		assertFalse(g.isFinishing());
		AgreementActivity ag = start(AgreementActivity.class, agreement);
		assertEquals("用户协议", ((TextView) ag.findViewById(R.id.tvTitle)).getText().toString());
		ag.findViewById(R.id.tvAgree).performClick();
		assertFalse(sp().getBoolean("IS_FIRST_USE", true));
		assertTrue(ag.isFinishing());
		button.performClick();
		next(g, MainActivity.class);
		assertTrue(g.isFinishing());
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The loop re-checks instanceof each round, so a plain view ends at once; the search is
		// depth first, and the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void mainOpensAdvertPageOnlyWithUrl() {
		Intent i = new Intent().putExtra("ADVERT_WEB_URL", PAGE).putExtra("ADVERT_TITLE", TITLE);
		Intent web = next(start(MainActivity.class, i), AdvertWebActivity.class);
		assertEquals(PAGE, web.getStringExtra("url"));
		AdvertWebActivity w = start(AdvertWebActivity.class, web);
		assertEquals(PAGE, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(TITLE, ((TextView) w.findViewById(R.id.tvTitle)).getText().toString());
		i.putExtra("ADVERT_WEB_URL", "");
		// An empty link starts nothing.
		assertNull(shadowOf(start(MainActivity.class, i)).getNextStartedActivity());
	}
}
