/*
 * Shows toasts through three routes that share static state: a single reused centered text toast,
 * a reused top toast whose view is rebuilt on every call, and a freshly built centered toast with
 * an optional background image. Each route takes its context from AppEnv.getContext().
 */
package com.lorretia.zjz.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fgh.hjt.R;

public class ToastUtils {

	private static TextView toastTextView;
	private static Toast customToast;
	private static Toast simpleToast;

	/**
	 * 简单样式：居中
	 * 
	 */
	public static void showToast(String text) {
		// The toast is created once and then only given new text, so a later call replaces the
		// text of the same toast instead of queuing another.
		if (simpleToast == null) {
			simpleToast = Toast.makeText(AppEnv.getContext(), "", Toast.LENGTH_SHORT);
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
		}
		simpleToast.setText(text);
		simpleToast.show();
	}

	/**
	 * 简单样式：居中
	 * 
	 */
	public static void showToast2(String text, boolean flag) {
		if (simpleToast == null) {
			simpleToast = Toast.makeText(AppEnv.getContext(), "", Toast.LENGTH_SHORT);
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
		}
		simpleToast.setText(text);
		simpleToast.show();
	}

	/**
	 * 自定义样式：顶部
	 */
	public static void showCustomToast(int textId, boolean flag) {
		initCustomToast(flag);
		toastTextView.setText(textId);
		customToast.show();
	}

	private static void initCustomToast(boolean flag) {
		// A new view is inflated on each call and swapped into the shared customToast, so
		// toastTextView points at the newest view.
		View layoutView = LayoutInflater.from(AppEnv.getContext()).inflate(
				R.layout.toastbg, null);
		toastTextView = layoutView.findViewById(R.id.toast_tv);
		// The cast needs toast_tv's parent in the toastbg layout to be a LinearLayout; the width
		// is then stretched to the screen width.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toastTextView
				.getLayoutParams();
		lp.width = AppEnv.getScreenWidth();
		toastTextView.setLayoutParams(lp);
		if (flag)
			toastTextView.setBackgroundResource(R.color.toast_error_bg);
		else {
			toastTextView.setBackgroundResource(R.color.toast_nomal_bg);
		}

		if (customToast == null)
			customToast = new Toast(AppEnv.getContext());
		customToast.setView(layoutView);
		customToast.setGravity(Gravity.TOP, 0, 0);
	}

	/**
	 * 
	 * @param msg
	 *            提示文字
	 * @param flag
	 *            true时显示背景图
	 */
	public static void showTextToast(String msg, boolean flag) {

		// A new Toast is built per call, so repeated calls show one after another instead of
		// replacing each other.
		Toast toast = new Toast(AppEnv.getContext());
		View toastView = View.inflate(AppEnv.getContext(), R.layout.toast_text_bg, null);
		TextView toastText = (TextView) toastView
				.findViewById(R.id.tv_text_toast);
		ImageView toastBg = toastView.findViewById(R.id.iv_toast_bg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toastText.setText(msg);
		if (flag) {
			toastBg.setVisibility(View.VISIBLE);

		}else {
			toastBg.setVisibility(View.GONE);

		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
		toast.show();
	}

}
