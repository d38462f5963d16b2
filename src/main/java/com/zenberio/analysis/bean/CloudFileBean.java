/*
 * Describes one stored file, with size and time kept as text, an integer file type and a selection
 * flag starting false.
 */
package com.zenberio.analysis.bean;

/**
 * 云文件数据
 *
 */
public class CloudFileBean {
public String fileName;
public String time;
public String fileSize;
public String fileSuffix;
public String fileUrl;
public int fileType;
public boolean isSelect;
}
