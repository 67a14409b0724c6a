/*
 * Shows the business list held by core inside a container the caller supplies, and adds a suffix
 * to the title when core's getIsYuyueBusiness returns a value other than null. Tapping a row's
 * call button stores that Business in core and asks the ActivityCallback to switch away from the
 * business view. Refreshes come through onUpdateBusinessDate, which posts a message so the adapter
 * reloads core's list on the handler's thread. fillViewHolder must run once before any refresh,
 * because it is what creates the adapter.
 */
package com.fenvifen.evcallsdk.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.bean.Business;
import com.fenvifen.constant.HandlerType;
import com.fenvifen.constant.NetState;
import com.fenvifen.evcallsdk.MyCore;
import com.fenvifen.evcallsdk.R;
import com.fenvifen.evcallsdk.adapter.BusinessAdapter;
import com.fenvifen.evcallsdk.callback.ActivityCallback;
import com.fenvifen.utils.AvcLog;

public class MainBusiness extends LayoutHolder {

	final String TAG = "MainBusiness";
	private ListView listView_business;
	private BusinessAdapter businessAdapter;
	private TextView      ivFenvifen;

	public MainBusiness(Context context, MyCore core,
			ActivityCallback activityCallback) {
		super(context, core, activityCallback);

	}

	@Override
	public void fillViewHolder(ViewGroup viewGroup) {
		mainViewGroup = viewGroup;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The view is built and wired only on the first fill; later fills reattach the same view.
		// removeViewHolder detaches it first, since addView rejects a view that already has a
		// parent.
		if (viewHolder == null) {
			viewHolder = layoutInflaterHolder.inflate(
					R.layout.main_business, null);
			mainViewGroup.addView(viewHolder, layoutParams);
			initView();
			initData();
		} else {
			mainViewGroup.addView(viewHolder, layoutParams);
			if (!listView_business.isFocused()) {
				listView_business.requestFocus();
			}
		}
		// Runs on every fill, not only the first one.
		activityCallback.onOrientationDirection(false);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			HandlerType key = HandlerType.values()[what];
			switch (key) {
			case UPDATE_BUSINESS:
				updateBusinessData(true);
				break;
			default:
				break;
			}

		};
	};

	private void initView() {
		listView_business = (ListView) viewHolder
				.findViewById(R.id.listView_business);
		ivFenvifen=(TextView) viewHolder.findViewById(R.id.ivFenvifen);
	}

	private void initData() {
		businessAdapter = new BusinessAdapter(context,
				core.getBusinessList());
		businessAdapter
				.setBusinessListener(new BusinessListener() {
					@Override
					public void onStartCall(View view, final Business business) {
						core.setCallBusiness(business);
						activityCallback.onChangeMainLayoutHolder(false);
					}
				});
		listView_business.setAdapter(businessAdapter);
		// Null leaves the title unchanged; true appends business_usetype1 and false appends
		// business_usetype2, so a title T becomes T(chosen text).
		Boolean isYuyue=core.getIsYuyueBusiness();
		if (isYuyue != null) {
			String titleStr=ivFenvifen.getText().toString();
			String yuyue="";
			if (isYuyue) {
				yuyue=context.getResources().getString(R.string.business_usetype1);
			}else {
				yuyue=context.getResources().getString(R.string.business_usetype2);
			}
			ivFenvifen.setText(titleStr+"("+yuyue+")");
		}
	}

	
	public void  onUpdateBusinessDate(){
		handler.sendEmptyMessage(HandlerType.UPDATE_BUSINESS.ordinal());
	}
	
	/**
	 *方法作用：更新业务列表的数据
	 */
	private void updateBusinessData(boolean selectDefault) {
		// The category count is only logged; the list itself is read again from core and handed to
		// the adapter.
		int size = core.getBusinessCategoriys().size();
		AvcLog.printI(TAG, "updateBusinessData", "类别数：" + size);
		businessAdapter.onUpdateBusinessList(core.getBusinessList());

	}

	@Override
	public void updataViewHolder(Message message) {

	}

	@Override
	public void updateNetState(NetState netState) {

	}

	@Override
	public void removeViewHolder() {
		// Removes every child of the container, not only this holder's view.
		mainViewGroup.removeAllViews();
	}

	public static interface BusinessListener {
		public void onStartCall(View view, Business business);
	}

}
