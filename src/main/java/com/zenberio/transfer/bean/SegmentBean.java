/*
 * Mutable holder for one segment of a file transfer: the source file, the segment index and total,
 * the byte range and the target URL.
 */
package com.zenberio.transfer.bean;

import java.io.File;

public class SegmentBean {
	public String type = "upload"; // 上传还是下载类型
	public File file;     // 文件
	public int  count;    // 总段数
	public int  curCount; // 当前第几段
	public int startByte; // 起始字节
	public int endByte;   // 结束字节
	public String filename;
	public String url = "http://app.transfer-host.example/upLoadsegment.php"; // 下载时放置文件URL
}
