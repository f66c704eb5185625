/*
 * Renders PlaylistItem rows, each showing a title and a thumbnail. The row whose index equals the
 * public selectedPosition gets selectedColor and every other row gets normalColor. The image is
 * loaded through the Universal Image Loader singleton.
 */
package com.norlavan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.PlaylistItem;
import com.norlavan.esven.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter
{
    List<PlaylistItem> items;
    int normalColor;
    int selectedColor;
    com.android.volley.toolbox.ImageLoader cache;
    public int selectedPosition;
    public VideoListAdapter(List<PlaylistItem> items)
    {
        this.items = items;
        this.selectedColor = DictBoxApp.getInstance().getResources().getColor(R.color.redColor);
        this.normalColor = DictBoxApp.getInstance().getResources().getColor(R.color.text_blue);
        // -1 matches no index, so no row is highlighted until the owner sets a position.
        this.selectedPosition = -1;
        cache = DictBoxApp.getApp().getSettings().getImageLoader();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView, which reads items
        // without a null check.
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (items != null)
            return items.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(DictBoxApp.getApp().getApplicationContext());

        // A recycled row is reused as it is, and a new one is inflated without a parent. Title,
        // colour and image are set again on every call, so a reused row never keeps an old row's
        // highlight.
        if (view == null) {

            view = mInflater.inflate(R.layout.youtube_item_list, null);
        }
        final PlaylistItem item = items.get(i);
        TextView tv = (TextView)view.findViewById(R.id.tv_Title);
        tv.setText(item.getTitle());
        // highlight the selected row
        if (selectedPosition == i ) {
            tv.setTextColor(selectedColor);
        }
        else
        {
            tv.setTextColor(normalColor);
        }
        ImageView imageView = (ImageView)view.findViewById(R.id.img_Thumbnail);
        // The thumbnail URL is handed to ImageLoader, which loads the image asynchronously into
        // the reused ImageView.
        ImageLoader.getInstance().displayImage(item.getThumbnailUrl(),imageView);
        return view;
    }
}
