/*
 * Builds the rows of one pager page from the app design. The page at the given position holds
 * indexes into the shared items list, and each ContentItem they point to becomes a ListItem with
 * its displayed name, type and icon file. getView draws type 6 entries with the header layout and
 * all others with the item layout. It keeps a holder in each view's tag, so a recycled view is
 * reused only when its holder matches the kind of row being drawn. Item icons come either from the
 * image loader or from bundled assets, depending on the item type.
 */
package com.norlavan.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentItem;
import com.norlavan.esven.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PageItemAdapter extends BaseAdapter {

    /**
     * Loaded once per adapter from assets and applied to item titles only; headers keep the
     * layout's font.
     */
    Typeface typeface = Typeface.createFromAsset(DictBoxApp.getApp().getAssets(), "Roboto-Bold.ttf");

    /**
     * A holder caches the child views it looks up, so binding a recycled row skips findViewById.
     */
    private class ItemHolder{
        public ImageView icon;
        public TextView title;
    }
    private class HeaderHolder{
        public TextView title;
    }

    public class ListItem{
        public String title;
        public int type;
        public String imagePath;

        /**
         * This drawable is shown only when showImages is false.
         */
        public int iconRes = R.drawable.offline_dict;
        public ListItem(String title,int type, String imagePath) {
            this.title = title;
            this.type = type;
            this.imagePath = imagePath;
        }


    }


    Context context;
    LayoutInflater inflater;
    Resources resources;

    boolean showImages;
    List<ListItem> items;


    public PageItemAdapter(Context context,int position) {
        this.context = context;
        showImages = true;
        items = new ArrayList<PageItemAdapter.ListItem>();

        resources = DictBoxApp.getInstance().getResources();
        inflater = LayoutInflater.from(DictBoxApp.getInstance().getApplicationContext());
        // Without an app design the list stays empty. Rows follow the page's index order: for
        // example, itemIndexes [3, 0] give two rows, built from items 3 and then 0.
        if(DictBoxApp.getApp().appDesign != null) {
            int count = DictBoxApp.getApp().appDesign.pages.get(position).itemIndexes.size();
            for (int i = 0; i <count ; i++) {

                int index = DictBoxApp.getApp().appDesign.pages.get(position).itemIndexes.get(i);
                ContentItem c  = DictBoxApp.getApp().appDesign.items.get(index);

                ListItem item = new ListItem(c.displayedName, c.itemType,c.iconFileName);
                items.add(item);



            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace, and also when
     * BitmapFactory cannot decode the stream. The caller has to check for null.
     */
    public Bitmap loadAsset(String filePath) {

        Bitmap bitmap = null;

        AssetManager assetManager = context.getAssets();
        
        InputStream istr;
        
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        
        return bitmap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItem item = items.get(position);

        // type 6 is a section header
        if (item.type == 6){
            HeaderHolder header;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.header_item_list, null);
                header = new HeaderHolder();
                header.title = (TextView) convertView.findViewById(R.id.tv_Title);
                convertView.setTag(header);
            }else if (convertView.getTag() instanceof HeaderHolder) {
                header = (HeaderHolder) convertView.getTag();
            }else{
                convertView= inflater.inflate(R.layout.header_item_list, null);
                header = new HeaderHolder();
                header.title = (TextView) convertView.findViewById(R.id.tv_Title);
                convertView.setTag(header);
            }
            header.title.setText(items.get(position).title);
        }else{
            ItemHolder holder;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.main_item_list, null);
                holder = new ItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_Title);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageIcon);
                convertView.setTag(holder);
            }else if (convertView.getTag() instanceof ItemHolder) {
                holder = (ItemHolder) convertView.getTag();
            }else{
                convertView= inflater.inflate(R.layout.main_item_list, null);
                holder = new ItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_Title);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageIcon);
                convertView.setTag(holder);
            }
            if (showImages){

                String pName = items.get(position).imagePath;
                // types 7 and 1 load their image through the image loader, others from the bundled assets
                if (item.type == 7 || item.type == 1)
                    ImageLoader.getInstance().displayImage(pName, holder.icon);
                else{
                    // Asset icons are looked up under resourcesImages/. When the result is null
                    // the icon is not touched, so a recycled row keeps its previous image.
                    Bitmap icon = loadAsset("resourcesImages/"+pName);
                    if (icon != null) {
                        holder.icon.setImageBitmap(icon);
                    }
                }

            }else{
                holder.icon.setImageDrawable(resources.getDrawable(items.get(position).iconRes));
            }

            holder.title.setText(items.get(position).title);
            holder.title.setTypeface(typeface);
        }

        return convertView;
    }


}
