/*
 * Calls the album web API for one school. upload posts an image file as the school's photo wall
 * and turns the reply into a yes or no. getSchoolInformation fetches the school's details as a
 * SchoolInformation.
 */
package com.selritia.jxhd.client.yeb.datasource;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.datamodel.school.SchoolInformation;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;

import java.io.File;
import java.util.HashMap;

/**
 * The school's page on the album web API: its details and its photo wall (background) image.
 */
public class ImageUploader {

	/** Sends the image at path as the school's photo wall; false when it failed. */
	public boolean upload(long schoolId, String path) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("schoolId", String.valueOf(schoolId));
		try {
			// A multipart post with schoolId as a form field and the image sent under the field
			// name "file".
			String reply = FileUploader.post(AlbumApiConfig.apiUrl + "school/photoWall", params, new File(path), "file",
					null, null);
			// fastjson's getBooleanValue gives false when "success" is missing, so only an
			// explicit true counts as success.
			return JSON.parseObject(reply).getBooleanValue("success");
		} catch (Exception e) {
			// Every failure, including a bad path or a reply that is not JSON, is logged with the
			// path and reported as false.
			Log.e("ImageUploader", "upload failed: " + path, e);
			return false;
		}
	}

	public SchoolInformation getSchoolInformation(long schoolId) {
		// Reads the "data" member of the reply as a SchoolInformation. There is no catch here, so
		// any failure reaches the caller.
		return AlbumWebApi.post("school/info", "schoolId", String.valueOf(schoolId)).getObject("data",
				SchoolInformation.class);
	}
}
