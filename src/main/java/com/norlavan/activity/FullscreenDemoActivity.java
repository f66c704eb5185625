/*
 * Plays a YouTube video, whose id comes from the "youtubeID" extra, in a YouTubePlayerView. It
 * switches the layout between a full-screen player and a player beside or above the other views.
 * The player arrives asynchronously in onInitializationSuccess. Until then player is null and
 * updateButtons keeps both controls disabled. Because the custom-layout flag is set, the player
 * does not resize the views itself. It reports each change to onFullscreen, which stores it in
 * fullscreen and calls updateLayout. updateLayout also runs on configuration changes and is the
 * one place the views are sized.
 */
package com.norlavan.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayerView;
import com.norlavan.esven.R;

public class FullscreenDemoActivity extends YouTubeFailureRecoveryActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener {

  /**
   * SENSOR_PORTRAIT exists only from API level 9, so older devices fall back to the fixed portrait
   * orientation.
   */
  private static final int portraitOrientation =
      Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

  private LinearLayout layout;
  private YouTubePlayerView playerView;
  private Button fullscreenButton;
  private CompoundButton fullscreenCheckBox;
  private View otherViews;

  private com.google.android.youtube.player.YouTubePlayer player;
  /**
   * Starts true, so the first updateLayout in onCreate gives the whole screen to the player.
   */
  private boolean fullscreen = true;

  String videoId;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fullscreen_demo);

    layout = (LinearLayout) findViewById(R.id.layout);
    playerView = (YouTubePlayerView) findViewById(R.id.player);
    fullscreenButton = (Button) findViewById(R.id.fullscreen_button);
    
    fullscreenCheckBox =
        (CompoundButton) findViewById(R.id.landscape_fullscreen_checkbox);
    otherViews = findViewById(R.id.other_views);

    fullscreenCheckBox.setOnCheckedChangeListener(this);
    fullscreenButton.setOnClickListener(this);

    // Initialization completes later through onInitializationSuccess on this activity. videoId is
    // read below, in onCreate, before that callback can use it.
    playerView.initialize(ApiKeys.getApiKey(), this);

    videoId = getIntent().getStringExtra("youtubeID");
   
    updateLayout();
  }

  @Override
  public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer youTubePlayer,
      boolean wasRestored) {
    player = youTubePlayer;
    updateButtons();
    // With the custom-layout flag, the player only announces full-screen changes to onFullscreen
    // and leaves the view sizing to updateLayout.
    player.addFullscreenControlFlag(com.google.android.youtube.player.YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
    player.setOnFullscreenListener(this);

    // When the player restored its own state, nothing is cued, so the restored video keeps its
    // place. A missing extra cues the built-in default id.
    if (!wasRestored) {
    		
    		if (videoId == null) {
    			player.cueVideo("avP5d16wEp0");
    		}
    		else
    		player.cueVideo(videoId);
    }
  }

  @Override
  protected com.google.android.youtube.player.YouTubePlayer.Provider getPlayerProvider() {
    return playerView;
  }

  @Override
  public void onClick(View view) {
    // Asks the player for the opposite of the last state onFullscreen reported. The layout changes
    // when onFullscreen calls back.
    player.setFullscreen(!fullscreen);
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Only the landscape-fullscreen bit is set or cleared, and every other flag, such as the
    // custom-layout flag, is kept. The checkbox is disabled until player exists, so the user
    // cannot reach this before then.
    int flags = player.getFullscreenControlFlags();
    if (isChecked) {
      setRequestedOrientation(portraitOrientation);
      flags |= com.google.android.youtube.player.YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      flags &= ~com.google.android.youtube.player.YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
    }
    player.setFullscreenControlFlags(flags);
  }

  private void updateLayout() {
    LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
    // In full screen the player fills the parent and the other views are removed from layout.
    if (fullscreen) {
      playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
      playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
      otherViews.setVisibility(View.GONE);
    } else {
      otherViews.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();
      // In landscape both widths drop to 0 so the horizontal LinearLayout shares the width by
      // weight, with the player's weight set to 1. In portrait both take the full width and stack
      // vertically, and the player wraps its height.
      if (getResources().getConfiguration().orientation ==
          Configuration.ORIENTATION_LANDSCAPE) {
        otherViewsParams.width = 0;
        playerParams.width = 0;
        playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        otherViewsParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        playerParams.weight = 1;
        layout.setOrientation(LinearLayout.HORIZONTAL);
      } else {
        otherViewsParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        playerParams.weight = 0;
        otherViewsParams.height = 0;
        layout.setOrientation(LinearLayout.VERTICAL);
      }
      updateButtons();
    }
  }
  
  /**
   * The landscape checkbox works only in portrait and only once the player exists. The full-screen
   * button needs only the player.
   */
  private void updateButtons() {
    fullscreenCheckBox.setEnabled(player != null
        && getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT);
    fullscreenButton.setEnabled(player != null);
  }

  @Override
  public void onFullscreen(boolean isFullscreen) {
    // Keeps fullscreen in step with the player, so the next onClick toggles from the real state.
    fullscreen = isFullscreen;
    updateLayout();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateLayout();
  }

}
