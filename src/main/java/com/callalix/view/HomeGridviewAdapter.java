/*
 * Grid adapter that builds each cell as a new vertical LinearLayout holding a small blank spacer,
 * the icon at that position and a centred black label from the name array. The name and image
 * arrays are parallel. The count comes from the names, so the image array must be at least as
 * long.
 */
package com.callalix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalix.xf.R;

public class HomeGridviewAdapter extends BaseAdapter{
	 
	private int clickItem = 0;
	
	private Context mContext = null;
	
	private String[] lableName = null;
	
	private Integer[] lableImg = null;
	 
	public HomeGridviewAdapter(Context context, String[] name, Integer[] img){
		
		mContext = context;
		lableName = name;
		lableImg = img;
	}
 	
     /**
      * Stores the position in clickItem.
      */
     public void setSeclection(int position){
        clickItem = position;
    }

	public int getCount() {
		return lableName.length;
	}

	/**
	 * Returns the position itself, not the label, so callers get an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every call builds new views.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The background appears only when there are fewer than four labels; in HomeLayout that
		// applies to the three-item top grid but not the four-item lower grid.
		if(lableName.length < 4)
			layout.setBackgroundResource(R.drawable.home_item_bg);
		
		TextView textView1 = new TextView(mContext);
		// A single space at size 5 acts as a small gap above the icon.
		textView1.setText(" ");
		textView1.setTextSize(5);
		
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(lableImg[position]);
		
		// AbsListView.LayoutParams is used because the cell's parent is a grid.
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
				 AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParam);
		
		TextView textView = new TextView(mContext);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(17);
		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);//居中显示    
		textView.setText(lableName[position]);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		
		layout.addView(textView1);
		layout.addView(imageView);
		layout.addView(textView);
		
		return layout;
	}

}
