/*
 * Acts as the application object that the rest of the app reaches through a static instance. It
 * loads a JSON preferences file, counts app opens, starts billing and the image loader, and keeps
 * interstitial ads loading. startDataLoad runs dictionary parsing and the app-design load on a
 * background task, and schedules seven daily notifications, only once per process. Ad display is
 * gated by premium status, open count and a 45-second gap, with a native ad loader as fallback
 * when the interstitial fails to load. A pending activity start is launched from the ad-closed or
 * native-loaded callback. Preferences live in memory and reach disk only through savePreferences.
 */
package com.dalvifen.dictbox;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dalvifen.dictbox.iap.BillingManager;
import com.dalvifen.dictbox.iap.BillingReceiver;
import com.dalvifen.dictbox.newiap.BillingHelper;
import com.dalvifen.dictbox.notification.DictBoxNotificationReceiver;
import com.norlavan.activity.AppVariant;
import com.norlavan.activity.DataParser;
import com.norlavan.activity.DataServer;
import com.norlavan.content.PlaylistCatalog;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The constructor and onCreate both set the static instance, so static helpers such as getApp and
 * getPreferences work once the framework has built this object; getPreferences still yields null
 * until onCreate has read the file.
 */
public class DictBoxApp extends android.support.multidex.MultiDexApplication implements BillingManager.SetupListener, BillingReceiver.Listener {
	static DictBoxApp instance;
	
    public DictBoxApp() {
		instance = this;
	}

	public static DictBoxApp getInstance() {
        return instance;
    }
    
	DataServer settings;

	private MediaPlayer mediaPlayer;

	DataParser dataLoader;
	public DictInstallTask installTask;

	public static ScheduleNotificationTask scheduleTask;
	public String searchWord = "";
	public String currentWord = "";
	
	/**
	 * Returns the analytics tracker for the current app variant, creating it on first use.
	 */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            if (AppVariant.isEntubeApp()) {
            	tracker = analytics.newTracker("YOUR_GA_TRACKING_ID_SPEAKTUBE");
            } else {
            	tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
            }
        }
        return tracker;
    }

	Tracker tracker;
	
	private FirebaseAnalytics firebaseAnalytics;
	
    
    /**
     * Synchronized lazy creation, so concurrent first callers share one instance, as in getTracker
     * and getBillingHelper.
     */
    synchronized public FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
        	
        	firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }
    
    /**
     * Set by initBilling in onCreate; stays null if construction there threw, since the exception
     * is only logged.
     */
    public BillingManager getBilling() {
		return billing;
	}

	BillingManager billing;

	BillingHelper billingHelper;

	public synchronized BillingHelper getBillingHelper() {
		if (billingHelper == null) {
			billingHelper = new BillingHelper(this);
		}
		return billingHelper;
	}

    public PlaylistCatalog appDesign;

    /**
     * needConfig is raised in onCreate and cleared by loadAppDesign, so only the first data load
     * parses the app design; dataLoadStarted guards startDataLoad.
     */
    public boolean needConfig = false;
    public boolean dataLoadStarted = false;
    public boolean dataLoaded = false;
    public boolean dataLoading = false;
    public boolean adsBlocked = false;
    public int screenOpenCount;
    public int itemClickCount;
    
    /**
     * Only ever sets the flag to true; nothing shown here resets it.
     */
    public void checkProInstalled() {
		if (isPackageInstalled("com.example.esvenpro", this)) {
			isProInstalled = true;
		} 
	}
    
    
    /**
     * Builds the parser synchronously on the calling thread when no load has run yet, using the
     * stored language.
     */
    public DataParser getDataLoader() {
		if (dataLoader==null) {
			loadDictionary(AppUtils.getLanguage(
					DictBoxApp.getApp().getApplicationContext()));
		}
		return dataLoader;
	}

	public boolean isProVersion = false;
	public boolean isProInstalled = false;

	@Override
	public void attachBaseContext(Context base) {
		android.support.multidex.MultiDex.install(base);
	    super.attachBaseContext(base);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		com.beardedhen.androidbootstrap.TypefaceProvider.registerDefaultIconSets();
		initBilling();
		
		// Makes the first LoadAppDataTask run also call loadAppDesign.
		needConfig = true;
		 settings = new DataServer();
		 try {
			// A missing or unparseable file falls into the catch, so every preference starts empty
			// and all counters read as 0.
			preferences = new JSONObject(FileUtils.readFileToString(new File(getPreferencesPath()), 
					Charset.forName("UTF-8")));

		} catch (Exception e) {
			preferences = new JSONObject();
		}
		 
		 // putPreference changes only the in-memory object. The count reaches disk when
		 // savePreferences runs, as the home and dictionary screens stop.
		 appOpenCount = getPreferences().optInt("APPOPENCOUNT")+1;
		 // optInt returns 0 for a missing key, so the first launch stores 1, and showFullAd treats
		 // an appOpenCount of 1 or less as first launch and shows nothing.
		 putPreference("APPOPENCOUNT", appOpenCount);
		 
		 // Starts the 30-minute window that onActivityResumed measures against.
		 appStartTime = new Date();
		 initImageLoader();
		 
		 checkProInstalled();
		 AssetHttpUtil.initHttp();
		 loadInterstitialAd(true);
	}
	 
	/**
	 * Failures are printed only; billing is then left null and setup callbacks never arrive.
	 */
	private void initBilling() {
		try {
			billing=new BillingManager(this);
			billing.setSetupListener((BillingManager.SetupListener) this);
			billing.startSetup(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Counts a new app open when more than 30 minutes have passed since start
    public void onActivityResumed(Activity activity) {
		if (appStartTime!=null) {
			// Math.abs makes a clock moved back by more than 30 minutes count as a new open too.
			long diff = new Date().getTime() - appStartTime.getTime();
			// 30 * 60 * 1000 is 1,800,000 ms. The next open counts 30 minutes after this one.
			if (Math.abs(diff) > 30*60*1000) {
				 appOpenCount = getPreferences().optInt("APPOPENCOUNT")+1;
				 putPreference("APPOPENCOUNT", appOpenCount);
				 appStartTime = new Date();
			}
		}
		
    }
	
	@Override
	public void onReceiverNotified() {
		billing.refreshPurchases();
		
	}

	@Override
	public void onBillingReady() {
		billing.registerReceiver((BillingReceiver.Listener)this);
		
	}

	/**
	 * 300000 ms is 5 minutes. Example: shown 2 minutes ago gives 120000, so true; a stored 0
	 * (never shown) gives false through the second test.
	 */
	public static boolean isRewardedAdActive() {
		long lastShownTime = getPreferences().optLong("KEY_LAST_TIME_SHOW_REWARDED_ADS", 0);
		long timeMsFromNow = new Date().getTime() - lastShownTime;
		return (timeMsFromNow < 300000) && (lastShownTime>0);
	}
	
	/**
	 * Checks run in order and the first hit wins: a package name containing "pro", the two flags,
	 * the stored premium_one preference, then billing state, which is reached only when all
	 * earlier checks fail.
	 */
	public static boolean isPremiumUser() {
		 if (getApp().getPackageName().indexOf("pro")>=0) {
			 return true;
		 } else if (getApp().isProVersion || getApp().isProInstalled) {
			 return true;
		 } else if (getPreferences().optBoolean("premium_one")) {
			 return true;
		 } else if (getApp().getBilling().isPremium()) {
			 return true;
		 } else {
			 return false;
		 }
		
	}
	
	
	
    /**
     * Each ad-unit getter picks its id from isProductionBuild; the native getter reads the admobID
     * string resource instead of a literal.
     */
    public static String getInterstitialAdUnitId() {
   		if (DictBoxApp.isProductionBuild()) {
   			return "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
   		}
   		else {
   			return "ca-app-pub-3940256099942544/1033173712";
   		}
   	}
    
	public static String getBannerAdUnitId() {
		if (DictBoxApp.isProductionBuild()) { 
			return "YOUR_ADMOB_BANNER_AD_UNIT_ID";
		}
		else {
			return "ca-app-pub-3940256099942544/5224354917";
		}
	}
	
	public static String getNativeAdUnitId() {
		if (DictBoxApp.isProductionBuild()) { 
			return DictBoxApp.getApp().getString(R.string.admobID);
		}
		else {
			return "ca-app-pub-3940256099942544/6300978111";
		}
	}
	
	public static String getRewardAdUnitId() {
		if (DictBoxApp.isProductionBuild()) {
			return "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
		} else {
			return "ca-app-pub-3940256099942544/2247696110";	
		}
	}
	
	// Production ad unit ids are always used
	 private static boolean isProductionBuild() {
		return true;
	}
	
    
    /**
     * Loaded and incremented in onCreate and onActivityResumed; showFullAd reads it for the
     * first-launch rule.
     */
    int appOpenCount;
    
    public int adLoadCount;
    public int adShownCount;
    public int rewardCount;
    public int failCount;
    public Date lastAdShowTime;
    public int fullAdFrequency = 3;
    public int rewardAdFrequency = 3;
    public boolean rewardShown = false;
    public int skipCount;
    public boolean showFullAdIfReady() {
    	return showFullAd(false);
    }
    /**
     * Guards run in this order: premium, adsBlocked, first launch, then the 45-second gap. force
     * skips only the gap. The interstitial is tried before the native loader, and any exception
     * while showing returns false.
     */
    public boolean showFullAd(boolean force) {
    	if (isPremiumUser()) return false;
    	if (adsBlocked) return false;
    	
    	if (appOpenCount<=1) {
    		Log.v("", "don't show full ads at first launch");
    		return false;
    	} 
    	// With no previous show, 1,000,000 ms exceeds the 45,000 ms gap, so the time rule never
    	// blocks the first ad.
    	long diff = 1000000;
    	if (lastAdShowTime!=null) {
    	 diff = (new Date().getTime() - lastAdShowTime.getTime());
    	}
    	
	   // Example: last ad 30 s ago gives diff 30000 < 45000, so nothing shows unless force is
	   // true.
	   if (!force && Math.abs(diff) < 45000) {
    		 Log.v("", "Do not show full ads because of time span");
	    	return false;
	    }
    	
    	
    	try {
    		if (interstitialAd!=null && interstitialAd.isLoaded()) {
    			interstitialAd.show();
    			lastAdShowTime = new Date();
    			adShownCount++;
    			return true;
    		} 
    		if (adManager!=null && adManager.isAdReady()) {
    			adManager.showFullNativeAds();
    			lastAdShowTime = new Date();
    			adShownCount++;
    			return true;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    
    boolean pendingStart;
    Activity pendingActivity;
    Intent pendingIntent;
    /**
     * Unlike showFullAd there is no first-launch or time check here. The arguments are saved so
     * onAdClosed or the native onLoaded callback can start the intent once. A false return means
     * no ad was shown and the caller must start the activity itself.
     */
    public boolean showFullAdThenStart(boolean force, Activity act, Intent intent) {
    	if (isPremiumUser()) return false;
    	if (adsBlocked) return false;
    	
    	
    	pendingStart = force;
    	pendingActivity = act;
    	pendingIntent = intent;
    	  
    	if (interstitialAd!=null && interstitialAd.isLoaded() 
    			&& !isPremiumUser()) {
    			interstitialAd.show();
    			lastAdShowTime = new Date();
    			adShownCount++;
    			return true;
    	}
    	if (adManager!=null && adManager.isAdReady()) {
    		adManager.showFullNativeAds();
    		lastAdShowTime = new Date();
    		adShownCount++;
    		return true;
    	}
    	// Cleared so a later ad close does not launch this intent.
    	pendingStart = false;
    	return false;
    }
    
    
    public View getAdView() {
    	if (adManager!=null) {
    		return adManager.getAdView();
    	}
    	return null;
    }
    
    public NativeAdLoader getAdManager() {
    	if (adManager!=null) {
    		return adManager;
    	}
    	return null;
    }
    
    /**
     * Presence is decided only by whether getPackageInfo throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    
   

    private void initImageLoader() {
    	 // Images are cached in memory and on disk, shown unscaled with a placeholder while
    	 // loading, and loaded on 7 threads; init must run before any ImageLoader display call,
    	 // hence its place in onCreate.
    	 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    	    .showImageOnLoading(R.drawable.ic_action_android_app)
    	    .bitmapConfig(Bitmap.Config.ARGB_8888)
    	    .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
    	    .cacheInMemory(true)
    	    .cacheOnDisk(true)
    	    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
    	    .handler(new Handler())
    	    .build();
    	 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .defaultDisplayImageOptions(defaultOptions)
            .threadPoolSize(7)
            .threadPriority(4)
            .build();
        // Initialize the image loader with this configuration.
        ImageLoader.getInstance().init(config);
        
      
    }
    
    
    public void loadAppDesign(String langCode) {
        // Example: langCode "fr" gives "info/AppDesign-esv_fr.json". The variant checks override
        // it, and the English-listening check runs last, so it wins if both variants match.
        String resPath = "info/AppDesign-esv_" + langCode +".json";
        
        if (AppVariant.isEntubeApp()) {
        	resPath = "info/AppDesign-speaktube.json";
        }
        if (AppVariant.isEnglishListeningApp()) {
        	resPath = "info/AppDesign-bbc.json";
        }

    	Gson gson = new Gson();
    	
    	
    	// load from asset
   	 String jsonString = AppUtils.readAsset(resPath);
    	
    	// The string is turned back into bytes and read through a reader, both with the platform
    	// default charset, for Gson to parse into PlaylistCatalog.
    	ByteArrayInputStream stream = new ByteArrayInputStream(jsonString.getBytes());
    	
		Reader reader = new InputStreamReader(stream);
    	appDesign = gson.fromJson(reader,PlaylistCatalog.class);
    	
    	// add sub category
    		appDesign.addSections(langCode);
    	
    	needConfig = false;
	}
    
    /**
     * dataLoader is assigned before parsing, so it stays set even when parsing throws; parse and
     * IO errors are only printed.
     */
    public void loadDictionary(String langCode) {
    		
	    	dataLoader = new DataParser(langCode);
	    	try {
				dataLoader.parseLangXml();
				dataLoader.loadGrammar();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
    
    public LoadCallback loadCallback;
    
    /**
     * onLoadStart runs on the main thread before the background work, onLoadSuccess after it; one
     * callback is held at a time.
     */
    public interface LoadCallback {
    	public void onLoadSuccess(String message);
    	public void onLoadStart();
    }
    
    public void setLoadCallback(LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}
    
    /**
     * doInBackground always returns null, so onPostExecute always marks data loaded and calls
     * onLoadSuccess with an empty message, even if parsing failed.
     */
    private class LoadAppDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadCallback != null) {
            	loadCallback.onLoadStart();
            }
        }
        @Override
        protected String doInBackground(Void... params) {
        	// Raised on the worker thread and cleared in onPostExecute on the main thread.
        	dataLoading = true;
        	String langCode = AppUtils.getLanguage(
					DictBoxApp.getApp().getApplicationContext());
        	loadDictionary(langCode);            
            if (needConfig) {
                 loadAppDesign(langCode);
            }
        	return null;
        }
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            dataLoading = false;
            dataLoaded = true;
            Log.d("text", "Loading Success");
            if (loadCallback != null) {
            	Log.d("text", "Loading Success 1");
            	loadCallback.onLoadSuccess("");
   		} else {
   			 Log.d("text", "Loading Success null");
   		}
        }
    }
    
    /**
     * The flag makes this run once per process; it is the only path that schedules notifications.
     */
    public void startDataLoad() {
    	if (!dataLoadStarted) {
    		dataLoadStarted = true;
    		loadTask = new LoadAppDataTask();
    		loadTask.execute();
    		scheduleTask = new ScheduleNotificationTask();
    		scheduleTask.execute();
    	}
    }
    
    LoadAppDataTask loadTask;
    
    /**
     * No guard: every call starts another task, and loadTask keeps only the latest one.
     */
    public void reloadData() {
    	
    	loadTask = new LoadAppDataTask();
    	
    	loadTask.execute();
    
    }
    
    
    public void loadData() {
    	loadTask = new LoadAppDataTask();
    	loadTask.execute();
    }
    
    JSONObject preferences;

    /**
     * A null value removes the key. JSONObject.put throws JSONException for NaN or infinite
     * numbers, which gives false. Only the in-memory object changes.
     */
    public  static boolean putPreference(String key, Object value) {
		try {
			if (value!=null) {
				getApp().getPreferences().put(key, value);
			} else {
				getApp().getPreferences().remove(key);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return false;
    		
	}
    
    /**
     * Lives in the app's internal files directory, the same path onCreate reads.
     */
    public String getPreferencesPath() {
    	return getFilesDir().getAbsolutePath() + "/preferences.json";
    }
    
    public static DictBoxApp getApp() {
    	return instance;
    } 
    
    public static JSONObject getPreferences() {
    	return getApp().preferences;
    }
    
    /**
     * Writes the whole object each time; any failure is logged, not thrown.
     */
    public static void savePreferences() {
    	try {
    		Log.d("", getPreferences().toString());
			FileUtils.writeStringToFile(new File(getApp().getPreferencesPath()), 
					(getPreferences().toString()));
		} catch (Exception e) {
			Log.d("", e.getMessage());
		}
    }
    
    Date appStartTime;
    
    public DataServer getSettings() {
		return settings;
	}
    
    public void playCorrectSound() {
    	// Releasing the previous player first keeps at most one player alive when sounds follow
    	// each other quickly.
    	if (mediaPlayer!=null) mediaPlayer.release();
    	mediaPlayer = MediaPlayer.create(this, R.raw.right);
    	mediaPlayer.setVolume(100.0f, 100.0f);
    	mediaPlayer.start();
    }
    
    public void playWrongSound() {
    	if (mediaPlayer!=null) mediaPlayer.release();
    	mediaPlayer = MediaPlayer.create(this, R.raw.wrong);
    	mediaPlayer.setVolume(100.0f, 100.0f);
    	mediaPlayer.start();
    }
    
    public void stopSound() {
    	// Stops whichever sound a play method started last.
    	mediaPlayer.stop();
    }
    
    private void scheduleNotification(String title, int hour, int minute, int delayDay) {
    	// The hour argument becomes both the notification id extra and the PendingIntent request
    	// code, so each hour value owns one alarm slot, and FLAG_UPDATE_CURRENT replaces that
    	// slot's extras.
    	Intent notificationIntent = new Intent(this, DictBoxNotificationReceiver.class);
		notificationIntent.putExtra(DictBoxNotificationReceiver.NOTIFICATION_ID_KEY, hour);
		notificationIntent.putExtra("word", title);
		PendingIntent localNotificationIntent = PendingIntent.getBroadcast(this, hour, notificationIntent,
	            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		  Calendar cal = Calendar.getInstance();
		  // Set the alarm time to 8:00, delayDay days from today
	
		  cal.setTimeInMillis(System.currentTimeMillis());
		  cal.set(Calendar.HOUR_OF_DAY, 8);
		  cal.set(Calendar.MINUTE, 0);
		  // Only hour and minute are set, so seconds and milliseconds carry over from now.
		  // Example: delayDay 2 gives 08:00 two days ahead.
		  cal.add(Calendar.HOUR_OF_DAY, delayDay*24);
		  
		  AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		  
		  
		  // For delayDay 0 after 08:00 the time has passed and no alarm is set; a delayDay of 1 or
		  // more always lands in the future.
		  if (cal.getTimeInMillis() > System.currentTimeMillis()) {
			  am.set(AlarmManager.RTC_WAKEUP, 
					  cal.getTimeInMillis(),
			  localNotificationIntent);
		  }
	}
    
    /**
     * First cancels request codes 1 to 7, then reschedules days 1 to 7 with the same codes.
     * PendingIntent matching ignores extras, so the bare intents here still find the alarms that
     * carry a word extra.
     */
    private class ScheduleNotificationTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
        	
            Log.d("text", "ScheduleNotificationTask");
            AlarmManager alarmManager = (AlarmManager) getApp().getSystemService(Context.ALARM_SERVICE);
            // Cancel previously scheduled notifications
            for (int i = 1; i <= 7; i++) {
				Intent myIntent = new Intent(getApp()
						.getApplicationContext(), DictBoxNotificationReceiver.class);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(getApp().getApplicationContext(), i,
						myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				pendingIntent.cancel();
				alarmManager.cancel(pendingIntent);

			}
            // The loop passes i + 1 as both hour and delayDay, so request codes 1 to 7 line up
            // with the codes cancelled above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	
            	for (int i=0; i<7; i++) {
	            	 String title = "Learn English Daily";
	                 if (AppVariant.isEntubeApp()) {
	                	 title = "SpeakTube";
	                 }
	                 
	                 if (AppVariant.isEnglishListeningApp()) {
	                	 title = "Learn English Speaking";
	                 }
	                 
	                 if ( title.equals("")) continue;
	                scheduleNotification(title
									, i + 1, 0,
	                            i + 1);
               
                    
				}
            }
                
            return null;
        }
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            
        }
    }

    public static String getAdUnitId() {
		return "YOUR_ADMOB_AD_UNIT_ID";
	}
    
    public static String getFacebookPageId() {
		return "YOUR_FACEBOOK_PLACEMENT_ID";
	}
    
    
    NativeAdLoader adManager;
    InterstitialAd interstitialAd;
    
      
    
    /**
     * With full false an already loaded ad is kept; with full true a new InterstitialAd always
     * replaces the current one.
     */
    void loadInterstitialAd(boolean full) {
    	if (!full && interstitialAd!=null && interstitialAd.isLoaded()) return;
    	
    	interstitialAd = new InterstitialAd(DictBoxApp.this);
   	  interstitialAd.setAdUnitId(getInterstitialAdUnitId());
    	
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        
         interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								Log.v("", "Full Ad Loaded");
							}

							// Fall back to the native ad loader
							@Override
							public void onAdFailedToLoad(int i) {
								super.onAdFailedToLoad(i);
								Log.v("", "error admob");
								initAdManager();
							}
							
							@Override
							public void onAdClosed() {
								// A replacement ad is requested at once, then any pending intent
								// from showFullAdThenStart runs once because pendingStart is
								// cleared first.
								loadInterstitialAd(true);
								if (pendingStart) {
						    		pendingStart = false;
						    		if (pendingActivity!=null && pendingIntent!=null) {
						    			pendingActivity.startActivity(pendingIntent);
						    		}
						    	}
								Log.v("", "Full ad closed");
							}
							
						});
        
	        interstitialAd.loadAd(adRequest);
        }                
        
    /**
     * Each call builds a new loader that replaces the previous one. Its onLoaded callback requests
     * a new interstitial and runs any pending activity start, as onAdClosed does.
     */
    void initAdManager() {
    	adManager = new NativeAdLoader(this);
    	
    	adManager.setListener(new NativeAdLoader.OnAdLoadedListener() {
			
			@Override
			public void onLoaded() {
				loadInterstitialAd(true);
				
				if (pendingStart) {
		    		pendingStart = false;
		    		if (pendingActivity!=null && pendingIntent!=null) {
		    			pendingActivity.startActivity(pendingIntent);
		    		}
		    	}
			}
		});
    	
    	adManager.loadAd();
    }
}
