/*
 * Writes the isLeadToTeacher extra into its own intent before the superclass's onCreate runs: user
 * type 60 gets 1, any other type -1.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.os.Bundle;

import com.selritia.jxhd.client.yeb.activity.message.MyUserSelector;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

/**
 * SMS receiver picker: a parent picks from the school's teachers, anyone else from the parents of
 * the current class. Returns ID, Name and selectId_Name as MyUserSelector does.
 */
public class UserSelector extends MyUserSelector {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must stay before super.onCreate, so the value is already in the intent when the
		// superclass starts.
		getIntent().putExtra("isLeadToTeacher", UserInfoService.UserInfo.getUserType() == 60 ? 1 : -1);
		super.onCreate(savedInstanceState);
	}
}
