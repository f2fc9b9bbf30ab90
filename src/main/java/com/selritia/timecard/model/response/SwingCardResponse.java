package com.selritia.timecard.model.response;

import com.selritia.timecard.model.Parent;
import com.selritia.timecard.model.SwingCard;

import java.io.Serializable;

/**
 * Serializable swipe result holding the person, class, photo, parents, swipe record and
 * temperature; boxed types such as Float let any value stay null.
 */
public class SwingCardResponse implements Serializable {

	/**
	 * 姓名
	 */
	public String userName;

	/**
	 * 班级ID
	 */
	public Long classId;

	/**
	 * 班级名称
	 */
	public String className;

	/**
	 * 头像
	 */
	public String photoUrl;

	/**
	 * 用户ID
	 */
	public Long userId;

	/**
	 * 家长信息
	 */
	public Parent[] parents;

	/**
	 * 刷卡信息
	 */
	public SwingCard swingCard;
	
	/**
	 * 体温
	 */
	public Float temperature;
}
