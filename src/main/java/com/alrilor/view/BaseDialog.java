/*
 * Dialog with no title, built from a given layout. If the layout has dialog_confirm or
 * dialog_cancel, a click on either one dismisses it, and a confirm click also calls the listener
 * with null.
 */
package com.alrilor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.alrilor.activity.R;

public class BaseDialog extends Dialog implements View.OnClickListener {

	private OnConfirmListener onConfirmListener;

	public BaseDialog(Context context, int layoutRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		View confirm = findViewById(R.id.dialog_confirm);
		// Layouts may leave out either button; the null checks skip a missing one.
		if (confirm != null) {
			confirm.setOnClickListener(this);
		}
		View cancel = findViewById(R.id.dialog_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(this);
		}
	}

	public interface OnConfirmListener {
		public void onConfirm(Object object);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		onConfirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Every handled click dismisses first; only confirm then notifies.
		dismiss();
		if (v.getId() == R.id.dialog_confirm) {
			onConfirmListener.onConfirm(null);
		}
	}
}
