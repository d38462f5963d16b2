package com.zenberio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件的复制与删除
 */
public class FileUtils {
	private static final FileUtils	fileUtils	= new FileUtils();

	public static FileUtils getInstance() {
		return fileUtils;
	}

	/**
	 * 把文件复制到指定路径，目标文件已存在时覆盖
	 * 
	 * @param srcPath
	 *            源文件路径
	 * @param destPath
	 *            目标文件路径
	 * @throws IOException
	 */
	public void copyFileToWrite(String srcPath, String destPath) throws IOException {
		File destFile = new File(destPath);
		File parent = destFile.getParentFile();
		// The destination's folders are created first; mkdirs' result is not checked.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Opened before the try, so a missing source throws here, after the folders already exist.
		InputStream in = new FileInputStream(srcPath);
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing destination, which gives the overwrite.
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 * @return 是否删除成功
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		// A missing file also returns false.
		return file.exists() && file.delete();
	}
}
