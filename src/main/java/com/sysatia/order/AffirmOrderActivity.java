/*
 * Shows the signed-in user's orders in a pull-to-refresh list, or a sign-in prompt when no user
 * info is stored. Loading sends the user's uid as buyer_id through the inherited post(url,
 * params). The reply JSON that arrives in handleMsg is parsed and copied into the adapter, which
 * picks each row's labels and buttons from its order state. Cancel and delete requests go through
 * the shared FinalHttp with their own handlers, and both reload the whole list on success. The
 * activity's list field and the adapter's list start as the same object, and clearOrder always
 * empties both.
 */
package com.sysatia.order;

import android.app.Activity;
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

public class AffirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private PullToListView lv_order;
	private boolean showActTitle;
	private ImageView iv_wei;
	private TextView tv_historyOrder;
	private LinearLayout ll_zhineng;
	AllOrderInfo info;
	// 再按一次退出的标志
	private static boolean isExit = false;
	/**
	 * Fires only from the delayed empty message sent in onKeyDown, ending the double-back window.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	/** 请求结果返回 */
	Handler rHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
				if(StrUtil.nullToStr(map.get("ret")).equals("1")) {
					orderAdapter.clearOrder(list);
					AffirmOrderActivity.this.post();
					Toast.makeText(AffirmOrderActivity.this, "删除成功", 1000).show();
				} else {
					Toast.makeText(AffirmOrderActivity.this, "加载失败，请稍候再试", 1000).show();
				}
				break;

			default:
				Toast.makeText(AffirmOrderActivity.this, "服务器出现错误", 1000).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm_order);
		// When true, the screen is opened standalone: a title bar with a back button appears and
		// the double-back exit in onKeyDown is skipped.
		showActTitle = getIntent().getBooleanExtra("showActTitle", false);
		if (showActTitle) {
			findViewById(R.id.layTitle).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_allorderback).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AffirmOrderActivity.this.finish();
						}
					});
		}
		findView();

		HashMap<String, String> userinfo = MyApplication.instance.getUserInfo();
		if (userinfo.isEmpty()) {
			lv_order.setVisibility(View.GONE);
			iv_wei.setVisibility(View.VISIBLE);
			iv_wei.setImageResource(R.drawable.ic_unll);
			id_beginload.setVisibility(View.GONE);
			id_unlogin.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {
		// Empties the rows so stale orders never show while the screen is away; onResume fetches
		// them again.
		orderAdapter.clearOrder(list);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, including from login, payment, detail and
		// evaluation screens, so the list is always refetched rather than patched.
		HashMap<String, String> userinfo = MyApplication.instance.getUserInfo();
		orderAdapter.clearOrder(list);
		if (userinfo.isEmpty()) {
			lv_order.setVisibility(View.GONE);
			iv_wei.setVisibility(View.VISIBLE);
			iv_wei.setImageResource(R.drawable.ic_unll);
			id_beginload.setVisibility(View.GONE);
			id_unlogin.setVisibility(View.VISIBLE);
		} else {
			post();
		}
		super.onResume();
	}

	/**
	 * Clears the list before requesting it again, so a failed request leaves an empty list rather
	 * than old rows.
	 */
	private void post() {
		orderAdapter.clearOrder(list);
		AjaxParams params = new AjaxParams();
		params.put("buyer_id", MyApplication.instance.getUserInfo().get("uid"));
		post(URL.ALLORDER_URL,
				params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The reload image fetches without clearing first, unlike post(); it is shown after the
		// server returned no data.
		case R.id.id_beginload:
			AjaxParams params = new AjaxParams();
			params.put("buyer_id", MyApplication.instance.getUserInfo()
					.get("uid"));
			post(URL.ALLORDER_URL,
					params);
			break;
		case R.id.id_unlogin:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("name", "111");
			// Request code 123 pairs with onActivityResult, which reloads only when the login
			// screen also returns result code 123.
			startActivityForResult(intent, 123);

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retState;
		// With the title bar shown, keys keep their default handling.
		if (showActTitle)
			retState = super.onKeyDown(keyCode, event);
		else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Example: a back press sets isExit and queues a reset in 1500 ms; a second press
				// within that time finishes the activity and ends the process with System.exit(0).
				if (!isExit) {
					isExit = true;
					Toast.makeText(AffirmOrderActivity.this, "再按一次退出",
							1000).show();
					// 利用handler延迟发送更改状态信息
					handler.sendEmptyMessageDelayed(0, 1500);
				} else {
					this.finish();
					System.exit(0);
				}
				// super.onKeyDown is skipped for back in this mode, so the default back handling
				// never runs.
				retState = false;
			} else
				retState = super.onKeyDown(keyCode, event);
		}
		return retState;
	}

	@Override
	public void initView() {
	}

	private OrderAdapter orderAdapter;
	private List<AllOrderInfo> list = new ArrayList<AllOrderInfo>();
	private ImageView id_beginload;
	private ImageView id_unlogin;

	private FinalHttp finalHttp;

	@Override
	public void findView() {
		ll_zhineng = (LinearLayout) findViewById(R.id.ll_zhineng);
		finalHttp = MyApplication.instance.getFinalHttp();
		id_beginload = (ImageView) findViewById(R.id.id_beginload);
		id_unlogin = (ImageView) findViewById(R.id.id_unlogin);
		lv_order = (PullToListView) findViewById(R.id.lv_order);
		// Pull-to-refresh repeats the fetch; handleMsg or onSuccess must call onRefreshComplete
		// afterwards or the refresh header stays visible.
		lv_order.setonRefreshListener(new PullToListView.OnRefreshListener() {
			public void onRefresh() {
				orderAdapter.clearOrder(list);
				AjaxParams params = new AjaxParams();
				params.put(
						"buyer_id",
						MyApplication.instance.getUserInfo().get("uid"));
				post(URL.ALLORDER_URL,
						params);
			}
		});
		iv_wei = (ImageView) findViewById(R.id.iv_wei);

		// The adapter receives the activity's own list object, so both start out sharing it.
		orderAdapter = new OrderAdapter(this, list);
		lv_order.setAdapter(orderAdapter);
		id_beginload.setOnClickListener(this);
		id_unlogin.setOnClickListener(this);
		ll_zhineng.setOnClickListener(this);
	}

	@Override
	public void handleMsg(Message msg) {
		// obj is expected to be the reply text for both success and failure messages; other
		// message codes are ignored.
		String json = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(AffirmOrderActivity.this, "加载失败，请稍候再试",
					1000).show();
			// Ends the pull-to-refresh animation even though no data arrived.
			lv_order.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	private void onSuccess(String json) {

		// The anonymous TypeToken subclass keeps the full generic type, so Gson can build
		// List<AllOrderInfo> items instead of untyped maps.
		Type type = new TypeToken<BaseInfo<List<AllOrderInfo>>>() {
		}.getType();
		BaseInfo<List<AllOrderInfo>> baseBean = GsonUtil.parserGson1(type,
				json);
		// Null data is treated as "no orders": the list is hidden and the sorry image appears with
		// the reload image.
		if (baseBean.getData() == null) {

			lv_order.setVisibility(View.GONE);
			iv_wei.setVisibility(View.VISIBLE);
			iv_wei.setImageResource(R.drawable.ic_sorry);
			id_beginload.setVisibility(View.VISIBLE);
			id_unlogin.setVisibility(View.GONE);
			lv_order.onRefreshComplete();
			Toast.makeText(this, "您还没有订单", 1000).show();

		} else {
			id_unlogin.setVisibility(View.GONE);
			lv_order.setVisibility(View.VISIBLE);
			iv_wei.setVisibility(View.GONE);
			id_beginload.setVisibility(View.GONE);
			baseBean.getMsg();
			// Clears the adapter's list and the old activity list first; after the next line the
			// activity field points at the parsed list while the adapter keeps its own original
			// list, into which the parsed items are copied.
			orderAdapter.clearOrder(list);
			list = baseBean.getData();
			orderAdapter.addAOrder(list);
			lv_order.onRefreshComplete();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request and result codes must be 123; any other return from login leaves the
		// views unchanged here, though onResume still fetches.
		if (requestCode == 123 && resultCode == 123) {
			id_beginload.setVisibility(View.GONE);
			id_unlogin.setVisibility(View.GONE);
			post();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders one row per AllOrderInfo from its own list reference and owns the click handlers for
	 * pay, cancel, comment and delete; inside it, list means this adapter's list.
	 */
	class OrderAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<AllOrderInfo> list;

		public OrderAdapter(Context context, List<AllOrderInfo> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// Counts the adapter's own list, which addAOrder fills and clearOrder empties.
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.orderitem, null);
				viewHolder.luren_list = (LinearLayout) arg1
						.findViewById(R.id.luren_list);
				viewHolder.tv_orderaddress = (TextView) arg1
						.findViewById(R.id.tv_orderaddress);
				viewHolder.tv_ordername = (TextView) arg1
						.findViewById(R.id.tv_ordername);
				viewHolder.tv_ordernum = (TextView) arg1
						.findViewById(R.id.tv_ordernum);
				viewHolder.tv_orderstate = (TextView) arg1
						.findViewById(R.id.tv_orderstate);
				viewHolder.tv_ordertime = (TextView) arg1
						.findViewById(R.id.tv_ordertime);
				viewHolder.iv_btnPay = (ImageView) arg1
						.findViewById(R.id.iv_btnPay);
				viewHolder.iv_btnCancel = (ImageView) arg1
						.findViewById(R.id.iv_btnCancel);
				viewHolder.iv_btnComment = (ImageView) arg1
						.findViewById(R.id.iv_btnComment);
				arg1.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}

			// Recycled rows keep whatever buttons were visible for their previous order, so all
			// three are hidden first and only the ones this order needs are shown again.
			viewHolder.iv_btnPay.setVisibility(View.GONE);
			viewHolder.iv_btnCancel.setVisibility(View.GONE);
			viewHolder.iv_btnComment.setVisibility(View.GONE);

			// These values are captured as final at bind time; the cancel click decides from them,
			// not from the list at click time.
			final String order_state = list.get(position).getOrder_state();
			final String payment_code = list.get(position).getPayment_code();
			final String payment_code2 = list.get(position).getPayment_code2();
			final String pay_state = list.get(position).getPay_state();

			if (OrderService.isShowPayBtn(pay_state,payment_code,payment_code2)) {
				viewHolder.iv_btnPay.setBackgroundResource(R.drawable.msg_yes);
				viewHolder.iv_btnPay.setVisibility(View.VISIBLE);
			}
			// Cancelled orders never show the pay button, even if isShowPayBtn allowed it above.
			if (list.get(position).getOrder_state().equals("0")) {// 已取消
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("已取消(长按可删除订单)");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.iv_btnPay.setVisibility(View.GONE);
			}
			// isPayByOrder is checked before states 20, 30 and 40, so whenever it is true for one
			// of those states the row shows the paid label instead.
			if (list.get(position).getOrder_state().equals("10")) {
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("未付款");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.iv_btnCancel.setImageResource(R.drawable.q_111);
				viewHolder.iv_btnCancel.setVisibility(View.VISIBLE);
			} else if(OrderService.isPayByOrder(order_state, payment_code)){// 已付款
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("已付款");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				viewHolder.iv_btnCancel.setImageResource(R.drawable.q_222);
				viewHolder.iv_btnCancel.setVisibility(View.VISIBLE);
			} else if (list.get(position).getOrder_state().equals("20")) {
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("已受理");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				viewHolder.iv_btnCancel.setImageResource(R.drawable.q_222);
				viewHolder.iv_btnCancel.setVisibility(View.VISIBLE);
			} else if (list.get(position).getOrder_state().equals("30")) {
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("已派人");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				viewHolder.iv_btnCancel.setImageResource(R.drawable.q_222);
				viewHolder.iv_btnCancel.setVisibility(View.VISIBLE);
			} else if (list.get(position).getOrder_state().equals("40")) {
				viewHolder.tv_orderaddress.setText(list.get(position)
						.getReciver_info());
				viewHolder.tv_ordernum.setText(list.get(position).getOrder_sn());
				viewHolder.tv_ordername.setText(list.get(position)
						.getGoods_name());
				viewHolder.tv_orderstate.setText("已完成(长按可删除订单)");
				viewHolder.tv_ordertime.setText(list.get(position)
						.getService_time());
				// Only orders not yet evaluated ("0") show the comment button; otherwise it stays
				// INVISIBLE and keeps its space in the row.
				if ("0".equals(list.get(position).getEvaluation_state())) {
					viewHolder.iv_btnComment.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_btnComment.setVisibility(View.INVISIBLE);
				}
				viewHolder.iv_btnComment.setImageResource(R.drawable.ic_piii);
			}
			viewHolder.luren_list.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(AffirmOrderActivity.this,
							OrderMsgActivity.class);
					intent.putExtra("order_id", list.get(position)
							.getOrder_id());
					intent.putExtra("name", list.get(position)
							.getGoods_name());
					intent.putExtra("state", list.get(position)
							.getPay_state());
					intent.putExtra("payment_code2", list.get(position)
							.getPayment_code2());
					startActivity(intent);
				}
			});

			// local_pay_flag "second" is sent with the order so the pay screen knows it was opened
			// from the order list.
			viewHolder.iv_btnPay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// 进入订单详情的支付
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("order_id", list.get(position)
							.getOrder_id());
					intent.putExtra("name", list.get(position).getGoods_name());
					intent.putExtra("address", list.get(position)
							.getReciver_info());
					intent.putExtra("time", list.get(position)
							.getService_time());
					intent.putExtra("local_pay_flag", "second");
					startActivity(intent);
				}
			});
			// Paid and dispatched (30) orders only get a dialog asking the user to call customer
			// service; any other order gets a confirmation.
			viewHolder.iv_btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 如果付款了显示让客服取消
					if(OrderService.isPayByOrder(order_state, payment_code)){
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("订单已付款,如需取消请" + "拔打" + "客服进行人工取消,谢谢!")
								.setNegativeButton("确定", null).show();
					}else if("30".equals(order_state)){
						new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("已派人,如需取消请拨打客服,谢谢!")
						.setNegativeButton("确定", null).show();
					} else { // 还可以取消
						// The positive button labelled cancel just dismisses; the neutral confirm
						// button sends the cancel request, whose reply goes to quhandler.
						new AlertDialog.Builder(context)
								.setTitle("您确定取消订单吗？")
								.setPositiveButton("取消", null)
								.setNeutralButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

												Activity myDiag = AffirmOrderActivity.this;
												if (myDiag.getParent() != null) {
													Activity parent = myDiag
															.getParent();
												}

												HashMap<String, String> params1 = new HashMap<String, String>();
												params1.put(
														"order_id",
														list.get(position)
																.getOrder_id());
												finalHttp
														.postMap(
																URL.ORDERCANCEL_URL,
																params1,
																quhandler);

											}
										}).show();

					}

				}
			});
			viewHolder.iv_btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OrderEvaluationActivity.class);
					intent.putExtra("order_id", list.get(position).getOrder_id());
					// Request code 1 is not handled in onActivityResult; the list is refreshed by
					// onResume instead.
					startActivityForResult(intent, 1);
				}
			});
			viewHolder.luren_list
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							// Only cancelled (0) or completed (40) orders can be deleted;
							// returning false for other states leaves the long press unconsumed.
							if (list.get(position).getOrder_state()
									.equals("0")
									|| list.get(position).getOrder_state()
											.equals("40")) {

								Activity myDiag = AffirmOrderActivity.this;
								// When the screen runs inside a host activity, the dialog is built
								// on the host so it attaches to its window.
								if (myDiag.getParent() != null) {
									myDiag = myDiag.getParent();
								}

								new AlertDialog.Builder(myDiag)
										.setTitle("你确定要删除这个订单吗")
										.setPositiveButton("取消", null)
										.setNeutralButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														// The state is read again on confirm because the
														// list may have been reloaded while the dialog was
														// open, and position now indexes whatever list is
														// current.
														if (list.get(position)
																.getOrder_state()
																.equals("0")
																|| list.get(position)
																		.getOrder_state()
																		.equals("40")) {

															HashMap<String, String> params = new HashMap<String, String>();
															params.put(
																	"order_id",
																	list.get(
																			position)
																			.getOrder_id());
															finalHttp
																	.postMap(
																			URL.DELETEORDER_URL,
																			params,
																			rHandler);
														} else {
															Toast.makeText(
																	context,
																	"这个订单不能删除",
																	Toast.LENGTH_LONG)
																	.show();
														}
													}
												}).show();
								return true;
							}
							return false;
						}
					});
			return arg1;
		}

		/**
		 * Empties both this adapter's list and the given list; when they are the same object the
		 * second clear does nothing more.
		 */
		public void clearOrder(List<AllOrderInfo> list) {
			this.list.clear();
			list.clear();
			notifyDataSetChanged();
		}

		/**
		 * Copies the given items into the adapter's own list, so later changes to the given list
		 * do not alter the rows until the next clear.
		 */
		public void addAOrder(List<AllOrderInfo> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		class ViewHolder {
			private TextView tv_orderstate, tv_ordertime, tv_ordernum,
					tv_orderaddress, tv_ordername;
			private LinearLayout luren_list;
			private ImageView iv_btnComment, iv_btnPay, iv_btnCancel;
		}

		Handler quhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {// 声明处理事件的handler
				switch (msg.what) {
				case 0:
					HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;

					// Success needs both "ret" equal to "1" and "data" equal to "true"; anything
					// else, including a missing key, counts as a failed cancel.
					if ("1".equals(StrUtil.nullToStr(result.get("ret")))
							&& "true".equals(StrUtil.nullToStr(result
									.get("data")))) {

						Toast.makeText(context, "您的订单已经被取消", Toast.LENGTH_LONG)
								.show();
						// Passes the activity's list explicitly, since list alone here would be
						// the adapter's field.
						orderAdapter.clearOrder(AffirmOrderActivity.this.list);
						AffirmOrderActivity.this.post();
					} else {
						Toast.makeText(context, "您的订单取消失败", Toast.LENGTH_LONG)
								.show();
					}

					break;
				default:
					break;
				}
			}
		};

	}

}
