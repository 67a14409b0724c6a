/*
 * Builds the views for the five-tab bottom bar. Each cell is a vertical LinearLayout holding a
 * small blank spacer, an icon and a label. clickItem, set through setSeclection, decides which
 * cell is drawn highlighted; the caller must call notifyDataSetChanged afterwards for the change
 * to show.
 */
package com.callalix.xf;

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

@SuppressLint("ResourceAsColor") public class MainGridviewAdapter extends BaseAdapter {

	/**
	 * Position of the highlighted tab; it starts at 0, which matches the home page shown first.
	 */
	private int clickItem = 0;
	private Context mContext = null;

	private String lableName[] = null;
	private Integer lableImg[] = null;
	private Integer lableImgCheck[] = null;

	public MainGridviewAdapter(Context mContext, String [] lableName,
			Integer[] lableImg, Integer[] lableImgCheck) {
		this.mContext = mContext;
		this.lableName = lableName;
		this.lableImg = lableImg;
		this.lableImgCheck = lableImgCheck;
	}

	/**
	 * Only stores the position; the views are not redrawn until the adapter is notified.
	 */
	public void setSeclection(int position) {
		clickItem = position;
	}

	@Override
	public int getCount() {
		// The cell count follows the labels, so each image array must be at least this long.
		return lableName.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data; the position itself stands for the tab.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView textView1 = new TextView(mContext);
		// A blank 5sp line that serves as top spacing above the icon.
		textView1.setText(" ");
		textView1.setTextSize(5);

		ImageView imageView = new ImageView(mContext);

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(param);

		TextView textView = new TextView(mContext);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		textView.setText(lableName[position]);
		
		// The selected cell uses lableImg with orange #fc6e00 text; every other cell uses
		// lableImgCheck with white text.
		if (clickItem == position) {
			imageView.setImageResource(lableImg[position]);
			textView.setTextColor(Color.parseColor("#fc6e00"));
		} else {
			imageView.setImageResource(lableImgCheck[position]);
			textView.setTextColor(Color.WHITE);
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);

		layout.addView(textView1);
		layout.addView(imageView);
		layout.addView(textView);
		return layout;
	}

}
