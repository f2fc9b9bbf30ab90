/*
 * Fetches statistics for an organization and a day string under command 40117, converting the JSON
 * reply into a SchoolStatisticsResponse. The day value is sent as the caller passes it; nothing
 * here checks its format.
 */
package com.selritia.timecard.action;

import com.selritia.timecard.model.response.SchoolStatisticsResponse;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolStatisticsAction extends BaseAction {
    @Param
    protected Long organizationId;
    @Param
    protected String day;

    public SchoolStatisticsAction(Long organizationId, String day, Task task) {
        super(task);
        this.organizationId = organizationId;
        this.day = day;
    }

    @Override
    protected int getCMD() {
        return 40117;
    }

    /**
     * Subclasses override this to receive the typed response. The default forwards it to the task.
     */
    protected void onSucceed(SchoolStatisticsResponse response) {

        getTask().succeed(response);
    }

    @Override
    protected final void onSucceed(JSONObject ro) throws JSONException {
        onSucceed(Utils.newObject(SchoolStatisticsResponse.class, ro, RenamePolicy.UNCAPITALIZE));
    }
}
