/*
 * Base class for a screen section that inflates its own view into a container supplied later. It
 * shares the context, an inflater built from that context, the core object and the activity
 * callback with its subclasses. The constructor only stores these; viewHolder and mainViewGroup
 * stay null until a subclass sets them, as MainBusiness does in fillViewHolder.
 */
package com.fenvifen.evcallsdk.holder;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.constant.NetState;
import com.fenvifen.evcallsdk.MyCore;
import com.fenvifen.evcallsdk.callback.ActivityCallback;

public abstract class LayoutHolder {

	protected Context context;
	protected  View viewHolder;
	protected  ViewGroup  mainViewGroup;
	protected   LayoutInflater layoutInflaterHolder;
	protected   MyCore   core;
	protected   ActivityCallback  activityCallback;
	public LayoutHolder(Context context,MyCore core ,ActivityCallback activityCallback) {
		super();
		this.context = context;
		this.layoutInflaterHolder= LayoutInflater.from(context);
		this.core=core;
		this.activityCallback=activityCallback;
	}
	public abstract void  fillViewHolder(ViewGroup viewGroup);//填充当前布局视图
     public abstract void  updataViewHolder(Message message);//更新当前视图信息
	 public abstract void  removeViewHolder();//移除当前视图
	 public abstract void  updateNetState(NetState netState);//更新网络状态变化
}
