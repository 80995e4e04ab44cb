/*
 * Captures the button's text at construction. On each tick it disables the button and shows the
 * whole seconds left, and on finish it restores that text and enables the button.
 */
package com.lanvato.park.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原来的文字。
 */
public class TimeCountUtil extends CountDownTimer {
	private final TextView button;
	private final CharSequence text;

	public TimeCountUtil(long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division floors, so 59,500 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
