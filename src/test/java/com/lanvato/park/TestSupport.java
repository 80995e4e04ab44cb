package com.lanvato.park;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ParkServer;

/** Base of the tests: a freshly seeded stub server for each test, and main-looper helpers. */
public abstract class TestSupport {
	protected ParkServer server;

	@Before
	public void startServer() throws Exception {
		server = ParkServer.start(18080);
	}

	@After
	public void stopServer() {
		server.stop();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper (50 ms of its clock a step) until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Leaves the settings as login would have left them for seeded user 1. */
	public static void login(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("HappyParkingConfig", Context.MODE_PRIVATE).edit()
				.putBoolean("IS_LOGIN", true).putInt("USER_ID", 1).putString("USER_PASSWORD", password).commit();
	}
}
