/*
 * List adapter that shows each notice record as a row inflated from home_tongzhi_item. Each row
 * shows the title followed by the time in parentheses. setData keeps the list reference it is
 * given, so changes made to that list show after notifyDataSetChanged.
 */
package com.callalix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalix.struct.NotifyStruct;
import com.callalix.xf.R;

import java.util.ArrayList;

public class HomeListviewAdapter extends BaseAdapter {

	private Context mContext = null;
	
	
	private ArrayList<NotifyStruct> arrayList = null;
	
	HomeListviewAdapter(Context context){
		
		mContext = context;
	}
	
	public void setData(ArrayList<NotifyStruct> arrayList){
		
		this.arrayList = arrayList;
	}
	

	public int getCount() {
		// A null list gives zero rows, which covers the time before the first fetch.
		return arrayList == null ? 0 : arrayList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// Inflates a new row on every call and casts the context to Activity, so it must be an
		// Activity context.
		RelativeLayout row = (RelativeLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.home_tongzhi_item, null);
		TextView text2 = (TextView) row.findViewById(R.id.text2);
		TextView text3 = (TextView) row.findViewById(R.id.text3);
		
		try {
			// String concatenation turns a missing value into "null", e.g. Title "Notice" with a
			// null DTime shows "Notice(null)".
			text2.setText(arrayList.get(position).getTitle() + "(" + arrayList.get(position).getDTime() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return row;
	}

 
}
