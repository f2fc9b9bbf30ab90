package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.system.Photo;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages a user's photo album on the server: password check, upload or replace a picture at an
 * order position, list the pictures, and delete one by order number. Check, update and delete post
 * a command map through Transport, validate the reply and return isAddSuccess, giving false after
 * any failure. The list call goes through TransportUpdateUtils instead and returns whatever
 * entries it parsed.
 */
public class PhotoService extends BaseService {

    /**
     * 校验密码
     *
     * @param Password 密码
     * @return Boolean true校验通过，false校验失败
     */
    public Boolean check(String Password) {
        boolean result = false;
        try {
            // 参数数组
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "40120");
            // The password is posted as given; the result is true only when the reply passes
            // isAddSuccess.
            param.put("Password", Password);

            // Json对象
            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("AAA", e.getMessage(), e);
            handleException(e);
            result = false;
        }

        return result;
    }

    /**
     * 修改用戶相冊
     */
    public Boolean update(long UserId, String Relation, String OrderNumber, String Data) {
        boolean result = false;

        try {
            // 准备参数
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "40121");
            param.put("UserId", UserId);
            param.put("Relation", Relation);
            param.put("OrderNumber", OrderNumber);
            // A null Data path makes new File throw, which the catch turns into false; the file is
            // not checked for existence here.
            param.put("Data", new File(Data));  // 修改/新增图片

            // 网络请求
            JSONObject jResult = this.checkValid(Transport.doPost(param));

            // 判断是否正确执行，并返回判断结果
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("AAA", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;

    }

    /**
     * 读取用户相册列表数据源
     *
     * @return List<Photo>
     */
    public List<Photo> getPhotos(long UserId) {
        // Created up front, so the method returns an empty list rather than null when the request
        // fails.
        List<Photo> list = new ArrayList<Photo>();

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("UserId", UserId);
            param.put("CMD", "40122");

            // 1.引用通用方法，解析数据
            JSONObject jResult = TransportUpdateUtils.doSiChunPost(param);
            // getJSONArray throws when List is missing, but every item field uses an opt getter.
            // An incomplete entry therefore yields a Photo with empty strings or 0 rather than
            // being skipped.
            JSONArray jArray = jResult.getJSONArray("List");
            // 2.加入实体结构

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Photo item = new Photo();
                    item.PictureId = jObject.optString("PictureId");
                    item.Relation = jObject.optString("Relation");
                    item.OrderNumber = jObject.optInt("OrderNumber");
                    item.PictureState = jObject.optInt("PictureState");
                    item.PictureStateName = jObject.optString("PictureStateName");
                    item.PictureUrl = jObject.optString("PictureUrl");
                    list.add(item);
                } catch (Exception e) {
                    Log.e("AAA", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e("AAA", e.getMessage(), e);
            handleException(e);
        }
        return list;
    }

    /**
     * 删除用户相册
     */
    public Boolean delete(long UserId, int OrderNumber) {
        boolean result = false;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "40123");
            param.put("UserId", UserId);
            // OrderNumber is an int here but a String in update; both go into the map as given.
            param.put("OrderNumber", OrderNumber);

            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("AAA", e.getMessage(), e);
            handleException(e);
            result = false;
        }

        return result;
    }


}
