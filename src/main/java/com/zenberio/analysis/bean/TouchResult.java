/*
 * Carries a success string and a TouchMessBean list that starts empty.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

public class TouchResult {
	public String success;
	 public ArrayList<TouchMessBean> touchMess = new ArrayList<>(2);
   
}
