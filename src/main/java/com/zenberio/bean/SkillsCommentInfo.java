/*
 * Groups a skill's comment listing: string counters and two comment lists, new and hot, each
 * starting empty rather than null.
 */
package com.zenberio.bean;

import java.util.ArrayList;

public class SkillsCommentInfo {
	public String leave_num;
	public String skill_name;
	public String page_num;
	public String leave_boll;
	
	public ArrayList<SkillsCommentBeen> newleave = new ArrayList<SkillsCommentBeen>(
			0);
	public ArrayList<SkillsCommentBeen> hotleave = new ArrayList<SkillsCommentBeen>(
			0);
}
