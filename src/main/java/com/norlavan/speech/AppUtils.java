/*
 * Static helpers used across the app: a position-based character shift, asset reading, integer,
 * font-size and language preferences, and a connectivity check. The preferences live in a private
 * SharedPreferences file named after the package. packageName is read from DictBoxApp once, when
 * the class loads, so the app instance must exist before any member is used. getLanguage stores a
 * default on its first read: the device language if LanguageListAdapter lists it, English
 * otherwise.
 */
package com.norlavan.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.ui.LanguageListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class AppUtils {

    static String TAG = "MyUtils";
    public static int selectedIndex = -1;
    public static final String packageName = DictBoxApp.getInstance().getPackageName();

    /**
     * The shift is the seed's character sum mod 5 plus 2, which gives 2 to 6 for any non-negative
     * sum. Characters at indexes divisible by the shift move up by it, and the others move down.
     * Seed "ab" sums to 195, giving shift 2, so "abcd" becomes "c`eb".
     */
    public static String shiftText(String originalString, String seed) {
        String encryedString = "";
        int checksum = checksum(seed);
        int shift = checksum % 5 + 2;

        for (int i = 0; i < originalString.length(); i++) {
            int c;
            if (i % shift == 0) {
                c = originalString.charAt(i) + shift;
            } else {
                c = originalString.charAt(i) - shift;
            }

            char c2 = (char) c;
            encryedString += c2;
        }

        return encryedString;
    }

    /**
     * Returns the input unchanged; the shift argument is ignored.
     */
    public static String passThrough(String originalString, int shift) {
        return originalString;
    }

    private static int checksum(String seed) {
        int result = 0;
        for (int i = 0; i < seed.length(); i++) {
            result += seed.charAt(i);
        }
        return result;
    }

    /**
     * Reads the whole asset as UTF-8; on IOException it logs the error and returns an empty
     * string.
     */
    public static String readAsset(String assetFileName) {
        String ret = "";
        try {
            InputStream inputStream = DictBoxApp.getApp().getAssets().open(assetFileName);
            ret = IOUtils.toString(inputStream, "UTF-8");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }



    static public boolean putPrefInt(Context context, String key, int value) {
        SharedPreferences.Editor e = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).edit();

        // commit writes synchronously and returns whether the write succeeded.
        return e.putInt(key, value).commit();
    }

    static public int getPrefInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        // Returns -1 when the key was never stored.
        return sharedPreferences.getInt(key, -1);

    }

    static public boolean setFontSize(Context context, int fontSize) {
        SharedPreferences.Editor editor = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).edit();
        return editor.putInt("FONTSIZE", fontSize).commit();
    }

    static public int getFontSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        // Defaults to 0 when no size has been saved.
        return sharedPreferences.getInt("FONTSIZE", 0);

    }

    static public boolean setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).edit();
        return editor.putString("LANGCODE", language).commit();
    }

    static public String getLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("LANGCODE", "-1");
        // "-1" marks a language that has not been saved yet.
        if (language.equals("-1")) {
            // save system language
            language = Locale.getDefault().getLanguage();

            boolean hasLanguage = false;
            // Linear scan of the supported codes: for a device language of "de", "de" is saved if
            // it is listed; otherwise "en" is saved and returned.
            for (int i = 0; i < LanguageListAdapter.languageCodes.length; i++) {
                if (LanguageListAdapter.languageCodes[i].equals(language)) {
                    hasLanguage = true;
                    break;
                }
            }

            if (hasLanguage) {
                setLanguage(context, language);
            } else {
                language = "en";
                setLanguage(context, language);
            }
        }
        return language;
    }

    static public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DictBoxApp.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports both available and connected.
        return networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected();
    }
}
