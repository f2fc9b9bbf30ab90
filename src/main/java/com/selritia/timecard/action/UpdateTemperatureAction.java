/*
 * Sends a temperature check under command 50501 with record, department and user ids, check time,
 * temperature, type, code and six integer flags. No typed response is defined, so on success the
 * raw JSON goes to the task.
 */
package com.selritia.timecard.action;

import org.zenbenia.framework.Param;
import org.zenbenia.framework.callback.Task;

public class UpdateTemperatureAction extends BaseAction {
	@Param
	protected Long id;
	@Param
	protected Long departmentId;
	@Param
	protected Long userId;
	@Param
	protected String checkTime;
	@Param
	protected Float temperature;
	@Param
	protected Integer type;
	@Param
	protected String code;
	@Param
	protected Integer flag1;
	@Param
	protected Integer flag2;
	@Param
	protected Integer flag3;
	@Param
	protected Integer flag4;
	@Param
	protected Integer flag5;
	@Param
	protected Integer flag6;

	/**
	 * Each argument is stored in the field of the same name, in the same order. All are boxed
	 * types and nothing here rejects nulls.
	 */
	public UpdateTemperatureAction(Long id, Long departmentId, Long userId, String checkTime, Float temperature, Integer type, String code,
			Integer flag1, Integer flag2, Integer flag3, Integer flag4, Integer flag5, Integer flag6, Task task) {
		super(task);
		this.id = id;
		this.departmentId = departmentId;
		this.userId = userId;
		this.checkTime = checkTime;
		this.temperature = temperature;
		this.type = type;
		this.code = code;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.flag4 = flag4;
		this.flag5 = flag5;
		this.flag6 = flag6;
	}

	@Override
	protected int getCMD() {
		return 50501;
	}

}
