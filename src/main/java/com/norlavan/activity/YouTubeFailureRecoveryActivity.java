/*
 * Base for player screens that handles YouTube player start-up failures. A recoverable error shows
 * the library's dialog under RECOVERY_DIALOG_REQUEST. A non-recoverable error shows a toast built
 * from R.string.error_player. Subclasses supply the player view through getPlayerProvider.
 */
package com.norlavan.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.norlavan.esven.R;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
			
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// The result code is not checked, so closing the recovery dialog always starts
			// initialization again with the same API key and listener.
			getPlayerProvider().initialize(com.norlavan.activity.ApiKeys.getApiKey(), this);
		}
	}

	protected abstract YouTubePlayer.Provider getPlayerProvider();
}
