/*
 * Forms a tree: each category keeps its child categories in subCategorys, which starts as an empty
 * list rather than null, so a leaf can be iterated without a null check.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

public class CategoryBean {
	public String cId;//”0”表示为顶层列表
	public String cName;
	public String cIconUrl;
	public String cDetail;
	public ArrayList<CategoryBean> subCategorys=new ArrayList<CategoryBean>(0);
	public boolean isSelected=false;
}
