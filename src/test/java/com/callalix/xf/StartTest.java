/*
 * Builds MainActivity without starting any server and checks only what shows at once. The
 * application object must be App, and each of the twelve tab and home labels must be the full text
 * of some visible TextView. Texts are collected depth-first, and hidden subtrees are skipped.
 */
package com.callalix.xf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvifen.base.AvcApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launcher's start (the demo screen's start is ScreensTest's job 1). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTabsAndHomeEntries() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AvcApp.the() instanceof App);
		List<String> texts = texts(activity.getWindow().getDecorView(), new ArrayList<String>());
		for (String label : new String[] { "首页", "公告", "投诉", "查询", "我的", "网上信访", "视频信访", "在线咨询",
				"建议征集", "信访查询", "信访指南", "满意评价" })
			assertTrue(label + " in " + texts, texts.contains(label));
	}

	private static List<String> texts(View view, List<String> out) {
		// An invisible or gone parent hides its children too, so the whole subtree is left out.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}
}
