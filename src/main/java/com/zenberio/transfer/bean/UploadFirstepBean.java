/*
 * Holds the filename and state strings that UploadFirstepAnalysis parses.
 */
package com.zenberio.transfer.bean;

public class UploadFirstepBean {
	public String filename; // 上传文件后返回路径
	public String state;
}
