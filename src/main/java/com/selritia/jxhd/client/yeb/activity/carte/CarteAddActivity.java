/*
 * Edits one menu entry, prefilling three text fields from the Carte passed under "carte" or
 * starting a new Carte when none is given. The top bar's submit button calls submit, which copies
 * the fields into the Carte and sends it from a background thread. updateHandler gets 0 on
 * success, then toasts, sets RESULT_OK and finishes so the list reloads; it gets 1 on failure, and
 * the screen stays open for another try.
 */
package com.selritia.jxhd.client.yeb.activity.carte;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.carte.Carte;
import com.selritia.jxhd.client.yeb.service.CarteService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 食谱更新
 */
public class CarteAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener
{
	private EditText breakfast,lunch,hight_tea;
	
	private Carte carte;
	
	private CarteService service = new CarteService();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}
	
	private void initView()
	{
		// Read before the layout is set; null means a new entry, handled in initData.
		carte = (Carte)getIntent().getSerializableExtra("carte");
		setContentView(R.layout.carte_add);
		// mNLTopbar is inherited from BaseActivity; its submit button calls TbSubmit.
		mNLTopbar.setSubmitListener("提交", this);
	}
	
	private void initWidget()
	{
		breakfast = (EditText)findViewById(R.id.et_breakfast);
		lunch = (EditText)findViewById(R.id.et_lunch);
		hight_tea = (EditText)findViewById(R.id.et_highTea);
		Tools.addClearToEditText(null,breakfast,lunch,hight_tea);
	}
	
	private void initData()
	{
		if(carte != null)
		{
			breakfast.setText(carte.breakfast);
			lunch.setText(carte.lunch);
			hight_tea.setText(carte.highTea);
		}
		else
		{
			carte = new Carte();
		}
	}
	
	/**
	 * 保存更改
	 */
	private void submit()
	{
		Utils.showProgressDialog(this, getString(R.string.please_wait), getString(R.string.submit_data));
		// Start time for the minimum-display delay computed after a successful update.
		final long beginTime = System.currentTimeMillis();
		carte.breakfast = Tools.getText(breakfast);
		carte.lunch = Tools.getText(lunch);
		carte.highTea = Tools.getText(hight_tea);

		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// 成功时保证提示框至少显示 2 秒
					if (service.updateCarte(carte))
						updateHandler.sendEmptyMessageDelayed(0, 2000L - (System.currentTimeMillis() - beginTime));
					else
						updateHandler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
					// A thrown exception is reported the same way as a false result.
					updateHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler binds to the main thread's looper here, so toasts and finish run on
	 * the UI thread.
	 */
	private Handler updateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Utils.showToast(CarteAddActivity.this, R.string.yxt_sucess);
					Utils.dismissProgressDialog();
					// RESULT_OK is what makes CarteActivity refresh its list.
					setResult(RESULT_OK);
					finish();
					break;
				case 1:
					Utils.showToast(CarteAddActivity.this, R.string.yxt_bad);
					Utils.dismissProgressDialog();
					break;
			}
		}
	};
	
	@Override
	public void TbSubmit()
	{
		submit();
	}
}
