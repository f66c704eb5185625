/*
 * Runs video searches through a SearchLoader and shows the results, with optional ad rows, in a
 * RecyclerView. search restarts loader 1 with the new query, and the loader callbacks replace the
 * shown items and hide the progress bar. Ads are inserted only when the host MainMusicActivity
 * reports suggestions shown and the app's rewardShown flag is set. refresh always removes ads, and
 * onDataChanged removes them when either condition fails. Played items are recorded in
 * RECENTLY_WATCHED after a short delay and passed to the activity, and favorite toggles are
 * forwarded to it. search depends on onCreateView having run, because it uses the progress bar and
 * the adapter.
 */
package com.norlavan.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalvifen.dictbox.AssetHttpUtil;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.activity.MainMusicActivity;
import com.norlavan.esven.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends BaseListFragment
        implements ListCallback<YouTubeVideo> {
    private RecyclerView recyclerView;
    private List<ListItem> items;
    private VideoAdapter adapter;
    private ProgressBar progressBar;
    private Context context;
    private PlaybackListener playbackListener;
    private FavoriteListener favoriteListener;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; onItemPlayed posts
     * its delayed work here.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        progressBar = (ProgressBar) view.findViewById(R.id.fragment_progress_bar);

        adapter = new VideoAdapter(context, items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.swipe_to_refresh).setEnabled(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainMusicActivity) {
            this.context = context;
            MainMusicActivity activity = (MainMusicActivity) context;
            playbackListener = activity;
            favoriteListener = activity;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        playbackListener = null;
        favoriteListener = null;
    }

    public void search(final String query) {
        // Without a network the call returns before the progress bar is shown, so the current
        // results stay on screen.
        if (!AssetHttpUtil.isNetworkAvailable()) return;

        progressBar.setVisibility(View.VISIBLE);
        // Restarting with the fixed id 1 discards any loader from an earlier query, so only the
        // latest query delivers results; forceLoad then starts the load.
        getLoaderManager().restartLoader(1, null,
                new LoaderManager.LoaderCallbacks<List<YouTubeVideo>>() {
                    @Override
                    public android.support.v4.content.Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
                        return new SearchLoader(context, query);
                    }

                    @Override
                    public void onLoadFinished(android.support.v4.content.Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
                        // A null result (a failed request) leaves the old items in place.
                        if (data == null) {
                            progressBar.setVisibility(View.INVISIBLE);
                            return;
                        }

                        // Jumping to the top before the data is swapped makes the first new result
                        // visible.
                        recyclerView.scrollToPosition(0);

                        items.clear();
                        items.addAll(data);

                        // Ads are added and initialised only when both conditions hold; otherwise
                        // the new list has no ad rows.
                        if (isPlayerVisible() && DictBoxApp.getApp().rewardShown) {
                            adapter.addAds();
                            adapter.initAds();
                        }

                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoaderReset(android.support.v4.content.Loader<List<YouTubeVideo>> loader) {
                        // On reset the shown list ends up empty, since adding an empty list after
                        // clear adds nothing.
                        items.clear();
                        items.addAll(Collections.<YouTubeVideo>emptyList());
                        adapter.notifyDataSetChanged();
                    }

                }).forceLoad();

    }

    public void refresh(){
        // adapter exists only after onCreateView, so a call before that does nothing.
        if(adapter != null){
            adapter.removeAds();
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isPlayerVisible() {
        // Returns the activity's isSuggestionsShown result, and false when the fragment is
        // detached or hosted by another activity.
        if (getActivity() != null && getActivity() instanceof MainMusicActivity) {
            MainMusicActivity activity = (MainMusicActivity)getActivity();
            return activity.isSuggestionsShown();
        }
        return false;
    }

    @Override
    public void onVideoClicked(String id) {
        openUrl("http://youtube.com/watch?v=" + id);
    }

    @Override
    public void onFavoriteToggled(YouTubeVideo item, boolean isFavorite) {
        // favoriteListener is set only on attach to MainMusicActivity and cleared on detach.
        favoriteListener.onFavoriteToggled(item, isFavorite);
    }

    /**
     * The store update and the callback run 100 ms later on the handler's looper. A detach in
     * between leaves playbackListener null, and then only the store is updated.
     */
    @Override
    public void onItemPlayed(final YouTubeVideo item) {
        // add to recently watched
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FavoritesStore.getInstance()
                        .getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED)
                        .add(item);

                if (playbackListener != null) {
                    playbackListener.onItemSelected(item);
                }
            }
        }, 100);

    }


    @Override
    public void onDataChanged() {
        // Both branches refresh the view; the else branch first strips any ad rows added by a
        // search that met the ad conditions.
        if (isPlayerVisible() && DictBoxApp.getApp().rewardShown) {
            adapter.notifyDataSetChanged();
        } else {
            // remove old ads if neccessary
            adapter.removeAds();
            adapter.notifyDataSetChanged();
        }
    }


}
