/*
 * Keyword and string list, both private and null at construction, with no accessors.
 */
package com.zenberio.bean;

import java.util.ArrayList;

/**
 * 搜索关键字model
 *
 */

public class SearchKeyWordBean {
	private String keyword = null;
	private ArrayList<String> list = null;
}
