/*
 * Pays an order from the member's stored balance. post sends member_id to YUE_URL, and the handler
 * shows the returned balance next to the service price from the intent and keeps it in account.
 * The pay button checks account against price, asks for confirmation, then posts the order id with
 * payment_code "predeposit" to TWO_URL. fHandler opens ReceiverOrderActivity on success and closes
 * both PayActivity and this screen. The balance is fetched again on every resume, so a top-up done
 * in RechargeActivity shows up when the user returns.
 */
package com.sysatia.homeItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.me.RechargeActivity;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.StrUtil;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.math.BigDecimal;
import java.util.HashMap;

public class TopUpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_yueback;
	private LinearLayout cencer;
	private TextView my_cencer;
	private RelativeLayout rl_xia;
	private Button btn_cz;
	private Button btn_fk;
	private TextView my_xia;
	private String price;
	private String yue;
	private String state;
	private FinalHttp finalHttp;
	private BigDecimal account;
	private PayActivity activity = null;
	private String order_id;
	public static Boolean refMe = false;
	int counter;
	int quantity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		findView();
		initView();
		// onResume also runs right after onCreate, so the balance is requested twice on first
		// launch.
		post();
	}

	@Override
	protected void onResume() {
		// The static flag is reset on each resume; it is not read anywhere in this class.
		refMe = false;
		post();
		super.onResume();
	}

	private void post() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id",
				MyApplication.instance.getUserInfo().get("uid"));
		finalHttp
				.postMap(
						URL.YUE_URL,
						map, handler);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Only what 0 counts as a completed reply. Any other code leaves account unchanged, so
			// it stays null if no balance has loaded yet.
			if (msg.what == 0) {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if (map.get("msg").equals("SUCCESS")) {
					String data = (String) map.get("data");
					my_xia.setText("服 务 价 格： " + price + "元");
					my_cencer.setText(data + "元");
					// account is set only on success, and until then the pay button refuses to go
					// on.
					account = StrUtil.nullToBigDecimal(data);
				} else {
					Toast.makeText(TopUpActivity.this, "加载余额信息失败，请稍候再试", Toast.LENGTH_LONG)
							.show();
					// A failed balance load closes the screen, because paying cannot be checked
					// without a balance.
					finish();
				}
			}
		};
	};

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void initView() {
		iv_yueback.setOnClickListener(this);
		btn_fk.setOnClickListener(this);
		btn_cz.setOnClickListener(this);
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		iv_yueback = (ImageView) findViewById(R.id.iv_yueback);
		cencer = (LinearLayout) findViewById(R.id.cencer);
		my_cencer = (TextView) findViewById(R.id.my_cencer);
		rl_xia = (RelativeLayout) findViewById(R.id.rl_xia);
		btn_cz = (Button) findViewById(R.id.btn_cz);
		btn_fk = (Button) findViewById(R.id.btn_fk);
		my_xia = (TextView) findViewById(R.id.my_xia);
		Intent intent1 = getIntent();
		yue = intent1.getStringExtra("yue");
		price = intent1.getStringExtra("price");
		state = intent1.getStringExtra("order_state");
		order_id = intent1.getStringExtra("order_id");
		// The "yue" extra must be present or equals throws. The value "111" hides the price row
		// and the pay button, so the screen then serves only for recharging.
		if (yue.equals("111") || yue == "111") {
			rl_xia.setVisibility(View.GONE);
			btn_fk.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yueback:
			finish();
			break;
		case R.id.btn_cz:
			startActivity(new Intent(TopUpActivity.this, RechargeActivity.class));
			break;
		case R.id.btn_fk:
			// A null account means the balance reply has not arrived or was never successful.
			if (account == null) {
				Toast.makeText(TopUpActivity.this, "加载余额信息失败，请稍候再试", Toast.LENGTH_LONG).show();
				return;
			}
			// The comparison uses double values: a balance of 50.00 against price "80" gives 50.0
			// < 80.0, so the user is told to recharge and no dialog appears.
			if (account.doubleValue() < StrUtil.nullToBigDecimal(price)
					.doubleValue()) {
				Toast.makeText(TopUpActivity.this, "您的余额不足，请充值", Toast.LENGTH_LONG).show();
				return;
			}
			AlertDialog.Builder ab;
			ab = new AlertDialog.Builder(this);
			ab.setTitle("您需要支付" + price + "元")
					// 为AlertDialog增加一个按钮
					.setNeutralButton("取消", null)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The order id comes from the launching intent, and the reply
									// goes to fHandler rather than the balance handler.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("order_id", order_id);
									map.put("payment_code", "predeposit");
									finalHttp
											.postMap(
													URL.TWO_URL,
													map, fHandler);
								}
							}).show();
		}
	}

	@SuppressWarnings("unchecked")
	Handler fHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Payment counts as successful only if what is 0 and the map's "msg" is "SUCCESS";
			// every other reply shows the failure toast and keeps the screen open.
			if (msg.what == 0 && ((HashMap<String, Object>) msg.obj).get("msg").equals("SUCCESS")) {
				Toast.makeText(TopUpActivity.this, "支付成功", 1000).show();
				Intent in = new Intent(TopUpActivity.this,
						ReceiverOrderActivity.class);
				in.putExtra("order_id", order_id);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				// This expects PayActivity.payActivity to refer to a live instance, so the screen
				// that led here is closed along with this one.
				PayActivity.payActivity.finish();
				finish();
			} else {
				Toast.makeText(TopUpActivity.this, "支付失败", 1000).show();
			}
		};
	};
}
