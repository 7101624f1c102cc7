/*
 * Settings screen that shows the app's version, taken from NetworkUtil.getPackageNumber, in
 * banbenhao and routes clicks. The back icon closes the screen, and set_women opens
 * CommonItemMoreActivity. onClick dispatches on view id. findView must run before initView,
 * because initView registers this activity as listener on the views findView looks up.
 */
package com.example.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.CommonItem.CommonItemMoreActivity;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.NetworkUtil;
import com.zhufeng.FinalHttp;

public class MoreSetActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout set_share, set_haoping, set_fankui, set_banben,set_women;
	private ImageView iv_moresetback;
	private FinalHttp finalHttp;
	private TextView banbenhao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_more);
		findView();
		initView();
	
	}

	@Override
	public void initView() {
		iv_moresetback.setOnClickListener(this);
		set_banben.setOnClickListener(this);
		set_women.setOnClickListener(this);
	}

	@Override
	public void findView() {
		finalHttp= MyApplication.instance.getFinalHttp();
		iv_moresetback = (ImageView) findViewById(R.id.iv_moresetback);
		set_women = (RelativeLayout) findViewById(R.id.set_women);
		set_banben = (RelativeLayout) findViewById(R.id.set_banben);
		banbenhao=(TextView) findViewById(R.id.banbenhao);
		// The version text is set once, here, when the views are looked up.
		String verStr = NetworkUtil.getPackageNumber(MoreSetActivity.this);
		banbenhao.setText(verStr);
	}

	@Override
	public void handleMsg(Message msg) {

	}

	/**
	 * A registered view with no case here, such as set_banben, falls to default and its click does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_moresetback:
			finish();
			break;
		case R.id.set_women:
			Intent intent2 = new Intent(MoreSetActivity.this, CommonItemMoreActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
