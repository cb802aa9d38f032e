/*
 * Holds one learning record for a courseware unit: access time and count, completion flag, total
 * seconds and the learner account.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

/**
 * 查询表信息
 */
public class LearnScoRecord extends BaseBean {
	/**
	 * Fixes the Java serialization id, so stored forms stay readable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String coursewareId;
	public String scoId;
	/**
	 * Epoch milliseconds in the sample (1560421131469).
	 */
	public long lastAccessTime;
	public int accessCount;
	// 0: not completed 1:completed
	public int completionStatus;
	// total learn duration in second
	public int learnDuration;
	/**
	 * An empty string in the sample even when learnDuration is 11.
	 */
	public String formatLearnDuration;
	public int accountId;


}
