/*
 * Serializable subject with its id, name, the comma-separated ids of its classes, and a drawable
 * id for its icon. isCurrentlyClass tests one class id against that list. getsubjectIcon fills
 * subjectIcon lazily through the static getSubIcon, which maps a subject name to a drawable.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.R;

import java.io.Serializable;

public class Subject implements Serializable{
	private long subjectId;
	private String subjectName;
	private String classIds;
	
	public int subjectIcon;
	
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getClassIds() {
		return classIds;
	}

	public void setClassIds(String classIds) {
		this.classIds = classIds;		
	}
	
	/**
	 * Whether classId is one of the comma-separated ids in classIds, so classId 1 does not match
	 * "12,21".
	 */
	public boolean isCurrentlyClass(long classId){		
		// Spaces are removed and the list is wrapped in commas. For example, with "3, 12" and
		// classId 12, the search for ",12," runs on ",3,12," and succeeds.
		return ("," + classIds.replace(" ", "") + ",").contains("," + classId + ",");
	}	

	public int getsubjectIcon(){
		// Zero means not yet resolved. The result is cached, so a later setSubjectName does not
		// change the icon unless subjectIcon is reset to 0.
		if(subjectIcon==0){
			subjectIcon = getSubIcon(subjectName);
		}
		
		return subjectIcon;
	}	
	
	public static int getSubIcon(String subjectName){
		int icon = 0;
		
		// A null or empty name gets the same fallback drawable as an unknown name.
		if(TextUtils.isEmpty(subjectName)){
			icon = R.drawable.work_qita;
		}
		else{
			if(subjectName.equals("语文")){
				icon = R.drawable.work_yuwen;
			}
			else if(subjectName.equals("数学")){
				icon = R.drawable.work_shuxue;
			}
			else if(subjectName.equals("英语")){
				icon = R.drawable.work_yinyu;
			}
			else if(subjectName.equals("地理")){
				icon = R.drawable.work_dili;
			}
			else if(subjectName.equals("化学")){
				icon = R.drawable.work_huaxue;
			}
			else if(subjectName.equals("历史")){
				icon = R.drawable.work_lishi;
			}		
			else if(subjectName.equals("生物")){
				icon = R.drawable.work_shengwu;
			}
			else if(subjectName.equals("物理")){
				icon = R.drawable.work_wuli;
			}
			else if(subjectName.equals("政治")){
				icon = R.drawable.work_zhenzhi;
			}		
			else if(subjectName.contains("假期")){
				icon = R.drawable.work_jiaqi;
			}		
			else{
				icon = R.drawable.work_qita;
			}
		}
		
		return icon;
	}
	
}
