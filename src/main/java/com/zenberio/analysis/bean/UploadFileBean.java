/*
 * Carries an upload error string and the resulting file URL.
 */
package com.zenberio.analysis.bean;

/**
 * 文件上传反馈数据
 * 
 */
public class UploadFileBean {
	public String uploaderror;
	public String fileUrl;
}
