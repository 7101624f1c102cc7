/*
 * Shows a splash layout for 1.5 seconds, then routes on the "isFirst" flag in the "share"
 * preferences. If the flag is false or absent, the guide screen opens; otherwise the main screen
 * opens. In both cases this activity finishes so Back does not return to it.
 */
package com.sysatia.began;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.homeservice.R;
import com.sysatia.main.MainActivity;

public class LogoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		handler.sendEmptyMessageDelayed(0, 1500); 
			
	}
	private Handler handler = new Handler(){   
	    public void handleMessage(Message msg) {
			
				SharedPreferences mSp = getSharedPreferences("share",MODE_PRIVATE);
				// The default is false, so a fresh install goes to GuideActivity.
				boolean isFirst =mSp.getBoolean("isFirst", false);
				Intent intent = new Intent();
				if (!isFirst) {
					//进行引导界面
					intent.setClass(LogoActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else{

					//进行主界面
					intent.setClass(LogoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
	    }   
	};
	@Override
	public void initView() {
		
	}
	@Override
	public void findView() {
		
	}
	@Override
	public void handleMsg(Message msg) {
		
	}
	
}
