/*
 * Lists grammar topics from the data loader by title and highlights one row in red. The
 * highlighted row starts as the integer saved under the "GRAMMAR" preference. Callers can change
 * it through the public selectedPosition field. getView reads that field on every bind, so a
 * change shows after the list redraws.
 */
package com.norlavan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Grammar;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import java.util.List;

public class GrammarListAdapter extends BaseAdapter{
		
		List<Grammar> items;		
		
		int selectedColor;
		int defaultColor;	
		public int selectedPosition=-1;
		
		public GrammarListAdapter() {
			super();
			items = DictBoxApp.getInstance().getDataLoader().getGrammarList();
			
			selectedColor=DictBoxApp.getApp().getResources().getColor(R.color.redColor);
			defaultColor=DictBoxApp.getApp().getResources().getColor(R.color.text_blue);
			
			// The stored index replaces the -1 default above. A stored value that matches no row
			// leaves every title in the default colour.
			selectedPosition = AppUtils.getPrefInt(DictBoxApp.getApp().getApplicationContext(), "GRAMMAR");
		}
		

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
	        
				convertView = inflater.inflate(R.layout.grammar_item_list, null);  
	    	}
			
			TextView tvTitle=(TextView)convertView.findViewById(R.id.tv_Title);			
			
			tvTitle.setText(items.get(position).getTitle());
			
			if(selectedPosition==position){
				tvTitle.setTextColor(selectedColor);
			} else{
				tvTitle.setTextColor(defaultColor);
			}
			
			
			return convertView;
		}
	

}
