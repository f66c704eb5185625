/*
 * Static helpers used across the app. fetchUrl does every HTTP GET, and downloadString and
 * fetchString only choose its flags. The asset and network checks are handed on to AppUtils. The
 * only state is the timeout field plus the process-wide cookie and redirect settings that initHttp
 * installs, so initHttp must run before any request that needs cookies kept between calls.
 */
package com.dalvifen.dictbox;

import android.content.res.Resources;
import android.util.TypedValue;

import com.norlavan.speech.AppUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Small helpers for assets, plain HTTP (HttpURLConnection, UTF-8), JSON lists and text.
 */
public class AssetHttpUtil {
	/**
	 * Milliseconds, used for both the connect and read limits of each later fetchUrl call.
	 */
	static int timeout = 15000;

	/**
	 * Keeps cookies between requests and lets connections follow redirects.
	 */
	public static void initHttp() {
		// An existing default handler is kept, so repeated calls, or a handler set elsewhere in
		// the process, are left untouched.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
		// This static setting affects every HttpURLConnection made afterwards in the process, not
		// only those made here.
		HttpURLConnection.setFollowRedirects(true);
	}

	/**
	 * The asset's text as UTF-8, or "" when it cannot be read.
	 */
	public static String readAssetText(String path) {
		return AppUtils.readAsset(path);
	}

	public static String downloadString(String url) throws IOException {
		// Caching on and no gzip request.
		return fetchUrl(url, true, false);
	}

	public static String fetchString(String url, boolean useCaches, boolean gzip) throws IOException {
		return fetchUrl(url, useCaches, gzip);
	}

	/**
	 * GETs url and returns the body as UTF-8 text. useCaches is passed to the connection; with
	 * gzip the body is asked for gzip-encoded and inflated when the server sends it so.
	 */
	public static String fetchUrl(String url, boolean useCaches, boolean gzip) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(useCaches);
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			// For error status codes this throws instead of returning a body, so callers never
			// receive an error page as text; the outer finally still disconnects.
			InputStream in = conn.getInputStream();
			// The header decides, not the gzip flag: a gzip body is inflated even when it was not
			// asked for, and a plain reply is read as it is.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public static ArrayList<String> toStringList(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// An empty array gives an empty list; getString throws JSONException for an index it
			// cannot return as text.
			list.add(array.getString(i));
		}
		return list;
	}

	/**
	 * Strips diacritics, for example "Tiếng Việt đẹp" gives "Tieng Viet dep".
	 */
	public static String removeAccents(String s) {
		// NFD splits a letter such as ế into e plus combining marks, which the pattern below
		// removes.
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		// NFD leaves đ and Đ whole because they have no decomposition, so they are mapped by hand.
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
				.replace('đ', 'd').replace('Đ', 'D');
	}

	public static boolean isNetworkAvailable() {
		return AppUtils.isNetworkAvailable();
	}

	public static float dpToPx(float dp) {
		// Uses the system display metrics rather than an activity's, so the device's default
		// density applies.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}
}
