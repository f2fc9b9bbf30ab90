/*
 * Holds one picture's id, URL, order number, relation, and state code with its display name.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

public class Photo {
	public String Relation;
	public int OrderNumber;
	public String PictureId;
	public String PictureUrl;
	public int PictureState;
	public String PictureStateName;
}
