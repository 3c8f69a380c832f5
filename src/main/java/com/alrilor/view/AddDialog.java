/*
 * Title-less dialog built from a caller-supplied layout, which must contain views with the ids
 * queren, cancel, close and quanma. Confirm passes the field's text to the listener and leaves the
 * dialog open, while cancel and the close icon both dismiss it.
 */
package com.alrilor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;

public class AddDialog extends Dialog implements View.OnClickListener {
	public Context context;
	private TextView tvQueren, tvCancel;
	private ImageView imClose;
	private EditText edQuanma;
	public OnQuerenListener onConfirmListener;

	public AddDialog(Context context, int resLayout) {
		super(context);
		// requestWindowFeature must come before setContentView, because requesting a feature after
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(resLayout);
		this.context = context;
		tvQueren = (TextView) this.findViewById(R.id.queren);
		tvCancel = (TextView) this.findViewById(R.id.cancel);
		imClose = (ImageView) this.findViewById(R.id.close);
		edQuanma = (EditText) this.findViewById(R.id.quanma);
		tvQueren.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		imClose.setOnClickListener(this);
	}

	public interface OnQuerenListener {
		public void onConfirm(Object result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren: {
			// The entered text is handed over as is and may be empty. The dialog stays showing, so
			// closing it after a confirm is up to the listener.
			String quan = edQuanma.getText().toString();
			onConfirmListener.onConfirm(quan);
		}
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The listener also sits in a public field, so it can be assigned directly.
	 */
	public void setOnQuerenListener(OnQuerenListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
}
