/*
 * A pager adapter with one page for each entry in the app design's pages list, titled from each
 * page's title. Each page is a new PageView built for its position and registered with this
 * adapter. An item click inside any page comes back through onItemClick and is passed to the
 * PageListener as the tapped row's index within that page.
 */
package com.norlavan.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.PlaylistCatalog;

public class PageAdapter extends PagerAdapter  implements PageView.PageItemListener{
	Context context;
    private int pageCount;
	private String [] titles;
    public interface PageListener
    {
    	void onPageSelected(int index);
    	
    }
    
    PageListener listener;
    public void setListener(PageListener listener){
    	this.listener = listener;
    }
    
    public PageAdapter(Context context) {
        super();
        this.context = context;


        // With no app design, pageCount stays 0 and titles stays null, so the pager has no pages
        // to ask titles for.
        pageCount = 0;
        PlaylistCatalog appDesign = DictBoxApp.getApp().appDesign;
        if(appDesign != null) {
            pageCount = appDesign.pages.size();
        }

        if (pageCount > 0) {
        	titles = new String[pageCount];
        	for (int i = 0; i < pageCount; i++) {
				titles[i] = appDesign.pages.get(i).title;
			}
		}
        
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	return titles[position];
    }
    
    @Override
    public int getCount() {
    	return pageCount;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Log.d("PagerAdapter", "PagerAdapter" + position);
    	
        // A fresh view is built for every instantiation, and destroyItem removes it again.
        PageView pageView = new PageView(context,position);
        pageView.setListener(this);
        container.addView(pageView);
        return pageView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View) object);
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the PageView itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void onItemClick(int index) {
		if(listener != null){
			listener.onPageSelected(index);
		}
		
	}

}
