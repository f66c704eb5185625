// Stand-in for the YouTube Android Player API, which is not served and is a service that is not
// rebuilt here: the player plays nothing, but keeps its state and calls its listeners.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not be initialized. The stand-in view always succeeds, so only a caller's own
 * code produces a failure. The errors of a missing, outdated or disabled YouTube app are the ones a
 * user can recover from.
 */
public enum YouTubeInitializationResult {
	SUCCESS,
	INTERNAL_ERROR,
	UNKNOWN_ERROR,
	SERVICE_MISSING,
	SERVICE_VERSION_UPDATE_REQUIRED,
	SERVICE_DISABLED,
	SERVICE_INVALID,
	ERROR_CONNECTING_TO_SERVICE,
	NETWORK_ERROR,
	/**
	 * The YouTube API enum also has CLIENT_LIBRARY_UPDATE_REQUIRED and
	 * INVALID_APPLICATION_SIGNATURE; this one ends at DEVELOPER_KEY_INVALID.
	 */
	DEVELOPER_KEY_INVALID;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
				|| this == SERVICE_DISABLED || this == SERVICE_INVALID;
	}

	/**
	 * A plain dialog naming the error. The real one offers to install or enable the YouTube app; there
	 * is no such app here, so this one only closes, and requestCode is not used.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("YouTube")
				.setMessage("The YouTube player is not available: " + name())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
