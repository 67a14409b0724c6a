/*
 * Shows a web page under an inflated title bar, with the page address and bar text taken from the
 * launching intent's "url" and "title" extras. onCreate reads those extras before init builds the
 * views, so the title decides both which icon appears and how back navigation behaves. The back
 * key and the bar's back arrow follow the same rule: step back through the page history, except
 * under the titleFinish title, where the activity closes. Results for
 * My1WebChromeClient.FILECHOOSER_RESULTCODE are passed on to its uploadFile.
 */
package com.callalix.xf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalix.web.My1WebChromeClient;
import com.callalix.web.WebViewForXf;

public class WebActivity extends Activity implements View.OnClickListener{

	private WebViewForXf webView = null;
	private String url = null;
	private Bundle bundle = null;
	private String TAG = "WebActivity";
	private Context mContext = this;
	private LinearLayout layout = null;
	private LinearLayout title_layout = null;
	private ImageView back = null;
	private TextView titleName = null;
	private ImageView changePW = null;
	private String title = "";
	/**
	 * Under this title, going back always closes the activity instead of stepping back through the
	 * page history.
	 */
	private String titleFinish = "在线咨询";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras, url and title both stay null and init still runs.
		bundle = getIntent().getExtras();
		if(bundle != null){
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		init();
	}

	private void init() {
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		title_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_title, null);
		webView = new WebViewForXf(this, url, true, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		
		layout.addView(title_layout);
		layout.addView(webView);
		
		back = (ImageView) title_layout.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		changePW = (ImageView) title_layout.findViewById(R.id.imageView2);
		changePW.setOnClickListener(this);
		// The extra icon is made visible only for the "个人中心" title, though its click listener is
		// set for every title.
		if(title != null && title.equals("个人中心")){
			changePW.setVisibility(View.VISIBLE);
			changePW.setImageResource(R.drawable.change_pw);
		}
		titleName = (TextView) title_layout.findViewById(R.id.title_name);
		titleName.setText(title);
		
		setContentView(layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if(titleFinish.equals(title)){
				finish();
				return true;
			}
			webView.goBack();
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			if(webView.canGoBack()){
				if(titleFinish.equals(title)){
					finish();
					return;
				}
				webView.goBack();
				return;
			}
			finish();
			break;
		// Opens a second instance of this activity on the password page, titled "修改密码".
		case R.id.imageView2:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", "http://app.webportal.example/frmUpdatePwd.aspx");
			intent.putExtra("title", "修改密码");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == My1WebChromeClient.FILECHOOSER_RESULTCODE) {
			// A null Uri is passed on when the result is not RESULT_OK or no intent came back.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			My1WebChromeClient.uploadFile(result);
		}
	}
}
