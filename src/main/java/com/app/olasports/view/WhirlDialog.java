package com.app.olasports.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.app.olasports.R;

/**
 * The wait dialog shown while a request runs; one at a time, closed by closeDialog.
 */
public class WhirlDialog {

	private static Dialog dialog;

	public static void createLoadingDialog(Context context) {
		show(context, "加载中...");
	}

	/**
	 * page names the screen that loads (match, player, team, find); all show the same dialog.
	 */
	public static void createLoadingDialog(Context context, String page) {
		show(context, "加载中...");
	}

	public static void createLoadingDialogUpdate(Context context) {
		show(context, "上传中...");
	}

	public static void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private static void show(Context context, String text) {
		closeDialog();
		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.whirl_dialog);
		((TextView) dialog.findViewById(R.id.tv_whirl_text)).setText(text);
		dialog.show();
	}
}
