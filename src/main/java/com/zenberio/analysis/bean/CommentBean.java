package com.zenberio.analysis.bean;

/**
 * 评论数据
 * 
 * 
 */
public class CommentBean {
/**
 * Only the name and text of a comment; TradeCommentBean also carries an avatar, time and score.
 */
public String username;
public String commentmess;
}
