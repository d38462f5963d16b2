/*
 * Carries comment and page counts as strings, a skill name and a comment list that starts null.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

public class TradeComment {
  public   String  commentNum;
  public   String  pageNum;
  public   String skillsname;
  public   ArrayList<TradeCommentBean> commendList; 
}
