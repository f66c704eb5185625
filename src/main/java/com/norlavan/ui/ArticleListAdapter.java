/*
 * Feeds a list of MediaInfo items into list rows that show a title, a description and a thumbnail.
 * getView reuses a recycled row when it is given one and fills it from the item at that position.
 * Only the row matching selectedPosition gets a red title. The thumbnail is fetched into the row's
 * ImageView by the Universal Image Loader singleton.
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
import com.norlavan.content.MediaInfo;
import com.norlavan.esven.R;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter{
		
		List<MediaInfo> items;
		com.android.volley.toolbox.ImageLoader imageLoader;
		/**
		 * Index of the highlighted row, or -1 for none. Callers set it directly, and the colour is
		 * only applied in getView, so the list must redraw before a change shows.
		 */
		public int selectedPosition;
		
		int selectedColor;
		int defaultColor;
		
		public ArticleListAdapter(List<MediaInfo> items) {
			super();
			this.items = items;
			
			
			selectedColor=DictBoxApp.getApp().getResources().getColor(R.color.redColor);
			defaultColor=DictBoxApp.getApp().getResources().getColor(R.color.text_blue);
			selectedPosition=-1;
			
			imageLoader = DictBoxApp.getInstance().getSettings().getImageLoader();	
		}
		

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list shows nothing instead of failing.
			if(items!=null)
				return items.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if(items!=null)
				return items.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DictBoxApp.getInstance().getApplicationContext());
			if (convertView == null) {
	        
				convertView = inflater.inflate(R.layout.list_item_bbc, null);  
	    	}
			
			MediaInfo item=items.get(position);
			
			TextView tvTitle=(TextView)convertView.findViewById(R.id.tv_Title);	
			tvTitle.setText(item.title);	
			
			TextView tvDes=(TextView)convertView.findViewById(R.id.tv_Des);	
			tvDes.setText(item.description);	
			
			if(selectedPosition==position){
				tvTitle.setTextColor(selectedColor);
			} else{
				tvTitle.setTextColor(defaultColor);
			}
			
			
			
			ImageView imgThumbnail=(ImageView)convertView.findViewById(R.id.img_Thumbnail);
			
			
	        
	        // The item's playlistId string is what gets handed to the image loader as the image
	        // source.
	        ImageLoader.getInstance().displayImage(item.playlistId, imgThumbnail);
			
			
			return convertView;
		}
	

}
