/*
 * Shows the personal-center screen. At creation it sets up the share panel, binds every row's
 * click listener and shows a saved avatar; when user info exists it also posts the member id to
 * fetch the name and balance, which handleMsg then fills in. Row clicks open other screens (most
 * only when logged in) or start flows that return a result. onActivityResult routes those results
 * by request code, chaining a gallery pick or camera shot into a crop whose bitmap is saved to
 * disk and shown. Logout posts through its own handler, which clears user info and ends the
 * process.
 */
package com.sysatia.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.HttpUtils;

import com.example.bean.BaseInfo;
import com.example.bean.NameInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.me.BackActivity;
import com.example.me.MoreSetActivity;
import com.example.me.MyAddressActivity;
import com.example.me.XiuGaiActivity;
import com.sysatia.began.BaseActivity;
import com.sysatia.began.LoginActivity;
import com.sysatia.homeItem.TopUpActivity;
import com.sysatia.order.AffirmOrderActivity;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.IntentUtil;
import com.sysatia.util.NetworkUtil;
import com.sysatia.util.URL;
import com.sysatia.view.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalHttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class IndexMeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_share, rl_phone, rl_fankui, rl_moreset, rl_address,rl_card,
			rl_cash, rl_allorder, rl_zongchou;
	private LinearLayout ll_luren1;
	private TextView tv_username, me_yue;
	private ImageView iv_edit;
	private CircleImageView iv_head;
	private FinalHttp finalHttp;
	private Button btn_out;
	private List<NameInfo> list = new ArrayList<NameInfo>();
	String macAddress;
	private NameInfo info;
	private String username;
	private YtTemplate template;
	private boolean usePointSys = true;
	/**
	 * Read by onPreShare: when false, the share panel is dismissed by hand before each share runs.
	 */
	private boolean isShowSharePop = true;
	/**
	 * Built in configPlatforms. Its image path is deleted after a share succeeds or is cancelled,
	 * and again in onDestroy.
	 */
	private ShareData shareData;
	// 分享回调
	YtShareListener listener = new YtShareListener() {
		public void onSuccess(YtPlatform platform, String message) {
			Log.w("YouTui", platform.getName());

			// Removes the image file the share used once sharing has succeeded; onCancel below
			// does the same.
			HttpUtils.deleteImage(shareData.getImagePath());
		}

		public void onPreShare(YtPlatform platform) {
			if (!isShowSharePop) {
				YtTemplate.dismiss();// 如果不使用模板，在此处需要手动调用YtTemplate.dismiss()。
				Log.w("YouTui", platform.getName());
			}
		}

		public void onError(YtPlatform platform, String message) {
			Log.w("YouTui", platform.getName());
			Log.w("YouTui", message);
		}

		public void onCancel(YtPlatform platform) {
			Log.w("YouTui", platform.getName());

			HttpUtils.deleteImage(shareData.getImagePath());
		}
	};
	/**
	 * True only during the two seconds after a first back press; onKeyDown reads it to decide
	 * between warning and exiting.
	 */
	private static boolean isExit = false;
	// 两次返回键之间的计时结束后复位退出标记
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs when the delayed message sent by onKeyDown arrives, so a back press after the
			// window starts the two-press sequence again.
			isExit = false;
		}

	};
	private String imageName;
	private Bitmap head;
	/**
	 * The cropped avatar is written to this directory as head.jpg by setPicToView, and onCreate
	 * reads the same file back at startup.
	 */
	private static String path = "/sdcard/myHead/";
	private static final String IMAGEURL = "http://cdnup.b0.upaiyun.com/media/image/default.png";
	private File tempFile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_me);
		
		// Share setup is wrapped so that a failure there only prints a stack trace and the rest of
		// the screen still loads.
		try {
			YtTemplate.init(this);
			configPlatforms();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// findView must run first, because initView and the avatar decode below use the views it
		// looks up.
		findView();
		initView();
		// 读取本地头像显示
		Bitmap bt = BitmapFactory.decodeFile(path+"head.jpg");
		// decodeFile gives null when no avatar has been saved yet, and the layout's default image
		// then stays.
		if (bt != null) {
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(bt);
			iv_head.setImageDrawable(drawable);
		}
		// Sends the profile request only when user info is present; see post().
		post();
	}

	protected void onDestroy() {
		YtTemplate.release(this);// 资源释放
		super.onDestroy();
		HttpUtils.deleteImage(shareData.getImagePath());
	}

	/**
	 * Builds the default share content used by every platform, then a second ShareData registered
	 * with addData for the short-message platform only. Both point at the same target URL and
	 * stamp today's date in year-month-day form.
	 */
	private void configPlatforms() {
		shareData = new ShareData();
		shareData.setIsAppShare(false); // true为分享应用，false为分享内容
		shareData.setResourceImage(R.drawable.ic_launcher11);
		shareData.setTitle("\u0368住家帮手");
		String IMAGEURL1="http://youtui.oss-cn-hangzhou.aliyuncs.com/share_pic/1451051964378ic_launcher11.png";
		shareData.setImage(1, IMAGEURL1);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		shareData.setPublishTime(sdf.format(new Date()));
		shareData.setText("\u0368住家帮手");
		shareData.setTargetId(String.valueOf(100));
		shareData.setDescription("住家帮手");
		String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.homeservice";
		shareData.setTargetUrl(shareUrl);

		template = new YtTemplate(this, 1, false);
		template.setShareData(shareData);
		// 添加分享回调
		template.addListeners(listener);
		YtPlatform SHORTMESSAGE = YtPlatform.PLATFORM_SHORTMESSAGE;
		// 添加短信分享的内容
		ShareData shareData_dx = new ShareData();
		shareData_dx.setIsAppShare(false); // true为分享应用，false为分享内容
		shareData_dx.setResourceImage(R.drawable.ic_launcher11);
		shareData_dx.setTitle("\u0368住家帮手 ");
		shareData_dx.setShareType(2);
	     String IMAGEURL2="http://youtui.oss-cn-hangzhou.aliyuncs.com/share_pic/1451051964378ic_launcher11.png";
		shareData_dx.setImage(1, IMAGEURL2);
		shareData_dx.setPublishTime(sdf.format(new Date()));
		shareData_dx.setText("\u0368住家帮手 ");
		shareData_dx.setTargetId(String.valueOf(100));
		shareData_dx.setDescription("住家帮手 ");
		shareData_dx.setTargetUrl(shareUrl);
		shareData_dx.setShareType(2);
		template.addData(SHORTMESSAGE, shareData_dx);
	}

	/**
	 * The member id comes from the stored user info under "uid". The inherited post(url, params)
	 * overload sends it, and handleMsg below handles TAG_SUCCESS and TAG_FAILURE messages.
	 */
	private void post() {
		if (!MyApplication.instance.getUserInfo().isEmpty()) {
			String url = URL.NAME_URL;

			AjaxParams params = new AjaxParams();
			params.put("member_id", MyApplication.instance.getUserInfo().get("uid"));
			post(url, params);
		}
	};

	/**
	 * Exits on two back presses within two seconds. For example, a press at 0 ms sets isExit and
	 * schedules a reset at 2000 ms; a second press before then finishes and kills the process,
	 * while a press after it only warns again. Back always returns false here; other keys go to
	 * the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(IndexMeActivity.this, "在按一次退出", 2000).show();
				handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_luren1:

			Intent intent2 = new Intent(this, LoginActivity.class);
			intent2.putExtra("me", "123");
			// Request code 456; onActivityResult refreshes the profile only when LoginActivity
			// also answers with result code 456.
			startActivityForResult(intent2, 456);
			break;
		// 头像按钮
		case R.id.iv_head:
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setItems(new String[] { "相机", "从相册选取" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Choice 0 asks the camera to write head.jpg at the external storage root,
					// which request 2 reads back. Choice 1 opens the gallery picker, whose Uri
					// comes back under request 1.
					switch (which) {
					// 相机
					case 0: {
						// 创建一个intent
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// 指定路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
						// 界面跳转
						startActivityForResult(intent, 2);
						break;
					}

					case 1: {
						// 创建一个intent
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 1);
						break;
					}
					}
				}

			}).show();
			break;

		case R.id.iv_edit:
			Intent intent = new Intent(IndexMeActivity.this, XiuGaiActivity.class);
			// Request 1000; a result code of 1001 carries the new name in the "name" extra.
			startActivityForResult(intent, 1000);
			break;

		case R.id.rl_allorder:
			// Empty user info means nobody is logged in.
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Toast.makeText(this, "您还没有登录，请登录", 1000).show();
			} else {
				Intent intentOrder = new Intent(this, AffirmOrderActivity.class);
				intentOrder.putExtra("showActTitle", true);
				startActivity(intentOrder);
			}
			break;

		case R.id.rl_card:
			new AlertDialog.Builder(this)
			.setTitle("敬请期待")
			.setNegativeButton("确定", null).show();
			break;
			
		case R.id.rl_address:
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Toast.makeText(this, "您还没有登录，请登录", 1000).show();
			} else {
				startActivity(new Intent(this, MyAddressActivity.class));
			}
			break;

		case R.id.rl_zongchou:
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Toast.makeText(this, "您还没有登录，请登录", 1000).show();
			} else {
				Intent intentTopUp = new Intent(this, TopUpActivity.class);
				intentTopUp.putExtra("yue", "111");
				startActivity(intentTopUp);
			}
			break;

		case R.id.rl_share:
			showTemplate(1);
			break;

		case R.id.rl_fankui:
			startActivity(new Intent(this, BackActivity.class));
			break;

		case R.id.rl_moreset:
			startActivity(new Intent(this, MoreSetActivity.class));
			break;

		case R.id.rl_phone:
			IntentUtil.callServicePhone(this);
			break;

		case R.id.btn_out:
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Toast.makeText(this, "您还没有登录，请登录", 1000).show();
			} else {

				AlertDialog.Builder abb1 = new AlertDialog.Builder(this);

				// Only the neutral button sends the logout request; the positive button just
				// closes the dialog.
				abb1.setTitle("您确定要退出吗？")
						.setPositiveButton("取消", null)
						.setNeutralButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("member_id", MyApplication.instance.getUserInfo().get("uid"));

								// The server reply is delivered to logoutHandler below.
								finalHttp.postMap(URL.OUT_URL, params, logoutHandler);
							}
						});
				abb1.show();
			}
			break;
		}
	}

	// 注销请求的结果：清除用户信息并退出程序
	Handler logoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both branches clear the user info, remove activities and exit the process; only what
			// == 0 shows the success toast first.
			if(msg.what == 0){
				HashMap<String, Object> userInfo = (HashMap<String, Object>) msg.obj;
				MyApplication.instance.clearUserInfo();

				MyApplication.instance.removeActivity();
				Toast.makeText(IndexMeActivity.this, "成功退出", 1000).show();
				System.exit(0);
			}
			else{
				MyApplication.instance.clearUserInfo();

				MyApplication.instance.removeActivity();
				System.exit(0);
			}
		}
	};

	@Override
	public void initView() {

		// Logged out: the edit icon is hidden and inert. Logged in: the login row is made
		// unclickable so tapping the name does not open the login screen.
		if (MyApplication.instance.getUserInfo().isEmpty()) {
			tv_username.setText("请先登录");
			iv_edit.setVisibility(View.GONE);
			iv_edit.setClickable(false);

		} else {
			ll_luren1.setClickable(false);
			tv_username.setText(MyApplication.instance.getUserName());
		}
	}

	@Override
	public void findView() {

		// 个人中心
		String userInfo = getIntent().getStringExtra("userInfo");
		finalHttp = MyApplication.instance.getFinalHttp();

		rl_fankui = (RelativeLayout) findViewById(R.id.rl_fankui);
		rl_fankui.setOnClickListener(this);

		//余额
		me_yue = (TextView) findViewById(R.id.me_yue);
		
		// 邀请好友
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);

		rl_cash = (RelativeLayout) findViewById(R.id.rl_cash);
		rl_cash.setOnClickListener(this);

		rl_moreset = (RelativeLayout) findViewById(R.id.rl_moreset);
		rl_moreset.setOnClickListener(this);

		ll_luren1 = (LinearLayout) findViewById(R.id.ll_luren1);
		ll_luren1.setOnClickListener(this);

		tv_username = (TextView) findViewById(R.id.tv_username);

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);

		rl_card = (RelativeLayout) findViewById(R.id.rl_card);
		rl_card.setOnClickListener(this);

		rl_allorder = (RelativeLayout) findViewById(R.id.rl_allorder);
		rl_allorder.setOnClickListener(this);

		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(this);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

		btn_out = (Button) findViewById(R.id.btn_out);
		btn_out.setOnClickListener(this);

		rl_zongchou = (RelativeLayout) findViewById(R.id.rl_zongchou);
		rl_zongchou.setOnClickListener(this);

		macAddress = NetworkUtil.getMacAddress(this);

		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);

		// The avatar stays disabled until onSuccess re-enables it after the profile loads.
		if (MyApplication.instance.getUserInfo().isEmpty()) {
			iv_head.setEnabled(false);
			iv_head.setClickable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			String name = data.getStringExtra("name");
			tv_username.setText(name);
			MyApplication.instance.saveUserName(name);
		}
		// Login finished, so the login row is disabled and the profile fetch is sent again.
		if (requestCode == 456 && resultCode == 456) {
			ll_luren1.setClickable(false);
			post();
		}

		// Request 1 (gallery) and 2 (camera file) both feed cropPhoto. Request 3 is the crop
		// result, whose bitmap is saved to disk and shown.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		case 3:
			// The crop screen returns its bitmap under the "data" extra because cropPhoto asks for
			// return-data.
			if (data != null) {
				head = data.getExtras().getParcelable("data");
				if (head != null) {
					setPicToView(head);
					iv_head.setImageBitmap(head);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);


	}

	/**
	 * Asks the system crop screen for a square (1:1) crop scaled to 150 by 150 pixels. With
	 * return-data set, the bitmap comes back inside the result extras rather than as a file, under
	 * request 3.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 用来保存图片到本地；
	private void setPicToView(Bitmap mBitmap) {
		// Without mounted external storage the avatar is still shown but not saved, so it will not
		// reappear on the next launch.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream fos = null;
		File file = new File(path);
		// mkdirs creates the directory on first use and does nothing when it already exists.
		file.mkdirs();
		String fileName = path + "head.jpg";
		try {
			fos = new FileOutputStream(fileName);
			// Overwrites the same head.jpg each time at JPEG quality 100; onCreate decodes this
			// file on later launches.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Flush and close run in finally, so the stream is released even when compressing
			// throws.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void handleMsg(Message msg) {
		// The message object is taken as the raw JSON string of the reply.
		String json_str = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json_str);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(IndexMeActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
			break;
		}	
	}
	
	

	/**
	 * Parses the reply as BaseInfo wrapping a list of NameInfo and uses its first entry. The real
	 * name is stored in the application and shown, the available predeposit is shown as the
	 * balance, and the edit and avatar controls are switched on that initView or findView turned
	 * off.
	 */
	private void onSuccess(String json_str) {
		// The anonymous TypeToken subclass keeps the full generic type, which erasure would
		// otherwise lose, so Gson can build the nested list.
		Type type = new TypeToken<BaseInfo<List<NameInfo>>>(){}.getType();
		BaseInfo<List<NameInfo>> baseBean = GsonUtil.parserGson1(type, json_str);	
		String message = baseBean.getMsg();	
		list = baseBean.getData();	
		info = list.get(0);
		 String userName = info.getMember_truename();
		
		MyApplication.instance.saveUserName(userName);
		tv_username.setText(MyApplication.instance.getUserName());
		me_yue.setText("我的余额 ￥" + info.getAvailable_predeposit());
		iv_edit.setVisibility(View.VISIBLE);
		iv_edit.setClickable(true);
		iv_head.setEnabled(true);
		iv_head.setClickable(true);
		ll_luren1.setClickable(false);
	}
	/**
	 * Sets the template type and whether the points feature is on from usePointSys, then opens the
	 * share panel.
	 */
	private void showTemplate(int type) {
		template.setTemplateType(type);
		template.setHasAct(usePointSys);		
		template.show();
	}
}
