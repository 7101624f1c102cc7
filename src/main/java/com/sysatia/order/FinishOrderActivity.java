/*
 * Shows the signed-in user's completed orders in a pull-to-refresh list and lets the user open,
 * rate or delete them. onResume and every refresh clear the list and then post the user's uid as
 * buyer_id. BaseActivity's handleMsg routes the JSON reply to onSuccess, which fills
 * OrderAdapter2. When no user info is stored, the list is hidden and a login image is shown
 * instead; a login that returns result code 222 triggers a reload. Deletion goes straight through
 * FinalHttp to rHandler, which reloads on success, and two back presses within 1.5 seconds end the
 * whole process.
 */
package com.sysatia.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.example.bean.AllOrderInfo;
import com.example.bean.BaseInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.began.LoginActivity;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.StrUtil;
import com.sysatia.util.URL;
import com.sysatia.view.PullToListView;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class FinishOrderActivity extends BaseActivity {
	private PullToListView lv_order2;
	/**
	 * The activity's own reference to the orders. It starts as the very list the adapter holds,
	 * but onSuccess replaces it with the parsed server list, and from then on the two are separate
	 * objects.
	 */
	private List<AllOrderInfo> list=new ArrayList<AllOrderInfo>();
	private FinalHttp finalHttp;
	/**
	 * After each successful reply this holds the last order whose order_state is "40", or keeps
	 * its earlier value if no order matches.
	 */
	private AllOrderInfo info;
	private ImageView id_beginload2,iv_wei2,id_unlogin2;
	private OrderAdapter2 orderAdapter2;
	/**
	 * Static, so every instance of this activity shares the back-press state; true means a first
	 * back press was seen less than 1.5 seconds ago.
	 */
	private static boolean isExit = false;
	/**
	 * onKeyDown posts this with a 1500 ms delay; when it fires the exit window closes, and the
	 * next back press only shows the hint again.
	 */
	Handler handler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_order);
		findView();
		// Only the not-logged-in state is set up here; loading is left to onResume, which always
		// follows onCreate.
		if(MyApplication.instance.getUserInfo().isEmpty()){
			lv_order2.setVisibility(View.GONE);
			iv_wei2.setVisibility(View.VISIBLE);
			iv_wei2.setImageResource(R.drawable.ic_unll);
			id_beginload2.setVisibility(View.GONE);
			id_unlogin2.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: arm the flag and schedule its reset. The second press inside the window
			// finishes the activity and then terminates the process.
			if (!isExit) {
				isExit = true;
				Toast.makeText(FinishOrderActivity.this, "再按一次退出", 1000).show();
				handler1.sendEmptyMessageDelayed(0, 1500);
			} else {
				finish();
				System.exit(0);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	protected void onPause() {
		// Emptying the rows on pause means a returning user never sees stale data, because
		// onResume fetches them again.
		orderAdapter2.clearOrder(list);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Clear first so the rows vanish even if the user has logged out in the meantime and no
		// request is made.
		orderAdapter2.clearOrder(list);
		if (MyApplication.instance.getUserInfo().isEmpty()) {
			lv_order2.setVisibility(View.GONE);
			iv_wei2.setVisibility(View.VISIBLE);
			iv_wei2.setImageResource(R.drawable.ic_unll);
			id_beginload2.setVisibility(View.GONE);
			id_unlogin2.setVisibility(View.VISIBLE);
		} else {
			initView();
		}
		super.onResume();
	}
	@Override
	public void handleMsg(Message msg) {
		// msg.obj is read as the raw JSON string for both outcomes.
		String json=(String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(FinishOrderActivity.this, "加载失败", 1000).show();
			// The pull-to-refresh state is ended on failure as well as on success.
			lv_order2.onRefreshComplete();
			break;
		default:
			break;
		}
	}
	private void onSuccess(String json){
		// The anonymous TypeToken subclass keeps the generic type BaseInfo<List<AllOrderInfo>> at
		// runtime, so Gson can build the nested list.
		Type type = new TypeToken<BaseInfo<List<AllOrderInfo>>>() {
		}.getType();
		 
		 BaseInfo<List<AllOrderInfo>>baseBean=GsonUtil.parserGson1(type, json);
		// A null data field means "no orders": the sorry image and the retry image id_beginload2
		// replace the list.
		if(baseBean.getData()!=null){
			id_unlogin2.setVisibility(View.GONE);
			lv_order2.setVisibility(View.VISIBLE);
			iv_wei2.setVisibility(View.GONE);
			id_beginload2.setVisibility(View.GONE);
			baseBean.getMsg();
			// Clears the adapter's rows and the old activity list before the activity list is
			// swapped for the parsed one.
			orderAdapter2.clearOrder(list);
			list=baseBean.getData();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getOrder_state().equals("40")) {
					info = list.get(i);
				}
			}
			// Copies the parsed orders into the adapter's own list, so from here the adapter no
			// longer shares the activity's list object.
			orderAdapter2.addOrder2(list);
			lv_order2.onRefreshComplete();
		}else{
			lv_order2.setVisibility(View.GONE);
			iv_wei2.setVisibility(View.VISIBLE);
			iv_wei2.setImageResource(R.drawable.ic_sorry);
			id_beginload2.setVisibility(View.VISIBLE);
			id_unlogin2.setVisibility(View.GONE);
			lv_order2.onRefreshComplete();
			Toast.makeText(FinishOrderActivity.this, "您还没有订单",1000 ).show();
		}
		
	}

	@Override
	public void initView() {
		AjaxParams params = new AjaxParams();
		// The reply comes back asynchronously through BaseActivity to handleMsg, as TAG_SUCCESS or
		// TAG_FAILURE.
		params.put("buyer_id", MyApplication.instance.getUserInfo().get("uid"));
		post(URL.FINISHORDER_URL, params);
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		id_beginload2 = (ImageView) findViewById(R.id.id_beginload2);
		iv_wei2 = (ImageView) findViewById(R.id.iv_wei2);
		lv_order2 = (PullToListView) findViewById(R.id.lv_order2);
		id_unlogin2 = (ImageView) findViewById(R.id.id_unlogin2);
		// The retry image is shown only when the server returned no data; tapping it repeats the
		// request.
		id_beginload2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initView();
			}
		});
		id_unlogin2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinishOrderActivity.this, LoginActivity.class);
				// The extra and request code 222 pair with onActivityResult, which reloads only
				// when LoginActivity answers with result code 222.
				intent.putExtra("finish", "222");
				startActivityForResult(intent, 222);
			}
		});
		// The adapter is built with the activity's list itself, so at first both names refer to
		// one ArrayList.
		orderAdapter2=new OrderAdapter2(FinishOrderActivity.this, list);
		lv_order2.setAdapter(orderAdapter2);
		lv_order2.setonRefreshListener(new PullToListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Rows are emptied before the refetch, and handleMsg or onSuccess ends the refresh
				// when the reply arrives.
				orderAdapter2.clearOrder(list);
				initView();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 222. Results from OrderEvaluationActivity (request code 1) fall
		// through here, and onResume reloads the list on return anyway.
		if (requestCode == 222
				&& resultCode == 222) {
			id_beginload2.setVisibility(View.GONE);
			id_unlogin2.setVisibility(View.GONE);
			initView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Inside this class and its listeners, list means the adapter's own field, which shadows the
	 * activity's list.
	 */
	class OrderAdapter2 extends BaseAdapter {

		private LayoutInflater inflater;

		private List<AllOrderInfo> list = new ArrayList<AllOrderInfo>();
		private Context context;

		public OrderAdapter2(Context context, List<AllOrderInfo> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			// View recycling: the child views are looked up once per inflated row, and later binds
			// reuse the ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.orderitem2, null);
				viewHolder.luren_list = (LinearLayout) convertView
						.findViewById(R.id.luren_list);
				viewHolder.luren_list2 = (LinearLayout) convertView
						.findViewById(R.id.luren_list2);
				viewHolder.tv_orderaddress2 = (TextView) convertView
						.findViewById(R.id.tv_orderaddress2);
				viewHolder.tv_ordername2 = (TextView) convertView
						.findViewById(R.id.tv_ordername2);
				viewHolder.tv_ordertime2 = (TextView) convertView
						.findViewById(R.id.tv_ordertime2);
				viewHolder.tv_order_sn = (TextView) convertView
						.findViewById(R.id.tv_order_sn);
				viewHolder.iv_btn1 = (ImageView) convertView
						.findViewById(R.id.iv_btn1);
				viewHolder.iv_btn2 = (ImageView) convertView
						.findViewById(R.id.iv_btn2);
				viewHolder.tv_orderstate1 = (TextView) convertView
						.findViewById(R.id.tv_orderstate1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_orderstate1.setText("已完成(长按可删除订单)");
			viewHolder.tv_order_sn.setText(list.get(position).getOrder_sn());
			viewHolder.tv_orderaddress2.setText(list.get(position)
					.getReciver_info());
			viewHolder.tv_ordername2
					.setText(list.get(position).getGoods_name());
			viewHolder.tv_ordertime2
					.setText(list.get(position).getService_time());
			// Listeners are reattached on every bind, so a recycled row always acts on its current
			// position.
			viewHolder.luren_list2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FinishOrderActivity.this,
							OrderMsgActivity.class);
					intent.putExtra("order_id", list.get(position)
							.getOrder_id());
					intent.putExtra("name", list.get(position).getGoods_name());
					intent.putExtra("state", "1");
					startActivity(intent);
				}
			});

			// Only the rate button is used in this list. It appears only when evaluation_state is
			// exactly "0", and "0".equals also keeps it hidden for a null state.
			viewHolder.iv_btn1.setVisibility(View.INVISIBLE);
			if ("0".equals(list.get(position).getEvaluation_state())) {
				viewHolder.iv_btn2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_btn2.setVisibility(View.INVISIBLE);
			}
			viewHolder.iv_btn2.setImageResource(R.drawable.ic_piii);
			viewHolder.iv_btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FinishOrderActivity.this,
							OrderEvaluationActivity.class);
					intent.putExtra("order_id", list.get(position)
							.getOrder_id());
					// Request code 1 is not matched in onActivityResult, so the updated
					// evaluation_state arrives with the reload in onResume.
					startActivityForResult(intent, 1);
				}
			});
			viewHolder.luren_list2
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// The dialog is built on getParent(), the activity that embeds this
							// one. The positive button 取消 only dismisses it, and the delete action
							// is on the neutral button 确定.
							new AlertDialog.Builder(FinishOrderActivity.this
									.getParent())
									.setTitle("你确定要删除这个订单吗")
									.setPositiveButton("取消", null)
									.setNeutralButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Deletion is requested only for order_state "0" or
													// "40"; any other state just shows a toast.
													if (list.get(position)
															.getOrder_state()
															.equals("0")
															|| list.get(
																	position)
																	.getOrder_state()
																	.equals("40")) {
														HashMap<String, String> fields = new HashMap<String, String>();
														fields.put(
																"order_id",
																list.get(
																		position)
																		.getOrder_id());
														// This bypasses BaseActivity's post, so the reply
														// goes to rHandler rather than to handleMsg.
														finalHttp
																.postMap(
																		URL.DELETEORDER_URL,
																		fields,
																		rHandler);
													} else {
														Toast.makeText(
																context,
																"这个订单不能删除",
																1000).show();
													}
												}
											}).show();
							return true;
						}
					});
			return convertView;
		}

		class ViewHolder {
			private LinearLayout luren_list, luren_list2;
			private TextView tv_orderaddress2, tv_ordername2, tv_ordertime2,
					tv_order_sn;
			private TextView tv_orderstate1;
			private ImageView iv_btn1, iv_btn2;
		}

		/**
		 * Clears both the adapter's list and the given one. Before the first successful load they
		 * are the same object, so the second clear finds nothing left.
		 */
		public void clearOrder(List<AllOrderInfo> list) {
			this.list.clear();
			list.clear();
			notifyDataSetChanged();
		}

		/**
		 * This appends rather than replaces, so callers clear first to avoid duplicated rows.
		 */
		public void addOrder2(List<AllOrderInfo> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		Handler rHandler = new Handler() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void handleMessage(android.os.Message msg) {
				// what 0 means the request came back, and any other value is reported as a server
				// error. A delete counts as successful only when the reply's "ret" equals "1";
				// then the list is emptied and fetched again.
				if (msg.what == 0) {
					Map map = (HashMap) msg.obj;
					String ret = StrUtil.nullToStr(map.get("ret"));
					if (ret.equals("1")) {
						clearOrder(FinishOrderActivity.this.list);
						initView();
						Toast.makeText(FinishOrderActivity.this, "删除成功",
								1000).show();

					} else {
						Toast.makeText(FinishOrderActivity.this,
								"加载失败，请稍候再试", 1000).show();
					}

				} else {
					Toast.makeText(FinishOrderActivity.this, "服务器出现错误",
							1000).show();
				}
			}

		};
	}
	
}
