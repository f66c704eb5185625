/*
 * Lists one kind of lesson content, chosen by a mode number: conversations, phrase-book entries,
 * word entries, or the lines of a single conversation. The constructor fetches only the collection
 * that mode needs from the data loader. For the first three modes it also loads the saved
 * highlighted row from a preference. getCount, getItem and getView each switch on the same mode,
 * so a new mode has to be added in all four places. Rows share one layout: an icon, an English
 * title and a local line beneath.
 */
package com.norlavan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentGroup;
import com.norlavan.content.Conversation;
import com.norlavan.content.Course;
import com.norlavan.content.PhraseBook;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

public class LessonListAdapter extends BaseAdapter{
		
		Course words;		
		ContentGroup conversations;
		PhraseBook phrases;
		int lessonMode;
		int unitIndex;
		
		int selectedColor;
		int defaultColor;	
		public int selectedPosition=-1;
		
		// lessonMode: 1 conversations, 2 phrase book, 3 words, 6 entries of the conversation at unitIndex
		public LessonListAdapter(int _lessonMode, int _unitIndex) {
			super();
			this.lessonMode=_lessonMode;
			this.unitIndex=_unitIndex;
			
			selectedColor=DictBoxApp.getApp().getResources().getColor(R.color.redColor);
			defaultColor=DictBoxApp.getApp().getResources().getColor(R.color.text_blue);
			
			// Any mode other than 1, 2, 3 or 6 loads nothing, so getCount returns 0 and no row is
			// ever requested. Mode 6 keeps selectedPosition at -1, so none of its lines is
			// highlighted.
			switch (lessonMode) {
				case 1:{
					conversations=DictBoxApp.getInstance().getDataLoader().getLessonList();
					selectedPosition = AppUtils.getPrefInt(DictBoxApp.getApp().getApplicationContext(), "LESSON");
				}	
				break;
				case 2:{
					phrases=DictBoxApp.getInstance().getDataLoader().getPhraseList();
					selectedPosition = AppUtils.getPrefInt(DictBoxApp.getApp().getApplicationContext(), "PHRASES");
				}
				break;
				case 3:{
					words=DictBoxApp.getInstance().getDataLoader().getWordList();
					selectedPosition = AppUtils.getPrefInt(DictBoxApp.getApp().getApplicationContext(), "WORD");
				}
				break;
				case 6: {
					conversations=DictBoxApp.getInstance().getDataLoader().getLessonList();
				}
				break;
			default:
				break;
			}
		}
		

		@Override
		public int getCount() {
			int count=0;
			switch (lessonMode) {
				case 1:
					count = conversations.getEntries().size();
					break;
				case 2:
					count = phrases.getKeys().size();
					break;
				case 3:
					count = words.getKeys().size();
					break;
				case 6: {
					// In mode 6, unitIndex picks the conversation whose lines are counted. It must
					// be a valid index into the lesson list or this call throws.
					Conversation conv = conversations.getEntries().get(unitIndex);
					count = conv.getEntries().size();
				}	
				break;
				
				default:
					break;
			}
			
			
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			switch (lessonMode) {
				case 1:
					object = conversations.getEntries().get(position);
					break;
				case 2:
					object = phrases.getKeys().get(position);
					break;
				case 3:
					object = words.getKeys().get(position);
					break;
				case 6: {
					Conversation conv = conversations.getEntries().get(unitIndex);
					object = conv.getEntries().get(position);
				}	
				break;
				default:
					break;
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int lessonIndex, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DictBoxApp.getInstance().getApplicationContext());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lesson_item_list, null);  
	    	}
			
			ImageView imgIcon = (ImageView)convertView.findViewById(R.id.image);
			TextView personTitle = (TextView)convertView.findViewById(R.id.tvPersonName);
			
			String en="";
			String local="";
			
			switch (lessonMode) {
			case 1:						
				// Titles are numbered from 1. For example, the entry at index 2 with title
				// "Greetings" shows as "3. Greetings".
				en=String.valueOf((lessonIndex+1))+". "+conversations.getEntries().get(lessonIndex).getTitle();
				local = conversations.getEntries().get(lessonIndex).getText();
				imgIcon.setImageResource(R.drawable.ic_conversation);
				break;
			case 2:
				// For phrase and word keys, getThird supplies the numbered title and getSecond the
				// local line.
				en=String.valueOf((lessonIndex+1))+". "+phrases.getKeys().get(lessonIndex).getThird();
				local = phrases.getKeys().get(lessonIndex).getSecond();
				imgIcon.setImageResource(R.drawable.ic_phrasebook);
				break;
			case 3:
				en=String.valueOf((lessonIndex+1))+". "+words.getKeys().get(lessonIndex).getThird();
				local = words.getKeys().get(lessonIndex).getSecond();
				imgIcon.setImageResource(R.drawable.ic_words);
				break;
			case 6:  {	
				Conversation conv = conversations.getEntries().get(unitIndex);
				// A conversation line uses its phonetic text as the title. Its translation, passed
				// through AppUtils.passThrough with the phonetic text's length, becomes the local
				// line. The speaker name comes from getWord.
				en = conv.getEntries().get(lessonIndex).getPhonetic();
				String word = conv.getEntries().get(lessonIndex).getPhonetic();
				local = AppUtils.passThrough(conv.getEntries().get(lessonIndex).getTranslation() ,word.length());
				imgIcon.setImageResource(R.drawable.conversation_container);
				// Only mode 6 writes the person name field.
				personTitle.setText(conv.getEntries().get(lessonIndex).getWord());
			}
				break;
			default:
				break;
			}
			
			TextView tvTitle=(TextView)convertView.findViewById(R.id.en_Title);
	        tvTitle.setText(en);
	        
	        // Selection is compared with the row index, so in modes 1 to 3 the stored preference
	        // value decides which row is highlighted.
	        if(selectedPosition==lessonIndex){
				tvTitle.setTextColor(selectedColor);
			} else{
				tvTitle.setTextColor(defaultColor);
			}
	        
	        TextView tvLocalTitle =(TextView)convertView.findViewById(R.id.local_Title);
	        tvLocalTitle.setText(local);
	        
			return convertView;
		}
	

}
