/*
 * Lists a fixed set of eighteen tense entries built in the constructor, each with a display name,
 * an HTML file name and an icon drawable. The icons mark the entries as past, present or future.
 * Rows use the lesson_item_list layout, with the tense name in the English title and the local
 * title cleared. The owner sets selectedPosition, and the row at that position gets the red title
 * colour while every other row gets the blue one.
 */
package com.norlavan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Tense;
import com.norlavan.esven.R;

import java.util.ArrayList;
import java.util.List;

public class TenseAdapter extends BaseAdapter {
    
	List<Tense> tenses;
	/**
	 * getItem and getView return entries by position in this insertion order, so reordering these
	 * lines changes which entry each position refers to.
	 */
	public TenseAdapter() {
		super();
		tenses = new ArrayList<Tense>();
		tenses.add(new Tense("Simple past","Simple past.html", R.drawable.ic_past ));
		tenses.add(new Tense("Past continuous","Past continuous tense.html", R.drawable.ic_past ));
		tenses.add(new Tense("Past perfect","Past perfect tense.html", R.drawable.ic_past ));
		tenses.add(new Tense("Past perfect continuous","Past perfect continuous.html", R.drawable.ic_past ));
		
		
		tenses.add(new Tense("Simple present","Simple present tense.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present continuous","Present continuous.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present perfect","Present perfect tense.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present perfect tense for experience","Present perfect tense for experience.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present perfect tense for continuing situation","Present perfect tense for continuing situation.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present perfect tense for change","Present perfect tense for change.html", R.drawable.ic_present ));
		tenses.add(new Tense("Present perfect continuous","Present perfect continuous tense.html", R.drawable.ic_present ));
		tenses.add(new Tense("For experience","For experience.html", R.drawable.ic_present ));
		tenses.add(new Tense("For continuing situation","For continuing situation.html", R.drawable.ic_present ));
		tenses.add(new Tense("For change","For change.html", R.drawable.ic_present ));
		
		
		tenses.add(new Tense("Simple future","Simple future tense.html", R.drawable.ic_future ));
		tenses.add(new Tense("Future continuous","Future continuous tense.html", R.drawable.ic_future ));
		tenses.add(new Tense("Future perfect","Future perfect tense.html", R.drawable.ic_future ));
		tenses.add(new Tense("Future perfect continuous","Future perfect continuous tense.html", R.drawable.ic_future ));
	}

	int selectedColor;
	int normalColor;
	public int selectedPosition = -1;
	
	{
		selectedColor = DictBoxApp.getApp().getResources()
				.getColor(R.color.redColor);
		normalColor = DictBoxApp.getApp().getResources()
				.getColor(R.color.text_blue);
		selectedPosition = -1;
	}

	@Override
	public int getCount() {
		// The constructor always fills tenses, so this branch returns 0 only if the field is later
		// set to null.
		if (this.tenses != null) {
			return tenses.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.tenses != null) {
			return tenses.get(position);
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
			convertView = inflater.inflate(R.layout.lesson_item_list, null);
		}
		
		ImageView image = (ImageView) convertView
				.findViewById(R.id.image);
	
		
		String tenseName = tenses.get(position).name ;
		// The icon is set on every bind because a recycled row still shows the image from its last
		// position.
		image.setImageResource(tenses.get(position).iconRes);
		
		TextView enTitle = (TextView) convertView.findViewById(R.id.en_Title);
		enTitle.setText(tenseName);
		
		// A recycled row keeps its old colour, so both branches set it.
		if (selectedPosition == position) {
			enTitle.setTextColor(selectedColor);
		} else {
			enTitle.setTextColor(normalColor);
		}

		
		
		TextView viTitle = (TextView) convertView.findViewById(R.id.local_Title);
		// Cleared on every bind, so the layout's second title line stays empty for tense rows.
		viTitle.setText("");
		
		
		 

		return convertView;
	}

}
