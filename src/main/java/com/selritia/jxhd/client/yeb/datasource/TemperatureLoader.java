/*
 * Reads one user's temperature readings for today and refreshes a department's day counts, both
 * through one TemperatureService.
 */
package com.selritia.jxhd.client.yeb.datasource;

import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;

import java.util.List;
import java.util.Map;

/** The temperature strip of the newer panel, from TemperatureService. */
public class TemperatureLoader {
	/** The counts of the last loadStatistics: NormalCount, LowFeverCount, HighFeverCount, ... */
	public static final Map<String, Integer> statistics = TemperatureService.numMap;
	private final TemperatureService service = new TemperatureService();

	/** Today's readings of userId, or of the current child when userId is the signed-in parent (CMD 50502). */
	public List<Recode> loadRecords(long userId) {
		String today = ErrorHandler.today();
		// The signed-in user's own id is swapped for the current child's, so a parent sees the
		// child's readings; today is passed as both ends of the range.
		return service.getTemperatureList(userId == AppSession.userId ? UserInfoService.CurrentChildrenId : userId, 1,
				today, today);
	}

	/** The class's counts of the day (CMD 50507) into statistics. */
	public void loadStatistics(String day, long departmentId) {
		// Nothing is returned here; callers read the counts through statistics, which refers to
		// the map object numMap held when this class was initialised.
		service.getAllTemperature(day, departmentId);
	}
}
