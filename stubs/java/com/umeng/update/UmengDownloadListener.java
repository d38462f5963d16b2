/*
 * Stand-in for the Umeng update SDK, which cannot be had here: the listener of a new version's
 * download. The stand-in never downloads, so it is never called.
 */
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadStart();

	void OnDownloadEnd(int result, String file);

	void OnDownloadUpdate(int progress);
}
