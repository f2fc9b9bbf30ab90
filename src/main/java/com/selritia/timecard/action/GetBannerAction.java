/*
 * Requests banner data for a client version and a position under command 10023, then converts the
 * JSON reply into a GetBannerResponse for the task.
 */
package com.selritia.timecard.action;

import com.selritia.timecard.model.response.GetBannerResponse;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerAction extends BaseAction {

    @Param
    protected Integer clientVersion;
    @Param
    protected String position;

    public GetBannerAction(Integer clientVersion, String position, Task task) {
        super(task);

        this.clientVersion = clientVersion;
        this.position = position;
    }

    @Override
    protected int getCMD() {
        return 10023;
    }

    /**
     * Override point for the typed banner response. The final JSON overload below calls it after
     * conversion.
     */
    protected void onSucceed(GetBannerResponse response) {

        getTask().succeed(response);
    }

    @Override
    protected final void onSucceed(JSONObject ro) throws JSONException {
        onSucceed(Utils.newObject(GetBannerResponse.class, ro, RenamePolicy.UNCAPITALIZE));
    }
}
