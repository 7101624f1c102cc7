/*
 * Shows a pull-to-refresh list of news rows for the value 2 and opens XiangqingActivity with the
 * tapped row's article id. findView sets up the list and adapter and posts the first request to
 * URL.QMNEW_URL, whose reply onSuccess parses; initView then attaches the click and refresh
 * listeners. Load-more pages go through finalHttp.postMap to URL.REFEREH_URL and are merged on
 * mHandler, with pageIndex as the next page to send. newlist mirrors the adapter's rows so click
 * positions index it, and a back press needs a second press within 1.5 seconds to end the process.
 */
package com.sysatia.CommonItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseInfo;
import com.example.bean.LifeNewsInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.pull.PullToRefreshBase;
import com.sysatia.pull.PullToRefreshListView;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.URL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("HandlerLeak")
public class TabLifeActivity extends BaseActivity {
	private PullToRefreshListView lv_life;
	LifeNewsInfo info;
	private Adapter_Life_item item;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	private ListView listView;
	/**
	 * Set to 2 after the first page and raised by one on every what 0 load-more reply, a noclass
	 * reply included.
	 */
	private int pageIndex;
	/**
	 * The adapter is built on this ArrayList; onSuccess later points list at the parsed page, a
	 * separate object.
	 */
	private List<LifeNewsInfo> list = new ArrayList<LifeNewsInfo>();
	/**
	 * Holds every row currently shown, in display order, for click lookups.
	 */
	private List<LifeNewsInfo> newlist = new ArrayList<LifeNewsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_tab2);
		findView();
		initView();
	}
	
	/**
	 * Static, so all instances of this class share it; handler clears it 1500 ms after the first
	 * back press.
	 */
	private static boolean isExit = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only sets the flag and shows a hint; a second press before the
		// reset finishes the activity and calls System.exit. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true; // 准备退出
				Toast.makeText(this, "再次点击退出", 1000).show();
				handler.sendEmptyMessageDelayed(0, 1500); // 利用handler延迟发送更改状态信息
			} else {
				finish();
				System.exit(0);
			}
		} else {
			return super.onKeyDown(keyCode, event);

		}
		return false;
	}

	@Override
	public void handleMsg(Message msg) {
		// A null message is dropped before msg.obj is read.
		if(msg == null){
			return;
		}
		String response = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(response);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(this, "加载失败", 1000).show();
			// Ends only the pull-down indicator, since post serves only QMNEW_URL requests here.
			lv_life.onPullDownRefreshComplete();
			break;
		}

	}

	private void onSuccess(String response) {
		Type type = new TypeToken<BaseInfo<List<LifeNewsInfo>>>() {
		}.getType();
		BaseInfo<List<LifeNewsInfo>> base = GsonUtil.parserGson1(type, response);
		// A noclass msg adds nothing; otherwise list is replaced by the parsed data.
		if (!base.getMsg().equals("noclass")) {
			list = base.getData();
			for (int i = 0; i < list.size(); i++) {
				// After the loop info holds the last item; an empty page leaves it unchanged.
				info = list.get(i);
			}
			// The first page is shown, so the next load-more request sends page 2.
			pageIndex = 2;
			// The page goes into both the adapter's list and newlist, keeping them equal in order.
			item.addLifeData(list);
			newlist.addAll(list);
			lv_life.onPullDownRefreshComplete();
		} else {
			lv_life.onPullDownRefreshComplete();
			Toast.makeText(this, "没有新闻显示ʾ", 1000).show();
		}
	}

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A reply is read as a map with msg and data keys; other what values are ignored.
			if (msg.what == 0) {
				// Raised before msg is checked: a request sent with page 2 leaves pageIndex at 3
				// either way.
				pageIndex++;
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ArrayList<LifeNewsInfo> data = (ArrayList<LifeNewsInfo>) map.get("data");
				if (map.get("msg").equals("noclass")) {
					Toast.makeText(TabLifeActivity.this, "没有新闻了..", 1000).show();
					lv_life.onPullUpRefreshComplete();
				} else {
					Gson gson = new Gson();
					// The JSON round trip turns data into typed LifeNewsInfo objects whatever
					// element type the map held.
					ArrayList<LifeNewsInfo> moreData = gson.fromJson(gson.toJson(map.get("data")), new TypeToken<ArrayList<LifeNewsInfo>>() {
					}.getType());
					// Clears the adapter's list and list, appends the page to newlist and refills
					// the adapter from it, so the adapter shows every page so far; an empty page
					// changes nothing.
					if (moreData != null && !moreData.isEmpty()) {
						item.clearLifeData(list);
						newlist.addAll(moreData);
						item.addLifeData(newlist);
					}
					lv_life.onPullUpRefreshComplete();
					// Shown for every reply that is not noclass, an empty page included.
					Toast.makeText(TabLifeActivity.this, "ok", 1000).show();
				}
			}
		};
	};

	@Override
	public void initView() {
		// Needs findView to have run, since listView and lv_life are set there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TabLifeActivity.this, XiangqingActivity.class);
				// newlist matches the adapter's order, so position arg2 selects the clicked row's
				// article id.
				intent.putExtra("id", newlist.get(arg2).getArticle_id());
				startActivity(intent);

			}
		});

		lv_life.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Empties both the adapter and newlist before fetching the first page again.
				item.clearLifeData(newlist);
				AjaxParams params = new AjaxParams();
				params.put("news", "2");
				post(URL.QMNEW_URL, params);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Sends the current pageIndex; mHandler raises it when the reply arrives.
				params.put("page", pageIndex + "");
				params.put("article_class_id", "2");
				finalHttp.postMap(URL.REFEREH_URL, params, mHandler);
			}
		});
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		finalBitmap = MyApplication.instance.getFinalBitmap();
		
		lv_life = (PullToRefreshListView) findViewById(R.id.lv_life);
		// Load-more is driven by scroll loading; onPullUpToRefresh is its callback.
		lv_life.setPullLoadEnabled(false);
		lv_life.setScrollLoadEnabled(true);
		// The adapter keeps this list object for its life; every add and clear acts on it.
		item = new Adapter_Life_item(TabLifeActivity.this, list);
		listView = lv_life.getRefreshableView();
		listView.setAdapter(item);
		// This first request is sent before initView attaches listeners; onSuccess needs only item
		// and lv_life, which are set above.
		AjaxParams params = new AjaxParams();
		params.put("news", "2");
		post(URL.QMNEW_URL, params);
	}

	/**
	 * Backs the ListView with the list given at construction; that field is assigned only in the
	 * constructor.
	 */
	class Adapter_Life_item extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<LifeNewsInfo> list;

		public Adapter_Life_item(Context context, List<LifeNewsInfo> lifeNewsInfos) {
			this.context = context;
			this.list = lifeNewsInfos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled row in arg1 is reused with its stored Holder; news_item is inflated only
			// for new rows.
			Holder holder = null;
			if (arg1 == null) {
				holder = new Holder();
				arg1 = inflater.inflate(R.layout.news_item, null);
				holder.iv_itemimage = (ImageView) arg1.findViewById(R.id.iv_itemimage);
				holder.tv_itemtime = (TextView) arg1.findViewById(R.id.tv_itemtime);
				holder.tv_newstitle = (TextView) arg1.findViewById(R.id.tv_itemcontent);
				arg1.setTag(holder);
			} else {
				holder = (Holder) arg1.getTag();
			}
			finalBitmap.display(holder.iv_itemimage, list.get(arg0).getArticle_image());
			holder.tv_itemtime.setText(list.get(arg0).getArticle_publish_time());
			holder.tv_newstitle.setText(list.get(arg0).getArticle_title());
			return arg1;
		}

		class Holder {
			TextView tv_newstitle;
			TextView tv_itemtime;
			ImageView iv_itemimage;
		}

		public void addLifeData(List<LifeNewsInfo> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Clears both its own list and the argument, letting callers empty list or newlist in the
		 * same call, then redraws.
		 */
		public void clearLifeData(List<LifeNewsInfo> list) {
			this.list.clear();
			list.clear();
			notifyDataSetChanged();
		}

	}
}
