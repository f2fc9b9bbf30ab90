/*
 * Serializable wrapper holding a single list of ClassOrGroup entries.
 */
package com.selritia.jxhd.client.yeb.datamodel.album;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassOrGroupList implements Serializable {
	
	public ArrayList<ClassOrGroup> mClassOrGroups;
	

}
