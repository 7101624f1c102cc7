/*
 * Shows a pull-to-refresh list of news articles and opens one in XiangqingActivity when it is
 * tapped. The first page is fetched through the base class's post, and its reply arrives in
 * handleMsg and then onSuccess. Later pages load when the list is scrolled to the bottom, through
 * finalHttp.postMap, and their replies arrive in mHandler. newlist keeps every article loaded so
 * far and is what item clicks index into, while the adapter keeps its own list that the code
 * refills to match newlist. The back key must be pressed twice within 1.5 seconds to exit.
 */
package com.sysatia.CommonItem;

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
import com.example.bean.QMInfo;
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

/**
 * 新闻
 */
public class TabMenActivity extends BaseActivity {
	private PullToRefreshListView lv_qiaomen;
	private Adapter_Men_item item;
	private ListView listView;
	/**
	 * Starts as the same object the adapter displays; onSuccess later points this field at the
	 * parsed first page, and from then on the two are separate objects.
	 */
	private List<QMInfo> list = new ArrayList<QMInfo>();
	/**
	 * Every article loaded since the last pull-down, in display order; item clicks look up
	 * positions here.
	 */
	private List<QMInfo> newlist = new ArrayList<QMInfo>();
	/**
	 * Next page number for scroll loading: onSuccess sets it to 2, and each mHandler reply with
	 * what 0 adds one.
	 */
	private int pageIndex;
	private QMInfo info;
	private boolean isStart = true;

	private FinalBitmap finalBitmap;
	private FinalHttp finalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_tab1);

		// initView must run first, because findView registers listeners on lv_qiaomen and
		// listView, which initView assigns.
		initView();
		findView();

	}

	@Override
	public void initView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		finalBitmap = MyApplication.instance.getFinalBitmap();

		lv_qiaomen = (PullToRefreshListView) findViewById(R.id.lv_qiaomen);

		lv_qiaomen.setPullLoadEnabled(false); // 设置不支持上拉刷新
		lv_qiaomen.setScrollLoadEnabled(true); // 设置支持滑动到底部自动加载更多

		// The adapter holds this list object itself, so adding to it or clearing it changes the
		// rows shown once notifyDataSetChanged runs.
		item = new Adapter_Men_item(this, list);
		listView = lv_qiaomen.getRefreshableView();
		listView.setAdapter(item);

		AjaxParams params = new AjaxParams();
		params.put("news", "1");

		// Requests the first page; the reply goes through BaseActivity's callback to handleMsg.
		post(URL.QMNEW_URL, params);

	}

	@Override
	public void findView() {
		lv_qiaomen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Empties both the adapter's list and newlist before the first page is fetched
				// again, so onSuccess does not append duplicates.
				item.clearQMData(newlist);

				AjaxParams params = new AjaxParams();
				params.put("news", "1");
				post(URL.QMNEW_URL, params);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Asks for page pageIndex of article class 1; the reply is sent to mHandler
				// instead of the base callback.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("page", pageIndex + "");
				params.put("article_class_id", "1");
				finalHttp.postMap(URL.REFEREH_URL, params,
						mHandler);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TabMenActivity.this,
						XiangqingActivity.class);
				// Reads from newlist rather than the adapter's list, so a tap finds the right
				// article only while both hold the same items in the same order.
				intent.putExtra("id", newlist.get(position).getArticle_id());
				startActivity(intent);
			}

		});

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 0 is handled, and pageIndex grows for every such reply, including one
			// whose msg is noclass. Example: after the first page pageIndex is 2, a scroll load
			// asks for page 2, and this reply makes it 3.
			if (msg.what == 0) {
				pageIndex++;
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				ArrayList list = (ArrayList) map.get("data");

				// A msg of noclass means there are no more pages; the loading footer is closed and
				// the data is left unchanged.
				if (map.get("msg").equals("noclass")) {
					Toast.makeText(TabMenActivity.this, "没有新闻了", 1000).show();
					lv_qiaomen.onPullUpRefreshComplete();
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<QMInfo>>() {
					}.getType();
					// Turns the raw data value back into JSON and parses it again, so the result
					// is a typed list of QMInfo.
					ArrayList<QMInfo> list1 = gson.fromJson(
							gson.toJson(map.get("data")), type);
					if (list1 != null && !list1.isEmpty()) {
						// Clears the adapter's list and the activity's list field, then refills
						// the adapter from all of newlist. Example: with 10 rows shown and 10 new
						// items, newlist and the adapter both end with 20.
						item.clearQMData(TabMenActivity.this.list);
						newlist.addAll(list1);
						item.addQMData(newlist);
					}
					lv_qiaomen.onPullUpRefreshComplete();

				}

			}
		};
	};

	private static boolean isExit = false;

	/**
	 * Receives the delayed message sent on the first back press and closes the exit window.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first back press only sets isExit and schedules its reset after 1500 ms; a second
		// press before then finishes the activity and ends the process. Back presses return false
		// without reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(TabMenActivity.this, "再次点击退出", 1000).show();
				// 利用handler延迟发送更改状态信息
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				finish();
				System.exit(0);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void handleMsg(Message msg) {
		// A null message shows a no-news toast and closes the pull-down header.
		if (msg == null) {
			Toast.makeText(TabMenActivity.this, "没有新闻", 1000).show();
			lv_qiaomen.onPullDownRefreshComplete();
		} else {
			String result = (String) msg.obj;
			// obj holds the response body on success and the error text on failure, as set by
			// BaseActivity's callback.
			switch (msg.what) {
			case BaseActivity.TAG_SUCCESS:
				onSuccess(result);
				break;
			case BaseActivity.TAG_FAILURE:
				Toast.makeText(this, "加载失败", 1000).show();
				lv_qiaomen.onPullDownRefreshComplete();
				break;
			}
		}
	}

	private void onSuccess(String result) {
		Type type = new TypeToken<BaseInfo<List<QMInfo>>>() {
		}.getType();

		// Parses the response as a BaseInfo wrapper whose data is a list of QMInfo, and the list
		// field is replaced by that data.
		BaseInfo<List<QMInfo>> baseBean = GsonUtil.parserGson1(type, result);
		list = baseBean.getData();
		// A msg of noclass means no articles, and the adapter and newlist are left as they were.
		if (baseBean.getMsg().equals("noclass")) {
			// 显示为空的UI
			Toast.makeText(TabMenActivity.this, "没有新闻显示ʾ", 1000).show();
			lv_qiaomen.onPullDownRefreshComplete();
		} else {
			for (int i = 0; i < list.size(); i++) {
				info = list.get(i);
			}
			// The first page is loaded, so the next scroll load asks for page 2.
			pageIndex = 2;
			// The same items go into the adapter and into newlist, so positions in both match.
			item.addQMData(list);
			newlist.addAll(list);
			lv_qiaomen.onPullDownRefreshComplete();
		}
	}

	/**
	 * Draws each QMInfo as an image, title and publish time, and reuses row views through a
	 * ViewHolder stored as the view's tag.
	 */
	class Adapter_Men_item extends BaseAdapter {

		private List<QMInfo> list;
		private Context context;
		private LayoutInflater inflater;

		public Adapter_Men_item(Context context, List<QMInfo> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView iv_itemimage;
			TextView tv_newstitle, tv_itemcontent, tv_itemtime;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only when no recycled row is given; a
			// recycled row reuses the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.news_item, null);
				holder.iv_itemimage = (ImageView) convertView
						.findViewById(R.id.iv_itemimage);
				holder.tv_itemcontent = (TextView) convertView
						.findViewById(R.id.tv_itemcontent);
				holder.tv_itemtime = (TextView) convertView
						.findViewById(R.id.tv_itemtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalBitmap.display(holder.iv_itemimage, list.get(position)
					.getArticle_image());
			holder.tv_itemtime.setText(list.get(position)
					.getArticle_publish_time());
			holder.tv_itemcontent.setText(list.get(position).getArticle_title());
			return convertView;
		}

		/**
		 * 实现下拉刷新的时候 自动清空集合
		 * 
		 * @param list
		 */
		public void clearQMData(List<QMInfo> list) {
			// Clears both the adapter's own list and the list passed in, so one call empties the
			// display and a caller's list such as newlist.
			this.list.clear();
			list.clear();
			notifyDataSetChanged();
		}

		/**
		 * listview 追加数据
		 * 
		 * @param list
		 */
		public void addQMData(List<QMInfo> list) {
			// Appends to the displayed list, so passing items already shown adds them a second
			// time.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

	}

}
