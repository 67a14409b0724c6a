/*
 * Pager adapter whose pages are prebuilt Views kept in the list. instantiateItem attaches a page
 * and returns the View itself as its key, which is why isViewFromObject compares by identity.
 */
package com.callalix.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 主界面 ViewPager 的适配器，每一页是列表中的一个 View（主页和各个网页）。
 */
public class Viewpage_Adapter extends PagerAdapter {

	private ArrayList<Object> arrayList = null;

	public Viewpage_Adapter(ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every list entry must be a View, or this cast throws ClassCastException.
		View view = (View) arrayList.get(position);
		container.addView(view);
		return view;
	}

	// 只移除页面，不销毁，再次翻到时直接加回
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
