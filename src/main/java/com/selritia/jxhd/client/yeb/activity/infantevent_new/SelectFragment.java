/*
 * Lets the user pick the courses of the one grid cell ScheduleFragment recorded in CourseTag, from
 * three tag lists: common courses, holidays and scenes. chosen starts from the cell's current
 * courses, taps toggle ids in it, and saveSelection replaces the cell's entries in CourseTag with
 * new ones built from the chosen tags. editState decides what a tap does: in EDIT_COMMON or
 * EDIT_VACATION a tap in that list deletes the tag on the server and taps elsewhere are ignored,
 * while in 0 or CHANGED taps toggle the choice.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.CourseTag;
import com.selritia.jxhd.client.yeb.datasource.api.CourseApi;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.FlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Chooses the courses of the cell set in CourseTag (day and slot) among the class's common
 * courses, holidays and scenes; new common courses and holidays are added here, and while their
 * list is in edit state a tap deletes one.
 */
public class SelectFragment extends ScheduleFragment {
	/** getEditState: the common courses or the holidays are being edited, or the choice is unsaved. */
	public static final int EDIT_COMMON = 1, EDIT_VACATION = 2, CHANGED = 3;

	/**
	 * Course ids of the cell's choice; a set, so an id is chosen at most once.
	 */
	private final Set<String> chosen = new HashSet<String>();
	/**
	 * 0 when nothing is pending, otherwise one of the constants above.
	 */
	private int editState;
	/**
	 * Remembers that the choice was toggled even while an edit state hides CHANGED, so leaving
	 * that edit state goes back to CHANGED.
	 */
	private boolean chosenChanged;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.schedule_select, container, false);
		// Seeds the choice with the courses the cell already has, so they show as selected.
		for (CourseTag tag : CourseTag.getDayOfTag())
			chosen.add(tag.getCourseId());
		bindEdit(R.id.tv_edit_common, EDIT_COMMON);
		bindEdit(R.id.tv_edit_vacation, EDIT_VACATION);
		root.findViewById(R.id.tv_add_common).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callback.openFragment("selectFragment", "addCommonFragment", CommonFragment.class);
			}
		});
		root.findViewById(R.id.tv_add_vacation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callback.openFragment("selectFragment", "addVacationFragment", VacationFragment.class);
			}
		});
		refreshTags();
		return root;
	}

	/** The edit/done switch of one list. */
	private void bindEdit(final int id, final int state) {
		root.findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the same switch leaves edit mode (to CHANGED if a choice was toggled,
				// else 0); tapping the other switch moves straight to its edit state, for example
				// EDIT_COMMON to EDIT_VACATION.
				editState = editState == state ? (chosenChanged ? CHANGED : 0) : state;
				refreshTags();
			}
		});
	}

	public int getEditState() {
		return editState;
	}

	/** Draws the three lists of tags again from CourseTag. */
	public void refreshTags() {
		if (root == null)
			return;
		((TextView) root.findViewById(R.id.tv_edit_common)).setText(editState == EDIT_COMMON ? R.string.i1_schedule_done
				: R.string.i1_schedule_edit);
		((TextView) root.findViewById(R.id.tv_edit_vacation)).setText(editState == EDIT_VACATION ? R.string.i1_schedule_done
				: R.string.i1_schedule_edit);
		fill(R.id.flow_common, CourseTag.getMcommontag(), EDIT_COMMON);
		fill(R.id.flow_vacation, CourseTag.getMvavationtag(), EDIT_VACATION);
		// Scenes pass -1, which editState never holds, so scene tags are never shown with the
		// delete mark or deleted here.
		fill(R.id.flow_scene, CourseTag.getMscenetag(), -1);
	}

	private void fill(int flowId, final ArrayList<CourseTag> tags, final int deleteState) {
		FlowLayout flow = (FlowLayout) root.findViewById(flowId);
		flow.removeAllViews();
		for (final CourseTag tag : tags) {
			TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.course_library_textview, flow,
					false);
			// The trailing multiplication sign marks that a tap deletes this tag.
			view.setText(editState == deleteState ? tag.getCourseName() + " \u00d7" : tag.getCourseName());
			view.setSelected(chosen.contains(tag.getCourseId()));
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (editState == deleteState)
						delete(tags, tag);
					else if (editState != EDIT_COMMON && editState != EDIT_VACATION) {
						// remove returns false when the id was absent, and then it is added, so
						// each tap flips the choice.
						if (!chosen.remove(tag.getCourseId()))
							chosen.add(tag.getCourseId());
						chosenChanged = true;
						editState = CHANGED;
						// Only the tapped view is updated; the lists are not redrawn.
						v.setSelected(chosen.contains(tag.getCourseId()));
					}
				}
			});
			flow.addView(view);
		}
	}

	private void delete(final ArrayList<CourseTag> tags, final CourseTag tag) {
		DialogUtil.runInBackground(new Runnable() {
			public void run() {
				// The server call runs off the main thread and its result is posted back through
				// the inherited main-thread handler.
				final boolean ok = new CourseApi().deleteTag(tag.getCourseId());
				handler.post(new Runnable() {
					public void run() {
						if (ok) {
							// Compares by identity, so only this exact object leaves the list the
							// view was filled from, even if another tag has the same id.
							for (Iterator<CourseTag> it = tags.iterator(); it.hasNext();)
								if (it.next() == tag)
									it.remove();
							// Dropped from the choice too, so saveSelection cannot put a deleted
							// tag back into the cell.
							chosen.remove(tag.getCourseId());
							refreshTags();
						} else
							DialogUtil.showToast(getString(R.string.i1_schedule_save_failed));
					}
				});
			}
		});
	}

	/** Puts the chosen courses into the cell, in place of the ones it had. */
	public void saveSelection() {
		String day = CourseTag.getmDayOfWeekValue();
		int time = CourseTag.getmTimeOfWeekValue();
		for (Iterator<CourseTag> it = CourseTag.getInstance().iterator(); it.hasNext();) {
			CourseTag tag = it.next();
			// Matches the cell by selectmarkWeek and slot, not by day name; every entry of that
			// cell is taken out and the week is marked changed.
			if (tag.getMarkWeek() == CourseTag.selectmarkWeek && tag.getTimeOfDay() == time) {
				it.remove();
				CourseTag.isChange = true;
			}
		}
		// Searched in the order common courses, holidays, scenes, so new entries are added in that
		// order.
		ArrayList<CourseTag> all = new ArrayList<CourseTag>(CourseTag.getMcommontag());
		all.addAll(CourseTag.getMvavationtag());
		all.addAll(CourseTag.getMscenetag());
		for (CourseTag choice : all) {
			// remove is true only the first time an id is met, so a tag id found in two lists is
			// added once.
			if (chosen.remove(choice.getCourseId())) {
				CourseTag tag = new CourseTag();
				tag.setCourseId(choice.getCourseId());
				tag.setCourseName(choice.getCourseName());
				tag.setCourseType(choice.getCourseType());
				tag.setTypeName(choice.getTypeName());
				tag.setDayOfWeek(day);
				tag.setTimeOfDay(time);
				tag.setMarkWeek(CourseTag.selectmarkWeek);
				CourseTag.add(tag);
			}
		}
		// Back to the plain state once the choice is in CourseTag.
		editState = 0;
	}
}
