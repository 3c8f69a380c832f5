/*
 * Dialog with no title, built from a layout given by the caller, that fills in the old version,
 * the new version and the content text. Either button dismisses it, and confirm also calls the
 * listener with null.
 */
package com.alrilor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alrilor.activity.R;

public class VersionDialog extends Dialog implements View.OnClickListener {

	private OnConfirmListener onConfirmListener;

	public VersionDialog(Context context, int layoutRes, String oldStr, String newStr, String content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		((TextView) findViewById(R.id.dialog_update_old)).setText(oldStr);
		((TextView) findViewById(R.id.dialog_update_new)).setText(newStr);
		((TextView) findViewById(R.id.dialog_update_content)).setText(content);
		// Unlike BaseDialog there are no null checks here, so the layout must contain both buttons
		// and the three text views.
		findViewById(R.id.dialog_update_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_update_cancel).setOnClickListener(this);
	}

	public interface OnConfirmListener {
		public void onConfirm(Object object);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		onConfirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Only confirm notifies, always with a null argument.
		if (v.getId() == R.id.dialog_update_confirm) {
			onConfirmListener.onConfirm(null);
		}
	}
}
