/*
 * Shows a web page with a back button. findView gets both views, and initView wires the button to
 * finish, enables JavaScript and zoom, shrinks the text and loads the intent's "url" extra.
 */
package com.sysatia.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.view.ProgressWebView;

public class NewsActivity extends BaseActivity{
	private ImageView iv_nback;
	private ProgressWebView web_nnn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// findView has to run first because initView uses both views it assigns.
		findView();
		initView();
	}

	@Override
	public void handleMsg(Message msg) {
		
	}

	@Override
	public void initView() {
		iv_nback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web_nnn.getSettings().setJavaScriptEnabled(true);
		web_nnn.getSettings().setSupportZoom(true);
		web_nnn.getSettings().setTextSize(
				WebSettings.TextSize.SMALLER);
		// If the extra is missing, null reaches loadUrl.
		String url=getIntent().getStringExtra("url");
		web_nnn.loadUrl(url);
	}

	@Override
	public void findView() { 
		iv_nback=(ImageView) findViewById(R.id.iv_nback);
		web_nnn=(ProgressWebView) findViewById(R.id.web_nnn);
	}

	 
}
