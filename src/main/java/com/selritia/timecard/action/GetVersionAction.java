/*
 * Asks for version information for a client version and a system value under command 10004, then
 * converts the reply into a GetVersionResponse before handing it to the task.
 */
package com.selritia.timecard.action;

import com.selritia.timecard.Application_;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.model.response.GetVersionResponse;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionAction extends BaseAction {

    @Param
    Integer clientVersion;
    @Param
    Integer system;

    public GetVersionAction(Integer clientVersion, Integer system, Task task) {
        super(task);
        this.clientVersion = clientVersion;
        this.system = system;
    }

    @Override
    protected int getCMD() {
        return 10004;
    }

    @Override
    public String getURL() {
        return Environment_.getInstance_(Application_.getInstance()).store.baseUrl + "/Mobile/GetVersion.ashx";
    }

    protected void onSucceed(GetVersionResponse response) {

        getTask().succeed(response);
    }

    @Override
    protected final void onSucceed(JSONObject ro) throws JSONException {
        // Converts with the UNCAPITALIZE rename policy, then hands off to the typed onSucceed
        // overload.
        onSucceed(Utils.newObject(GetVersionResponse.class, ro, RenamePolicy.UNCAPITALIZE));
    }
}
