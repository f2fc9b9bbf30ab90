/*
 * Wraps the vaccine-related server commands. Each public method fills a HashMap of request fields
 * with a numeric CMD code and posts it through Transport.doPost, then passes the reply through the
 * inherited checkValid. The two readers map its "List" array into Vaccine objects inside a
 * PageData, while the three writers reduce the reply to a boolean through isAddSuccess. The class
 * has no fields, so calls share no state and may come in any order. Failures are logged and turned
 * into null for the readers or false for the writers rather than thrown, so callers must check the
 * return value.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.vaccine.Vaccine;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 百宝箱之疫苗相关接口WebService
 */
public class VaccineService extends BaseService {

    public VaccineService() {
        super();
    }

    /**
     * 获取疫苗列表
     */
    public PageData getPersonVaccineList(long DepartmentId, long UserId) {
        // Assigned only once the reply parses, and set to null by the outer catch. A null return
        // therefore means the post or the top-level parse failed, while an empty list means the
        // server sent no usable rows.
        PageData mPageData;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", 50801);
            params.put("DepartmentId", DepartmentId);
            params.put("UserId", UserId);
            String mResponseRoot = Transport.doPost(params);
            JSONArray mDateArray = checkValid(mResponseRoot).getJSONArray("List");
            mPageData = new PageData();
            // Each row is parsed inside its own try, and getLong, getString and getInt throw when
            // a key is absent. A row missing any of the seven fields is logged and skipped while
            // the rest still load: a three-row reply whose second row lacks "Months" yields a
            // two-item list.
            for (int i = 0, size = mDateArray.length(); i < size; i++) {
                try {
                    JSONObject mItemObject = mDateArray.getJSONObject(i);
                    Vaccine mVaccine = new Vaccine();
                    mVaccine.Id = mItemObject.getLong("Id");
                    mVaccine.Name = mItemObject.getString("Name");
                    mVaccine.Months = mItemObject.getString("Months");
                    mVaccine.Effect = mItemObject.getString("Effect");
                    mVaccine.Precautions = mItemObject.getString("Precautions");
                    mVaccine.InjectionTime = mItemObject.getString("InjectionTime");
                    mVaccine.InjectionType = mItemObject.getInt("InjectionType");
                    mPageData.getList().add(mVaccine);
                } catch (Exception e) {
                    Log.e("VaccinService", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e("VaccinService", e.getMessage(), e);
            mPageData = null;
        }
        return mPageData;
    }

    /**
     * 疫苗删除
     */
    public boolean deleteVaccine(long Id) {
        boolean result = false;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", 50803);
            params.put("Id", Id);
            // The result comes only from isAddSuccess on the object that checkValid returns. Any
            // exception on the way, including one from checkValid, lands in the catch and gives
            // false.
            JSONObject mResponseRoot = checkValid(Transport.doPost(params));
            result = isAddSuccess(mResponseRoot);
        } catch (Exception e) {
            Log.e("VaccinService", e.getMessage(), e);
            // After logging, the error also goes to handleException, a step the two list readers
            // in this class do not take.
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 注射状态提交
     */
    public boolean submitInjectionState(long Id, String InjectionTime, boolean IsInjection) {
        boolean result = false;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", 50804);
            params.put("Id", Id);
            params.put("InjectionTime", InjectionTime);
            params.put("IsInjection", IsInjection);
            JSONObject mResponseRoot = checkValid(Transport.doPost(params));
            result = isAddSuccess(mResponseRoot);
        } catch (Exception e) {
            Log.e("VaccinService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 疫苗提交
     */
    public boolean submitVaccine(long DepartmentId, long UserId, long VaccineId, String Name, String Effect, String Precautions, String InjectionTime, boolean IsInjection) {
        boolean result = false;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Every argument is put into the map unchecked, so a null string reaches
            // Transport.doPost as a null value.
            params.put("CMD", 50805);
            params.put("DepartmentId", DepartmentId);
            params.put("UserId", UserId);
            params.put("VaccineId", VaccineId);
            params.put("Name", Name);
            params.put("Effect", Effect);
            params.put("Precautions", Precautions);
            params.put("InjectionTime", InjectionTime);
            params.put("IsInjection", IsInjection);
            JSONObject mResponseRoot = checkValid(Transport.doPost(params));
            result = isAddSuccess(mResponseRoot);
        } catch (Exception e) {
            Log.e("VaccinService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 疫苗获取，列表首项为自定义疫苗
     */
    public PageData getVaccineList(long UserId) {
        PageData mPageData;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", 50806);
            params.put("UserId", UserId);
            String mResponseRoot = Transport.doPost(params);
            JSONArray mDateArray = checkValid(mResponseRoot).getJSONArray("List");
            mPageData = new PageData();
            // The placeholder is added before any server row, so whenever a list is returned its
            // index 0 is this entry. Only Name and IsAdded are set on it. An empty server "List"
            // yields a one-item list holding just the placeholder.
            Vaccine mVaccineDefinePlace = new Vaccine();
            mVaccineDefinePlace.Name = "自定义疫苗";
            mVaccineDefinePlace.IsAdded = false;
            mPageData.getList().add(mVaccineDefinePlace);
            for (int i = 0, size = mDateArray.length(); i < size; i++) {
                try {
                    JSONObject mItemObject = mDateArray.getJSONObject(i);
                    Vaccine mVaccine = new Vaccine();
                    // These rows carry VaccineId rather than Id and have no Months, InjectionTime
                    // or InjectionType. The Vaccine objects here are therefore filled differently
                    // from those in getPersonVaccineList.
                    mVaccine.VaccineId = mItemObject.getLong("VaccineId");
                    mVaccine.Name = mItemObject.getString("Name");
                    mVaccine.IsAdded = mItemObject.getBoolean("IsAdded");
                    mVaccine.Effect = mItemObject.getString("Effect");
                    mVaccine.Precautions = mItemObject.getString("Precautions");
                    mPageData.getList().add(mVaccine);
                } catch (Exception e) {
                    Log.e("VaccinService", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // A failure before the placeholder is added returns null, not a list holding only the
            // placeholder. Such failures include a failed post, checkValid throwing, or a missing
            // "List" key.
            Log.e("VaccinService", e.getMessage(), e);
            mPageData = null;
        }
        return mPageData;
    }
}
