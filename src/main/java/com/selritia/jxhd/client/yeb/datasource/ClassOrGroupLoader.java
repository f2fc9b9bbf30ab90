/*
 * Gets the share targets for a photo from AlbumService.
 */
package com.selritia.jxhd.client.yeb.datasource;

import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.service.AlbumService;

import java.util.ArrayList;

/**
 * The classes, groups, schools and activities a photo can be shared to (photo id 0: a new one).
 */
public class ClassOrGroupLoader {

	public ArrayList<ClassOrGroup> loadClassOrGroups(long photoId) {
		// A new service is made on each call, and its list is returned as it is.
		return new AlbumService().getShareableList(photoId);
	}
}
