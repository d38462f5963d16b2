/*
 * Stand-in for the Umeng update SDK, which cannot be had here: the update information handed to
 * UmengUpdateListener. The app reads none of it.
 */
package com.umeng.update;

public class UpdateResponse {
}
