/*
 * Shows one order's details and the actions the user can take on it. findView reads order_id, name
 * and state from the launching intent and binds the views, and post() sends the order id to the
 * order-detail URL. The String reply reaches handleMsg, and onSuccess parses it into the shared
 * field bean. It then fills the text views and the goods adapter and calls showOrderState, which
 * sets the progress icons, the comment area and the visibility of the pay, cancel and confirm
 * buttons. Those buttons start hidden and are only revealed in showOrderState, so click handlers
 * that read bean run only after a reply has set it.
 */
package com.sysatia.order;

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
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseInfo;
import com.example.bean.GoodsBean;
import com.example.bean.OrderBean;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.homeItem.PayActivity;
import com.sysatia.service.OrderService;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.StrUtil;
import com.sysatia.util.URL;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情
 */
public class OrderMsgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in findView over the same list instance that glist holds at that moment, so clearing
	 * either one clears what the adapter shows.
	 */
	private Adapter_Msg adapter_Msg;
	private String orderId;
	private TextView msg_orderid;// 编号
	private TextView msg_address;// 地址
	private TextView msg_time;// 服务时间
	private TextView msg_paystatus;// 支付状态
	private TextView msg_orderstate;// 订单状态
	private TextView msg_message;// 备注
	private TextView msg_allprice;// 订单总金额
	private TextView id_comment;// 评论内容
	private ImageView btn_comment;// 评论按钮
	private ListView msg_listview;
	private ImageView msg_back;
	private ImageView msg_yes, msg_no;
	private ImageView pre_yes;
	/**
	 * Replaced by the parsed reply in onSuccess; the initial empty list is only a placeholder.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();
	private List<GoodsBean> glist = new ArrayList<GoodsBean>();
	/**
	 * The order whose fields are on screen, set in onSuccess. The pay, cancel, confirm and comment
	 * handlers read it for the address, service time, order id and states.
	 */
	private OrderBean bean;
	private GoodsBean bean2;
	private TextView msg_username, msg_phone;
	/**
	 * The payment state from the launching intent ("0" unpaid, "1" paid per the comments below);
	 * it drives both payment-text branches, not a value from the reply.
	 */
	private String state;
	private String name;
	private LinearLayout lay_comment;
	private RatingBar de_evaluation_good_star;// 服务评分
	private TextView de_evaluation_good_star_tv;
	private FinalHttp finalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_msg);
		// An empty string selects the first-payment branches below. A missing extra gives null,
		// which "".equals(null) treats as unequal, so it falls into the second-payment branches.
		this.payment_code2 = getIntent().getStringExtra("payment_code2");
		// Used only for the cancel and confirm-completion posts; the detail load goes through the
		// inherited post(url, params).
		finalHttp = MyApplication.instance.getFinalHttp();
		// findView must run first: it binds the views initView attaches listeners to and reads
		// orderId, which post() sends.
		findView();
		initView();
		post();
	}

	@Override
	public void handleMsg(Message msg) {
		// Both tags carry the reply as a String in msg.obj; other what values are ignored.
		String result = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(result);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(OrderMsgActivity.this, "加载失败，请稍候再试", 1000).show();
			break;
		default:
			break;
		}

	}

	private String payment_code2;

	/**
	 * A reply without orders (e.g. for an unknown order id) shows the load-failure toast. When it
	 * holds several, "bean" ends as the last order and "glist" as the goods of the last order whose
	 * goods are non-null; only those are shown.
	 */
	private void onSuccess(String result) {
		// The anonymous TypeToken subclass keeps the nested generic type, so Gson builds OrderBean
		// objects inside the BaseInfo list instead of plain maps.
		Type type = new TypeToken<BaseInfo<List<OrderBean>>>() {
		}.getType();
		BaseInfo<List<OrderBean>> baseBean = GsonUtil.parserGson1(type, result);
		list = baseBean.getData();
		if (list == null || list.isEmpty()) {
			Toast.makeText(OrderMsgActivity.this, "加载失败，请稍候再试", 1000).show();
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			if (bean.getGoods() == null) {
			} else {
				glist = bean.getGoods();
				for (int j = 0; j < glist.size(); j++) {
					bean2 = glist.get(j);
				}
			}
		}
		// Sums price × count over the kept goods. For example, prices 12.5 and 30 with counts 2
		// and 1 give 25.0 + 30 = 55.0, and toPlainString prints it without exponent notation.
		BigDecimal totalPrice = new BigDecimal(0);
		BigDecimal price = new BigDecimal(0);
		BigDecimal num = new BigDecimal(0);
		for (int i = 0; i < glist.size(); i++) {
			price = StrUtil.nullToBigDecimal(glist.get(i).getGoods_price());
			num = StrUtil.nullToBigDecimal(glist.get(i).getGoods_num());
			totalPrice = totalPrice.add(price.multiply(num));
		}
		msg_orderid.setText(bean.getOrder_sn());
		msg_address.setText(bean.getAddress());
		msg_time.setText(bean.getService_time());
		String payment_code = bean.getPayment_code();
		String orderState = bean.getOrder_state();
		String payStateStr = "";
		// 支付状态有下面四种：
		// 1.[首次]线下未支付(需线下支付) 0 offline
		// 2.[首次]线下已支付 1 offline
		// 3.[首次]线上支付(需在线支付) 0 !offline
		// 4.[首次]线上已支付 1 !offline
		// ================================================================================
		String pay_state = state;
		// pay_state comes from the intent while the method comes from the order ("" case) or the
		// intent's payment_code2 (else case). Any pay_state other than "0" or "1" leaves the text
		// empty. Only the unpaid cases set red, and no case resets the colour.
		if ("".equals(payment_code2)) {
			if ("0".equals(pay_state) && "offline".equals(payment_code)) {
				payStateStr = "首次线下未支付(需线下支付)";
				msg_paystatus.setTextColor(getResources().getColor(R.color.red));
			} else if ("1".equals(pay_state) && "offline".equals(payment_code)) {
				payStateStr = "首次线下已支付";
			} else if ("0".equals(pay_state) && !"offline".equals(payment_code)) {
				payStateStr = "首次线上支付(需在线支付)";
				msg_paystatus.setTextColor(getResources().getColor(R.color.red));
			} else if ("1".equals(pay_state) && !"offline".equals(payment_code)) {
				payStateStr = "首次线上已支付";
			}
		} else {
			if ("0".equals(pay_state) && "offline".equals(payment_code2)) {
				payStateStr = "第二次线下未支付(需线下支付)";
				msg_paystatus.setTextColor(getResources().getColor(R.color.red));
			} else if ("1".equals(pay_state) && "offline".equals(payment_code2)) {
				payStateStr = "第二次线下已支付";
			} else if ("0".equals(pay_state) && !"offline".equals(payment_code2)) {
				payStateStr = "第二次线上支付(需在线支付)";
				msg_paystatus.setTextColor(getResources().getColor(R.color.red));
			} else if ("1".equals(pay_state) && !"offline".equals(payment_code2)) {
				payStateStr = "第二次线上已支付";
			}

		}

		msg_paystatus.setText(payStateStr);
		msg_allprice.setText(totalPrice.toPlainString() + "");
		msg_message.setText(bean.getOrder_message());
		msg_username.setText(bean.getBuyer_name());
		msg_phone.setText(bean.getPhone());
		// Appends rather than replaces, so calling onSuccess again without clearMsgData first
		// would repeat the goods rows.
		adapter_Msg.addMsgData(glist);
		showOrderState();
	}

	/**
	 * Maps order_state and confirm_order onto seven progress icons, the comment area and the
	 * action buttons. For example, state "30" with confirm_order "1" lights iv_50, iv_400 and
	 * iv_60, and leaves iv_401 through iv_80 at their defaults.
	 */
	private void showOrderState() {
		// 10-已提交，20-已付款，30-已派单，40-订单完成，0-取消
		// 已下单 :10
		// 已付款:20
		// 已派人:30 confirm_order 0未录码，1完成，2未完成,默认为0
		// 订单完成:40
		// 配置进度条
		// progressBar
		String orderState = bean.getOrder_state();
		String confirm_order = bean.getConfirm_order();
		// Every icon is reset first, so each branch below only needs to light the stages already
		// reached.
		iv_50.setBackgroundResource(R.drawable.ic_50);
		iv_400.setBackgroundResource(R.drawable.ic_40);
		iv_60.setBackgroundResource(R.drawable.ic_500);
		iv_401.setBackgroundResource(R.drawable.ic_40);
		iv_70.setBackgroundResource(R.drawable.ic_70);
		iv_402.setBackgroundResource(R.drawable.ic_40);
		iv_80.setBackgroundResource(R.drawable.ic_80);
		// Cancelled ("0") and submitted ("10") orders keep all defaults; an unknown state also
		// falls through with defaults.
		if ("0".equals(orderState) || "10".equals(orderState)) {
			// 已下单 :10
		} else if ("20".equals(orderState)) {
			// 已付款:20
			iv_50.setBackgroundResource(R.drawable.ic_51);
		} else if ("30".equals(orderState) && "0".equals(confirm_order)) {
			iv_50.setBackgroundResource(R.drawable.ic_51);
		} else if ("30".equals(orderState) && "1".equals(confirm_order)) {
			iv_50.setBackgroundResource(R.drawable.ic_51);
			iv_400.setBackgroundResource(R.drawable.ic_41);
			iv_60.setBackgroundResource(R.drawable.ic_501);
		} else if ("30".equals(orderState) && "2".equals(confirm_order)) {
			iv_50.setBackgroundResource(R.drawable.ic_51);
			iv_400.setBackgroundResource(R.drawable.ic_41);
			iv_60.setBackgroundResource(R.drawable.ic_501);
			iv_401.setBackgroundResource(R.drawable.ic_41);
			iv_70.setBackgroundResource(R.drawable.ic_71);
		} else if ("40".equals(orderState)) {
			// 订单完成:40
			iv_50.setBackgroundResource(R.drawable.ic_51);
			iv_400.setBackgroundResource(R.drawable.ic_41);
			iv_60.setBackgroundResource(R.drawable.ic_501);
			iv_401.setBackgroundResource(R.drawable.ic_41);
			iv_70.setBackgroundResource(R.drawable.ic_71);
			iv_402.setBackgroundResource(R.drawable.ic_41);
			iv_80.setBackgroundResource(R.drawable.ic_81);
			// The comment area becomes visible only for completed orders; findView hides it.
			lay_comment.setVisibility(View.VISIBLE);
			String comment_str = bean.getComment();
			// 返回值说明：evaluation_state 0 表示此订单尚未进行评价 1表示此订单已评价
			String evaluation_state = bean.getEvaluation_state();
			// An unrated order replaces the server comment with a prompt and shows the comment
			// button. Any other evaluation_state hides the button and shows the stored comment.
			if ("0".equals(evaluation_state)) {
				btn_comment.setVisibility(View.VISIBLE);
				comment_str = "亲,您还没有进行评论哦～";
			} else {
				btn_comment.setVisibility(View.GONE);
			}
			id_comment.setText(comment_str);
			int star = StrUtil.nullToInt(bean.getEvaluation_good_star());
			de_evaluation_good_star.setProgress(star);
			// Disabled so the bar only displays the score and cannot be dragged.
			de_evaluation_good_star.setEnabled(false);
			de_evaluation_good_star_tv.setText(OrderService.getOrderEvaluationStr(star));
		}

		// 支付状态有下面四种：
		// 1.[首次]线下未支付(需线下支付) 0 offline
		// 2.[首次]线下已支付 1 offline
		// 3.[首次]线上支付(需在线支付) 0 !offline
		// 4.[首次]线上已支付 1 !offline
		// ================================================================================
		String payment_code = bean.getPayment_code();
		String pay_state = state;
		// Decides the confirm-completion button. With no second payment it shows only for a paid
		// ("1") order in state 30 with confirm_order "2". With a second payment, state 30/"2" is
		// enough unless it is still unpaid online, which hides it first.
		if ("".equals(payment_code2)) {
			if ("0".equals(pay_state) && !"offline".equals(payment_code)) {// 0未完成支付,
																	// 1完成支付
				pre_yes.setVisibility(View.GONE);
			} else if ("1".equals(pay_state) && ("30".equals(orderState) && "2".equals(confirm_order))) {
				// confirm_order 0未录码，1完成，2未完成,默认为0
				pre_yes.setVisibility(View.VISIBLE);
			}

		} else {
			if ("0".equals(pay_state) && !"offline".equals(payment_code2)) {// 0未完成支付,
				pre_yes.setVisibility(View.GONE);
			} else if ("30".equals(orderState) && "2".equals(confirm_order)) {
				pre_yes.setVisibility(View.VISIBLE);
			}

		}

		// 去支付的显示问题
		if (OrderService.isShowPayBtn(state, payment_code, payment_code2)) {
			msg_yes.setVisibility(View.VISIBLE);
		}
		// && binds tighter than ||, so the second branch means state 10, or 20 with an empty
		// payment code, or 20 paid offline; these get the q_111 image. Online-paid state 20 and
		// every state 30 get q_222.
		if ("0".equals(orderState)) {
			msg_yes.setVisibility(View.GONE);
		} else if ("10".equals(orderState) || "20".equals(orderState) && "".equals(payment_code)
				|| ("20".equals(orderState) && "offline".equals(payment_code))) {
			msg_no.setVisibility(View.VISIBLE);
			msg_no.setImageResource(R.drawable.q_111);
		} else if ("20".equals(orderState) && "alipay".equals(payment_code)
				|| ("20".equals(orderState) && "weixinpay".equals(payment_code))
				|| ("20".equals(orderState) && "predeposit".equals(payment_code))) {
			msg_no.setVisibility(View.VISIBLE);
			msg_no.setImageResource(R.drawable.q_222);
		} else if ("30".equals(orderState)) {
			msg_no.setVisibility(View.VISIBLE);
			msg_no.setImageResource(R.drawable.q_222);
		} else if ("40".equals(orderState)) {
		}
	}

	@Override
	public void initView() {
		msg_back.setOnClickListener(this);
		msg_no.setOnClickListener(this);
		msg_yes.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		pre_yes.setOnClickListener(this);
	}

	/**
	 * Sends only order_id; the reply is expected back through handleMsg.
	 */
	private void post() {
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);
		String url = URL.ORDERDETAIL_URL;
		post(url, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the comment screen launched from btn_comment. The new comment and
		// stars are shown locally without reloading the order.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String comment = data.getStringExtra("comment");
			String order_id = data.getStringExtra("order_id");
			int star = StrUtil.nullToInt(data.getStringExtra("evaluation_good_star"));
			id_comment.setText(comment);
			de_evaluation_good_star.setProgress(star);
			de_evaluation_good_star_tv.setText(OrderService.getOrderEvaluationStr(star));
		}
	}

	/**
	 * Stage icons of the progress bar, set only in showOrderState.
	 */
	private ImageView iv_400, iv_401, iv_402, iv_50, iv_60, iv_70, iv_80;

	@Override
	public void findView() {
		Intent intent = getIntent();
		// Read before the views are bound so orderId is ready for post() and for the pay and
		// comment intents.
		orderId = intent.getStringExtra("order_id");
		name = intent.getStringExtra("name");
		state = intent.getStringExtra("state");

		msg_no = (ImageView) findViewById(R.id.msg_no);
		msg_yes = (ImageView) findViewById(R.id.msg_yes);
		msg_back = (ImageView) findViewById(R.id.msg_back);
		id_comment = (TextView) findViewById(R.id.id_comment);
		msg_orderid = (TextView) findViewById(R.id.msg_orderid);
		msg_username = (TextView) findViewById(R.id.msg_username);
		msg_phone = (TextView) findViewById(R.id.msg_phone);
		msg_address = (TextView) findViewById(R.id.msg_address);
		msg_time = (TextView) findViewById(R.id.msg_time);
		msg_paystatus = (TextView) findViewById(R.id.msg_paystatus);
		msg_orderstate = (TextView) findViewById(R.id.msg_orderstate);
		msg_message = (TextView) findViewById(R.id.msg_message);
		msg_allprice = (TextView) findViewById(R.id.msg_allprice);
		msg_listview = (ListView) findViewById(R.id.msg_listview);
		// Passing glist here makes the adapter and the activity share one list until onSuccess
		// reassigns glist.
		adapter_Msg = new Adapter_Msg(OrderMsgActivity.this, glist);
		msg_listview.setAdapter(adapter_Msg);
		iv_400 = (ImageView) findViewById(R.id.iv_400);
		iv_401 = (ImageView) findViewById(R.id.iv_401);
		iv_402 = (ImageView) findViewById(R.id.iv_402);
		iv_50 = (ImageView) findViewById(R.id.iv_50);
		iv_60 = (ImageView) findViewById(R.id.iv_60);
		iv_70 = (ImageView) findViewById(R.id.iv_70);
		iv_80 = (ImageView) findViewById(R.id.iv_80);
		btn_comment = (ImageView) findViewById(R.id.btn_comment);
		lay_comment = (LinearLayout) findViewById(R.id.lay_comment);
		lay_comment.setVisibility(View.GONE);
		de_evaluation_good_star = (RatingBar) findViewById(R.id.de_evaluation_good_star);
		de_evaluation_good_star_tv = (TextView) findViewById(R.id.de_evaluation_good_star_tv);
		// All action buttons start hidden so none can be pressed before bean is filled by a reply.
		msg_yes.setVisibility(View.GONE);
		msg_no.setVisibility(View.GONE);
		pre_yes = (ImageView) findViewById(R.id.pre_yes);
		pre_yes.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back:
			finish();
			break;
		case R.id.pre_yes:
			// The positive button is labelled cancel and only closes the dialog; the neutral "确定"
			// button posts bean's order id to the completion URL, with the reply handled by
			// fHandler.
			new AlertDialog.Builder(OrderMsgActivity.this).setTitle("您真的确认完成了么？").setPositiveButton("取消", null)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("order_id", bean.getOrder_id());
							finalHttp.postMap(URL.COMPLETE_URL, params, fHandler);
						}
					}).show();
			break;

		case R.id.msg_yes:
			// Opens payment with local_pay_flag "second", taking the order id from the intent and
			// the address and time from the loaded order.
			Intent intent = new Intent(OrderMsgActivity.this, PayActivity.class);
			intent.putExtra("order_id", orderId);
			intent.putExtra("name", name);
			intent.putExtra("address", bean.getAddress());
			intent.putExtra("time", bean.getService_time());
			intent.putExtra("local_pay_flag", "second");
			startActivity(intent);
			break;
		case R.id.msg_no:
			String payment_code = bean.getPayment_code();
			String order_state = bean.getOrder_state();
			// Paid orders and dispatched orders (state 30) only get a notice to call support.
			// Otherwise a confirm dialog posts the cancel request, whose reply goes to handler.
			if (OrderService.isPayByOrder(order_state, payment_code)) {
				new AlertDialog.Builder(OrderMsgActivity.this).setTitle("提示").setMessage("订单已付款,如需取消请拔打客服进行人工取消,谢谢!")
						.setNegativeButton("确定", null).show();
			} else if ("30".equals(order_state)) {
				new AlertDialog.Builder(OrderMsgActivity.this).setTitle("提示").setMessage("已派人,如需取消请拨打客服,谢谢!")
						.setNegativeButton("确定", null).show();
			} else {
				new AlertDialog.Builder(OrderMsgActivity.this).setTitle("您确认取消订单吗？").setPositiveButton("取消", null)
						.setNeutralButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("order_id", orderId + "");
								finalHttp.postMap(URL.ORDERCANCEL_URL, params, handler);
							}
						}).show();
			}
			break;
		case R.id.btn_comment:
			Intent intent2 = new Intent(OrderMsgActivity.this, OrderEvaluationActivity.class);
			intent2.putExtra("order_id", orderId);
			// Request code 1 is what onActivityResult checks before reading the comment extras.
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * When what is 0 and the map's "msg" is "SUCCESS", it empties the adapter and glist before
	 * reloading, so the following addMsgData starts from an empty list. Any other what value shows
	 * the load-failure toast.
	 */
	Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				if (result.get("msg").equals("SUCCESS")) {
					Toast.makeText(OrderMsgActivity.this, "上传成功", 1000).show();
					adapter_Msg.clearMsgData(glist);
					OrderMsgActivity.this.post();
				} else {
					Toast.makeText(OrderMsgActivity.this, "上传失败，请稍候再试", 1000).show();
				}
			} else {
				Toast.makeText(OrderMsgActivity.this, "加载失败，请稍候再试", 1000).show();
			}
		}
	};
	// 取消订单
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				if (result.get("msg").equals("SUCCESS")) {
					Toast.makeText(OrderMsgActivity.this, "取消成功", 1000).show();
					finish();
				} else {
					Toast.makeText(OrderMsgActivity.this, "加载失败，请稍候再试", 1000).show();
				}
			}
		}
	};
	// 完成订单
	Handler fHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				if (result.get("msg").equals("ok")) {
					Toast.makeText(OrderMsgActivity.this, "加载成功，您已完成本次工作", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(OrderMsgActivity.this, "加载失败，请稍候再试", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Lists the order's goods from its own glist field, which shadows the activity's field of the
	 * same name.
	 */
	class Adapter_Msg extends BaseAdapter {
		private Context context;
		private List<GoodsBean> glist;
		private LayoutInflater inflater;

		public Adapter_Msg(Context context, List<GoodsBean> glist) {
			super();
			this.context = context;
			this.glist = glist;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.glist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return glist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.msg_item, null);
				holder.ordernum = (TextView) arg1.findViewById(R.id.ordernum);
				holder.ordername = (TextView) arg1.findViewById(R.id.ordername);
				holder.orderprice = (TextView) arg1.findViewById(R.id.orderprice);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.ordername.setText(glist.get(arg0).getGoods_name());
			holder.ordernum.setText(glist.get(arg0).getGoods_num());
			// 价格为数量*单价
			BigDecimal goods_num = StrUtil.nullToBigDecimal(glist.get(arg0).getGoods_num());
			BigDecimal goods_price = StrUtil.nullToBigDecimal(glist.get(arg0).getGoods_price());
			BigDecimal allPrice = new BigDecimal(0);
			allPrice = goods_num.multiply(goods_price);
			holder.orderprice.setText(allPrice.toPlainString());
			return arg1;
		}

		class ViewHolder {
			TextView ordername;
			TextView ordernum;
			TextView orderprice;
		}

		/**
		 * Clears the adapter's list and the argument. When both are the same instance, the second
		 * clear has nothing left to remove.
		 */
		public void clearMsgData(List<GoodsBean> glist) {
			this.glist.clear();
			glist.clear();
			notifyDataSetChanged();
		}

		/**
		 * Copies the given items onto the end of the adapter's list and redraws; it never removes
		 * existing rows.
		 */
		public void addMsgData(List<GoodsBean> glist) {
			this.glist.addAll(glist);
			notifyDataSetChanged();
		}

	}
}
