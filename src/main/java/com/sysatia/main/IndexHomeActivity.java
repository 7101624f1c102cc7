/*
 * Home screen: a banner carousel of server images, four shortcuts that open SeeOrderActivity with
 * a fixed name and id from lmInfo, a More page, and a service phone call. onCreate fills the
 * labels, creates the page manager, binds views, attaches listeners, then requests the banner.
 * This order matters: initTv needs the layout already set, and initGuangGao uses viewFlow and
 * finalHttp from initView. The POST reply reaches indexHandler, which refills the shared images
 * list, refreshes the adapter and restarts paging. onPause and onResume stop and restart the
 * paging, and back presses use a two-step exit through a static flag.
 */
package com.sysatia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.ImageInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.homeItem.MoreActivity;
import com.sysatia.homeItem.SeeOrderActivity;
import com.sysatia.util.ChangePagerManager;
import com.sysatia.util.IntentUtil;
import com.sysatia.util.URL;
import com.sysatia.view.CircleFlowIndicator;
import com.sysatia.view.MyScrollView;
import com.sysatia.view.ViewFlow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：主页面(首页)
 * 
 */
public class IndexHomeActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.homeservice.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Message codes; indexHandler acts only on REFRESH and ignores every other what value.
	 */
	public static final int REFRESH = 0;// 刷新数据
	public static final int UPDATA_CLIENT = 1;
	public static final int GET_UNDATAINFO_ERROR = 2;// 获取更新数据失败
	protected static final int DOWN_ERROR = 3;// 下载新版本失败

	private ChangePagerManager manager;
	private FinalBitmap finalBitmap;
	private FinalHttp finalHttp;
	// 广告
	private ViewFlow viewFlow;
	private CircleFlowIndicator circleFlowIndicator_img;
	private Adapter_ViewFlow_Img imgAdapter;
	private List<ImageInfo> images = new ArrayList<ImageInfo>();

	private View dialogPhone;
	private LayoutInflater inflater;
	private ImageView iv_phone, iv_zongchou;
	private MyScrollView scrollView;

	private LinearLayout ll_air;
	private LinearLayout ll_clear;
	private LinearLayout ll_ganxi;
	private LinearLayout ll_maintain;
	private LinearLayout ll_more;

	/** 屏幕的宽和高 */
	private int screenWidth, screenHeight;
	/**
	 * Static and shared by every instance; set by the first back press and cleared by handler 1500
	 * ms later.
	 */
	private static boolean isExit = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_home);
		initTv();
		// Created before initGuangGao so indexHandler can call init on it when the reply arrives;
		// onResume also relies on it being non-null.
		manager = new ChangePagerManager();
		initView();
		findView();
		initGuangGao();


	}

	@Override
	public void initView() {
		// The adapter's getView loads banner images through this loader, so it must be set before
		// any page is drawn.
		finalBitmap = MyApplication.instance.getFinalBitmapImgBig();
		finalHttp = MyApplication.instance.getFinalHttp();
		viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
		circleFlowIndicator_img = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		ll_air = (LinearLayout) findViewById(R.id.ll_air);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_ganxi = (LinearLayout) findViewById(R.id.ll_ganxi);
		ll_maintain = (LinearLayout) findViewById(R.id.ll_maintain);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first back press arms the flag and schedules the reset; a second press before
			// the reset finishes and ends the process. Back never reaches super.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出",
						1000).show();
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Paging is halted while hidden. onResume restarts it and also runs right after onCreate,
		// possibly before the banner reply has arrived.
		manager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.changePage2();
	}

	public void initGuangGao() {
		// The adapter holds the same images list that indexHandler clears and refills, so each
		// refill needs notifyDataSetChanged.
		imgAdapter = new Adapter_ViewFlow_Img(IndexHomeActivity.this, images);
		viewFlow.setAdapter(imgAdapter);
		viewFlow.setFlowIndicator(circleFlowIndicator_img);
		viewFlow.setTimeSpan(2000L);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("pid", "9");
		// The reply comes back through indexHandler, which acts only on a REFRESH message.
		finalHttp.postMap(URL.IMAGE_URL, values, indexHandler);
	}

	@Override
	public void findView() {
		iv_phone.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_air.setOnClickListener(this);
		ll_clear.setOnClickListener(this);
		ll_ganxi.setOnClickListener(this);
		ll_maintain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.iv_phone://客服电话
			IntentUtil.callServicePhone(this);
			break;
			
		// Each order shortcut sends name and commonid from the same lmInfo row that initTv used
		// for its label (ll_clear uses row 0), so the label and the sent id stay matched.
		case R.id.ll_clear://table中其中一个功能
			intent = new Intent(this,SeeOrderActivity.class);
			intent.putExtra("name", lmInfo[0][0]);
			intent.putExtra("commonid", lmInfo[0][1]);
			startActivity(intent);
			break;
			
		case R.id.ll_ganxi:
			intent = new Intent(this,SeeOrderActivity.class);
			intent.putExtra("name", lmInfo[1][0]);
			intent.putExtra("commonid", lmInfo[1][1]);
			startActivity(intent);
			break;
		case R.id.ll_maintain:
			intent = new Intent(this,SeeOrderActivity.class);
			intent.putExtra("name", lmInfo[2][0]);
			intent.putExtra("commonid", lmInfo[2][1]);

			startActivity(intent);
			break;
		// Row 3 matches tv_air in initTv; changing a row index here without changing initTv would
		// put one label on another product's id.
		case R.id.ll_air:
			intent = new Intent(this,SeeOrderActivity.class);
			intent.putExtra("name", lmInfo[3][0]);
			intent.putExtra("commonid", lmInfo[3][1]);

			startActivity(intent);
			break;
		case R.id.ll_more:
			intent = new Intent(IndexHomeActivity.this, MoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private Handler indexHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				// msg.obj must be a HashMap with "data" and "msg" keys; any other type throws
				// ClassCastException here.
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ArrayList<ImageInfo> list_data = (ArrayList<ImageInfo>) map.get("data");
				// Concatenating with an empty string makes a missing "msg" show as the text "null"
				// rather than throwing.
				String msg_data = map.get("msg") + "";
				// Cleared before parsing, so each reply replaces the banner list instead of
				// appending to it.
				images.clear();
				Gson gson = new Gson();
				// Serialises the raw "data" value back to JSON and parses it as
				// ArrayList<ImageInfo>, so entries held as generic maps come out typed. A missing
				// "data" becomes JSON null, which parses to null and takes the Toast branch.
				ArrayList<ImageInfo> data2 = gson.fromJson(gson.toJson(map.get("data")),
						new TypeToken<ArrayList<ImageInfo>>(){}.getType());
				if (data2 == null || data2.isEmpty()) {
					Toast.makeText(IndexHomeActivity.this, msg_data, Toast.LENGTH_SHORT).show();
				} else {
					images.addAll(data2);
					imgAdapter.notifyDataSetChanged();
					viewFlow.setFlowIndicator(circleFlowIndicator_img);
					// The manager is re-initialised with the new image count on each reply, then
					// paging restarts.
					manager.init(images.size(), viewFlow, 2000);
					manager.changePage2();
				}

			}

		}
	};


	@Override
	public void handleMsg(Message msg) {
		
	}
	
	/**
	 * Each row is {display name, commonid}, and the row index links a label in initTv to a click
	 * case. As a field initialiser it is ready before onCreate calls initTv.
	 */
	private String[][] lmInfo = { 
			{ "日常保洁", "100147" },
			{ "油烟机清洗", "100153" },
			{ "水电维修", "100177" }, 
			{ "皮草类洗涤","100170" } 
	};//产品
	
	private void initTv() {
		((TextView)findViewById(R.id.tv_clear)).setText(lmInfo[0][0]);
		((TextView)findViewById(R.id.tv_ganxi)).setText(lmInfo[1][0]);
		((TextView)findViewById(R.id.tv_maintain)).setText(lmInfo[2][0]);
		((TextView)findViewById(R.id.tv_air)).setText(lmInfo[3][0]);
	}




	// 显示首页上的广告
	class Adapter_ViewFlow_Img extends BaseAdapter {
		/**
		 * This is the activity's images list itself, so changes made by indexHandler show up after
		 * notifyDataSetChanged.
		 */
		private List<ImageInfo> list;
		private Context context;
		private LayoutInflater inflater;
		private int size;
		private boolean isInfiniteLoop;

		public Adapter_ViewFlow_Img(Context context, List<ImageInfo> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// isInfiniteLoop defaults to false, in which case the count equals the list size.
			return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		public int getposition(int position) {
			// Maps a virtual position back into the list; for example, position 7 with size 3
			// gives 1.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the ImageInfo at that position.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView shouyeImg;
			// The ImageView is cached in the view's tag, so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shouyebg_img, null);
				shouyeImg = (ImageView) convertView.findViewById(R.id.shouyeimg);
				convertView.setTag(shouyeImg);
			} else {
				shouyeImg = (ImageView) convertView.getTag();
			}

			// Loads the picture for this entry through the activity's shared finalBitmap loader.
			finalBitmap.display(shouyeImg, list.get(position).getAdv_pic());
			// The listener is rebound on every call because a recycled view may now show another
			// position; the final position is captured for the click.
			shouyeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens NewsActivity with the entry's adv_pic_url as the "url" extra.
					Intent intent = new Intent(context, NewsActivity.class);
					intent.putExtra("url", list.get(position).getAdv_pic_url());
					startActivity(intent);
				}
			});
			return convertView;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		/**
		 * Returns the adapter so the call can be chained after construction.
		 */
		public Adapter_ViewFlow_Img setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}
	}

	
}
