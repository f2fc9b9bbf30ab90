/*
 * Drives the grade screens end to end under Robolectric, as a parent and as a teacher. Each test
 * logs in, opens the list, search and detail screens, taps rows and pickers, and waits on the
 * resulting views. The helpers at the end pace top bar taps past the double-tap guard and set
 * dates through the real picker dialogs.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Grades: the exam list, its search, the teacher's and the parent's detail, the parent's analysis. */
public class GradeTest extends AppTest {

	@Test
	public void aParentOpensAGradeAndItsAnalysis() throws Exception {
		login("13900000001", "parent1");
		Activity exams = open(GradeListActivity.class, null);
		ListView list = (ListView) exams.findViewById(R.id.listview);
		// Rows appear only after the list loads in the background, so each check waits before
		// asserting.
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(texts(list.getChildAt(0)).contains("Spring final"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = next(exams);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Maths"));
		List<String> seen = texts(detail.getWindow().getDecorView());
		// The detail must show both subjects with their scores, plus 187.0, which is 92.0 + 95.0.
		assertTrue(seen.toString(), seen.contains("Spring final") && seen.contains("Language") && seen.contains("92.0")
				&& seen.contains("95.0") && seen.contains("187.0"));

		// Opened with no extras, the analysis screen starts on the first subject, Language.
		Activity analysis = open(GradeAnalyseParentActivity.class, null);
		TextView subject = (TextView) analysis.findViewById(R.id.tv_spinner);
		TextView report = (TextView) analysis.findViewById(R.id.tv_exam_report);
		ListView history = (ListView) analysis.findViewById(R.id.listview);
		// The history must hold three exams for the subject before the report is read.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
		assertEquals("Language", subject.getText().toString());
		assertTrue(report.getText().toString(), report.getText().toString().startsWith("3 exams, average 90.0, best 92.0"));
		assertTrue(texts(history).containsAll(Arrays.asList("88.0", "Li Na")));

		analysis.findViewById(R.id.rl_spinner).performClick();
		// The subject choices open in a popup window, reached through the shadow application's
		// latest popup.
		AbsListView subjects = (AbsListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridview);
		waitFor(() -> subjects.getChildCount() == 2);
		// Position 1, the second of the two subjects, is Maths; choosing it reloads both the
		// report and the history.
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		waitFor(() -> report.getText().toString().startsWith("3 exams, average 89.7, best 95.0"));
		assertEquals("Maths", subject.getText().toString());
		waitFor(() -> texts(history).contains("93.0"));
	}

	@Test
	public void aTeacherSearchesExamsByNameAndOpensOne() throws Exception {
		login("13800000001", "teacher1");
		Activity exams = open(GradeListActivity.class, null);
		topbar(exams, R.id.iv_topbar_write);
		Activity search = next(exams);
		((EditText) search.findViewById(R.id.et_exam_name)).setText("final");
		pick((EditText) search.findViewById(R.id.et_exam_timeFrom), LocalDate.now().minusDays(60));
		topbar(search, R.id.iv_topbar_submit);
		Activity found = next(search);
		ListView list = (ListView) found.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 0);
		// Two exams match the name "final", and each row shown carries Spring final.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(texts(list.getChildAt(i)).contains("Spring final"));
		}

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = next(found);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Zhou Le"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("Chen Xiaoyu"));
	}

	@Test
	public void theTeachersDetailPagesOnWithTheSearchedSubject() throws Exception {
		login("13800000001", "teacher1");
		Bundle search = new Bundle();
		// The extras carry a search in the form the detail screen reads it: an empty name and
		// whole days, from 00:00:00 sixty days back through 23:59:59 today.
		search.putString("examName", "");
		search.putString("examType", "-1");
		search.putString("examSubject", "6902");
		search.putString("examTimeFrom", LocalDate.now().minusDays(60) + " 00:00:00");
		search.putString("examTimeTo", LocalDate.now() + " 23:59:59");
		// recordCount 1 with an empty list means no record is loaded yet, so the detail has to
		// fetch the first one using the search above.
		PageDataSerializable notLoaded = new PageDataSerializable();
		notLoaded.recordCount = 1;
		search.putSerializable("list", notLoaded);
		Activity detail = open(GradeDetailActivity.class, search);
		// The title pairs the exam name with the searched subject in full-width parentheses.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Spring final（Maths）"));
	}

	@Test
	public void aSearchEndingBeforeItStartsIsRefusedAndOneMatchingNothingShowsNoExams() throws Exception {
		login("13800000001", "teacher1");
		Activity search = open(GradeSearchActivity.class, null);
		// An end 30 days back falls earlier than the start the form holds, so the search must be
		// refused with a toast and no screen started.
		pick((EditText) search.findViewById(R.id.et_exam_timeTo), LocalDate.now().minusDays(30));
		topbar(search, R.id.iv_topbar_submit);
		waitFor(() -> ShadowToast.showedToast("结束时间不能比开始时间早"));
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		pick((EditText) search.findViewById(R.id.et_exam_timeTo), LocalDate.now());
		((EditText) search.findViewById(R.id.et_exam_name)).setText("Autumn");
		topbar(search, R.id.iv_topbar_submit);
		Activity found = next(search);
		// The progress dialog closing marks the end of the load, since an empty result adds no
		// rows to wait for.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) found.findViewById(R.id.listview);
		// Footer views count as adapter items, so they are subtracted to leave only the exam rows,
		// which number zero here.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(View.VISIBLE, found.findViewById(R.id.ll_nodata).getVisibility());
	}

	/** Taps a top bar button as a user does, not within 1.5 s of the last tap (dropped as a double tap). */
	private static void topbar(Activity screen, int id) throws InterruptedException {
		Thread.sleep(1600);
		screen.findViewById(id).performClick();
	}

	/** Picks the day in the date picker the field opens. */
	private static void pick(EditText field, LocalDate day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 while LocalDate's count from 1, so June (6) is passed as
		// 5.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting until the field's text equals LocalDate.toString() confirms the pick landed in
		// the field.
		waitFor(() -> day.toString().equals(field.getText().toString()));
	}

}
