/*
 * Tapping either guide image hides it and shows the other, so the two pages loop. The button
 * stores isFirst as true in the private "share" preferences, opens MainActivity and finishes, so
 * Back does not return to the guide.
 */
package com.sysatia.began;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.homeservice.R;
import com.sysatia.main.MainActivity;

/**
 * 引导页：LogoActivity 在首次运行时打开。点图片翻页，点“进入”记下 isFirst 并进入主界面。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_guide_one;
	private ImageView iv_guide_two;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView();
		initView();
	}

	@Override
	public void findView() {
		iv_guide_one = (ImageView) findViewById(R.id.iv_guide_one);
		iv_guide_two = (ImageView) findViewById(R.id.iv_guide_two);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void initView() {
		iv_guide_one.setOnClickListener(this);
		iv_guide_two.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guide_one:
			// Only visibility changes; both images stay in the layout, so exactly one is shown at
			// a time.
			iv_guide_one.setVisibility(View.GONE);
			iv_guide_two.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_guide_two:
			iv_guide_two.setVisibility(View.GONE);
			iv_guide_one.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_next:
			SharedPreferences mSp = getSharedPreferences("share", MODE_PRIVATE);
			// commit() writes at once and blocks, so the flag is stored before MainActivity
			// starts.
			mSp.edit().putBoolean("isFirst", true).commit();
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {

	}
}
