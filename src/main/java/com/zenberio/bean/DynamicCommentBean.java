/*
 * Post comment: id, commenter id, name and avatar URL, text and long creation time.
 */
package com.zenberio.bean;

public class DynamicCommentBean {

    public int commentId;

    public String userHeanPortraitUrl;

    public int userId;

    public String userName;

    public String commentcontent;

    public long createCommentTime;
}
