/*
 * Turns a Button into a countdown. begin disables the button and applies the running color, each
 * tick rewrites its text with the seconds left, and onFinish restores the original text and color
 * and enables it again. Call setButton before begin, because every callback uses the stored
 * Button.
 */
package com.bm.framework.component;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * @Title: BmCountDownButton.java
 * @Package com.bm.framework.component
 */
public class BmCountDownButton extends CountDownTimer {

	private Button _but = null;
	private String _beginString = "";
	private String _beginColor = "";
	private String _goingString = "";
	private String _goingColor = "";

	public BmCountDownButton(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * @描述: 设置Button以及背景颜色等属性
	 * @方法名: setButton
	 * @param but
	 * @param goingString
	 * @param endColor
	 * @param startColor
	 * @返回类型 void
	 */
	public void setButton(Button but, String goingString, String endColor, String startColor) {
		this._but = but;
		this._beginString = but.getText().toString();
		// endColor is the color onFinish restores, and startColor (below) is shown while counting.
		this._beginColor = endColor;

		this._goingString = goingString;
		this._goingColor = startColor;
	}

	@Override
	public void onFinish() {
		_but.setText(_beginString);
		_but.setEnabled(true);
		_but.setBackgroundColor(Color.parseColor(_beginColor));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds come from integer division, so 59500 ms shows goingString + "59秒".
		_but.setText(_goingString + millisUntilFinished / 1000 + "秒");
	}

	/**
	 * @描述: 开始执行
	 * @方法名: begin
	 * @返回类型 void
	 */
	public void begin() {
		_but.setEnabled(false);
		_but.setBackgroundColor(Color.parseColor(_goingColor));
		this.start();
	}
}
