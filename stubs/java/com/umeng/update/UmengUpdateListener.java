/*
 * Stand-in for the Umeng update SDK, which cannot be had here: the listener told the result of a
 * version check.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
