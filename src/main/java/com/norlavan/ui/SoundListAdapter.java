/*
 * Drives a practice list in which each row has a text line and buttons to play the reference
 * audio, record the user and replay the recording. Modes 4 and 5 also get a test button. The
 * adapter works in one of two shapes. Modes 4 and 5 take phrases or words filtered by a category
 * id from the data loader. Mode -1 takes a caller's list of sentence coordinates together with an
 * audio directory. Each button click reads the row position from the view tag and turns it into a
 * path or text for the Listener, which does the actual playing, recording and testing.
 */
package com.norlavan.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Coordinate;
import com.norlavan.content.Phrase2;
import com.norlavan.content.SimpleLesson;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import java.io.File;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class SoundListAdapter extends BaseAdapter {
		
		List<Coordinate> sentences;
		List<SimpleLesson> words;
		List<Phrase2> phrases;
		
		ImageLoader imageLoader;
		/**
		 * Index of the row whose title is shown in red, or -1 for none. It is set by the caller.
		 */
		public int selectedPosition;	
		int selectedColor;
		int defaultColor;
		String audioDirectory="";
		
		/**
		 * Callbacks implemented by the screen hosting the list. The adapter itself plays and
		 * records nothing.
		 */
		public interface Listener{
			void onRecordPressed(int index, String recordPath);
			void onPlayPressed(String path, int index);
			void onPlayRecordPressed(String path);
			void onTestPressed(String path);
			void onPlayItem(int index);
			/**
			 * Receives the path getSoundPath builds for a row, and its answer decides whether that
			 * row's replay button is visible.
			 */
			boolean hasRecording(String recordPath);
		}
		
		Listener listener;
		
		public void setListener(Listener listener) {
			this.listener = listener;
		}

		int mode;
		/**
		 * The row whose pulsator gets start() on the next bind. -1 means none.
		 */
		public int recordingPosition;
				
		/**
		 * Only modes 4 and 5 load data. Any other mode leaves all three lists null, so getCount
		 * falls to the sentence branch and returns 0.
		 */
		public SoundListAdapter(int mode, String uniqueId){
			selectedColor=DictBoxApp.getApp().getResources().getColor(R.color.redColor);
			defaultColor=DictBoxApp.getApp().getResources().getColor(R.color.gray);
			selectedPosition=-1;
			
			imageLoader = DictBoxApp.getInstance().getSettings().getImageLoader();	
			recordingPosition=-1;
			this.mode = mode;
			
			switch (mode) {
			
			case 4:{
				phrases = DictBoxApp.getInstance().getDataLoader().getPhraseList().filterByCategory(uniqueId);
			}
				break;	
			case 5:{
				words = DictBoxApp.getInstance().getDataLoader().getWordList().filterByCategory(uniqueId);
			}
				break;
			default:
				break;
			}
		}

		/**
		 * Sentence mode is marked by mode -1. Every mode >= 0 test below uses that to choose the
		 * sentence branch.
		 */
		public SoundListAdapter(List<Coordinate> sentences, String audioDirectory) {
			super();
			this.sentences = sentences;				
			selectedColor=DictBoxApp.getApp().getResources().getColor(R.color.redColor);
			defaultColor=DictBoxApp.getApp().getResources().getColor(R.color.gray);
			selectedPosition=-1;
			
			imageLoader = DictBoxApp.getInstance().getSettings().getImageLoader();	
			recordingPosition=-1;
			this.audioDirectory = audioDirectory;
			mode =-1;
		}

		@Override
		public int getCount() {
			switch (mode){
			case 4: return phrases.size();
			case 5: return words.size();	
			default:
				if(sentences!=null)
					return sentences.size();
				else
					return 0;
			}			
		
		}

		@Override
		public Object getItem(int position) {
			switch (mode){
			case 4: return phrases.get(position);
			case 5: return words.get(position);	
			default:
				if(sentences!=null)
					return sentences.get(position);
				else
					return null;
			}			
		}	
		
		/**
		 * In sentence mode this returns the raw label, without the HTML stripping getView applies.
		 * Paths built from it therefore use the label exactly as stored.
		 */
		public String getItemText(int position) {
			switch (mode){
			case 4: return phrases.get(position).getSubtitle();
			case 5: return words.get(position).getSubtitle();	
			default:
				if(sentences!=null)
					return sentences.get(position).label;
				else
					return "";
			}			
		}	
		
		/**
		 * Mode 5 with getCategory() "Hello" gives ESV_TUBE/sound/words/hello. In sentence mode, label "Hi"
		 * with directory "d" gives ESV_TUBE/d/Hi.wav.
		 */
		public String getSoundPath(int position) {
			// The mode 4 and 5 paths come from the item's image name or category only and get no
			// file extension, unlike the ".wav" added for sentences.
			if(mode >= 0){
				switch (mode){
				case 4: {
					String audiopath = "sound/phrases/"+phrases.get(position).getImageName().toLowerCase();
					return  "ESV_TUBE"+File.separator+ audiopath;
				}
				case 5:{
					String audiopath = "sound/words/"+words.get(position).getCategory().toLowerCase();
					return  "ESV_TUBE"+File.separator+ audiopath;
				}
				default:
					return "";
				}			
			}
			else{
				String text = getItemText(position);
				return  "ESV_TUBE"+File.separator+ audioDirectory+File.separator+text+".wav";
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Modes 4 and 5 pass the path without the "ESV_TUBE" prefix, as "sound/phrases/" or
		 * "sound/words/" plus the lower-cased name or category. Sentence mode passes only the row
		 * index, to onPlayItem.
		 */
		View.OnClickListener playClickListener=new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				if(mode >= 0){
					if (listener!=null) {
						switch (mode){
						case 4:{
							String audiopath = "sound/phrases/"+phrases.get(position).getImageName().toLowerCase();
							listener.onPlayPressed(audiopath,position);
						}
						break;
						case 5:{
							String audiopath = "sound/words/"+words.get(position).getCategory().toLowerCase();
							listener.onPlayPressed(audiopath,position);
						}
						break;
						default:
							break;
						}			
					}
				}
				else{
					if(listener!=null){
						listener.onPlayItem(position);
					}
				}
			}
		};
		
		View.OnClickListener recordClickListener=new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				// This is set before the listener is called, so that the row's pulsator starts
				// when the row is next bound. Nothing here redraws the list.
				recordingPosition=position;
				
				if(mode >= 0) {
					if (listener!=null) {
						switch (mode){
						case 4:{
							String audiopath = "sound/phrases/"+phrases.get(position).getImageName().toLowerCase();
							listener.onRecordPressed(position,audiopath);
						}
						break;
						case 5:{
							String audiopath = "sound/words/"+words.get(position).getCategory().toLowerCase();
							listener.onRecordPressed(position,audiopath);
						}
						break;
						default:
							break;
						}			
					}
				}
				else{
					if(listener!=null){
						String text = getItemText(position);
						// Sentence recordings are addressed as audio directory, then label, then
						// ".wav". This path has no "ESV_TUBE" prefix, while getSoundPath and the
						// replay button add one.
						String recordPath = audioDirectory+File.separator+text+".wav";				
						listener.onRecordPressed(position, recordPath);
					}
				}
			}
		};
		
		View.OnClickListener playRecordClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				if(mode >= 0){							
					if (listener!=null) {
						switch (mode){
						case 4:{
							String recordPath = "sound/phrases/"+phrases.get(position).getImageName().toLowerCase();
							// The replay path adds the "ESV_TUBE" prefix, so it equals what
							// getSoundPath gives for the same row. That is also the path
							// hasRecording was asked about.
							listener.onPlayRecordPressed("ESV_TUBE"+File.separator+recordPath);
						}
						break;
						case 5:{
							String recordPath = "sound/words/"+words.get(position).getCategory().toLowerCase();
							listener.onPlayRecordPressed("ESV_TUBE"+File.separator+recordPath);
						}
						break;
						default:
							break;
						}			
					}
				}
				else{
					String text = getItemText(position);
					String recordPath = audioDirectory +File.separator+ text+".wav";
					if (listener!=null) {
						listener.onPlayRecordPressed("ESV_TUBE"+File.separator+recordPath);
					}
				}
				
			}
		};		
		
		View.OnClickListener testClickListener = new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();				
				
				// Sentence mode does nothing on test, and its test button is hidden in getView.
				if(mode >= 0){
					if(listener!=null){
						switch (mode){
						case 4:{
							String audiopath = "sound/phrases/"+phrases.get(position).getImageName().toLowerCase();
							// The listener receives the row's display text getSubtitle().
							listener.onTestPressed(phrases.get(position).getSubtitle());
						}
						break;
						case 5:{
							String audiopath = "sound/words/"+words.get(position).getCategory().toLowerCase();
							listener.onTestPressed(words.get(position).getSubtitle());
						}
						break;
						default:
							break;
						}										
					}
				}
			}
		};
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DictBoxApp.getInstance().getApplicationContext());
			if (convertView == null) {
	        
				convertView = inflater.inflate(R.layout.list_item_ytcaption, null);  
	    	}
			
			TextView tvTitle=(TextView)convertView.findViewById(R.id.en_Title);			
			if(mode >= 0){
				String text = "";
				switch (mode){
				case 4: {
					text = phrases.get(position).getSubtitle();
					AppUtils.passThrough(phrases.get(position).getTitle(), text.length());
				}
				break;
				case 5:{
					text = words.get(position).getSubtitle();
					AppUtils.passThrough(words.get(position).getTitle(), text.length());	
				}
				break;
				default:
					break;
				}
				tvTitle.setText( (position+1)+". "+text);
			}
			else{
				// Sentence labels may hold HTML. fromHtml(...).toString() keeps only the text, so
				// "<b>Hi</b>" at position 0 shows as "1. Hi".
				tvTitle.setText( (position+1)+". "+ Html.fromHtml(sentences.get(position).label).toString());
			}
			
			BootstrapButton btnPlay=(BootstrapButton)convertView.findViewById(R.id.playSoundBtn);
			// Each button's tag is rewritten with the row position on every bind, so a recycled
			// row points at its current item.
			btnPlay.setTag(position);
			btnPlay.setOnClickListener(playClickListener);
			
			ImageButton btnRecord=(ImageButton)convertView.findViewById(R.id.btnRecord);
			btnRecord.setTag(position);
			btnRecord.setOnClickListener(recordClickListener);	
			
			BootstrapButton btnPlayRecord=(BootstrapButton)convertView.findViewById(R.id.btnPlayRecord);

			btnPlayRecord.setTag(position);
			btnPlayRecord.setOnClickListener(playRecordClickListener);
			
			BootstrapButton btTest = (BootstrapButton)convertView.findViewById(R.id.btnTest);

			btTest.setTag(position);
			btTest.setOnClickListener(testClickListener);
			
			PulsatorLayout pulsator = (PulsatorLayout) convertView.findViewById(R.id.pulsator);
			// stop() runs on every bind. Below, start() runs only for recordingPosition.
			pulsator.stop();
			
			
			if(mode < 0)
				btTest.setVisibility(View.GONE);
			
			// A listener must be set before the list binds any row, because it is called here
			// without a null check.
			if (listener.hasRecording(getSoundPath(position))) {
				btnPlayRecord.setVisibility(View.VISIBLE);
			}else{
				btnPlayRecord.setVisibility(View.GONE);
			}
			
			
			if(selectedPosition==position){
				tvTitle.setTextColor(selectedColor);
			} else{
				tvTitle.setTextColor(defaultColor);
			}
			
			// Only the row whose index equals recordingPosition pulses. The value -1 matches no
			// row.
			if (recordingPosition==position) {
				pulsator.start();
			}
			return convertView;
		}
	

}
