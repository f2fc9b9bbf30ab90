/*
 * Serializable image entry that selects which path to show: the thumbnail when one is set and
 * exists locally, otherwise the full image path.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imagePath;
	public String thumbnailPath;
	public String imageId;
	public boolean isSelected = true;
	
	public String getImagePath(){
		return !TextUtils.isEmpty(thumbnailPath)&&Utils.isFileLocalExist(thumbnailPath)
				?thumbnailPath:imagePath;
	}
}
