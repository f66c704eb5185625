/*
 * Shows the ad view kept by DictBoxApp full-screen and makes its close button finish the activity.
 * On stop it calls dispatchLoaded on the app's ad loader, and on destroy it detaches the shared
 * view.
 */
package com.dalvifen.dictbox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlavan.esven.R;

public class NativeAdsFulAdsActivity extends AppCompatActivity {
    LinearLayout    adContainer;
    View            adView;
    NativeAdLoader    adController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_full_ads);
        adContainer = (LinearLayout)findViewById(R.id.nativeFulAdsContainer);
        adView = DictBoxApp.getApp().getAdView();
        // A view can have only one parent, so it is added only when it is not already attached
        // elsewhere.
        if(adView != null && adView.getParent() == null) adContainer.addView(adView);
        adController = DictBoxApp.getApp().getAdManager();
        if(adView != null){
            Button closeButton = (Button)adView.findViewById(R.id.btnCloseAds);
            if(closeButton != null){
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        if(adController != null)adController.dispatchLoaded();
    }
    @Override
    protected void onDestroy(){
        try{
            // Detaching here lets the next instance's parent check pass; any exception is ignored.
            adContainer.removeView(adView);
            adView = null;
        }catch (Exception e){

        }
        super.onDestroy();
    }
}
