/*
 * Shows a mixed list of YouTube videos and native ad rows in a RecyclerView, and reports user
 * actions to a ListCallback. The adapter holds the caller's own list, not a copy, so addAds and
 * removeAds change that list directly, and none of them notifies the RecyclerView itself. Rows are
 * told apart by ListItem.getViewType: type 1 becomes an ad holder filled by refreshAd, and type 2
 * becomes a video holder. initAds registers the adapter with each AdItem and starts loading. A
 * finished load is forwarded as onDataChanged, so the owner can rebind and refreshAd can place the
 * loaded view.
 */
package com.norlavan.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvifen.dictbox.AssetHttpUtil;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, AdItem.AdLoadListener {

    /**
     * Receives favorite toggles, share taps, row taps and ad-load notices. Every use is
     * null-checked, so while it is unset these events are dropped.
     */
    private ListCallback<YouTubeVideo> listener;

    private final List<ListItem> items;
    private Context context;

    /**
     * Holder class containing a video.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView duration;
        TextView views;
        CheckBox favoriteButton;
        ImageView shareButton;

        /**
         * Looks up each child view once, so binding a recycled row does not repeat the
         * findViewById calls.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            title = (TextView) itemView.findViewById(R.id.video_title);
            duration = (TextView) itemView.findViewById(R.id.video_duration);
            views = (TextView) itemView.findViewById(R.id.views_number);
            favoriteButton = (CheckBox) itemView.findViewById(R.id.favoriteButton);
            shareButton = (ImageView) itemView.findViewById(R.id.shareButton);
        }
    }

    private class NativeAdViewHolder extends  RecyclerView.ViewHolder{

        public LinearLayout adContainer;
        int position;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.nativeAdsContainer);
        }

        /**
         * Rebuilds the container for the AdItem at this position. Any other item type leaves the
         * container untouched.
         */
        public synchronized void refreshAd(int position){
            Log.d("text", "reloadAds" + position);
            this.position = position;
            if (items.get(position) instanceof AdItem){
                AdItem adItem = (AdItem) items.get(position);
                adContainer.removeAllViews();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();

                // While the ad is still loading, for premium users, or before the reward has been
                // shown, the container is left empty with no margins.
                if (adItem.loading || DictBoxApp.getApp().isPremiumUser() || !DictBoxApp.getApp().rewardShown){
                    if (layoutParams!=null) {
                        layoutParams.setMargins(0,0,0,0);
                    }
                } else {
                    // A view can have only one parent, and the ad view may still sit in the
                    // container of a holder it was bound to earlier, so it is detached first. Only
                    // a LinearLayout parent is detached; under any other parent the view is not
                    // added here.
                    if (adItem.adView!=null && adItem.adView.getParent()!=null && adItem.adView.getParent() instanceof LinearLayout) {

                        ((ViewGroup) adItem.adView.getParent()).removeView(adItem.adView);
                    }
                    if (adItem.adView.getParent()==null) {
                        adContainer.addView(adItem.adView);
                    }
                    if (layoutParams!=null) {
                        // A shown ad gets 5dp of margin above and below.
                        int padding = (int) AssetHttpUtil.dpToPx(5f);
                        layoutParams.setMargins(0,padding,0,padding);
                    }
                }

            }
        }
    }

    public VideoAdapter(Context _context, List<ListItem> _items) {
        items = _items;
        context = _context;

    }

    /**
     * Inserts ads at positions 2 and 12 of the resulting list. The second check sees the list
     * after the first insert, so 11 videos give one ad (12 items, not more than 12) and 12 videos
     * give two.
     */
    public void addAds(){
        if (items.size()>2) {
            AdItem ad = new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 140);
            items.add(2, ad);
        }
        if (items.size()>12) {
            AdItem ad = new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 140);
            items.add(12, ad);
        }
    }
    public void removeAds(){
        // Ads are gathered first and then removed in one removeAll, which avoids shifting indexes
        // inside the loop. Clearing their listener stops a later load from reaching onAdLoaded.
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        for (int i=0;i<items.size();i++  ){
            if (items.get(i) instanceof AdItem ){
                ((AdItem)items.get(i)).setListener(null);
                listItems.add(items.get(i));
            }
        }
        items.removeAll(listItems);
    }
    public void initAds(){
        // The listener is set before load() starts, so a finished load can reach onAdLoaded.
        for (int i=0;i<items.size();i++  ){
            if (items.get(i) instanceof AdItem ){
                ((AdItem)items.get(i)).setListener(this);
                ((AdItem)items.get(i)).load(context);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {


        View view;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type){
            case 1:
                view = inflater.inflate(R.layout.listview_item_native_ads, parent, false);
                return new NativeAdViewHolder(view);
            case 2:
                // Inflated with no parent, so root layout params from the XML are not applied. The
                // adapter itself handles taps on the whole row.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_item, null);
                view.setOnClickListener(this);
                return new VideoViewHolder(view);
            // Any view type other than 1 or 2 gets no holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListItem item = items.get(holder.getAdapterPosition());
        switch (holder.getItemViewType()){
            case 1:
                ((NativeAdViewHolder)holder).refreshAd(position);
                break;
            case 2:
                final VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
                final YouTubeVideo video = (YouTubeVideo)item;
                ImageLoader.getInstance().displayImage(video.getThumbnailUrl(), videoViewHolder.thumbnail);
                videoViewHolder.title.setText(video.getTitle());
                videoViewHolder.duration.setText(video.getDuration());
                videoViewHolder.views.setText(video.getViewCount());
                // The old listener is removed before setChecked, so that restoring state on a
                // recycled row does not report a toggle for the previous video.
                videoViewHolder.favoriteButton.setOnCheckedChangeListener(null);
                if (FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE).contains(video.getId())) {
                    videoViewHolder.favoriteButton.setChecked(true);
                } else {
                    videoViewHolder.favoriteButton.setChecked(false);
                }
                videoViewHolder.favoriteButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (listener != null) {
                                    listener.onFavoriteToggled(video, isChecked);
                                }
                            }
                        });
                // The share icon hands only the video id to onVideoClicked.
                videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onVideoClicked(video.getId());
                        }
                    }
                });
                // Keep track of clicks on the item itself:
                videoViewHolder.itemView.setTag(video);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the video stored by onBindViewHolder. Only video rows get this adapter
            // as their click listener.
            YouTubeVideo video = (YouTubeVideo)v.getTag();
            listener.onItemPlayed(video);
        }
    }
    @Override
    public void onAdLoaded() {
        Log.d("text","onAdsLoad");
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setListener(ListCallback<YouTubeVideo> listener) {
        this.listener = listener;
    }
}
