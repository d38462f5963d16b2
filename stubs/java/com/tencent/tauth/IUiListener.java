/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: the listener of a QQ call
 * (sign-in, user info, share). onComplete is given a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
