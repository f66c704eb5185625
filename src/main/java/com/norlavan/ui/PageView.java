/*
 * A LinearLayout that inflates the new_page_item layout, fills its list with a PageItemAdapter for
 * the given page position, and adds that layout at full size. A tap on a row is passed to the
 * registered PageItemListener as the row's position within this page. With no listener set, the
 * tap is ignored.
 */
package com.norlavan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

public class PageView extends LinearLayout  {
   
    public interface PageItemListener{
        void onItemClick(int index);
    }
    PageItemListener listener;
    

	public void setListener(PageItemListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * Passes null attributes on; the position picks which app design page the list shows.
	 */
	public PageView(Context context,int position) {
		this(context, null,position);
	}
	public PageView(Context context, AttributeSet attrs,int position) {
		super(context, attrs);

        Log.d("PageView", "PageView");
		LayoutInflater inflater = (LayoutInflater)context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.new_page_item, null);


        ListView listView = (ListView)header.findViewById(R.id.pageListView);

        PageItemAdapter adt = new PageItemAdapter(DictBoxApp.getApp().getApplicationContext(),position);
        listView.setAdapter(adt);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    // This is the row index inside this page's list, not the index into the app
                    // design's items list that the row was built from.
                    listener.onItemClick(position);
                }
            }
        });


		// MATCH_PARENT in both directions lets the inflated page fill the whole view.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }



}
