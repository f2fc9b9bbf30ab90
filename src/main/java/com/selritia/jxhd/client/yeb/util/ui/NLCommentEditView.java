/*
 * Comment input bar that flips a ViewSwitcher between a text-entry child (index 0) and a second
 * child (index 1) reached from the record button. The record and keyboard buttons route through
 * onClick to switcherView, which also shows or hides the soft keyboard. A text watcher swaps the
 * add-picture and confirm buttons depending on whether the text box is empty.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;

/**
 * 点评输入框 <br>
 */
public class NLCommentEditView extends LinearLayout implements View.OnClickListener {
	private ViewSwitcher mViewSwitcher;
	private LayoutInflater inflater;
	private Activity activity;

	private EditText etContent;
	private Button btnRecord, btnAddImage, btnKeyboard, btnSure;

	public NLCommentEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, since the keyboard helpers and error reporting take
		// one; any other context fails the cast here.
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.nl_comment_editview, this, true);
		initWidget();
		initWidgetEvent();
	}

	private void initWidget() {
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnKeyboard = (Button) findViewById(R.id.btn_keyboard);
		etContent = (EditText) findViewById(R.id.et_content);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
	}

	private void initWidgetEvent() {
		btnRecord.setOnClickListener(this);
		btnKeyboard.setOnClickListener(this);
		setSwitchAddPictureListener();
	}

	private void setSwitchAddPictureListener() {
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty text shows the add-picture button and hides confirm; any text does the
					// reverse.
					if (Tools.isEmpty(etContent)) {
						Tools.setVisible(btnAddImage);
						Tools.setGone(btnSure);
					} else {
						Tools.setVisible(btnSure);
						Tools.setGone(btnAddImage);
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		});
	}

	public void switcherView(int index) {
		int currentChildIndex = mViewSwitcher.getDisplayedChild();
		// Does nothing when the requested child is already shown or the index is above 1. A
		// negative index matches neither branch below and is ignored as well.
		if (currentChildIndex == index || index > 1)
			return;
		// The text child is shown before the keyboard is requested, and the keyboard is hidden
		// before that child is left, so input never targets a hidden box.
		if (index == 0) {
			mViewSwitcher.showPrevious();
			Tools.showSoftInput(activity, etContent);
		} else if (index == 1) {
			Tools.hideSoftInput(activity, etContent);
			mViewSwitcher.showNext();
		}
	}

	public void setContentMaxLines(int maxlines) {
		etContent.setMaxLines(maxlines);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_record) {
			switcherView(1);
		} else if (v.getId() == R.id.btn_keyboard) {
			switcherView(0);
		}
	}
}
