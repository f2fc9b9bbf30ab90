/*
 * Sends command 11002 with an organization id and a device number. With no onSucceed override, the
 * raw JSON reply reaches the task unchanged.
 */
package com.selritia.timecard.action;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.callback.Task;

public class KeepAliveAction extends BaseAction {
	@Param
	protected Long organizationId;
	@Param
	protected String deviceNo;

	public KeepAliveAction(Long organizationId, String deviceNo, Task task) {
		super(task);

		this.organizationId = organizationId;
		this.deviceNo = deviceNo;
	}
	@Override
	protected int getCMD() {
		return 11002;
	}

}
