/*
 * Keeps named service objects in one static HashMap shared across the process. addService replaces
 * any object already stored under the same name, and getService returns null for a name that was
 * never added or has been removed.
 */
package com.zenberio.service;

import java.util.HashMap;

/**
 * 
 * ClassName: ServiceManager<br/>
 * Function: 服务管理类，用于保存所有的存在的服务<br/>
 */
public class ServiceManager {

	/**
	 * message service
	 */
	public static final String SERVICE_MESSAGE = "message";

	private static HashMap<String, Object> mServices = new HashMap<String, Object>();

	public static void addService(String serviceName, Object service) {
		mServices.put(serviceName, service);
	}

	public static void removeService(String serviceName) {
		mServices.remove(serviceName);
	}

	public static Object getService(String serviceName) {
		return mServices.get(serviceName);
	}

}
