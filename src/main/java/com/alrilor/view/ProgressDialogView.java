/*
 * Dialog with no title, built from dialog_progress, that shows the given message and cannot be
 * dismissed by touching outside it.
 */
package com.alrilor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.alrilor.activity.R;

public class ProgressDialogView extends Dialog {

	public ProgressDialogView(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		// Only outside touches are disabled; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.dialog_progress_message)).setText(msg);
	}
}
