/*
 * onCreate registers the page in payActivity, reads the extras and posts order_id to ORDERID_URL;
 * amountHandler then fills price, order_state and the serial number. Until that reply succeeds,
 * price is null and the pay button only shows a toast. Balance pay forwards price, order_id and
 * order_state to TopUpActivity. WeChat pay saves the order under the online-pay flag, posts
 * order_id to PAY_WX_URL and passes the prepay data to sendWxPay.
 */
package com.sysatia.homeItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.homeservice.wxapi.WXPayEntryActivity;
import com.example.wxpay.Constants;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.URL;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhufeng.FinalHttp;

import java.util.HashMap;

/**
 * 支付：显示订单和从服务器取到的金额，余额支付（TopUpActivity）或微信支付。
 * Extras: order_id, name, address, time.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/** TopUpActivity 余额支付成功后关闭本页 */
	public static PayActivity payActivity;

	private ImageView iv_payback;
	private TextView tv_ordername;
	private TextView tv_orderaddress;
	private TextView tv_ordertime;
	private TextView tv_order_sn;
	private TextView tv_money_pay;
	private ImageView iv_yue;
	private RelativeLayout rl_weixin;
	private ImageView iv_weixin;
	private Button btn_pay;
	private FinalHttp finalHttp;
	private String order_id;
	/**
	 * Null until amountHandler succeeds; btn_pay checks it before either payment.
	 */
	private String price;
	/**
	 * Comes from the same reply and is forwarded to both payment paths.
	 */
	private String order_state;
	/**
	 * Only choose changes it, so it always matches the ticked image.
	 */
	private boolean payByWeixin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Set first thing; it holds the most recently created instance.
		payActivity = this;
		findView();
		initView();
		// Must follow initView, which reads order_id from the intent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		finalHttp.postMap(URL.ORDERID_URL, map, amountHandler);
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		iv_payback = (ImageView) findViewById(R.id.iv_payback);
		tv_ordername = (TextView) findViewById(R.id.tv_ordername);
		tv_orderaddress = (TextView) findViewById(R.id.tv_orderaddress);
		tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_money_pay = (TextView) findViewById(R.id.tv_money_pay);
		iv_yue = (ImageView) findViewById(R.id.iv_yue);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		tv_ordername.setText(intent.getStringExtra("name"));
		tv_orderaddress.setText(intent.getStringExtra("address"));
		tv_ordertime.setText(intent.getStringExtra("time"));
		iv_payback.setOnClickListener(this);
		iv_yue.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// Balance starts selected, so the flag and both tick images agree from the first frame.
		choose(false);
	}

	/** 选中余额（false）或微信（true） */
	private void choose(boolean weixin) {
		// The flag and both images are set together so they never disagree; the chosen option gets
		// the green tick.
		payByWeixin = weixin;
		iv_yue.setImageResource(weixin ? R.drawable.round_white : R.drawable.green_gou);
		iv_weixin.setImageResource(weixin ? R.drawable.green_gou : R.drawable.round_white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_payback:
			finish();
			break;
		case R.id.iv_yue:
			choose(false);
			break;
		case R.id.rl_weixin:
		// The row and its icon both select WeChat, so a tap anywhere on the row works.
		case R.id.iv_weixin:
			choose(true);
			break;
		case R.id.btn_pay:
			// price stays null until the amount reply succeeds, so paying is also blocked after a
			// failed load.
			if (price == null) {
				Toast.makeText(this, "正在加载订单信息，请稍候", 1000).show();
			} else if (payByWeixin) {
				payWeixin();
			} else {
				// TopUpActivity gets the price and state fetched from the server, not values typed
				// here.
				Intent intent = new Intent(this, TopUpActivity.class);
				intent.putExtra("price", price);
				intent.putExtra("order_id", order_id);
				intent.putExtra("order_state", order_state);
				intent.putExtra("yue", "222");
				startActivity(intent);
			}
			break;
		}
	}

	private void payWeixin() {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("order_id", order_id);
		fields.put("payment_code", "weixinpay");
		fields.put("order_state", order_state);
		// Saved under the online-pay flag, not the top-up one, before the prepay request is sent.
		WXPayEntryActivity.saveOrderInfo(WXPayEntryActivity.FLAG_ONLINE_PAY, fields);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);
		finalHttp.postMap(URL.PAY_WX_URL, map, wxHandler);
	}

	@SuppressWarnings("unchecked")
	Handler amountHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 with a map in data counts as success; instanceof also rejects a null
			// data.
			if (msg.what == 0 && ((HashMap<String, Object>) msg.obj).get("data") instanceof HashMap) {
				HashMap<String, Object> data = (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("data");
				price = (String) data.get("order_amount");
				order_state = (String) data.get("order_state");
				tv_order_sn.setText((String) data.get("order_sn"));
				tv_money_pay.setText(price + "元");
			} else {
				Toast.makeText(PayActivity.this, "加载订单信息失败，请稍候再试", 1000).show();
			}
		}
	};

	@SuppressWarnings("unchecked")
	Handler wxHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && ((HashMap<String, Object>) msg.obj).get("data") instanceof HashMap) {
				// Unlike RechargeActivity, this page stays open after handing off to WeChat.
				sendWxPay(PayActivity.this, (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("data"));
			} else {
				Toast.makeText(PayActivity.this, "微信支付请求失败，请稍候再试", 1000).show();
			}
		}
	};

	/** 用服务器返回的预支付信息 {prepayid, noncestr, timestamp, sign} 调起微信支付（RechargeActivity 也用） */
	public static void sendWxPay(Context context, HashMap<String, Object> data) {
		// The API is created and registered with APP_ID on each call, before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		// appId and partnerId come from Constants, while the prepay id, nonce, timestamp and
		// signature come from the server; packageValue is the fixed value WeChat expects for app
		// payment.
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = (String) data.get("prepayid");
		req.nonceStr = (String) data.get("noncestr");
		req.timeStamp = (String) data.get("timestamp");
		req.packageValue = "Sign=WXPay";
		req.sign = (String) data.get("sign");
		// Returns without waiting; WeChat delivers the result to the app's WXPayEntryActivity.
		api.sendReq(req);
	}

	@Override
	public void handleMsg(Message msg) {

	}
}
