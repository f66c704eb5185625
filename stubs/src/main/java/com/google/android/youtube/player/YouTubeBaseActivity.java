// Stand-in for the YouTube Android Player API, which is not served and is a service that is not
// rebuilt here: the player plays nothing, but keeps its state and calls its listeners.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView lives in. The stand-in player holds no service connection or
 * surface, so there is nothing for this activity to restore or release.
 */
public class YouTubeBaseActivity extends Activity {
}
