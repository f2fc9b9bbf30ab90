/*
 * Shows the schedule_add form with one name field whose hint comes from hint(). Typing updates the
 * static CourseTag.isAddNewTag, and the host reads the name through getInputName.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CourseTag;

/** The form for a new common course of the class: its name. */
public class CommonFragment extends ScheduleFragment {
	private EditText nameEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.schedule_add, container, false);
		nameEdit = (EditText) root.findViewById(R.id.et_name);
		nameEdit.setHint(hint());
		nameEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Any character, spaces included, sets the flag; clearing the field resets it.
				CourseTag.isAddNewTag = s.length() > 0;
			}
		});
		return root;
	}

	/**
	 * Overridable within the package; onCreateView uses it for the field's hint.
	 */
	int hint() {
		return R.string.i1_schedule_course_name;
	}

	/** The name typed, trimmed. */
	public String getInputName() {
		// Null until onCreateView has run.
		return nameEdit == null ? null : nameEdit.getText().toString().trim();
	}
}
