/*
 * Shows search results as a mixed list of Lesson objects, where Phrase2 instances are phrases and
 * the rest are words, with the matched text in bold. Each row has a play button that plays the
 * item's sound from app assets through one MediaPlayer owned by the adapter. It also has a
 * favourite star that toggles the item in the shared favourites list and saves it. Both buttons
 * store their row position in the tag, so the two shared listeners can find the item.
 */
package com.norlavan.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Lesson;
import com.norlavan.content.Phrase2;
import com.norlavan.content.PhraseList;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import java.io.IOException;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	PhraseList favourites;
	MediaPlayer mediaPlayer ;
	List<Lesson> items;
	
	public SearchAdapter(List<Lesson> items) {
		super();
		this.items = items;
		// A single player is reused for every play. playSound resets it before setting each new
		// source, so a new tap ends the sound that was playing.
		mediaPlayer = new MediaPlayer();
		favourites = DictBoxApp.getApp().getDataLoader().favourites;
	}
	
	View.OnClickListener playClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			 playItem(position);
		}
	};
	
	View.OnClickListener favouriteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			
			String localTitle = "";
			String enTitle = "";
			String soundUrl = "";
			int type = -1;			
			
			// Phrases are keyed by their lower-cased image name under sound/phrases/, and words by
			// their lower-cased category under sound/words/.
			if (items.get(position) instanceof Phrase2) { 
				localTitle = items.get(position).getSubtitle();
				enTitle = items.get(position).getTitle();
				type   =  4;
                soundUrl = "sound/phrases/" + items.get(position).getImageName().toLowerCase();		
				
			} else {
				localTitle = items.get(position).getSubtitle();
				enTitle = items.get(position).getTitle();
				
				
				 type   =  5;
                 soundUrl = "sound/words/" + items.get(position).getCategory().toLowerCase();
					
				
			}
			
			// Toggles the entry: it is removed if present and added if not. The list is saved
			// either way, and the rows are redrawn so the star icon updates.
			if (favourites.containsPhrase(enTitle, localTitle, soundUrl, type))
			{
				favourites.removePhrase(enTitle, localTitle, soundUrl, type);
                DictBoxApp.getApp().getDataLoader().saveFavourites();
			}else{
				favourites.addPhrase(enTitle, localTitle, soundUrl, type);
                DictBoxApp.getApp().getDataLoader().saveFavourites();
			}
			
		
			
			notifyDataSetChanged();
		}
	};
	
	/**
	 * A phrase plays the sound named by its image name and a word plays the one named by its
	 * category, using the same keys as the favourite paths.
	 */
	public void playItem(int position) {

		try {
			if (items.get(position) instanceof Phrase2) { 
				playSound(items.get(position).getImageName(), 4);
			} else {
				playSound(items.get(position).getCategory(), 5);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 4 picks phrases/, type 5 picks words/, and any other value keeps the default phrases/.
	 * For example, playSound("Greeting", 5) opens sound/words/greeting; the log line shows the
	 * name before it is lower-cased.
	 */
	void playSound(String soundName, int soundType) throws IOException {
		
		String url="phrases/";
       if (soundType == 4){
    	   url = "phrases/";
       }
		
		if (soundType == 5){
	    	   url = "words/";
	    }
		
		try {
			Log.d("text", "sound url:" + "sound/" + url+soundName );
			AssetFileDescriptor afd = DictBoxApp.getApp().getAssets()
					.openFd("sound/" + url+soundName.toLowerCase()); 
			// The reset has to come first, because a player that already holds a source will not
			// take a new one. prepare then loads synchronously before start.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// MediaPlayer does not need the descriptor to stay open after setDataSource, so it is
			// closed before prepare.
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.list_item_search, null);
		}
		
		
			

		
		Lesson item = items.get(position);
		String localTitle = "";
		String enTitle = "";
		String soundUrl = "";
		int type = -1;
		enTitle = item.getSubtitle();
		
		localTitle = AppUtils.passThrough(item.getTitle(), enTitle.length());
		
		TextView en_Title = (TextView) convertView.findViewById(R.id.en_Title);
		
		TextView local_Title = (TextView) convertView.findViewById(R.id.local_Title);
		
		
		
		if (items.get(position) instanceof Phrase2) { 
			 type   =  4;
			 soundUrl = "sound/phrases/" + items.get(position).getImageName().toLowerCase();		
		} else {
			 type   =  5;
			 soundUrl = "sound/words/" + items.get(position).getCategory().toLowerCase();
				
		}
		
		
		
			// bold the matched range in the text the search hit
			if (item.matchInSubtitle == 1) {
				Spannable spannable = new SpannableString(enTitle);

				spannable.setSpan(new StyleSpan (Typeface.BOLD), item.matchIndex, item.matchIndex + item.matchLength ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

				en_Title.setText(spannable);
				local_Title.setText(localTitle);
			}else{
				Spannable spannable = new SpannableString(localTitle);

				spannable.setSpan(new StyleSpan (Typeface.BOLD), item.matchIndex, item.matchIndex + item.matchLength ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

				local_Title.setText(spannable);
				en_Title.setText(enTitle);
			}
			
		
		 
		 
		ImageView playBtn = (ImageView)convertView.findViewById(R.id.playSoundBtn);
		playBtn.setTag(position);
		playBtn.setOnClickListener(playClickListener);
		ImageView favouriteBtn = (ImageView)convertView.findViewById(R.id.favouriteBtn);
		favouriteBtn.setTag(position);
		favouriteBtn.setOnClickListener(favouriteClickListener);
		// This filled star is replaced straight away by the icon that the containsPhrase check
		// below picks.
		favouriteBtn.setImageResource(R.drawable.ic_star_fill);
		
		
		if (favourites.containsPhrase(localTitle, enTitle, soundUrl, type))
			favouriteBtn.setImageResource(R.drawable.ic_star_fill);
		else
			favouriteBtn.setImageResource(R.drawable.ic_star);

		return convertView;
	}

}
