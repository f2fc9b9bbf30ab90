/*
 * Holds one pupil's result for a homework, with getStateText turning the state into display text.
 */
package com.selritia.jxhd.client.yeb.datamodel.work;

import java.io.Serializable;

/**
 * One pupil's side of a homework: state 0 not done, 1 done, 2 scored; parentCheck is true once a
 * parent has opened it.
 */
public class WorkToUser implements Serializable {
	public long studentId;
	public String studentName;
	public int state;
	public String score;
	public boolean parentCheck;

	public boolean getParentCheck() {
		return parentCheck;
	}

	public String getStateText() {
		// Any state other than 0 or 1 falls into the scored text with the stored score appended.
		return state == 0 ? "Not done" : state == 1 ? "Done" : "Scored " + score;
	}
}
