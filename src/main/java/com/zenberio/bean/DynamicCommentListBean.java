/*
 * One page of comments with the page count; the list is null until assigned.
 */
package com.zenberio.bean;

import java.util.List;

public class DynamicCommentListBean {

    public int pageCount;

    public List<DynamicCommentBean> commentList = null;
}
