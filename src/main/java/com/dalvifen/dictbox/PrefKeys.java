/*
 * Preference key names and a default font size, kept as static fields.
 */
package com.dalvifen.dictbox;

public class PrefKeys {
	public static String bookmarkKey = "bookmark";
	public static String historyKey = "history";

	public static String fontSizeKey = "keyFontSize";
	public static String defaultFontSizeKey = "KeyDefaultFontSize";
	public static String dictsInstalledKey = "KeyDictsInstalled";
	public static String dbTagKey = "DBTAG";
	public static int defaultFontSize = 10;
}
