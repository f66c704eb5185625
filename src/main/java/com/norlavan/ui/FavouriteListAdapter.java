/*
 * Shows the saved favourite phrases, each row with English and local text, a sound button and a
 * filled-star button. The phrase list is the one held by the app's data loader. Removing a row
 * through the star therefore changes that shared list, persists it with saveFavourites and then
 * redraws. Both buttons carry their row position in the view tag, and the click listeners read it
 * back to find the phrase.
 */
package com.norlavan.ui;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Phrase;
import com.norlavan.content.PhraseList;
import com.norlavan.esven.R;

import java.io.IOException;

public class FavouriteListAdapter extends BaseAdapter{
		
		PhraseList favourites;
			
		public FavouriteListAdapter() {
			super();
			
			favourites = DictBoxApp.getApp().getDataLoader().favourites;
		}

		/**
		 * One player is shared by every row. playAudio resets it before loading each phrase, so a
		 * new tap replaces whatever was playing.
		 */
		MediaPlayer player = new MediaPlayer();
		
		public void playAudio(int position){
			Phrase phrase = favourites.phrases.get(position);
			
			try {
				// audioFile is a path inside the app's assets. If it cannot be opened, the
				// IOException is printed and nothing plays.
				AssetFileDescriptor afd = DictBoxApp.getApp().getAssets().openFd(phrase.audioFile);
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				// The descriptor is closed once the data source is set. prepare() blocks until the
				// player is ready, so start() can follow it directly.
				afd.close();
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		
		View.OnClickListener playClickListener=new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				playAudio(position); 
			}
		};
		
	
		View.OnClickListener favouriteClickListener=new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				favourites.removePhraseAt(position);
				
				DictBoxApp.getApp().getDataLoader().saveFavourites();
				notifyDataSetChanged();
			}
		};
		
		@Override
		public int getCount() {
			if(favourites!=null)
				return favourites.phrases.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if(favourites!=null)
				return favourites.phrases.get(position);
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
	        
				convertView = inflater.inflate(R.layout.list_item_favourite, null);  
	    	}
			
			Phrase phrase=favourites.phrases.get(position);
			
			String en = phrase.englishText;
			String local = phrase.localText;
			
			TextView tvTitle = (TextView)convertView.findViewById(R.id.en_Title);
			TextView tvContent = (TextView)convertView.findViewById(R.id.local_Title);
			tvTitle.setText(en);
			tvContent.setText(local);
					
			
			
			ImageView btnPlay=(ImageView)convertView.findViewById(R.id.playSoundBtn);
			btnPlay.setTag(position);
			// The sound icon is reset on every bind because a recycled row may still show the
			// conversation icon from a type 6 phrase.
			btnPlay.setImageResource(R.drawable.ic_sound);
			
			
			ImageView btnFavourite=(ImageView)convertView.findViewById(R.id.favouriteBtn);
			btnFavourite.setTag(position);
			// After a removal, the tags are rewritten on the redraw that notifyDataSetChanged
			// triggers, so the positions keep matching the shrunken list.
			btnFavourite.setOnClickListener(favouriteClickListener);
			btnFavourite.setImageResource(R.drawable.ic_star_fill);
			
			
			// Phrases of type 6 get a conversation icon and no play action. All other phrases play
			// their asset audio on tap.
			if(phrase.type==6){
				btnPlay.setOnClickListener(null);
				btnPlay.setImageResource(R.drawable.ic_conversation);
			}
			else{
				btnPlay.setOnClickListener(playClickListener);				
			}
			
			return convertView;
		}
	

}
