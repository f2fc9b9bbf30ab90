/*
 * Logs in with a device number and password under command 11001 and gives the task a
 * LoginResponse. BaseAction.onFail creates one of these after a session timeout, overriding the
 * typed onSucceed to store the result and re-run the failed action.
 */
package com.selritia.timecard.action;

import com.selritia.timecard.Application_;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.model.response.LoginResponse;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends BaseAction {

	@Param
	protected String deviceNo;
	@Param
	protected String password;

	public LoginAction(String deviceNo, String password, Task task) {
		super(task);
		this.deviceNo = deviceNo;
		this.password = password;
	}

	@Override
	protected int getCMD() {
		return 11001;
	}

	@Override
	public String getURL() {
		return Environment_.getInstance_(Application_.getInstance()).store.baseUrl + "/Mobile/ActionWithoutAuth.ashx";
	}

	protected void onSucceed(LoginResponse response) {

		getTask().succeed(response);
	}

	@Override
	protected final void onSucceed(JSONObject ro) throws JSONException {
		onSucceed(Utils.newObject(LoginResponse.class, ro, RenamePolicy.UNCAPITALIZE));
	}

}
