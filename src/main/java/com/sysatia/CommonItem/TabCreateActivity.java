/*
 * Shows a pull-to-refresh list of news rows for the value 3 and opens XiangqingActivity with the
 * tapped row's article id. The first page and each pull-down refresh are posted to URL.QMNEW_URL
 * and parsed in onSuccess, while load-more pages go through finalHttp.postMap to URL.REFEREH_URL
 * and are read on mHandler. The adapter keeps the ArrayList first held in list, and newlist
 * mirrors every shown row so a click position can index it. pageIndex holds the next page number
 * to send. A back press needs a second press within 1.5 seconds to end the process.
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
import com.example.bean.CreateInfo;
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
public class TabCreateActivity extends BaseActivity {
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	private ListView listView;
	private CreateInfo info;
	private PullToRefreshListView lv_create;
	/**
	 * The adapter is built on this ArrayList; once onSuccess points list at a parsed page, list
	 * and the adapter's list are separate objects.
	 */
	private List<CreateInfo> list = new ArrayList<CreateInfo>();
	/**
	 * Holds every row currently shown, in display order; it is emptied with the adapter on
	 * pull-down and grows by one page per load-more reply.
	 */
	private List<CreateInfo> newlist = new ArrayList<CreateInfo>();
	private Adapter_create_item item;
	/**
	 * Next page sent by load-more: set to 2 after the first page arrives and raised by one on
	 * every what 0 reply, a noclass reply included.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_tab3);
		findView();
		initView();
	}

	@Override
	public void initView() {
		// Fetches the first page; findView must already have run, since the reply code uses item
		// and lv_create.
		AjaxParams params = new AjaxParams();
		params.put("news", "3");
		post(URL.QMNEW_URL, params);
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
		// reset finishes the activity and ends the process with System.exit. Other keys go to the
		// superclass.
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
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A reply is read as a map whose msg and data keys hold the status and the page; other
			// what values are ignored.
			if (msg.what == 0) {
				// Raised before msg is checked: a request sent with pageIndex 2 leaves it at 3,
				// whether or not data came back.
				pageIndex++;
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ArrayList<CreateInfo> data = (ArrayList<CreateInfo>) map.get("data");
				if (map.get("msg").equals("noclass")) {
					Toast.makeText(TabCreateActivity.this, "没有新闻了", 1000).show();
					lv_create.onPullUpRefreshComplete();
				} else {
					Gson gson = new Gson();
					 
					// Converting data to JSON and back yields typed CreateInfo objects, whatever
					// element type the map held.
					ArrayList<CreateInfo> moreData = gson.fromJson(gson.toJson(map.get("data")), new TypeToken<ArrayList<CreateInfo>>() {		
					}.getType());

					// Clears the adapter's list and list, appends the page to newlist, then
					// refills the adapter from newlist, so 10 rows plus a 10-row page show as 20
					// rows in newlist's order; an empty page changes nothing.
					if (moreData != null && !moreData.isEmpty()) {
						item.clearCreateData(list);
						newlist.addAll(moreData);
						item.addCreateData(newlist);
					}
					lv_create.onPullUpRefreshComplete();
				}
			}
		};
	};

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		finalBitmap = MyApplication.instance.getFinalBitmap();
		lv_create = (PullToRefreshListView) findViewById(R.id.lv_create);
		// Load-more is driven by scroll loading rather than pull loading; onPullUpToRefresh below
		// is its callback.
		lv_create.setPullLoadEnabled(false);
		lv_create.setScrollLoadEnabled(true);
		// The adapter keeps this list object for its whole life; later adds and clears all act on
		// it.
		item = new Adapter_create_item(TabCreateActivity.this, list);
		listView = lv_create.getRefreshableView();
		listView.setAdapter(item);
		lv_create.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Empties both the adapter and newlist before fetching the first page again, so
				// onSuccess refills them from nothing.
				item.clearCreateData(newlist);
				@SuppressWarnings("all")
				AjaxParams params = new AjaxParams();
				params.put("news", "3");
				post(URL.QMNEW_URL, params);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Sends the current pageIndex; mHandler raises it when the reply comes.
				params.put("page", pageIndex + "");
				params.put("article_class_id", "3");
				finalHttp.postMap(URL.REFEREH_URL, params, mHandler);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TabCreateActivity.this, XiangqingActivity.class);
				// newlist holds the same rows in the same order as the adapter, so position arg2
				// selects the clicked row's article id.
				intent.putExtra("id", newlist.get(arg2).getArticle_id());
				startActivity(intent);

			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		// what 1 carries the JSON text for onSuccess; what 2 shows a toast and ends the pull-down refresh.
		String model = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(model);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(TabCreateActivity.this, "加载失败...", 1000).show();
			// Only the pull-down indicator is ended, since post is used here only for QMNEW_URL
			// requests.
			lv_create.onPullDownRefreshComplete();
			break;

		}
	}

	private void onSuccess(String model) {
		Type type = new TypeToken<BaseInfo<List<CreateInfo>>>() {
		}.getType();
		BaseInfo<List<CreateInfo>> parserGson = GsonUtil.parserGson1(type, model);
		// A noclass msg adds nothing; otherwise list is replaced by the parsed data and no longer
		// refers to the adapter's list.
		if (!parserGson.getMsg().equals("noclass")) {
			list = parserGson.getData();
			// After the loop info holds the last item; an empty page leaves info as it was.
			for (int i = 0; i < list.size(); i++) {
				info = list.get(i);
			}
			// The first page is now shown, so the next load-more request sends page 2.
			pageIndex = 2;
			// The page goes into both the adapter's list and newlist, keeping them equal in
			// content and order.
			item.addCreateData(list);
			newlist.addAll(list);
			lv_create.onPullDownRefreshComplete();
		} else {
			Toast.makeText(TabCreateActivity.this, "没有新闻显示ʾ", 1000).show();
			lv_create.onPullDownRefreshComplete();
		}
	}

	/**
	 * Backs the ListView with the list given at construction; the list field is set only in the
	 * constructor, so add and clear change that one object.
	 */
	class Adapter_create_item extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<CreateInfo> list;

		public Adapter_create_item(Context context, List<CreateInfo> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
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
			// A recycled row in arg1 is reused with its stored ViewHolder; news_item is inflated
			// only for new rows.
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.news_item, null);
				holder.tv_itemtime = (TextView) arg1.findViewById(R.id.tv_itemtime);
				holder.tv_newstitle = (TextView) arg1.findViewById(R.id.tv_itemcontent);
				holder.iv_itemimage = (ImageView) arg1.findViewById(R.id.iv_itemimage);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			finalBitmap.display(holder.iv_itemimage, list.get(arg0).getArticle_image());
			holder.tv_itemtime.setText(list.get(arg0).getArticle_publish_time());
			holder.tv_newstitle.setText(list.get(arg0).getArticle_title());
			return arg1;
		}

		public void addCreateData(List<CreateInfo> list2) {
			list.addAll(list2);
			notifyDataSetChanged();
		}

		/**
		 * Clears both its own list and the argument, which callers use to empty list or newlist at
		 * the same moment, then redraws.
		 */
		public void clearCreateData(List<CreateInfo> list) {
			this.list.clear();
			list.clear();
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tv_newstitle;
			TextView tv_itemtime;
			ImageView iv_itemimage;
		}
	}
}
