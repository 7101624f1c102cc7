/*
 * Lets the member change their real name. After the user confirms, the typed name is put in a
 * result intent with code 1001 and sent with the member's uid to the name-change endpoint.
 * handleMsg then either shows success and finishes, which delivers that result, or shows a failure
 * toast and keeps the screen open. findView must run before initView, because initView attaches
 * listeners to the views that findView looks up.
 */
package com.example.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

public class XiuGaiActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_uesrback;
	private EditText et_username, et_userphone, et_useraddress;
	private TextView tv_xiugaiyes;
	private FinalHttp finalHttp;
	private Bitmap bitmap;
	
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private ImageView img_tou;
	private RelativeLayout rl_tou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiu_gai);
		findView();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_uesrback:
			finish();
			break;
		case R.id.tv_xiugaiyes:
		new AlertDialog.Builder(XiuGaiActivity.this)
		.setTitle("确认修改吗？")
		.setPositiveButton("取消", null)
		.setNeutralButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
		// trim removes surrounding spaces, so an entry made only of spaces is sent as an empty
		// name.
		String name = et_username.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("name", name);
		// The result is set before the request is sent, so the caller gets code 1001 with the new
		// name even if the save fails and the user then leaves with back.
		XiuGaiActivity.this.setResult(1001, intent);
				AjaxParams params = new AjaxParams();
				params.put("member_id",MyApplication.instance.getUserInfo().get("uid"));
				params.put("member_truename", name);
				post(URL.XIUGAI_URL, params);
			}
		}).show();
			break;
		default:
			break; 
		}

	}

	@Override
	public void initView() {
		iv_uesrback.setOnClickListener(this);
		finalHttp = MyApplication.instance.getFinalHttp();
		tv_xiugaiyes.setOnClickListener(this);
	}

	@Override
	public void findView() {
		iv_uesrback = (ImageView) findViewById(R.id.iv_uesrback);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_xiugaiyes = (TextView) findViewById(R.id.tv_xiugaiyes);
	}

	@Override
	public void handleMsg(Message msg) {
		String obj = (String) msg.obj;
		int what = msg.what;
		switch (what) {
		case BaseActivity.TAG_SUCCESS:
			// The screen closes only after a successful save; on failure it stays open so the user
			// can try again.
			Toast.makeText(this, "保存成功", 1000).show();
			finish();
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(this, "加载失败，请稍候再试", 1000).show();
			break;

		default:
			break;
		}
	}
}
