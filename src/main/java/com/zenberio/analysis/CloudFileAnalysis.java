/*
 * Parses a cloud-file history response into CloudFileBean entries when "state" is "1". For each
 * entry with a non-empty url, it derives the file name, the size in KB, a type code and the suffix
 * from the URL text, then appends the entry to fileList. The helpers work only on the URL string,
 * and getSuffix feeds both getFileType and the stored suffix.
 */
package com.zenberio.analysis;

import android.text.TextUtils;

import com.android.util.DLog;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileAnalysis extends DefaultHandler {

	public List<CloudFileBean> fileList = new ArrayList<CloudFileBean>(); 
	
	@Override
	public void parseJson(String content) throws JSONException {
		super.parseJson(content);
		JSONObject jsonObject = new JSONObject(content);
		String state = jsonObject.getString("state");
		if ("1".equals(state)) {
			
			String sfile = jsonObject.getString("historyurl");
			JSONArray jsonArray = new JSONArray(sfile);
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject  object = jsonArray.getJSONObject(i);
				CloudFileBean skillsBean = new CloudFileBean();
				skillsBean.fileUrl = object.getString("url");
				// Entries with an empty url are skipped entirely.
				if (TextUtils.isEmpty(skillsBean.fileUrl)) {
					continue;
				}
				skillsBean.fileName = getFileName(skillsBean.fileUrl);
				try {
					// The size is converted from bytes to whole kilobytes by integer division, so
					// "2500" becomes "2"; a non-numeric size keeps the raw string.
					skillsBean.fileSize =  object.getString("size");			
					skillsBean.fileSize = Long.toString(Long.parseLong(skillsBean.fileSize)/1024);
				} catch (NumberFormatException e) {
				
				}
				
				skillsBean.time = object.getString("time");
				skillsBean.fileType = getFileType(skillsBean.fileUrl);
				// The dot is added back here, so a URL with no dot gets the suffix ".".
				skillsBean.fileSuffix = "."+getSuffix(skillsBean.fileUrl);
				fileList.add(skillsBean);
			}
		
		}
		
		
	}
	
	/**
	 * Returns the text after the last slash, so "a/b/c.txt" gives "c.txt"; a URL with no slash
	 * gives an empty string.
	 */
	private  String getFileName(String fileUrl) {
    	String fileName = "";
    	if (fileUrl.contains("/")) {
    		int lastIndex = fileUrl.lastIndexOf("/");
    		
    		if (lastIndex<fileUrl.length()) {
				lastIndex = lastIndex + 1;
			}
    		
    		fileName = fileUrl.substring(lastIndex,
    				fileUrl.length());
    	}
		return fileName;
	}
	
	private  int getFileType(String fileUrl) {
		
		String suffix = getSuffix(fileUrl);
		
		return whichFile(suffix);
	}
	
	private  String getSuffix(String fileUrl) {
		String suffix = "";
		if (fileUrl.contains(".")) {
			
			 // Takes everything after the last dot, so "x.tar.gz" yields "gz"; a dot in a
			 // directory name also counts, so "a.b/c" yields "b/c".
			 suffix =  fileUrl.substring(fileUrl.lastIndexOf(".")+1,
						fileUrl.length());
		}
		return suffix;
	}

	
	/**
	 * Maps a suffix, ignoring case, to 1 for common image formats, 5 for common video formats, and
	 * 3 for anything else, including an empty suffix.
	 */
	private  int  whichFile(String suffix){
		
		DLog.e("suffix", ""+suffix);
		
		if ("jpg".equalsIgnoreCase(suffix)||
				"png".equalsIgnoreCase(suffix)||
				"jpeg".equalsIgnoreCase(suffix)||
				"gif".equalsIgnoreCase(suffix)||
				"bmp".equalsIgnoreCase(suffix)) {
			
			return 1;
			
		}else if (
				"avi".equalsIgnoreCase(suffix)||
				"mp4".equalsIgnoreCase(suffix)||
				"flv".equalsIgnoreCase(suffix)||
				"3gp".equalsIgnoreCase(suffix)||
				"mov".equalsIgnoreCase(suffix)) {
			return 5;
		}
		
		
		return 3;
	}
}
