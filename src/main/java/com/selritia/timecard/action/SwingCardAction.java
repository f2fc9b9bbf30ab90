/*
 * Reports a card swipe under command 40118 with organization, card, device, time, in/out type, an
 * upload flag and a capture file. The reply is converted into a SwingCardResponse for the task.
 */
package com.selritia.timecard.action;

import com.selritia.timecard.model.response.SwingCardResponse;

import java.io.File;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingCardAction extends BaseAction {
    @Param
    protected Long organizationId;
    @Param
    protected String cardNo;
    @Param
    protected String deviceNo;
    @Param
    protected String swingCardTime;
    @Param
    protected Boolean isUploadSwingCard;
    @Param
    protected Integer inOutType;
    /**
     * If this value appears among the parameters as a File, BaseAction.getParams takes it out of
     * the request JSON and sends it as a separate top-level parameter.
     */
    @Param
    protected File capture;

    /**
     * Argument order differs from field order: isUploadSwingCard comes third, before deviceNo and
     * swingCardTime, so positional callers must follow this signature.
     */
    public SwingCardAction(Long organizationId, String cardNo, Boolean isUploadSwingCard, String deviceNo, String swingCardTime, Integer inOutType,
                           File capture, Task task) {
        super(task);
        this.organizationId = organizationId;
        this.cardNo = cardNo;
        this.deviceNo = deviceNo;
        this.swingCardTime = swingCardTime;
        this.isUploadSwingCard = isUploadSwingCard;
        this.inOutType = inOutType;
        this.capture = capture;
    }

    @Override
    protected int getCMD() {
        return 40118;
    }

    protected void onSucceed(SwingCardResponse response) {

        getTask().succeed(response);
    }

    @Override
    protected final void onSucceed(JSONObject ro) throws JSONException {
        onSucceed(Utils.newObject(SwingCardResponse.class, ro, RenamePolicy.UNCAPITALIZE));
    }
}
