/*
 * Device identity: id string, model, OS version string and int SDK level.
 */
package com.zenberio.bean;

/**
 * 设备信息类
 *
 */

public class DeviceBean {
	
	public String  deviceID;
	
	public String   model;
	
	public String osVersion;
	
	public int sdkVersion;

}
