/*
 * Shows the signed-in user's unfinished orders in a pull-to-refresh list, and lets each row be
 * paid, opened or cancelled. findView wires the views and builds Order1Adapter over the activity's
 * list. onResume then empties that list and either shows the sign-in placeholder or calls
 * initView, which posts buyer_id to the undone-order URL through BaseActivity.post. The reply
 * arrives in handleMsg, where onSuccess parses it with Gson and refills the adapter or shows the
 * empty placeholder. Row buttons start PayActivity or OrderMsgActivity, or post a cancel request
 * whose reply in quhandler triggers another load; findView must run before any lifecycle method
 * touches orderAdapter1.
 */
package com.sysatia.order;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.example.bean.AllOrderInfo;
import com.example.bean.BaseInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.began.LoginActivity;
import com.sysatia.homeItem.PayActivity;
import com.sysatia.service.OrderService;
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

import net.tsz.afinal.http.AjaxParams;

public class UndoneOrderActivity extends BaseActivity {
	private ImageView iv_wei1,id_beginload1,id_unlogin1;
	private FinalHttp finalHttp;
	private PullToListView lv_order1;
	private AllOrderInfo info;
	private Order1Adapter orderAdapter1;
	/**
	 * Handed to Order1Adapter at construction. onSuccess later reassigns it to the parsed list,
	 * and from then on the activity and the adapter hold separate lists that clearOrder empties
	 * together.
	 */
	private List<AllOrderInfo> list = new ArrayList<AllOrderInfo>();
	/**
	 * Static, so the back-press window is shared by every instance. The first Back press sets it
	 * and handler1 clears it 1500 ms later.
	 */
	private static boolean isExit = false;
	/**
	 * Any message resets the back-press flag; onKeyDown posts the delayed message that ends the
	 * window.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undone_order);
		findView();
		// An empty user-info map means nobody is signed in, so the list is hidden and the sign-in
		// image is shown; tapping that image opens LoginActivity.
		if(MyApplication.instance.getUserInfo().isEmpty()){
			lv_order1.setVisibility(View.GONE);
			iv_wei1.setVisibility(View.VISIBLE);
			iv_wei1.setImageResource(R.drawable.ic_unll);
			id_beginload1.setVisibility(View.GONE);
			id_unlogin1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back needs two presses within 1.5 s: the first shows a hint and arms isExit, the second
		// finishes and ends the process. ret stays false for Back, so the default Back handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出", 1000).show();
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
		// Empty the rows on leaving so stale orders are not shown while onResume's reload is
		// pending.
		orderAdapter1.clearOrder(list);
		super.onPause();
	}

	@Override
	protected void onResume() {
		orderAdapter1.clearOrder(list);
		// Runs on every return to the screen, so each visit reloads the orders when a user is
		// signed in.
		if (MyApplication.instance.getUserInfo().isEmpty()) {
			lv_order1.setVisibility(View.GONE);
			iv_wei1.setVisibility(View.VISIBLE);
			iv_wei1.setImageResource(R.drawable.ic_unll);
			id_beginload1.setVisibility(View.GONE);
			id_unlogin1.setVisibility(View.VISIBLE);
		} else {
			initView();
		}
		super.onResume();
	}

	@Override
	public void handleMsg(Message msg) {
		// msg.obj is read as the response text. On failure the refresh spinner is stopped so the
		// list can be pulled again.
		String json = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(this, "加载失败", 1000).show();
			lv_order1.onRefreshComplete();
			break;
		}
	}

	// json解析成功
	private void onSuccess(String json) {
		Type type = new TypeToken<BaseInfo<List<AllOrderInfo>>>() {
		}.getType();
		BaseInfo<List<AllOrderInfo>> baseBean = GsonUtil.parserGson1(type,json);
		// Missing data is treated as having no orders: the ic_sorry image is shown together with
		// the reload image, whose click calls initView again.
		if (baseBean.getData() == null) {
			lv_order1.setVisibility(View.GONE);
			iv_wei1.setVisibility(View.VISIBLE);
			iv_wei1.setImageResource(R.drawable.ic_sorry);
			id_beginload1.setVisibility(View.VISIBLE);
			id_unlogin1.setVisibility(View.GONE);
			lv_order1.onRefreshComplete();
			Toast.makeText(this, "您还没有订单", 1000).show();
		} else {
			id_unlogin1.setVisibility(View.GONE);
			lv_order1.setVisibility(View.VISIBLE);
			iv_wei1.setVisibility(View.GONE);
			id_beginload1.setVisibility(View.GONE);
			baseBean.getMsg();
			// Clear before adding so rows are not doubled. After the reassignment below, the
			// activity's list is the parsed list while the adapter keeps its own copy of the rows.
			orderAdapter1.clearOrder(list);
			list = baseBean.getData();
			orderAdapter1.addOrder1(list);
			lv_order1.onRefreshComplete();
		}
	}

	@Override
	public void initView() {
		AjaxParams params = new AjaxParams();
		// The uid from the stored user info is sent as buyer_id. The result arrives later in
		// handleMsg, so nothing is drawn here.
		String uid = MyApplication.instance.getUserInfo().get("uid");
		params.put("buyer_id", uid);
		post(URL.UNDONEORDER_URL, params);
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		id_beginload1 = (ImageView) findViewById(R.id.id_beginload1);
		iv_wei1 = (ImageView) findViewById(R.id.iv_wei1);
		lv_order1 = (PullToListView) findViewById(R.id.lv_order1);
		id_unlogin1 = (ImageView) findViewById(R.id.id_unlogin1);
		id_beginload1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initView();
			}
		});
		id_unlogin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UndoneOrderActivity.this,
						LoginActivity.class);
				intent.putExtra("undone", "asdf");
				// Request code 333 ties the login back to onActivityResult, which reloads when
				// LoginActivity returns result code 333.
				startActivityForResult(intent, 333);
			}
		});
		orderAdapter1 = new Order1Adapter(UndoneOrderActivity.this, list);
		lv_order1.setAdapter(orderAdapter1);
		// Pull-to-refresh empties the rows and sends the same request as initView; handleMsg or
		// onSuccess calls onRefreshComplete to stop the spinner.
		lv_order1.setonRefreshListener(new PullToListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				orderAdapter1.clearOrder(list);
				AjaxParams params = new AjaxParams();
				String uid = MyApplication.instance.getUserInfo().get("uid");
				params.put("buyer_id", uid);
				post(URL.UNDONEORDER_URL, params);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both placeholders are hidden here, and the list becomes visible only once onSuccess
		// receives data.
		if(requestCode==333 && resultCode==333){
			id_beginload1.setVisibility(View.GONE);
			id_unlogin1.setVisibility(View.GONE);
			initView();
		}
	}
	/**
	 * Backs the order list. After construction its rows change through addOrder1 and clearOrder,
	 * each followed by notifyDataSetChanged so the ListView redraws.
	 */
	class Order1Adapter extends BaseAdapter {
		private Context context;
		private List<AllOrderInfo> list = new ArrayList<AllOrderInfo>();
		private LayoutInflater inflater;
		// handles the result of a cancel-order request
		Handler quhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// A cancel counts as done only when the reply map has ret "1" and data "true";
				// other message codes are ignored.
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
					if ("1".equals(StrUtil.nullToStr(result.get("ret"))) && "true".equals(StrUtil.nullToStr(result.get("data")))) {
						Toast.makeText(UndoneOrderActivity.this, "您的订单已经被取消", Toast.LENGTH_LONG).show();
						// This list is the adapter's own field; the rows are emptied and reloaded
						// so the cancelled order drops out.
						orderAdapter1.clearOrder(list);
						initView();
					} else {
						Toast.makeText(UndoneOrderActivity.this, "您的订单取消失败", Toast.LENGTH_LONG).show();
					}
				}
			};
		};

		public Order1Adapter(Context context,List<AllOrderInfo> list) {
			this.context = context;
			this.list = list;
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

		class ViewHolder{
			private LinearLayout luren_list1;
			private ImageView iv_outorder1,msg_pay;
			private TextView tv_orderaddress1;
			private TextView tv_ordername1;
			private TextView tv_orderstate1;
			private TextView tv_ordertime1;
			private TextView tv_order_sn;
			
		}
		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its children looked up once, then the
			// holder is stored in the tag and reused.
			if(arg1==null){
				viewHolder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.orderitem1,null);
				viewHolder.luren_list1 = (LinearLayout) arg1.findViewById(R.id.luren_list1);
				viewHolder.msg_pay = (ImageView) arg1.findViewById(R.id.msg_pay);
				viewHolder.tv_orderaddress1 = (TextView) arg1.findViewById(R.id.tv_orderaddress1);
				viewHolder.tv_ordername1 = (TextView) arg1.findViewById(R.id.tv_ordername1);
				viewHolder.tv_orderstate1 = (TextView) arg1.findViewById(R.id.tv_orderstate1);
				viewHolder.tv_ordertime1 = (TextView) arg1.findViewById(R.id.tv_ordertime1);
				viewHolder.iv_outorder1 = (ImageView) arg1.findViewById(R.id.iviv_outorder1);
				viewHolder.tv_order_sn = (TextView) arg1.findViewById(R.id.tv_order_sn);
				arg1.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) arg1.getTag();
			}
			viewHolder.tv_order_sn.setText(list.get(position).getOrder_sn());
			String order_state = list.get(position).getOrder_state();
			String payment_code = list.get(position).getPayment_code();
			String payment_code2 = list.get(position).getPayment_code2();
			String pay_state = list.get(position).getPay_state();
			// Hide the pay button first, because a recycled row may still show it from an earlier
			// order.
			viewHolder.msg_pay.setVisibility(View.INVISIBLE);
			if(OrderService.isShowPayBtn(pay_state, payment_code, payment_code2)){
				viewHolder.msg_pay.setBackgroundResource(R.drawable.msg_yes);
				viewHolder.msg_pay.setVisibility(View.VISIBLE);
			}
			
			// && binds tighter than ||, so a row is unpaid when the state is "10", or "20" with an
			// empty or "offline" payment code. For example, "20" with "offline" reads 未付款, "20"
			// with a code isPayByOrder accepts reads 已付款, and any other "20" reads 已受理.
			if (order_state.equals("10") || order_state.equals("20") && "".equals(payment_code) || (order_state.equals("20") && payment_code.equals("offline"))) {
				viewHolder.tv_orderaddress1.setText(list.get(position).getReciver_info());
				viewHolder.tv_ordername1.setText(list.get(position).getGoods_name());
				viewHolder.tv_orderstate1.setText("未付款");
				viewHolder.tv_ordertime1.setText(list.get(position).getService_time());
				viewHolder.iv_outorder1.setImageResource(R.drawable.q_111);
			} else if(OrderService.isPayByOrder(order_state, payment_code)){
				viewHolder.tv_orderaddress1.setText(list.get(position).getReciver_info());
				viewHolder.tv_ordername1.setText(list.get(position).getGoods_name());
				viewHolder.tv_orderstate1.setText("已付款");
				viewHolder.tv_ordertime1.setText(list.get(position).getService_time());
				viewHolder.iv_outorder1.setImageResource(R.drawable.q_222);
			}else if (list.get(position).getOrder_state().equals("20")) {
				viewHolder.tv_orderaddress1.setText(list.get(position).getReciver_info());
				viewHolder.tv_ordername1.setText(list.get(position).getGoods_name());
				viewHolder.tv_orderstate1.setText("已受理");
				viewHolder.tv_ordertime1.setText(list.get(position).getService_time());
				viewHolder.iv_outorder1.setImageResource(R.drawable.q_222);
			} else if (list.get(position).getOrder_state().equals("30")) {
				viewHolder.tv_orderaddress1.setText(list.get(position).getReciver_info());
				viewHolder.tv_ordername1.setText(list.get(position).getGoods_name());
				viewHolder.tv_orderstate1.setText("已派人");
				viewHolder.tv_ordertime1.setText(list.get(position).getService_time());
				viewHolder.iv_outorder1.setImageResource(R.drawable.q_222);
			}
			// Listeners are set again on every bind so that a recycled row acts on its current
			// position.
			viewHolder.msg_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("order_id", list.get(position).getOrder_id());
					intent.putExtra("name", list.get(position).getGoods_name());
					intent.putExtra("address", list.get(position).getReciver_info());
					intent.putExtra("time", list.get(position).getService_time());
					intent.putExtra("local_pay_flag", "second");// 是否是列表二次支付
					startActivity(intent);
				}
			});
			viewHolder.luren_list1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The list can be emptied between drawing and the tap, so details open only
					// while position is still in range; after clearOrder the size is 0, and
					// tapping row 0 does nothing.
					if (position + 1 <= list.size()) {
						Intent intent = new Intent(UndoneOrderActivity.this,
								OrderMsgActivity.class);
						intent.putExtra("order_id", list.get(position)
								.getOrder_id());
						intent.putExtra("name", list.get(position)
								.getGoods_name());
						intent.putExtra("state", list.get(position)
								.getPay_state());
						intent.putExtra("payment_code2", list.get(position)
								.getPayment_code2());
						// onActivityResult acts only on code 333, so this result is not handled
						// there; onResume reloads the list on return.
						startActivityForResult(intent, 1);
					}
				}
			});
			viewHolder.iv_outorder1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String order_state = list.get(position).getOrder_state();
					String payment_code = list.get(position).getPayment_code();
					// When this screen is embedded in a parent activity, the dialog is built on
					// the parent instead.
					Activity context = UndoneOrderActivity.this;
					if(context.getParent()!=null){
						context = context.getParent();
					}
					// Paid orders and orders in state "30" cannot be cancelled here and only get a
					// notice to call support. Every other order posts its order_id to the cancel
					// URL, and quhandler handles the reply.
					if(OrderService.isPayByOrder(order_state, payment_code)){
						new AlertDialog.Builder(context).setTitle("提示").setMessage("订单已付款,如需取消请拔打客服进行人工取消,谢谢!").setNegativeButton("确定", null).show();
					}else if("30".equals(order_state)){
						new AlertDialog.Builder(context).setTitle("提示").setMessage("已派人,如需取消请拨打客服,谢谢!").setNegativeButton("确定", null).show();
					}else{
						HashMap<String, String> fields = new HashMap<String, String>();
						fields.put("order_id", list.get(position).getOrder_id());
						finalHttp.postMap(URL.ORDERCANCEL_URL, fields,quhandler);
					}
				}
			});
			return arg1;
		}
		/**
		 * Empties both the adapter's list and the given one; before the first onSuccess they are
		 * the same object, so clearing it twice changes nothing.
		 */
		public void clearOrder(List<AllOrderInfo> list2) {
			list.clear();
			list2.clear();
			this.notifyDataSetChanged();
		}
		/**
		 * Appends rather than replaces, so callers clear first.
		 */
		public void addOrder1(List<AllOrderInfo> list2) {
			list.addAll(list2);
			this.notifyDataSetChanged();
		}
	}
}
