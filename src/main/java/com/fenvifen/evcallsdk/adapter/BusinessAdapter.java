/*
 * Feeds a ListView with one row per Business, showing the business name over a background image
 * taken in turn from four drawables. Rows are recycled: the first bind of an inflated row looks up
 * its child views and stores them in a Holder set as the view's tag, and later binds read them
 * back from it. Each bind installs a click listener on the call button that hands that row's
 * Business to the BusinessListener set by the owner, if there is one. onUpdateBusinessList swaps
 * in a whole new list and redraws.
 */
package com.fenvifen.evcallsdk.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvifen.bean.Business;
import com.fenvifen.evcallsdk.R;
import com.fenvifen.evcallsdk.holder.MainBusiness;
import com.fenvifen.utils.ImageManageUtil;

import java.util.List;

public class BusinessAdapter extends BaseAdapter {

	private Context context;
	protected   LayoutInflater inflater;
	private List<Business> businessInforList;
	private    ImageManageUtil  imageManageUtil;
	private    int[] imageBg=new int[]{
			R.drawable.img_business_item1,
			R.drawable.img_business_item2,
			R.drawable.img_business_item3,
			R.drawable.img_business_item4,
	};
	private MainBusiness.BusinessListener businessListener;
	public BusinessAdapter(Context context,List<Business>businessList) {
		super();
		this.context = context;
		this.businessInforList=businessList;
		inflater= LayoutInflater.from(context);
		imageManageUtil=ImageManageUtil.getInstance();
		
	}

	/**
	 * Replaces the list reference rather than copying it, then notifies the ListView so it calls
	 * getCount again and rebinds the visible rows.
	 */
	public void onUpdateBusinessList(List<Business> businessList) {
		this.businessInforList=businessList;
		notifyDataSetChanged();
		
	}
	public void setBusinessListener(MainBusiness.BusinessListener businessListener) {
		this.businessListener = businessListener;
	}
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return businessInforList==null? 0:businessInforList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessInforList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_business, null);
		}
		Holder holder;
		// A non-null tag was set further down on an earlier bind of this same row view, so it
		// holds that row's Holder.
		Object holderObj = convertView.getTag();
		final Business businessInfor = businessInforList.get(position);
		LinearLayout llText;
		TextView     name;
		TextView     desc;
		Button       btn;
		if (holderObj != null) {
			holder = (Holder) holderObj;
			llText=holder.getLlText();
			name=holder.getName();
			desc=holder.getDesc();
			btn=holder.getBtn();
			
		}else {
			llText=(LinearLayout) convertView.findViewById(R.id.linearLayout_text);
			name=  (TextView)convertView.findViewById(R.id.txtView_name);
			desc=(TextView)convertView.findViewById(R.id.txtView_desc);
			btn=(Button) convertView.findViewById(R.id.btn_call);
			holder=new Holder(convertView, llText, name, desc, btn);
			convertView.setTag(holder);
		}
		name.setText(businessInfor.getName());
		// A new listener is set on every bind so a recycled button reports this position's
		// Business and not the one it showed before; if no listener has been set, clicks do
		// nothing.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
			   if (businessListener !=null) {
				   businessListener.onStartCall(v,businessInfor);
			    }
			  v.setEnabled(true);
		       }
	    });
		// cycle through the background images by position
		int indexImg=position%imageBg.length;
		// For example, position 5 gives 5 % 4 = 1, which picks img_business_item2.
		int imgRes=imageBg[indexImg];
		try {
			BitmapDrawable bd=imageManageUtil.getBitmapDrawableByResources(context.getResources(), imgRes,200,200);
			convertView.setBackground(bd);
		} catch (Exception e) {
		     e.printStackTrace();
		    }
		return convertView;
	}

	   /**
	    * Caches a row's child views so findViewById runs once per inflated row; getView only sets
	    * the text of name and the listener of btn.
	    */
	   public class Holder{
		private View view;
		private LinearLayout   llText;
		private TextView       name;
		private TextView       desc;
		private Button         btn;
		public Holder(View view,LinearLayout   llText,TextView       name,TextView       desc,Button         btn) {
			this.view=view;
			this.llText=llText;
			this.name=name;
			this.desc=desc;
			this.btn=btn;
		}
		public View getView() {
			return view;
		}
		public LinearLayout getLlText() {
			return llText;
		}
		public TextView getName() {
			return name;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public TextView getDesc() {
			return desc;
		}
		public Button getBtn() {
			return btn;
		}
	}
}
