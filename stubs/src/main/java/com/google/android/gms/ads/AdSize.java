/* Stand-in for the Google Mobile Ads SDK (not served here): the size of an ad slot. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
