/*
 * Lists the phrases or words of one topic, picked by the lesson type given to the constructor:
 * type 4 loads phraseList and type 5 loads wordList, each filtered by the topic name, and every
 * per-row method switches on that same type. Each row shows a subtitle, a title, a play button and
 * a favourite star, and both buttons carry their row position in their tag so the two shared click
 * listeners know which item was hit. Playback happens outside the adapter through LessonListener.
 * Favourite toggles change the shared favourites list and save it at once.
 */
package com.norlavan.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Phrase2;
import com.norlavan.content.PhraseList;
import com.norlavan.content.SimpleLesson;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter extends BaseAdapter {
	
	/**
	 * A play click calls onPlaybackStarted and then onPlayRequested. A select call with selectable
	 * set calls onPlaybackStopped, then onSelectionChanged, then onPlaybackStarted when the
	 * position is positive.
	 */
	public interface LessonListener{
		void onPlayRequested(int position);
		void onPlaybackStarted();
		void onPlaybackStopped();
		void onSelectionChanged(int position);
	}
	
	private LessonListener listener;

	public void setListener(LessonListener listener){
		this.listener = listener;
	}

	
	
	/**
	 * Builds one sound asset path per row in list order, so index i matches row i. Phrases use
	 * their lower-cased image name and words use their lower-cased category. Any other lesson type
	 * gives an empty list.
	 */
	public List<String> getSoundUrls(){
		List<String> urls = new ArrayList<String>();
		switch (lessonType) {
		
		case 4: 
			for (int i = 0; i < phraseList.size(); i++) {
				urls.add("sound/phrases/" + phraseList.get(i).getImageName().toLowerCase());
			}
			break;
		case 5: 
			for (int i = 0; i < wordList.size(); i++) {
				urls.add("sound/words/" + wordList.get(i).getCategory().toLowerCase());
			}
			break;
		
		}
		return urls;
	}
	
	
	List<SimpleLesson> wordList;
	List<Phrase2> phraseList;

	public LessonDetailAdapter(int topicId, String topicName) {
		super();
		this.lessonType = topicId;
		// Only one of the two lists is loaded. For any other type both stay null, and getCount
		// falls through to return 0.
		switch (lessonType) {
		case  4: 
			phraseList = DictBoxApp.getInstance().getDataLoader().getPhraseList().filterByCategory(topicName);  
			
			break;
		case 5: 
			wordList = DictBoxApp.getInstance().getDataLoader().getWordList().filterByCategory(topicName);  
			break;
		}
		// This is the data loader's own favourites list, so changes made here are what
		// saveFavourites writes.
		favourites = DictBoxApp.getApp().getDataLoader().favourites;
	} 

	View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// getView stored the row position in this tag, and the cast relies on that tag being
			// an Integer.
			int position = (Integer) v.getTag();

			setPlayPosition(position);
		}
	};

	View.OnClickListener favouriteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			String enTitle = "";
			String localTitle = "";
			int type = -1;
			String soundUrl = "";

			// The key values must be built exactly as in getView, or containsPhrase here would not
			// agree with the star icon the row shows.
			switch (lessonType) {

			case 4:

				enTitle = phraseList.get(position).getSubtitle();  
				localTitle = AppUtils.passThrough(phraseList.get(position).getTitle(), enTitle.length());
				type = 4;
				
				soundUrl = "sound/phrases/" + phraseList.get(position).getImageName().toLowerCase();
			
				break;
			case 5:

				enTitle = wordList.get(position).getSubtitle();
				localTitle = AppUtils.passThrough(wordList.get(position).getTitle(), enTitle.length());
				
				type = 5;
				
				
				soundUrl = "sound/words/" + wordList.get(position).getCategory().toLowerCase();
				
				
				break;
			}
			
			
			
			// The tap toggles the entry: an existing one is removed and a missing one is added.
			// Either way the list is saved at once and the rows are redrawn, so the star icon
			// follows.
			if (favourites.containsPhrase(localTitle, enTitle, soundUrl, type)) {
				favourites.removePhrase(localTitle, enTitle, soundUrl, type);
                DictBoxApp.getApp().getDataLoader().saveFavourites();
			} else {
				favourites.addPhrase(localTitle, enTitle, soundUrl, type);
                DictBoxApp.getApp().getDataLoader().saveFavourites();
			}

			notifyDataSetChanged();
		}
	};

	int lessonType;
	PhraseList favourites;
	/**
	 * Field initialisers like these run before the constructor body, so the typeface and both
	 * colours are ready before the first getView call.
	 */
	Typeface regularTypeface = Typeface.createFromAsset(DictBoxApp.getApp()
			.getAssets(), "Roboto-Regular.ttf");
	int selectedColor = DictBoxApp.getApp().getResources()
			.getColor(R.color.redColor);
	int normalColor = DictBoxApp.getApp().getResources()
			.getColor(R.color.text_blue);
	public boolean selectable = false;
	public int selectedPosition = -1;
	public int pendingPosition = 0;

	public void reset() {
	}

	/**
	 * When selectable is false, only onPlaybackStopped fires and the selection stays as it is.
	 * Otherwise a positive position becomes the selection, while 0 or a negative value keeps the
	 * old selectedPosition and still reports it through onSelectionChanged.
	 */
	public void select(int position) {
		if (!selectable){
			if(listener != null){
				listener.onPlaybackStopped();
			}
			return;
		}
		if(listener != null){			
			listener.onPlaybackStopped();
		}
		if (position > 0) {
			selectedPosition = position;
		}

		notifyDataSetChanged();
		if(listener != null){
			listener.onSelectionChanged(selectedPosition);
		}	
		if (position > 0 && listener != null) {
			listener.onPlaybackStarted();
		}
	}

	@Override
	public int getCount() {
		switch (lessonType) {


		case 4:
			return phraseList.size();
		case 5: 
			return wordList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		switch (lessonType) {
		
		case 4:
			return phraseList.get(position);
		case 5:
			return wordList.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_lesson_detail,
					null);
		}

		String localTitle = "";
		String enTitle = "";
		int type = -1;
		String soundUrl = "";

		switch (lessonType) {
		
		case 4:
			enTitle = phraseList.get(position).getSubtitle();
			localTitle = AppUtils.passThrough(phraseList.get(position).getTitle(), enTitle.length());
			 
			type = 4;
			soundUrl = "sound/phrases/" + phraseList.get(position).getImageName().toLowerCase();
		
			break;
		case 5:
			enTitle = wordList.get(position).getSubtitle();
			localTitle = AppUtils.passThrough(wordList.get(position).getTitle(), enTitle.length());
			
			type = 5;
			soundUrl = "sound/words/" + wordList.get(position).getCategory().toLowerCase();
			break;
		}
		

		TextView en_Title = (TextView) convertView.findViewById(R.id.en_Title);
		en_Title.setText(enTitle);
		en_Title.setTypeface(regularTypeface);

		TextView local_Title = (TextView) convertView
				.findViewById(R.id.local_Title);
		local_Title.setText(localTitle);

		// A recycled row keeps its old colour, so both branches set it.
		if (selectedPosition == position) {
			en_Title.setTextColor(selectedColor);
		} else {
			en_Title.setTextColor(normalColor);
		}
		
		
		 // The listeners are shared objects. The tag is reset on every bind so that after
		 // recycling it points at the row's current position.
		 ImageView playBtn = (ImageView)convertView.findViewById(R.id.playSoundBtn);
			playBtn.setTag(position);
			playBtn.setOnClickListener(playClickListener);
			
			ImageView favouriteBtn = (ImageView)convertView.findViewById(R.id.favouriteBtn);
			favouriteBtn.setTag(position);
			favouriteBtn.setOnClickListener(favouriteClickListener);
		if (favourites.containsPhrase(localTitle, enTitle, soundUrl, type)){
			favouriteBtn.setImageResource(R.drawable.ic_star_fill);
		}else{
			favouriteBtn.setImageResource(R.drawable.ic_star);
		}

		return convertView;
	}
	
	public String getTitle(int position){
		switch (lessonType) {
		
		case 4:
			return phraseList.get(position).getSubtitle();
	
		case 5:
			return wordList.get(position).getSubtitle();
		}
		return "";
	}

	/**
	 * Playing clears selectable, so later select calls only report a stop until selectable is set
	 * to true again. The played row is highlighted right away through selectedPosition.
	 */
	public void setPlayPosition(int position) {
		this.selectable = false;
		this.pendingPosition = position;
		selectedPosition = position;
		switch (lessonType){
		case 4:
			notifyPlayed(position);
			 break;
		case 5:
			notifyPlayed(position);
			break;
		
		 
		}
		notifyDataSetChanged();
	}
	
	void notifyPlayed(int position){
		if(listener != null){			
			listener.onPlaybackStarted();
			listener.onPlayRequested(position);
		}
	}

}
