/*
 * Serializable share target that pairs an id and title with a numeric type code and a checked
 * flag. getTypeName turns the type code into a display label, which is the subhead text for the
 * photo-move case.
 */
package com.selritia.jxhd.client.yeb.datamodel.album;

import java.io.Serializable;

/**
 * 班级或者群组
 */
public class ClassOrGroup implements Serializable{

    /**
     * getTypeName reads these codes from type. Nothing here forces type to hold one of them.
     */
    public static final int SHARE_CLASS = 1;
    public static final int SHARE_GROUP = 2;
    public static final int SHARE_SCHOOL = 3;
    public static final int SHARE_ACTIVITY = 4;
    public static final int MOVE_PHOTO = 5;
	
	public long 	id; //如果是班级ID是classId,如果是群组ID是groupId,如果是校园ID是-1;
	public String 	title;
	public boolean check;
	public int type;
	
	public String subhead="";
	
	/**
	 * isFlag and setFlag read and write the check field.
	 */
	public boolean isFlag() {
		return check;
	}
	public void setFlag(boolean flag) {
		this.check = flag;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * getName and setName map onto the title field, not onto a separate name.
	 */
	public String getName() {
		return title;
	}
	public void setName(String name) {
		this.title = name;
	}
	
	
	/**
	 * Codes 1 to 3 map to fixed labels, SHARE_ACTIVITY maps to an empty string, and MOVE_PHOTO
	 * returns subhead. Any other value, including the default 0, matches no case and also yields
	 * the empty string.
	 */
	public String getTypeName()
    {
        String result = "";
        switch (this.getType())
        {
            case SHARE_CLASS:
                result = "班级公开";
                break;
            case SHARE_GROUP:
                result = "群组公开";
                break;
            case SHARE_SCHOOL:
                result = "学校公开";
                break;
            case SHARE_ACTIVITY:
                result = "";
                break;
            case MOVE_PHOTO:
                result = subhead;
                break;
        }
        return result;
    }
}
