/*
 * BaseDialog on the dialog_tip layout, with the message put into its text view.
 */
package com.alrilor.view;

import android.content.Context;
import android.widget.TextView;

import com.alrilor.activity.R;

public class TipDialog extends BaseDialog {

	public TipDialog(Context context, String msg) {
		super(context, R.layout.dialog_tip);
		((TextView) findViewById(R.id.dialog_tip_message)).setText(msg);
	}
}
