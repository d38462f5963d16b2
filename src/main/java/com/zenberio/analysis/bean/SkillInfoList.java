/*
 * Carries distance and vip ints and a SkillInfo list that starts null.
 */
package com.zenberio.analysis.bean;

import java.util.List;

public class SkillInfoList {
 public int distance;//每页数据数量
 public int vip;
 public List<SkillInfo> list;//每页数据
}
