/*
 * Holds a named album that owns a list of ImageItem entries; size reports zero when the list has
 * been set to null.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

import java.util.ArrayList;

public class ImageAlbum{
	
	public String name;
	public ArrayList<ImageItem> imageList;
	
	public ImageAlbum(String name){
		this.name = name;
		imageList = new ArrayList<ImageItem>();
	}
	
	public int size(){
		return imageList==null?0:imageList.size();
	}
}
