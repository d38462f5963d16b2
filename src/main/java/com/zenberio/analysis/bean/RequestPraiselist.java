/*
 * Carries only an avatar string.
 */
package com.zenberio.analysis.bean;

public class RequestPraiselist {
  public	String avatar;
}
