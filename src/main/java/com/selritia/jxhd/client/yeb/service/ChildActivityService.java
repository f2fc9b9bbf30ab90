/*
 * Posts command 30301, the same code CalendarService uses for weekly lessons, with a class id, a
 * date and a begin and end date, then returns the raw JSON reply, or null when any exception
 * occurs, which is swallowed without logging.
 */
package com.selritia.jxhd.client.yeb.service;

import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChildActivityService extends BaseService
{
	TransportHttp mTransport = new TransportHttp(true);

	public static JSONObject getJSONObject(long ClassId, String Date, String BeginDate, String EndDate)
	{
		JSONObject jo = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 30301);
			params.put("ClassId", ClassId);
			params.put("Date", Date);
			params.put("BeginDate", BeginDate);
			params.put("EndDate", EndDate);
			jo = TransportUpdateUtils.doPost(params);

		}
		catch (Exception e)
		{

		}
		return jo;
	}
}
