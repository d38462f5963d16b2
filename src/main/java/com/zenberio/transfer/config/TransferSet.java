/*
 * Constants for transfer code: server endpoints, the segment block size, and flags that tell
 * upload from download.
 */
package com.zenberio.transfer.config;

public class TransferSet {
	
	public static final String UPLOAD_URL = "http://app.transfer-host.example/uploadfile.php"; // 简单上传文件URL
	
	public static final String UPLOAD_SEGMENT_URL = "http://app.transfer-host.example/uploadsegment.php"; // 分段上传文件URL
	
	/**
	 * 1024 * 16 gives 16384 KB per segment block.
	 */
	public static final int BLOCK_SIZE_KB = 1024 * 16; // 分段块大小KB为单位
	
	public static final int TRANSFER_UP = 0x01; // 传输类型为上传
	
	public static final int TRANSFER_DOWN = 0x02; // 传输类型为下载

}
