/*
 * Shows the activity_common_item layout and closes itself when iv_women is tapped. onCreate must
 * run findView before initView, because initView calls a method on iv_women and would throw while
 * it is still null; handleMsg ignores every message.
 */
package com.sysatia.CommonItem;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;

public class CommonItemMoreActivity extends BaseActivity{

	private ImageView iv_women;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_item);
		findView();
		initView();
	}

	@Override
	public void handleMsg(Message msg) {
		
	}

	@Override
	public void initView() {
		iv_women.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@Override
	public void findView() {
		iv_women = (ImageView) findViewById(R.id.iv_women);	
	}
	

}
