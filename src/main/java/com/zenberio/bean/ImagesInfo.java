/*
 * Serializable image entry with thumbnail and large paths; IMAGE (0) and ADD (1) are the codes the
 * class defines for its type field.
 */
package com.zenberio.bean;

import java.io.Serializable;

/**
 * 图片Bean
 * 
 *
 */
public class ImagesInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final int IMAGE = 0;
	public static final int ADD = 1;
	
	public String imagePath;
	public String bigPath;					
	public int type;
	
}
