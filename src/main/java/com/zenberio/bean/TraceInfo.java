/*
 * Pairs a name with a list of ChangeBean entries; the list field starts null.
 */
package com.zenberio.bean;

import java.util.List;

public class TraceInfo {
public String name;
public List<ChangeBean> mChangeList;
}
