/*
 * Edits one weekday's recipe (breakfast, lunch and afternoon tea) stored in row index of the
 * shared MyApp.getInstance_3().recipes table. The top bar's submit and delete buttons both check
 * isMutiEmpty first, then call send or go through showDeleteDialog to delete. Each network call
 * runs on a new thread, and its result is posted back to the main looper. There the shared table
 * is updated, isChanged is returned as the "result" extra, and the activity finishes. Back also
 * returns RESULT_OK with that count, so the caller can tell whether anything was saved or deleted.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 每日食谱-编辑
 */
public class RecipesEditActivity extends Activity {

	private TextView tv_date;// 时间;
	private RelativeLayout set_time;// 选择时间
	/**
	 * Changed only by dateSetListener; the day being edited is still decided by index.
	 */
	private Calendar date = Calendar.getInstance();
	private DateFormat dateFormat = DateFormat.getDateInstance();

	private TextView breakfast, luanch, highttea;// 早点,中饭，下午茶;
	/**
	 * Index 0 is Monday; index chooses this label, and index + 1 is the day number sent to the
	 * server, so Monday is day 1.
	 */
	private String[] week = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	private int index;
	/**
	 * Incremented after each successful save or delete and returned as the "result" extra.
	 */
	private int isChanged = 0;// 判断是否修修改了食谱


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_edit);
		tv_date = (TextView) findViewById(R.id.recipes_time);
		set_time = (RelativeLayout) findViewById(R.id.ll_settime);
		breakfast = (TextView) findViewById(R.id.recipes_breakfast);
		luanch = (TextView) findViewById(R.id.recipes_luanch);
		highttea = (TextView) findViewById(R.id.recipes_highttea);
		// Read from shared app state rather than from the Intent.
		index = MyApp.getInstance_3().index;
		// 默认时间
		tv_date.setText(week[index]);

		// Rows of the table are days; columns 0, 1 and 2 hold breakfast, lunch and afternoon tea.
		if (index != -1 && MyApp.getInstance_3().recipes != null) {
			breakfast.setText(MyApp.getInstance_3().recipes[index][0]);
			luanch.setText(MyApp.getInstance_3().recipes[index][1]);
			highttea.setText(MyApp.getInstance_3().recipes[index][2]);
		}

		NLTopbar mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
		View view = findViewById(R.id.iv_topbar_delete);
		// Both listeners are registered on the same NLTopbar and are told apart by the view passed
		// in.
		mNLTopbar.setListener(view, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				// Deleting is offered only when at least one field has text.
				if (isMutiEmpty()) {
					showDeleteDialog();
				} else {
					Toast.makeText(RecipesEditActivity.this, "当前内容为空  无法删除",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		View view2 = findViewById(R.id.iv_topbar_submit);
		mNLTopbar.setListener(view2, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				if (isMutiEmpty()) {
					send();
				} else {
					Toast.makeText(RecipesEditActivity.this, "当前内容为空  无法提交",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sets the picked date and relabels tv_date with the locale's date format, replacing the
	 * weekday name.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date.set(Calendar.YEAR, year);
			date.set(Calendar.MONTH, monthOfYear);
			date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}
	};

	private void updateLabel() {
		tv_date.setText(dateFormat.format(date.getTime()));
	}

	private void send() {
		Utils.showProgressDialog(RecipesEditActivity.this, "正在操作", "请稍候");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field text is read on the worker thread and trimmed before sending; 0L and
				// index + 1 are passed as the first two arguments.
				final JSONObject jsonObject = RecipesService.getJSONObjectUpdate(
						0L, index + 1, breakfast.getText().toString().trim(),
						luanch.getText().toString().trim(), highttea.getText()
								.toString().trim());
				if (jsonObject != null) {
					// Dialog dismissal, toasts and finish are posted to the main looper because
					// they touch the UI.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
                            Utils.dismissProgressDialog();
							Toast.makeText(RecipesEditActivity.this,
									(jsonObject.optBoolean("Success") ? "操作成功"
											: "操作失败"), Toast.LENGTH_SHORT)
									.show();
							// The cache is updated and the activity closes only when the server
							// reports Success.
							if (!jsonObject.optBoolean("Success")) {
								return;
							}
							isChanged++;
							// The cache receives the untrimmed text, while the server received the
							// trimmed text.
							MyApp.getInstance_3().recipes[index][0] = breakfast
									.getText().toString();
							MyApp.getInstance_3().recipes[index][1] = luanch
									.getText().toString();
							MyApp.getInstance_3().recipes[index][2] = highttea
									.getText().toString();
							Intent data = new Intent();
							data.putExtra("result", isChanged);
							setResult(Activity.RESULT_OK, data);
							RecipesEditActivity.this.finish();
						}
					});

				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Utils.dismissProgressDialog();
							Toast.makeText(RecipesEditActivity.this, "操作失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	private void delete() {
		Utils.showProgressDialog(RecipesEditActivity.this, "正在操作", "请稍候");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonObject = RecipesService
						.getJSONObjectDelete(0L, index + 1);
				// Main-thread work is posted only when the response exists and reports Success.
				if (jsonObject != null && jsonObject.optBoolean("Success")) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
                            Utils.dismissProgressDialog();
							isChanged++;
							MyApp.getInstance_3().recipes[index][0] = "";
							MyApp.getInstance_3().recipes[index][1] = "";
							MyApp.getInstance_3().recipes[index][2] = "";
							Intent data = new Intent();
							data.putExtra("result", isChanged);
							setResult(Activity.RESULT_OK, data);
							Toast.makeText(RecipesEditActivity.this,
									(jsonObject.optBoolean("Success") ? "删除成功"
											: "删除失败"), Toast.LENGTH_SHORT)
									.show();
							RecipesEditActivity.this.finish();
						}
					});

				}
			}
		}).start();
	}

	private boolean isEmpty(CharSequence str) {
		// Null or whitespace-only text counts as empty.
		return str == null || str.toString().trim().equals("");
	}
	
	/**
	 * 只要有一项内容不为空就返回true
	 * @return
	 */
	private boolean isMutiEmpty(){
		// For example, breakfast "  " and lunch "rice" give true, because lunch has text.
		return !isEmpty(breakfast.getText())||!isEmpty(luanch.getText())||!isEmpty(highttea.getText());
	}
	
	/**
	 * 显示删除确认对话框
	 */
	private void showDeleteDialog() {
		// The Runnable runs when the user confirms; null is passed as the third argument.
		Tools.deleteConfiremDialog(this,
				new Runnable() {
					public void run() {
						Utils.showSubmitProgressDialog(RecipesEditActivity.this);
						try {
							delete();
						} catch (Exception e) {
							Tools.printStackTrace(RecipesEditActivity.this, e);
						} finally {
                            Utils.dismissProgressDialog();
						}
					}
				}, null);
	}
	
	@Override
	public void onBackPressed() {
		// Always RESULT_OK; the caller reads "result", which is 0 when nothing was saved or
		// deleted.
		Intent data = new Intent();
		data.putExtra("result", isChanged);
		setResult(Activity.RESULT_OK, data);
		this.finish();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can track this page's visible time.
        MobclickAgent.onResume(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
