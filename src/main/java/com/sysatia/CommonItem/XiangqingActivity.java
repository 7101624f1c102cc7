/*
 * Shows one news article in a WebView, built from a fixed address prefix plus the id extra that
 * TabMenActivity passes. JavaScript and zoom are enabled, and text is drawn smaller.
 */
package com.sysatia.CommonItem;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;

public class XiangqingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_zhongback;
	private WebView web_news;
	int fontSize; // 字体大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zong_chou);
		// Only findView runs here: initView and handleMsg are empty, and no request goes through
		// the base class's post.
		findView();
	}

	@Override
	public void initView() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void findView() {
		iv_zhongback = (ImageView) findViewById(R.id.iv_zhongback);
		iv_zhongback.setOnClickListener(this);
		web_news = (WebView) findViewById(R.id.web_news);
		// 支持javascript
		web_news.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		web_news.getSettings().setSupportZoom(true);
		// 设置字体大小
		web_news.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		// The article id is read as a String extra and appended to the query as it is.
		String articleId = getIntent().getStringExtra("id");
		String NewsXQ = "http://203.0.113.10/jjfw/cms/index.php?act=index&op=article_content&article_id="
				+ articleId;
		web_news.loadUrl(NewsXQ);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.iv_zhongback:
			finish();
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {

	}

}
