/*
 * Shows the RECENTLY_WATCHED list from FavoritesStore, refills it from the store on each resume,
 * and serves as its adapter's callback. Favorite toggles are forwarded to the hosting
 * MainMusicActivity. Playing an item sends a snapshot of the shown list and the item's position to
 * that activity. The context and both listeners are held only between an attach to
 * MainMusicActivity and the matching detach.
 */
package com.norlavan.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavan.activity.MainMusicActivity;
import com.norlavan.esven.R;

import java.util.ArrayList;

public class RecentlyWatchedFragment extends BaseListFragment
        implements ListCallback<YouTubeVideo> {
    private ArrayList<ListItem> items;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private PlaybackListener playbackListener;
    private FavoriteListener favoriteListener;
    private Context context;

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

        adapter = new VideoAdapter(context, items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.swipe_to_refresh).setEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refilling keeps repeated resumes from duplicating rows.
        items.clear();
        items.addAll(FavoritesStore.getInstance()
                .getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED)
                .getAll());

        adapter.notifyDataSetChanged();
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

    /**
     * Empties only the shown rows. The store keeps its entries, so the next onResume brings them
     * back.
     */
    public void clearItems() {
        items.clear();
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onDataChanged() {

    }


    @Override
    public void onVideoClicked(String videoId) {
        openUrl("http://youtube.com/watch?v=" + videoId);
    }

    @Override
    public void onFavoriteToggled(YouTubeVideo item, boolean isFavorite) {
        favoriteListener.onFavoriteToggled(item, isFavorite);
    }

    @Override
    public void onItemPlayed(YouTubeVideo item) {
        // The copy keeps the handed-out playlist unchanged when onResume or clearItems later
        // clears items. For a three-item list where the played item is second, the position passed
        // is 1.
        ArrayList<ListItem> playlist = new ArrayList<>();
        playlist.addAll(items);

        playbackListener.onPlaylistSelected(playlist, items.indexOf(item));
    }


}
