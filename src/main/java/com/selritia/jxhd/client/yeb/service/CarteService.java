/*
 * Reads, updates and deletes the current school's weekly menu, one Carte per day of week holding
 * breakfast, lunch and afternoon tea. Each call posts a CMD code with
 * UserInfoService.CurrentSchoolId through Transport.doPost checked by checkValid, and dayOfWeek is
 * the key that update and delete use. Failures are logged, passed to handleException and returned
 * as null or false.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.carte.Carte;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarteService extends BaseService
{
	public PageData getList()
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "50304");
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);
			JSONObject jo = checkValid(Transport.doPost(params));
			JSONArray ja = jo.getJSONArray("Recipes");
			data = new PageData();
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					Carte temp = new Carte();
					temp.dayOfWeek = object.getInt("DayOfWeek");
					temp.breakfast = object.getString("Breakfast");
					temp.lunch = object.getString("Lunch");
					// The reply is read from key "HightTea", which differs from the "HighTea" key
					// updateCarte sends.
					temp.highTea = object.getString("HightTea");
					data.getList().add(temp);
				}
				catch (Exception ex)
				{
					Log.e("CarteService", ex.getMessage(), ex);
				}
			}
			// The count comes from the rows actually parsed, so a skipped bad row also lowers the
			// record count.
			data.setRecordCount(data.getList().size());
		}
		catch (Exception e)
		{
			Log.e("CurriculumService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	public boolean updateCarte(Carte card)
	{
		boolean isSuccess = false;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "50301");
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);
			params.put("DayOfWeek", card.dayOfWeek);
			params.put("Breakfast", card.breakfast);
			params.put("Lunch", card.lunch);
			params.put("HighTea", card.highTea);
			JSONObject jo = checkValid(Transport.doPost(params));
			isSuccess = isAddSuccess(jo);
		}
		catch (Exception e)
		{
			Log.e("CarteService", e.getMessage(), e);
			handleException(e);
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Deletes the menu for card.dayOfWeek only, ignoring the other fields; success is judged by
	 * isAddSuccess, as in updateCarte.
	 */
	public boolean deteleCarte(Carte card)
	{
		boolean isSuccess = false;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "50302");
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);
			params.put("DayOfWeek", card.dayOfWeek);
			JSONObject jo = checkValid(Transport.doPost(params));
			isSuccess = isAddSuccess(jo);
		}
		catch (Exception e)
		{
			Log.e("CarteService", e.getMessage(), e);
			handleException(e);
			isSuccess = false;
		}
		return isSuccess;
	}
}
