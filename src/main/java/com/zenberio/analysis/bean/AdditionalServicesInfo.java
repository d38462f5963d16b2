package com.zenberio.analysis.bean;

/**
 * 增值服务信息
 *
 */
public class AdditionalServicesInfo {
/**
 * Price is kept as text, so it must be parsed before any arithmetic.
 */
public	String name;
public	String price;
public	String id;//服务ID
/**
 * The existing comment lists NumberOfSelect and SelectServices as the values that set how a
 * service is picked.
 */
public	String method;// NumberOfSelect 服务选择的数量 SelectServices 服务二选(多选)
}
