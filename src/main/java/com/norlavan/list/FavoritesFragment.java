/*
 * Shows the FAVORITE list from FavoritesStore in a RecyclerView, reloads it on every resume, and
 * serves as the adapter's callback. Favorite toggles write through to the store. A removal also
 * updates the shown list at once, but an addition appears only after the next reload. Playing an
 * item records it in RECENTLY_WATCHED and hands the shown list and the item's position to the host
 * activity. The context and listener are set only when the fragment is attached to
 * MainMusicActivity, and both are cleared on detach.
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
import java.util.List;

public class FavoritesFragment extends BaseListFragment implements ListCallback {
    private List<ListItem> items;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private PlaybackListener listener;
    private Context context;

    /**
     * The class implements ListCallback without a type argument, so the played item arrives as
     * Object and is cast to YouTubeVideo.
     */
    @Override
    public void onItemPlayed(Object obj) {
        YouTubeVideo item = (YouTubeVideo) obj;
        addRecentlyWatched(item);
    }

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

        // disable refresh
        view.findViewById(R.id.swipe_to_refresh).setEnabled(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refilling keeps repeated resumes from duplicating rows.
        items.clear();

        items.addAll(FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE).getAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainMusicActivity) {
            listener = (MainMusicActivity) context;
            this.context = context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        this.context = null;
    }

    public void addFavorite(YouTubeVideo item) {
        FavoritesStore.getInstance()
                .getList(FavoritesStore.FavoriteType.FAVORITE)
                .add(item);
    }

    public void removeFavorite(YouTubeVideo item) {
        FavoritesStore.getInstance()
                .getList(FavoritesStore.FavoriteType.FAVORITE)
                .remove(item.getId());

        // The store entry is removed by id, while the shown list drops the item by object
        // equality.
        items.remove(item);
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
        // True adds the item to the store only; false removes it from both the store and the shown
        // rows.
        if (isFavorite) {
            addFavorite(item);
        } else {
            removeFavorite(item);
        }
    }

    public void addRecentlyWatched(YouTubeVideo item) {
        FavoritesStore.getInstance()
                .getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED)
                .add(item);

        // Passes the shown list itself, not a copy. indexOf yields -1 when the item is not in it.
        listener.onPlaylistSelected(items, items.indexOf(item));
    }
}
