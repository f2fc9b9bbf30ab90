/*
 * Labelled edit box built from an inflated layout: a title hint, the EditText, clear and end
 * icons, and a divider. Styled attributes set the hints, minimum height, single-line and phone
 * input, and whether the clear behaviour is wired in; without it, the whole view and the EditText
 * are disabled. When it is wired, a text watcher swaps the clear and end icons, a focus listener
 * hides the title while editing, and the clear icon empties the text. setOnClickListener turns the
 * box into a tappable selector by routing clicks from its inner parts.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;

/**
 * 带有清除功能的编辑框 <br>
 */
public class NLEditText extends LinearLayout {
	public boolean isShowClear = true;
	/** Newer name of isShowClear: false keeps the clear icon hidden too. */
	public boolean hasClickCallback = true;

	private TextView vtTitle;
	private EditText etContent;
	private ImageView ivClear, ivEnd, ivDivider;
	private LinearLayout mLinearLayout;

	/**
	 * This constructor inflates nothing, so the child fields stay null; only the attribute
	 * constructor builds the layout.
	 */
	public NLEditText(Context context) {
		super(context);
	}

	public NLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);

		View view = LayoutInflater.from(context).inflate(R.layout.nl_edittext, this, true);
		vtTitle = (TextView) view.findViewById(R.id.tv_title);
		etContent = (EditText) view.findViewById(R.id.et_content);
		ivClear = (ImageView) view.findViewById(R.id.iv_clear);
		ivEnd = (ImageView) view.findViewById(R.id.iv_end);
		ivDivider = (ImageView) view.findViewById(R.id.iv_divider);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_content);

		// 从xml文件中取得weiget的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.selritia);
		// Attributes are read by index within R.styleable.selritia: 6 title hint, 3 content hint,
		// 2 minimum height, 4 single line, 5 phone input, 0 show clear.
		vtTitle.setHint(typedArray.getText(6));
		etContent.setHint(typedArray.getText(3));
		int minHeight = typedArray.getDimensionPixelOffset(2, 0);
		// The attribute can only raise the height. For example, 80dp replaces the layout's own
		// height, while 40dp is ignored.
		if (minHeight > Tools.dip2px(60)) {
			mLinearLayout.setMinimumHeight(minHeight);
		}
		if (typedArray.getBoolean(4, false)) { // 默认多行
			etContent.setSingleLine();
			etContent.setEllipsize(TextUtils.TruncateAt.END);
		}
		if (typedArray.getBoolean(5, false)) { // 电话号码类型
			etContent.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		if (typedArray.getBoolean(0, true)) { // 是否显示清除按钮
			initClearToEditText();
		} else {
			// inflate with attachToRoot returns this view itself, so disabling it also turns off
			// the pressed-background handling in dispatchTouchEvent. No watcher or clear listener
			// is attached on this path.
			view.setEnabled(false);
			etContent.setEnabled(false);
		}
		typedArray.recycle();
	}

	public void setTitle(CharSequence text) {
		vtTitle.setHint(text);
	}

	/**
	 * The title acts as a label shown only when there is content; non-empty text also clears any
	 * error on the box.
	 */
	public void setContent(CharSequence text) {
		etContent.setText(text);
		if (!Tools.isEmpty(etContent)) {
			vtTitle.setVisibility(View.VISIBLE);
			Tools.clearEidtTextError(etContent);
		} else {
			vtTitle.setVisibility(View.GONE);
		}
	}

	public String getContent() {
		return Tools.getText(etContent);
	}

	// 动态值的获取和设置
	public void setText(CharSequence text) {
		setContent(text);
	}

	public String getText() {
		return getContent();
	}

	public EditText getEditText() {
		return etContent;
	}

	public void setEditTextEnabled(boolean enabled) {
		etContent.setEnabled(enabled);
	}

	public void setDividerVisible(int visible) {
		ivDivider.setVisibility(visible);
	}

	public void setEndVisible(int visible) {
		ivEnd.setVisibility(visible);
	}

	public void initClearToEditText() {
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
					// Icons are toggled only while both flags are set and the box is enabled;
					// otherwise they keep their last state.
					if (isShowClear && hasClickCallback && etContent.isEnabled()) {
						if (!Tools.isEmpty(etContent)) {
							Tools.setVisible(ivClear);
							Tools.setGone(ivEnd);
							etContent.setError(null);
						} else {
							Tools.setGone(ivClear);
							Tools.setVisible(ivEnd);
						}
					}
				} catch (Exception e) {
					Log.e("NLEditText", e.getMessage(), e);
				}
			}
		});
		etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus also fires the inner layout's click listener, if one was set
				// through setOnClickListener.
				if (hasFocus) {
					mLinearLayout.performClick();
					vtTitle.setVisibility(View.GONE);
				} else {
					if (!Tools.isEmpty(etContent)) {
						vtTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying through setContent hides the title, and the watcher then hides the
				// clear icon and shows the end icon.
				setContent("");
			}
		});
	}

	/**
	 * Clicks go to the inner layout, the end icon and the EditText rather than to this view. The
	 * EditText cannot gain focus from a touch and long-press is off, so tapping it fires the
	 * listener instead of opening text entry.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mLinearLayout.setOnClickListener(l);
		ivEnd.setOnClickListener(l);
		ivEnd.setClickable(true);
		etContent.setOnClickListener(l);
		etContent.setLongClickable(false);
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press darkens the whole row and moves focus to the EditText when it is enabled;
		// release or cancel restores the transparent background.
		if (isEnabled()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundResource(R.drawable.lv_perssed);
				if (etContent.isEnabled()) {
					etContent.requestFocus();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundResource(R.drawable.transparent);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
