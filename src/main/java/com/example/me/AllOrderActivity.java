/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets cancelled or completed ones
 * be deleted. post() sends the user's uid as buyer_id to the order-list endpoint and shows a
 * loading dialog. The reply comes back through handleMsg: on success it parses a BaseMoreInfo of
 * AllOrderInfo and refills the adapter, and on failure it shows a toast and stops the refresh
 * spinner. The inner adapter shows each order's status, opens OrderMsgActivity on tap, and on long
 * press offers deletion. After a delete whose reply carries ret "1", it reloads through post().
 * The activity's order list and the adapter's list start as the same object, but onSuccess points
 * the activity's field at the newly parsed list.
 */
package com.example.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.AllOrderInfo;
import com.example.bean.BaseMoreInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.order.OrderMsgActivity;
import com.sysatia.service.OrderService;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.LoadingDialog;
import com.sysatia.util.NetworkUtil;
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

public class AllOrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private PullToListView lv_order;
	/**
	 * Handed to the adapter in initView, so at first both refer to one list; after onSuccess this
	 * field holds the parsed list and the adapter keeps its own.
	 */
	private List<AllOrderInfo> order =new ArrayList<AllOrderInfo>();
	private Adapter_allorder_item item;
	FinalHttp finalHttp;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_order);
		// Checked before findView, so when offline the activity closes at once with a "check your
		// network" toast, and no views or request are set up.
		if(!NetworkUtil.isConnected(AllOrderActivity.this)){
			Toast.makeText(this, "请检查网络", 1000).show();
			finish();
		}else{
			findView();
			initView();
			post();
		}
	}
	/**
	 * Used for the first load and for the reload after a delete; the loading dialog it shows is
	 * dismissed in handleMsg.
	 */
	private void post(){
		AjaxParams params = new AjaxParams();
		params.put("buyer_id", MyApplication.instance.getUserInfo().get("uid"));
		post(URL.ALLORDER_URL, params);
		LoadingDialog.newInstance().show(this, "正在加载中...");
	}
	@Override
	public void initView() {
		iv_back.setOnClickListener(this);
		item = new Adapter_allorder_item(this, order);
		lv_order.setAdapter(item);
		// A pull-to-refresh sends the same request but shows no loading dialog.
		lv_order.setonRefreshListener(new PullToListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				AjaxParams params = new AjaxParams();  
	            params.put("buyer_id", MyApplication.instance.getUserInfo().get("uid"));  
				post(URL.ALLORDER_URL, params);
			}
		});
	}
	
	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_allorderback);
		lv_order = (PullToListView) findViewById(R.id.lv_allorder);
		finalHttp = MyApplication.instance.getFinalHttp();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_allorderback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Dismissed for every reply, including pull-to-refresh replies where no dialog was shown.
		LoadingDialog.newInstance().dismiss();
		String json = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		// On failure the refresh indicator is stopped too, so the list does not stay in its
		// refreshing state.
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(AllOrderActivity.this, "加载失败，请稍候再试", 1000).show();
			lv_order.onRefreshComplete();
		default:
			break;
		}
	}

	private void onSuccess(String json) {
		// The TypeToken keeps the nested generic type, so Gson can build the List of AllOrderInfo
		// inside BaseMoreInfo.
		Type type = new TypeToken<BaseMoreInfo<List<AllOrderInfo>>>() {
		}.getType();
		BaseMoreInfo<List<AllOrderInfo>> baseBean = GsonUtil.parserGson(type,
				json);
		// A null data field is treated as "no orders yet": the toast shows and the list keeps what
		// it had.
		if(baseBean.getData()!=null){
			// drop the previously shown orders so a refresh does not duplicate them
			item.clearOrder(order);
			// Once clearOrder has emptied both lists, the parsed list replaces this reference and
			// addAllOrder copies it into the adapter's own list; for example, 3 parsed orders give
			// getCount() 3.
			order= baseBean.getData();
			for(int i = 0;i<order.size();i++){
				AllOrderInfo order1 = order.get(i);
			}
			item.addAllOrder(order);
			lv_order.onRefreshComplete();
			
		}else{
			Toast.makeText(AllOrderActivity.this, "您还没有订单", 1000).show();
			lv_order.onRefreshComplete();
		}
	}
	/**
	 * Binds each AllOrderInfo to an allorder_item row and runs the delete flow; its order field
	 * shadows the activity's, so code inside the adapter uses the adapter's list.
	 */
	class Adapter_allorder_item extends BaseAdapter{
		private Context context;
		private List<AllOrderInfo> order = new ArrayList<AllOrderInfo>();;
		private LayoutInflater inflater;
		public Adapter_allorder_item(Context context,List<AllOrderInfo> order) {
			this.context = context;
			this.order = order;
			inflater = LayoutInflater.from(context);
		}
		

		@Override
		public int getCount() {
			return order.size();
		}
		@Override
		public Object getItem(int position) {
			return order.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Receives the delete reply. A what of 0 carries a result map: ret "1" clears both lists,
		 * reloads via post() and shows a "deleted" toast, while any other ret shows the
		 * load-failure toast. A non-zero what shows a server-error toast.
		 */
		Handler rHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
					if (StrUtil.nullToStr(result.get("ret")).equals("1")) {
						clearOrder(AllOrderActivity.this.order);
						
						AllOrderActivity.this.post();
						Toast.makeText(AllOrderActivity.this,
								"删除成功", 1000).show();
					}else{
						Toast.makeText(AllOrderActivity.this,
								"加载失败，请稍候再试", 1000).show();
					}
				} else {
					Toast.makeText(AllOrderActivity.this, "服务器出现错误", 1000).show();
				}

			}
		};
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
			// only once, and later calls reuse that tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.allorder_item, null);
				holder.all_orderstate = (TextView) convertView.findViewById(R.id.all_orderstat11e);
				holder.all_type = (TextView) convertView.findViewById(R.id.all_ordername11);
				holder.all_starttime = (TextView) convertView.findViewById(R.id.all_ordertime);
				holder.all_seraddress = (TextView) convertView.findViewById(R.id.all_orderaddress);
				holder.luren_list = (LinearLayout) convertView.findViewById(R.id.luren_list);
				holder.all_ordernum = (TextView) convertView.findViewById(R.id.all_ordernum);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.all_ordernum.setText(order.get(position).getOrder_sn());
			holder.all_seraddress.setText(order.get(position).getReciver_info());
			holder.all_starttime.setText(order.get(position).getService_time());
			holder.all_type.setText(order.get(position).getGoods_name());
			final String order_state = order.get(position).getOrder_state();
			final String payment_code = order.get(position).getPayment_code();
			// The checks run in order and the first match wins. State "10" shows unaccepted; "20"
			// shows accepted unless OrderService.isPayByOrder holds; "0" shows cancelled. Next,
			// "20" or "30" with payment code predeposit, alipay or weixinpay shows paid. Only
			// after that does "30" show dispatched and "40" completed. For example, state "30"
			// with alipay shows paid, never dispatched.
			if(order.get(position).getOrder_state().equals("10")){
				holder.all_orderstate.setText("未受理");
				
			}else if(order.get(position).getOrder_state().equals("20")&&!OrderService.isPayByOrder(order_state, payment_code)){
				holder.all_orderstate.setText("已受理");
				
			}else if(order.get(position).getOrder_state().equals("0")){
				holder.all_orderstate.setText("已取消");
				
			}else if("predeposit".equals(payment_code)&&"20".equals(order_state)
					||"alipay".equals(payment_code)&&"20".equals(order_state)
					||"weixinpay".equals(payment_code)&&"20".equals(order_state)
					||"predeposit".equals(payment_code)&&"30".equals(order_state)
					||"alipay".equals(payment_code)&&"30".equals(order_state)
					||"weixinpay".equals(payment_code)&&"30".equals(order_state)){
				holder.all_orderstate.setText("已付款");
				
			}else if(order.get(position).getOrder_state().equals("30")){
				holder.all_orderstate.setText("已派人");
				
			}else if(order.get(position).getOrder_state().equals("40")){
				holder.all_orderstate.setText("已完成");
				
			}
			// Listeners are set again on every bind, so a recycled row acts on the position it
			// currently shows.
			holder.luren_list.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Passes order_id, the pay state and payment_code2 to OrderMsgActivity.
					Intent intent = new Intent(AllOrderActivity.this, OrderMsgActivity.class);
					AllOrderInfo allOrderInfo = order.get(position);
					intent.putExtra("order_id", allOrderInfo.getOrder_id());
					intent.putExtra("state", allOrderInfo.getPay_state());
					intent.putExtra("payment_code2", allOrderInfo.getPayment_code2());
					startActivity(intent);
				}
			});
			holder.luren_list.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					// Only cancelled ("0") or completed ("40") orders offer deletion. Returning
					// true consumes the long press, so the click listener does not also open the
					// detail screen.
					if(order.get(position).getOrder_state().equals("0")||(order.get(position).getOrder_state().equals("40"))){
						Activity topActivity = AllOrderActivity.this;
						// When this activity is embedded in a parent activity, the dialog is built
						// on the parent, which owns the window.
						if(null != AllOrderActivity.this.getParent()){
							topActivity = AllOrderActivity.this.getParent();
						}
						// The positive button is labelled cancel and only dismisses; the neutral
						// button confirms.
						AlertDialog at = new AlertDialog.Builder(topActivity)
							.setTitle("你确定要删除这个订单吗")
							.setPositiveButton("取消", null)
							.setNeutralButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The state is checked again at confirm time, against the list
									// as it stands then.
									if(order.get(position).getOrder_state().equals("0")||(order.get(position).getOrder_state().equals("40"))){
										HashMap<String, String> fields = new HashMap<String, String>();
										fields.put("order_id", order.get(position).getOrder_id());
										// The reply is delivered to rHandler.
										finalHttp.postMap(URL.DELETEORDER_URL, fields, rHandler);
									}else{
										Toast.makeText(context, "这个订单不能删除", 1000).show();
									}
								}
							}).show();
						return true;
					}
					return false;
				}
			});
			
			return convertView;
		}
		/**
		 * Empties both the adapter's list and the given one, which may be the same object, then
		 * redraws.
		 */
		public void clearOrder(List<AllOrderInfo> order){
			this.order.clear();
			order.clear();
			notifyDataSetChanged();
		}
		public void addAllOrder(List<AllOrderInfo> order) {
			this.order.addAll(order);
			notifyDataSetChanged();
		}
		class ViewHolder{
			TextView all_orderstate,all_type,all_starttime,all_seraddress,all_ordernum;
			LinearLayout ll_allorder, luren_list;
		}
	}
	
}
