/*
 * Tells which build is running by comparing the application's package name with two fixed package
 * names.
 */
package com.norlavan.activity;

import com.dalvifen.dictbox.DictBoxApp;

public class AppVariant {
	public static boolean isEntubeApp() {
		if (DictBoxApp.getApp().getPackageName().equals("com.norlavan.entube")) {
			return true;
		}
		return false;

	}
	
	
	public static boolean isEnglishListeningApp() {
		if (DictBoxApp.getApp().getPackageName().equals("com.norlavan.englishlistening")) {
			return true;
		}
		return false;

	}
}
