/*
 * Lets the user change their password from three fields. Typing in any field passes through one
 * shared watcher that deletes a newly typed last character unless it is an ASCII letter or digit.
 * A checkbox switches all three fields between masked and plain text. Pressing the top bar's
 * submit button runs TbSubmit, which checks the input against the locally stored password and then
 * calls LoginService.modify on a worker thread. On success it rewrites the stored encrypted
 * password and closes the screen.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.util.AESEncryptor;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人资料修改密码
 * 
 */
public class ModifyPassWord extends BaseActivity implements NLTopbar.OnSubmitListener
{

	private EditText old_pw;
	private EditText new_pw;
	private EditText new_pw_again;
	private LoginService loginService = new LoginService();
	/**
	 * Assigned on each submit before the worker thread starts, because the thread reads it to save
	 * the new password.
	 */
	private SharedPreferences sharePref;
	protected Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		ApplicationUtils.saveLastActivity(PersonImageActivity.class);
		// initWidget must run before initWidgetEvent, which attaches listeners to the fields it
		// looks up; initView registers this activity with the top bar, so TbSubmit is reached only
		// through the bar's submit button.
		initView();
		initWidget();
		initWidgetEvent();
		
	}
	
	private void initView()
	{
		mNLTopbar.setSubmitListener("提交", this);
	}
	
	private void initWidget()
	{
		old_pw = (EditText) findViewById(R.id.modify_password_et_old_pw);
		new_pw = (EditText) findViewById(R.id.modify_password_et_new_pw);
		new_pw_again = (EditText) findViewById(R.id.modify_password_et_new_pw_again);
	}
	
	private void initWidgetEvent()
	{
	
		old_pw.addTextChangedListener(watcher);
		new_pw.addTextChangedListener(watcher);
		new_pw_again.addTextChangedListener(watcher);
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox_show_pwd);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked){
					// 显示密码
					old_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					new_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					new_pw_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Tools.setSelection(old_pw,new_pw,new_pw_again);
				}else{
					// 隐藏密码
					old_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					new_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					new_pw_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
					Tools.setSelection(old_pw,new_pw,new_pw_again);
				}
				
			}
		});
		
	}
	
	@Override
	public void TbSubmit()
	{
		// The old and new entries are trimmed but the confirmation is not, so a confirmation that
		// differs only by surrounding whitespace fails the equality check below.
		final String oldPassWord = old_pw.getText().toString().trim();
		final String newPassWord = new_pw.getText().toString().trim();
		String newPassWord_again = new_pw_again.getText().toString();
		// The two lookaheads reject text made only of digits or only of letters, and the body
		// allows only ASCII letters and digits: "abc123" matches, while "123456" and "abcdef" do
		// not.
		String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$";
		sharePref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(newPassWord);
		
		// The saved password is read from the UserInfo preferences and decrypted; when no value is
		// saved, the empty string is passed to decrypt.
		String old_pwd = AESEncryptor.decrypt(sharePref.getString("Password", ""));
		
		// The && chain stops at the first Tools.isEmpty call that returns true. The checks after
		// it run in order, so only the first failing rule puts an error on its field.
		if(!Tools.isEmpty(old_pw, "原密码不能为空！") && !Tools.isEmpty(new_pw, "新密码不能为空！") && !Tools.isEmpty(new_pw_again, "请再一次输入新密码！"))
		{
			if (!oldPassWord.equals(old_pwd))
			{
				Tools.setEidtTextError(old_pw, "旧密码不正确！");
			}
			else if (!newPassWord_again.equals(newPassWord))
			{
				Tools.setEidtTextError(new_pw_again, "再次输入不正确！");
			}
			else if (newPassWord.length() < 6)
			{
				// Length is checked before the pattern: "ab12" gets the length message, while
				// "123456" passes the length check and fails the pattern.
				Tools.setEidtTextError(new_pw, "密码长度不小于6位！");
			}
			else if (!m.find())
			{
				Tools.setEidtTextError(new_pw, "密码必须由数字和字母混合组成！");
			}
			else
			{
				Utils.showProgressDialog(this);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Runs off the UI thread because modify contacts the server; the
							// finally block dismisses the progress dialog after success, refusal
							// or an exception.
							boolean result = loginService.modify(oldPassWord, newPassWord);
							if (result)
							{
								// Both the Password and rightPassword keys get the new encrypted
								// value, so the next submit compares the old-password field
								// against the new password.
								sharePref.edit().putString("Password", AESEncryptor.encrypt(newPassWord)).commit();
								sharePref.edit().putString("rightPassword", AESEncryptor.encrypt(newPassWord)).commit();
								ApplicationUtils.toastMakeTextLong(R.string.login_modify_success);
								finish();
							}
							else
							{
								ApplicationUtils.toastMakeTextLong(R.string.login_modify_fail);
							}
						}
						catch (Exception e)
						{
							Tools.printStackTrace(ModifyPassWord.this, e);
						}
						finally
						{
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Shared by all three fields. It checks only the last character of the whole text, so a
	 * character typed mid-text or a pasted string is judged by its final character alone.
	 */
	TextWatcher watcher = new TextWatcher()
    {  
        @Override  
        public void afterTextChanged(Editable editable)  
        {
            try
            {
                String temp = editable.toString();  
                      
                // With an empty field, temp.length() - 1 is -1, so substring throws and the catch
                // below logs it instead of deleting anything.
                String str2 = temp.substring(temp.length() - 1, temp.length());  
                // 48–57, 65–90 and 97–122 are the ASCII codes of 0–9, A–Z and a–z; for example '@'
                // (64) fails the test and is removed.
                char[] ch = str2.toCharArray();
                // 只允许数字和英文字母
                if(!((ch[0] >= 48 && ch[0] <= 57) || (ch[0] >= 65 && ch[0] <= 90) || (ch[0] >= 97 && ch[0] <= 122)))
                {  
                    Utils.showToast(ModifyPassWord.this, "请输入数字或者英文字母！");
                    // Deleting the offending character changes the text again, so afterTextChanged
                    // runs once more and checks the new last character.
                    editable.delete(temp.length() - 1, temp.length());
                }
            }
            catch (Exception e)
            {
                Log.e("ModifyPassWord", e.getMessage(), e);
            }
        }  
              
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}  
              
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}  
    }; 
}
