/*
 * Feedback screen: the send button posts the typed text, with the user's uid as member_id, to the
 * feedback endpoint. The reply arrives in handler, which on msg "SUCCESS" shows a centred
 * thank-you toast, clears the input and closes. handlerLog follows the same pattern but also
 * deletes the crash log file under APP_SYS_PATH. getLogStr reads that same file as UTF-8 text and
 * returns an empty string when it is absent. findView must run before initView, because the
 * listeners use the fields it fills.
 */
package com.example.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.FileUtil;
import com.sysatia.util.StrUtil;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.io.File;
import java.util.HashMap;

public class BackActivity extends BaseActivity {
	private ImageView iv_back111;
	private Button btn_sed;
	private EditText et_feed;
	private FinalHttp finalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);
		findView();
		initView();

	}

	@Override
	public void handleMsg(Message msg) {

	}
	/**
	 * On a what 0 reply whose msg is "SUCCESS", deletes crash/crash-test.log if it exists as a
	 * file, besides the toast and clearing. nullToStr turns a missing msg into a string that
	 * simply fails the match.
	 */
	Handler handlerLog = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if(map!=null){
					String msg1 = StrUtil.nullToStr(map.get("msg"));
					if(msg1.equals("SUCCESS")){
						Toast toast = Toast.makeText(BackActivity.this, "反馈成功，谢谢您的建议", 1000);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
						et_feed.setText("");
						File crashLog=new File(MyApplication.APP_SYS_PATH+"crash/"+"crash-test.log");
						if(crashLog!=null&&crashLog.isFile()&&crashLog.exists()){
							crashLog.delete();
						}
						finish();
					}
				}
			}
		};
	};
	@Override
	public void initView() {

		iv_back111.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_sed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field is rejected locally with a toast, and nothing is sent.
				if (et_feed.getText().toString().length() < 1) {
					Toast.makeText(BackActivity.this, "您还没有输入字符", 1000).show();
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("member_id", MyApplication.instance.getUserInfo().get("uid"));
					params.put("consult_content", et_feed.getText().toString());
					// The reply goes to handler, not handlerLog.
					finalHttp.postMap(URL.FEED_URL, params, handler);
				}
			}
		});
		Button btn_sedlog = (Button) findViewById(R.id.btn_sedlog);
		String str=getLogStr();
		TextUtils.isEmpty(str);
	}
	
	/**
	 * Reads the same file path that handlerLog deletes.
	 */
	public String getLogStr(){
		String logStr="";
		File crashLog=new File(MyApplication.APP_SYS_PATH+"crash/"+"crash-test.log");
		if(!crashLog.exists()){
			logStr="";
		}else{
			logStr=FileUtil.getTxtFile(crashLog.getAbsolutePath(),"UTF-8");
		}
		return logStr;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				// Only a reply with what 0 and msg "SUCCESS" closes the screen; any other reply
				// leaves the typed text in place.
				if (result.get("msg").equals("SUCCESS")) {
					Toast toast = Toast.makeText(BackActivity.this, "反馈成功，谢谢您的建议", 1000);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
					
					et_feed.setText("");
					
					finish();
				}
			}
		};
	};
	@Override
	public void findView() {
		finalHttp= MyApplication.instance.getFinalHttp();
		iv_back111 = (ImageView) findViewById(R.id.iv_back111);
		et_feed = (EditText) findViewById(R.id.et_feed);
		btn_sed = (Button) findViewById(R.id.btn_sed);
		

	}

}
