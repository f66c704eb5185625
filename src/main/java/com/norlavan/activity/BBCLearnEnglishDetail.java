/*
 * Shows one lesson's HTML text and plays its audio through MusicService, with PlayerController
 * driving the on-screen player controls. onCreate reads the extras, renders the HTML, applies the
 * saved text zoom, sets up the controller, schedules banner ads, then binds and starts the
 * service. When the service connects it begins preparing the audio URI, or sets pendingPlay if
 * there is no network so the play button can retry. SoundStateReceiver, registered between onStart
 * and onStop, reacts to the loading-finished broadcast by handing the service's player and the
 * views to the controller and starting playback once. It reacts to the sound-end broadcast by
 * rewinding. releasePlayer unbinds and stops the service on back or destroy.
 */
package com.norlavan.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.norlavan.speech.AppUtils;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.io.IOException;

public class BBCLearnEnglishDetail extends DBActivity implements MediaPlayer.OnCompletionListener, PlayerController.PlaybackCallback {
    /**
     * WebView text zoom in percent, persisted with AppUtils.setFontSize so the next lesson opens
     * at the same size.
     */
    int textZoom;
    WebView contentWebView;
    AdView adMobView;

    /**
     * These default to "" so that missing extras leave empty values rather than null. An empty
     * title keeps the activity's default title.
     */
    String audioLink = "";
    String contentHtml = "";
    String title = "";

    ViewGroup adContainer;
    com.facebook.ads.AdView fbAdView;

    /*
 * Reference to the service
 */
    private MusicService musicService ;
    PlayerController playerController;
    //service
    Intent serviceIntent;
    /**
     * Set by releasePlayer, so onDestroy skips a second release after onBackPressed has already
     * done it.
     */
    boolean serviceStopped = false;

    private String mediaKey;

    /*
     * Flag indicating whether we have called bind on the service
     */
    private boolean bound = false;
    /**
     * Limits the automatic play() to the first loading-finished broadcast, because onResume asks
     * the service to send that broadcast again.
     */
    private boolean playbackStarted = false;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast only succeeds for MusicService's in-process LocalBinder. With a network,
            // preparation of audioUri starts at once and the loading dots are shown; without one,
            // pendingPlay records that the play button must start preparation later.
            musicService = ((MusicService.LocalBinder)binder).getService();

            if (isNetworkAvailable()) {
                musicService.prepareUri(BBCLearnEnglishDetail.this, audioUri);
                showLoading();

            } else {
                pendingPlay = true;

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    /**
     * Binds the service
     */
    void bindMusicService() {

        // `bound` is set as soon as the bind is requested, not when it connects, so
        // unbindMusicService can undo it even if the connection has not arrived yet.
        bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * Unbinds the service
     */
    void unbindMusicService() {
        // The guard makes repeated release calls harmless, because unbinding a connection that is
        // not bound throws.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * PlayerController calls this when the user presses play. If the service reports it is not
     * playing, it calls resumePlayback with audioUri and only logs an IOException; otherwise it
     * calls resumeFromPause.
     */
    @Override
    public void onPlay() {
        if (!musicService.isPlaying())
        {

            try {
                musicService.resumePlayback(this,audioUri );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            musicService.resumeFromPause();

        }


    }

    @Override
    public void onPlaybackPaused() {
        if (musicService != null) {
            musicService.pausePlayback();
        }

    }

    @Override
    public void onSeek(int whereto) {
        if (musicService != null) {
            musicService.seekToPosition(whereto);
        }

    }

    /**
     * Returns 0 while no service is connected, so the controller sees the start of the track.
     */
    @Override
    public int getCurrentPosition() {
        if (musicService != null) {
            return musicService.getPosition();
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbc_detail);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The keys match those set by BBCLearnEnglishActivity.onItemClick. Without extras the
        // fields keep their "" defaults.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                audioLink = getIntent().getExtras().getString("audiolink", "");
                contentHtml = getIntent().getExtras().getString("content", "");
                title = getIntent().getExtras().getString("title", "");
            }
        }

        if (!title.equals("")) {
            setTitle(title);
        }

        // Fetch the contents
        contentWebView = (WebView) findViewById(R.id.webView);


        // The lesson HTML is wrapped in a minimal page with a UTF-8 meta tag, and loadData is
        // given the same charset, so non-ASCII text renders correctly.
        String source ="<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>"+
                contentHtml+"</body></html>";
        contentWebView.loadData(source, "text/html; charset=utf-8", "UTF-8");
        textZoom = AppUtils.getFontSize(this.getApplicationContext());

        // A stored size of 0 means none has been saved yet. The WebView's current zoom is then
        // saved as the baseline that the menu's ±10 steps start from; otherwise the saved zoom is
        // applied.
        if (textZoom == 0) {
            textZoom = contentWebView.getSettings().getTextZoom();
            AppUtils.setFontSize(this.getApplicationContext(),textZoom);
        }else {
            contentWebView.getSettings().setTextZoom(textZoom);
        }

        smoothProgress  = (SmoothProgressBar) findViewById(R.id.gradient);
        loadingDots = (DilatingDotsProgressBar) findViewById(R.id.progress);

         // Parsed once and shared by the service connection, the play button and PlayerController.
         // releasePlayer sets it to null.
         audioUri = Uri.parse(audioLink);
         playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {

            /**
             * Respond to play button presses.
             */
            @Override
            public void onClick(View v) {
                // Preparation is started here only if an earlier connection found no network
                // (pendingPlay) and the service is now bound; otherwise the click just shows a
                // toast. The controls themselves are given to PlayerController later through
                // setPlayView.
                if (isNetworkAvailable()) {
                    Toast.makeText(BBCLearnEnglishDetail.this,"Loading",Toast.LENGTH_SHORT).show();

                    if ((pendingPlay == true) && (musicService != null)) {
                        pendingPlay = false;
                        musicService.prepareUri(BBCLearnEnglishDetail.this, audioUri);
                        showLoading();
                    }
                } else {
                    Toast.makeText(BBCLearnEnglishDetail.this,"Please check your network connection and try again.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        
        pauseButton = findViewById(R.id.pause);

         seekBar = (SeekBar) findViewById(R.id.media_seekbar);
        runTimeView = (TextView)findViewById(R.id.run_time);
        totalTimeView = (TextView)findViewById(R.id.total_time);

        try {
            // musicService is still null at this point, because binding is requested later in
            // onCreate and completes asynchronously. The real MediaPlayer reaches the controller
            // in SoundStateReceiver. Failures here are only logged.
            playerController = PlayerController.getInstance().
                    init(this,  audioUri,  null,  musicService,  mediaKey);
            playerController.setCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // add banner ads
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adContainer = (LinearLayout) findViewById(R.id.viewAdsContainer);
                    adMobView = new AdView(BBCLearnEnglishDetail.this);
                    adMobView.setAdSize(AdSize.SMART_BANNER);
                    adMobView.setAdUnitId(DictBoxApp.getNativeAdUnitId());
                    Log.v("xd","banneradmob: "+DictBoxApp.getNativeAdUnitId());
                    adMobView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The parent check keeps a later onAdLoaded, for example on a refresh,
                            // from adding the view a second time, which Android would reject with
                            // an IllegalStateException.
                            if (adMobView.getParent() == null) {
                                adContainer.addView(adMobView);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // The failed banner is removed, detached from its listener and
                            // destroyed before the fallback is created, so only one banner
                            // occupies the container.
                            if (adMobView != null)
                            {
                                adContainer.removeView(adMobView);
                                adMobView.setAdListener(null);
                                adMobView.destroy();
                                adMobView = null;
                            }
                            fbAdView = new com.facebook.ads.AdView(BBCLearnEnglishDetail.this, DictBoxApp.getFacebookPageId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            AdSettings.addTestDevice("74ca5e005c136e5acd16ab0efc400518");
                            // Unlike the first banner, the fallback is added before it loads.
                            // onError removes and destroys it, leaving the container empty.
                            adContainer.addView(fbAdView);
                            // Set a listener to get notified on changes or when the user interact with the ad.
                            fbAdView.setAdListener(new com.facebook.ads.AdListener()
                            {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Log.v("xdb","error: "+adError.toString());
                                    if (fbAdView != null)
                                    {
                                        adContainer.removeView(fbAdView);
                                        fbAdView.setAdListener(null);
                                        fbAdView.destroy();
                                        fbAdView = null;
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.v("xdb","adloaded");
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                            // Initiate a request to load an ad.
                            fbAdView.loadAd();
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    adMobView.loadAd(adRequest);
                }
            }, 100);
        }

        // Binding gives the callbacks in serviceConnection, and startService keeps the service
        // running on its own until releasePlayer calls stopService.
        bindMusicService();

        serviceIntent = new Intent();
        serviceIntent.setClass(this, MusicService.class);
        this.startService(serviceIntent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The dots appear while the service prepares the audio and are hidden when the
     * loading-finished broadcast arrives.
     */
    private void showLoading() {

        loadingDots.showNow();
    }

    private void hideLoading() {



        loadingDots.hide();
    }
    
    private View playButton;
    private View pauseButton;
    private SeekBar seekBar;
    private TextView runTimeView, totalTimeView;
    SmoothProgressBar smoothProgress;
    DilatingDotsProgressBar loadingDots;
    protected Uri audioUri;
    /**
     * True when the service connected without a network, so preparation still has to be started by
     * the play button.
     */
    boolean pendingPlay = false;

    /**
     * Listens for the two broadcasts registered in onStart and reads a flag of 1 from the
     * "ESV_MP3_END" or "ESV_MP3_LOADING_FINISH" extra; a missing extra counts as 0. One intent can
     * trigger both branches.
     */
    private class SoundStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // At the end of the track the controller is reset and the service is rewound to 0, so
            // the next play starts from the beginning.
            int soundEnd = intent.getIntExtra("ESV_MP3_END", 0);
            if(soundEnd == 1)
            {

                PlayerController.getInstance().reset();
                if(musicService != null)
                {
                    musicService.seekToPosition(0);
                }

            }

            int soundLoadingEnd = intent.getIntExtra("ESV_MP3_LOADING_FINISH", 0);
            if(soundLoadingEnd == 1 && playerController!=null)
            {
                // This reads musicService.mediaPlayer directly. After that the controller owns the
                // play and pause views, the seek bar and both time labels.
                playerController.setMediaPlayer(musicService.mediaPlayer);

                playerController.setPlayView(playButton)
                        .setPauseView(pauseButton)
                        .setSeekBar(seekBar)
                        .setPlayTimeView(runTimeView)
                        .setTotalTimeView(totalTimeView);



                hideLoading();
                // Only the first loading-finished event starts playback. Repeats caused by
                // onResume just re-wire the views.
                if (!playbackStarted) {
                    playbackStarted = true;
                    PlayerController.getInstance().play();
                }

            }
        }

    }

    SoundStateReceiver soundReceiver;
    @Override
    public void onCompletion(MediaPlayer mp) {

    }
    /**
     * Broadcasts are received only between onStart and onStop. Because onResume comes after
     * onStart, its request to the service to re-send both broadcasts brings back any state missed
     * while the activity was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //Create a new broadcast receiver instance
        soundReceiver = new SoundStateReceiver();

        //Create an intent listener
        IntentFilter intentFilter = new IntentFilter();

        //Set the intent so it knows what to listen for
        intentFilter.addAction("SOUND_END_ACTION");
        intentFilter.addAction("SOUND_LOADING_FINISH_ACTION");
        //Register the intent listener to the broadcast listener
        registerReceiver(soundReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adMobView != null) {
            adMobView.resume();
        }
        if(musicService != null)
        {
            // Re-sending both events after a return to the screen re-syncs the controller with the
            // service's current player.
            musicService.broadcastSoundEnd();
            musicService.broadcastLoadingFinish();
        }

    }


    @Override
    protected void onPause() {
             super.onPause();
        if (adMobView != null) {
            adMobView.pause();
        }


    }

    /**
     * Tears down in order: unbind, release the shared PlayerController, drop the URI, then stop
     * the started service. serviceStopped stops onDestroy from repeating this.
     */
    private void releasePlayer()
    {
        unbindMusicService();

        PlayerController.getInstance().release();

        audioUri = null;
        this.stopService(serviceIntent);
        serviceStopped = true;
    }

    @Override
    public void onBackPressed() {
        // Leaving with back releases the player right away, so audio does not keep playing after
        // this screen closes.
        super.onBackPressed();

        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed before super.onDestroy. Each field is null if that banner was
        // never created or was already destroyed after an error.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }
        super.onDestroy();
        //release

        Log.d("text","on Destroy");
        // This covers exits other than the back button, such as the home button in the action bar,
        // which also goes through onBackPressed, or the system finishing the activity.
        if(!serviceStopped)
        {
            releasePlayer();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bbc_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            // Each step changes zoom by 10 and saves it. For example, 100 becomes 90 on decrease
            // or 110 on increase, and the next lesson opens at that value.
            case R.id.action_decrease_font:

                WebSettings settings = contentWebView.getSettings();
                 textZoom = settings.getTextZoom();
                textZoom = textZoom - 10;

                settings.setTextZoom(textZoom);
                AppUtils.setFontSize(this.getApplicationContext(),textZoom);

                return true;

            case R.id.action_increase_font:

                settings = contentWebView.getSettings();
                 textZoom = settings.getTextZoom();
                textZoom = textZoom + 10;

                settings.setTextZoom(textZoom);
                AppUtils.setFontSize(this.getApplicationContext(),textZoom);

                return true;

            // The dialog can be cancelled. Only "Yes" acts, by calling openDictApp; "No" just
            // closes it.
            case R.id.action_install_dict:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Install Dict Box Dictionary and use Live Translation function to translate directly in App");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                openDictApp();
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
    void openDictApp() {


        try {

            if (DictBoxApp.isPackageInstalled("com.dalvifen.dictsharp", BBCLearnEnglishDetail.this)) {

                Intent i = BBCLearnEnglishDetail.this.getPackageManager().getLaunchIntentForPackage("com.dalvifen.dictsharp");
                if (i != null) {
                    //Creating new activity
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BBCLearnEnglishDetail.this.startActivity(i);
                }

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + "com.dalvifen.dictsharp"));
                startActivity(intent);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registerReceiver call in onStart. A new receiver instance is created on
        // each start.
        unregisterReceiver(soundReceiver);
    }


}
