package com.lanvato.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would: the manifest's launcher activity, against the running stub
 * server, following each screen it opens; prints the screen it lands on. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanvato.park");
		Activity activity = null;
		for (long end = System.currentTimeMillis() + 15000; intent != null && System.currentTimeMillis() < end;) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("opened " + activity.getLocalClassName());
			intent = null;
			for (int i = 0; intent == null && i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		System.out.println("landed on " + activity.getLocalClassName());
	}
}
