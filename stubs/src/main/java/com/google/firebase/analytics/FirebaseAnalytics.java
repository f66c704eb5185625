/* Stand-in for Firebase Analytics (not served here): logged events are kept in memory and sent nowhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private final Context context;
	private final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

	private FirebaseAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Any name is kept here, unlike Firebase, which drops events whose names break its naming
	 * rules.
	 */
	public void logEvent(String name, Bundle params) {
		events.add(new Pair<String, Bundle>(name, params == null ? null : new Bundle(params)));
	}
}
