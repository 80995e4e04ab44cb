/*
 * Robolectric tests for the password-reset screen, run against the stub server that TestSupport
 * seeds for each test. Each test builds the activity with start() and drives its phone, code and
 * password fields through v(). Results are read from toasts, the server's users and codes maps,
 * and the USER_PASSWORD entry that stored() reads. getCode() must run before a valid code can be
 * submitted, because it is what asks the server for a code and reads it back.
 */
package com.lanvato.park;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.lanvato.park.activity.ForgetPwdActivity;
import com.lanvato.park.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends TestSupport {
	/**
	 * getCode() types this phone, and server.codes is read with it as the key; unlike the
	 * 13900000000 number in refusalsChangeNothing, the server answers it with a code.
	 */
	private static final String PHONE = "13800000001";
	private ForgetPwdActivity a;

	private TextView v(int id) {
		return a.findViewById(id);
	}

	private void start() {
		a = Robolectric.buildActivity(ForgetPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
	}

	/** Types the phone, asks for a code and waits for the countdown; returns the code sent. */
	private String getCode() throws Exception {
		v(R.id.phone).setText(PHONE);
		v(R.id.btn_getcode).performClick();
		// The button turning disabled marks the start of the countdown, and the code is read only
		// after that, so the lookup does not run before the request has been made.
		idleUntil(() -> !v(R.id.btn_getcode).isEnabled());
		return server.codes.get(PHONE);
	}

	private void submit(String code, String pwd) {
		v(R.id.sign_text).setText(code);
		v(R.id.user_pwd).setText(pwd);
		v(R.id.btn_submit).performClick();
	}

	private static String stored() {
		// The default "none" is what stored() returns when no password was ever saved, which lets
		// buttonCountsDownThenComesBack, with no login(), tell that the reset wrote nothing
		// locally.
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getData("USER_PASSWORD", "none");
	}

	@Test
	public void smsCodeSetsNewPassword() throws Exception {
		login("123456");
		start();
		TextView pwd = v(R.id.user_pwd), ok = v(R.id.btn_submit);
		// Each tap of the switch flips the field between shown and masked text, so two taps bring
		// it back to masked.
		a.findViewById(R.id.ivPasswordSwitch).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		a.findViewById(R.id.ivPasswordSwitch).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		String code = getCode();
		pwd.setText("654321");
		// The submit button follows all three fields: with a password but no code it stays off,
		// the code turns it on, and clearing the phone turns it off again.
		assertFalse(ok.isEnabled());
		v(R.id.sign_text).setText(code);
		assertTrue(ok.isEnabled());
		v(R.id.phone).setText("");
		assertFalse(ok.isEnabled());
		v(R.id.phone).setText(PHONE);
		ok.performClick();
		idleUntil(a::isFinishing);
		assertEquals("密码修改成功", getTextOfLatestToast());
		// The new password must reach both the server's user 1, who is the one login() stored, and
		// the local settings.
		assertEquals("654321", server.users.get("1").password);
		assertEquals("654321", stored());
	}

	@Test
	public void refusalsChangeNothing() throws Exception {
		login("123456");
		start();
		v(R.id.phone).setText("13900000000");
		v(R.id.btn_getcode).performClick();
		idleUntil(() -> "该手机号码未注册".equals(getTextOfLatestToast()));
		assertTrue(v(R.id.btn_getcode).isEnabled());
		String code = getCode();
		// The submitted code is made to differ from the real one: 000000 normally, or 111111 if
		// the server happened to send 000000.
		submit(code.equals("000000") ? "111111" : "000000", "654321");
		idleUntil(() -> "验证码错误".equals(getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A rejected code leaves the screen open and both copies of the password at the login
		// value.
		assertEquals("123456", server.users.get("1").password);
		assertEquals("123456", stored());
	}

	@Test
	public void emptyPhoneSendsNothing() throws Exception {
		start();
		v(R.id.btn_getcode).performClick();
		assertEquals("手机号码不能为空！", getTextOfLatestToast());
		submit("123456", "654321");
		assertEquals("手机号码不能为空！", getTextOfLatestToast());
		// The sleep and the idle give any request that did start time to answer with a further
		// toast; a count of 2 then shows that both taps were stopped before reaching the server.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shownToastCount());
		assertTrue(server.codes.isEmpty());
		// The button keeps its idle label, so no countdown began.
		assertEquals("获取验证码", v(R.id.btn_getcode).getText().toString());
	}

	@Test
	public void buttonCountsDownThenComesBack() throws Exception {
		start();
		String code = getCode();
		TextView b = v(R.id.btn_getcode);
		// Either 59 or 60 is accepted, because the first tick may or may not have run by the time
		// getCode() returns.
		assertTrue(b.getText().toString().matches("(59|60)秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(b.getText().toString().matches("(29|30)秒后重新获取"));
		// After about 59 seconds in total the button is still locked, and 2 more seconds free it,
		// which bounds the countdown at about 60 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(b.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(b.isEnabled());
		assertEquals("获取验证码", b.getText().toString());
		submit(code, "654321");
		idleUntil(a::isFinishing);
		// The code from before the wait still resets the password, yet with no login() nothing is
		// stored locally.
		assertEquals("none", stored());
	}
}
