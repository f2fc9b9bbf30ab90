/*
 * Passes a pupil's birthday change straight through to GrowthFileApi.
 */
package com.selritia.jxhd.client.yeb.datasource;

import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;

/** GrowthFileApi's birthday of a pupil, under the name the growth file's header uses. */
public class BirthdayApi {

	/** birthday: "yyyy-MM-dd". */
	public boolean updateBirthday(long userId, String birthday) {
		// A new GrowthFileApi is made on each call, and its answer is returned unchanged.
		return new GrowthFileApi().updateBirthday(userId, birthday);
	}
}
