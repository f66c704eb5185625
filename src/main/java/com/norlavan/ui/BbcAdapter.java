/*
 * Turns a list of Track objects into rows of the list_item_bbc layout, showing each track's title,
 * artist and thumbnail. The owner sets selectedPosition directly, and getView draws the title at
 * that position in the red colour and every other title in the blue one, so a change in selection
 * needs notifyDataSetChanged before it shows.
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
import com.norlavan.model.Track;
import com.norlavan.esven.R;

import java.util.List;

public class BbcAdapter extends BaseAdapter {
	List<Track> items;
	com.android.volley.toolbox.ImageLoader imageLoader;
	public BbcAdapter(List<Track> items) {
		super();
		this.items = items;
		// Both colours are read once here from application resources, so getView only applies
		// stored ints.
		selectedColor = DictBoxApp.getApp().getResources()
				.getColor(R.color.redColor);
		normalColor = DictBoxApp.getApp().getResources()
				.getColor(R.color.text_blue);
		selectedPosition = -1;
		imageLoader = DictBoxApp.getInstance().getSettings().getImageLoader();
	}

	int selectedColor;
	int normalColor;
	public int selectedPosition = -1;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		if (this.items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.items != null) {
			return items.get(position); 
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(DictBoxApp.getInstance()
				.getApplicationContext());
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_bbc, null);
		}
		// No null check is needed here, because getView only runs for positions below getCount,
		// and getCount is zero when items is null.
		Track item = items.get(position);
       
		TextView tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
		tv_Title.setText(item.title);
		
		TextView tv_Des = (TextView) convertView.findViewById(R.id.tv_Des);
		tv_Des.setText(item.artist);
		


		// A recycled row keeps its last text colour, so both branches must set one.
		if (selectedPosition == position) {
			tv_Title.setTextColor(selectedColor);
		} else {
			tv_Title.setTextColor(normalColor);
		}
		
        ImageView image_Thumbnail = (ImageView) convertView.findViewById(R.id.img_Thumbnail);
        
        ImageLoader.getInstance().displayImage(item.thumbnail, image_Thumbnail);

		return convertView;
	}

}
