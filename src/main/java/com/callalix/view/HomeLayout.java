/*
 * A home screen view that inflates main_home and fills two grids of menu entries and a notice list
 * loaded over the network. Grid taps either send a HOME_* code to the Handler passed in by the
 * caller or open WebActivity with a URL and a title. Two tab views reload the list from different
 * feeds and record in isGongGao which feed is shown. That flag later picks the title of the detail
 * page. The list contents are replaced each time a background fetch finishes.
 */
package com.callalix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellebex.Constant;
import com.callalix.struct.NotifyStruct;
import com.callalix.xf.R;
import com.callalix.xf.WebActivity;

import java.util.ArrayList;

public class HomeLayout extends RelativeLayout implements AdapterView.OnItemClickListener{

	public final static int HOME_TOUSU = 1;//客户投诉
	
	public final static int HOME_JIANYI = 2;//建议征集
	
	public final static int HOME_SEARCH = 3;//信访查询
	
	public final static int HOME_CUST = 4;//在线咨询
	
	public final static int HOME_GUIDE = 5;//信访指南
	
	public final static int HOME_APPRAISAL = 6;//满意评价
	
	public final static int HOME_LOGINURL = 7;//登录链接
	
	public final static int HOME_GONGGAO = 8;//公告
	
	public final static int HOME_MINE = 9;//我的
	
	public final static int HOME_VIDEO = 16;//视频
	
	
	public final static int WEB_CHAT = 17;//WEB视频通话
			
	private Context mContext = null;
	
	private LinearLayout layout = null;
	
	private GridView mGridView = null;
	
	private GridView mGridView1 = null;
	
	/**
	 * Reassigned in init, so after construction this field refers to the lower grid's adapter.
	 */
	private HomeGridviewAdapter gridview_Adapter  = null;
	
	private TextView DT = null;
	
	private TextView TZ = null;
	
	/**
	 * Parallel to lableImg; the order matches positions 0 to 2 handled in onItemClick.
	 */
	private final String[] lableName = {"网上信访","视频信访","在线咨询"};
	
	private final Integer[] lableImg = {R.drawable.home_tousu, R.drawable.home_video,R.drawable.home_cust};
	
	/**
	 * Parallel to lableImg1; the order matches positions 0 to 3 in the lower grid's click
	 * listener.
	 */
	private final String[] lableName1 = {"建议征集","信访查询","信访指南","满意评价"};
	
	private final Integer[] lableImg1 = {R.drawable.home_jianyi,R.drawable.home_search,R.drawable.home_guide,R.drawable.home_appraisal};
	
	private Handler handler = null;
		
	private ListView notifyList = null;
	
	private ArrayList<NotifyStruct> arrayList = null;
	
	private HomeListviewAdapter listviewAdapter = null;
	
	/**
	 * True while the tzgg feed is shown and false for the gzdt feed; it starts true to match the
	 * first fetch in init.
	 */
	private boolean isGongGao = true;
	
	private String TAG = "HomeLayout";
	@SuppressLint("InflateParams")
	public HomeLayout(Context context, Handler handler) {
		super(context);
		
		mContext = context;
		
		this.handler = handler;
		
		init();
	} 
	
	private void init(){
		
		// Casts the context to Activity, so the constructor needs an Activity context or it throws
		// ClassCastException.
		layout = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.main_home, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		
		mGridView  =(GridView)layout.findViewById(R.id.gridView1);
		// Three columns fit the three labels of the top grid; the lower grid uses four for its
		// four labels.
		mGridView.setNumColumns(3);
		
		mGridView1  =(GridView)layout.findViewById(R.id.gridView2);
		mGridView1.setNumColumns(4); 
		
		gridview_Adapter = new HomeGridviewAdapter(mContext, lableName, lableImg);
		mGridView.setAdapter(gridview_Adapter);
		mGridView.setOnItemClickListener(this);
		
		gridview_Adapter = new HomeGridviewAdapter(mContext, lableName1, lableImg1);
		mGridView1.setAdapter(gridview_Adapter);
		mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 sends HOME_JIANYI, 1 sends HOME_SEARCH, 2 opens the guide page in
				// WebActivity titled with that label, and 3 sends HOME_CUST.
				switch (position) {
				case 0:
					handler.sendEmptyMessage(HomeLayout.HOME_JIANYI);
					break;
				case 1:
					handler.sendEmptyMessage(HomeLayout.HOME_SEARCH);
					break;
				case 2:
					Intent intent = new Intent(mContext,WebActivity.class);  
					intent.putExtra("url", "http://app.notice-portal.example/zn_index.html");
					intent.putExtra("title", lableName1[position]);
					mContext.startActivity(intent);						
					break;
				case 3:
					handler.sendEmptyMessage(HomeLayout.HOME_CUST);
					break;
				}

				
			}
		});
		
		DT = (TextView) layout.findViewById(R.id.textView2);
		
		TZ = (TextView) layout.findViewById(R.id.textView3);
		
		DT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				// The flag is set before fetching so that a tap on a row reads the feed now being
 				// loaded.
 				isGongGao = false;
 				getData("http://app.notice-portal.example/frmNoticeListGet.aspx?T=gzdt&C=4");
				DT.setBackgroundResource(R.drawable.home_item_checked);
				// Clears the other tab's highlight so only one tab looks selected.
				TZ.setBackgroundDrawable(null);
			}
		});
		TZ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isGongGao = true;
				getData("http://app.notice-portal.example/frmNoticeListGet.aspx?T=tzgg&C=4");
				TZ.setBackgroundResource(R.drawable.home_item_checked);
				DT.setBackgroundDrawable(null);
			}
		});
		
		notifyList = (ListView) layout.findViewById(R.id.listView1);
		listviewAdapter = new HomeListviewAdapter(mContext);
		// arrayList is still null here, so the list starts with zero rows until the first fetch
		// completes.
		listviewAdapter.setData(arrayList);
		notifyList.setAdapter(listviewAdapter);
		
		// The first load uses the same feed as the TZ tab, which matches isGongGao starting true.
		getData("http://app.notice-portal.example/frmNoticeListGet.aspx?T=tzgg&C=4");
		
 		notifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,WebActivity.class);  
				// Uses the ID of the record at the tapped position in arrayList, the same list the
				// adapter is showing.
				intent.putExtra("url", "http://app.notice-portal.example/frmNoticeDetail.aspx?T=gzdt/tzgg&HtmlID="+arrayList.get(position).getID());
				
				if(isGongGao){
					intent.putExtra("title", "接访公告");
				}else{
					intent.putExtra("title", "工作动态");
				}				 
				mContext.startActivity(intent);
			}
		});
 
		addView(layout);
	}
	
	/**
	 * Fetches the URL on a background thread through Constant.getData, then parses and updates the
	 * list in onPostExecute on the UI thread. When fetches overlap, the one that finishes last
	 * decides what is shown.
	 */
	private void getData(final String url) {
		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... args) {
  				return Constant.getData(url);
			}

			@Override
			protected void onPostExecute(String results) {
				super.onPostExecute(results);

				try {
					// The old list is cleared in place, and the adapter still refers to it. If
					// parsing then throws, for example on a null result, arrayList keeps that
					// cleared list and the screen shows no rows.
					if (arrayList != null) {
						arrayList.clear();
					}
					arrayList = NotifyStruct.parseXml(results);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The adapter is handed the new list reference before notifying, since parseXml
				// returns a new list.
				listviewAdapter.setData(arrayList);
				listviewAdapter.notifyDataSetChanged();
   			}

		}.execute();
 	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Position 0 sends HOME_TOUSU, 1 sends HOME_VIDEO, and 2 opens the chat page titled with
		// the "在线咨询" label.
		switch(position){
		case 0:
			handler.sendEmptyMessage(HomeLayout.HOME_TOUSU);
			break;
 		case 1:
			handler.sendEmptyMessage(HomeLayout.HOME_VIDEO);
 			break;
 		case 2:

  			Intent intent = new Intent(mContext,WebActivity.class);  
			intent.putExtra("url", "http://app.notice-portal.example/frmchat.aspx");
 			intent.putExtra("title", lableName[position]);
			mContext.startActivity(intent);
  			break;
 		case 4:
 			Intent intent1 = new Intent(mContext,WebActivity.class);  
			intent1.putExtra("url", "http://app.notice-portal.example/zn_index.html");
			intent1.putExtra("title", lableName[4]);
 			mContext.startActivity(intent1);
 			break;
 		case 5:
			handler.sendEmptyMessage(HomeLayout.HOME_CUST);
 			break;
		}
 
	}
}
