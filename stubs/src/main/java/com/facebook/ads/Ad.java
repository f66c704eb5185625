/* Stand-in for the Facebook Audience Network SDK (not served here): an ad unit; loads always report no fill. */
package com.facebook.ads;

public interface Ad {

	String getPlacementId();

	void loadAd();

	void destroy();
}
