/*
 * Offers a fixed set of languages as list rows, each with a flag image and a name. The row
 * position indexes two parallel static arrays, languageCodes and languageNames, so both must keep
 * the same length and order. The row whose code equals selectedCode gets a red title and the rest
 * are black. The flag is read from the assets on every bind.
 */
package com.norlavan.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavan.esven.R;

import java.io.IOException;
import java.io.InputStream;

public class LanguageListAdapter extends BaseAdapter {
	private Context context;
    public String selectedCode;
    
    public void setSelectedCode(String selectedCode) {
		this.selectedCode = selectedCode;
	}

	public LanguageListAdapter(Context context, String selectedCode) {
        this.context = context;
		this.selectedCode = selectedCode;
    }

    /**
     * There are sixteen entries. getItem returns the code at a position; for example, position 2
     * gives "de", shown with the name "German".
     */
    public static String languageCodes[]={
    	"ar","bn","de","es","fr",
    	"hi","id","ja","ko","pt",
    	"ru","th","tr","vi","zh",
    	"en"};
    
    public static String languageNames[]={
    	"Arabic","Bengali","German","Spanish","French",
    	"Hindi","Indonesian","Japanese","Korean","Portuguese",
    	"Russian","Thai","Turkish","Vietnamese","Chinese", "English (Default)"};

    @Override
    public int getCount() {
        return languageCodes.length;
    }

    @Override
    public Object getItem(int position) {
        return languageCodes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public Bitmap loadFlag(String fileName){
    	Bitmap bitmap = null;
    	
    	// Opens the named asset and decodes it into a bitmap. If the file is missing or
    	// unreadable, the exception is printed and null is returned.
    	AssetManager assetManager = context.getAssets();
    	try {
			 InputStream istr = assetManager.open(fileName);
             bitmap = BitmapFactory.decodeStream(istr);
             istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	
    	return bitmap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_language, null);
        }
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
        TextView tvTitle =(TextView) convertView.findViewById(R.id.tvTitle);
        
        tvTitle.setText(languageNames[position]);
        // The flag asset name is the code plus ".png", looked up under "flag/"; for example,
        // Japanese uses "flag/ja.png".
        String fileName = languageCodes[position]+".png";
        
        // equals is called on the array entry, so a null selectedCode matches no row and every
        // title is black.
        if(languageCodes[position].equals(selectedCode)){
        	tvTitle.setTextColor(context.getResources().getColor(R.color.redColor));
        }
        else{
        	tvTitle.setTextColor(context.getResources().getColor(R.color.black));
        }
        
        Bitmap bitmap = loadFlag("flag/"+fileName);
        // A null bitmap leaves the ImageView as it was.
        if (bitmap!=null) {
			imageView.setImageBitmap(bitmap);
		}
        
        return convertView;
    }
}
