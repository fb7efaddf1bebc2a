package com.priralio.system.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.priralio.system.R;
import com.priralio.system.utils.ToastUtils;

/**
 * A small "loading" dialog shown while a page loads. The user cannot close it by tapping outside.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widgets_loading_dialog);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Closes the dialog; a non-empty tip is then shown as a toast (null closes silently).
	 */
	public void dismiss(String tip) {
		if (isShowing()) {
			dismiss();
		}
		if (!TextUtils.isEmpty(tip)) {
			ToastUtils.show(getContext(), tip);
		}
	}
}
