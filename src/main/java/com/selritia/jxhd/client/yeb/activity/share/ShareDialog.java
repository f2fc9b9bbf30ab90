/*
 * A themed confirmation Dialog whose content is share_dialog. Only the "no" button is wired here,
 * to dismiss the dialog; the "yes" action is left to the code that shows it.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;

/**
 * Asks whether to send the recommendation SMS to the chosen contacts. The caller sets the
 * listener of share_button_yes after show(); share_button_no closes the dialog.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set only here, when the dialog is first shown; until then its
		// buttons cannot be found.
		setContentView(R.layout.share_dialog);
		findViewById(R.id.share_button_no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
