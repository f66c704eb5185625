/*
 * Wraps a native ad manager for one Context and tracks whether the latest requested ad has loaded.
 * loadAd starts a request, and the manager's onLoaded callback sets the ready flag.
 * dispatchLoaded, called separately, forwards the event to the optional OnAdLoadedListener.
 */
package com.dalvifen.dictbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dictbox.admobnativeadsadvancelib.NativeAdsManager;

public class NativeAdLoader implements NativeAdsManager.AdListener{
	

	NativeAdsManager adManager;
	Context context;
	boolean adReady = false;
	public interface OnAdLoadedListener{
		void onLoaded();
	}
	OnAdLoadedListener listener;
	public void setListener(OnAdLoadedListener listener) {
		this.listener = listener;
	}
	public NativeAdLoader(Context c){
		context = c;
	}
	public void loadAd(){
		// The flag is reset, the earlier manager stops reporting here and a new manager is made for
		// every load, so an earlier ad's readiness is never reported.
		adReady = false;
		if(adManager!=null)
			adManager.setAdListener(null);
		adManager = new NativeAdsManager(context);
		adManager.setAdListener(this);
		adManager.loadAd(DictBoxApp.getNativeAdUnitId());
	}
	
	public View getAdView(){
		// Null until loadAd has been called once.
		if(adManager!=null)
			return adManager.getAdView();
		return null;
	}
	@Override
	public void onLoaded() {
		adReady = true;
		Log.d("text", "NativeInterstitialAd_Load");
	}

	
	public boolean isAdReady() {
		return adReady;
	}
	
public void showFullNativeAds() {
		
		Log.d("text", "show_full_native_ads");
		Intent intent = new Intent(context, NativeAdsFulAdsActivity.class);
		// Needed because the stored Context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}

public void dispatchLoaded(){
	if(listener!=null)
		listener.onLoaded();
}
}
