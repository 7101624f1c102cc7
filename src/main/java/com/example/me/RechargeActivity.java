/*
 * onClick checks the amount, then posts member_id and amount to YUEALIPAY_URL. rechargeHandler
 * takes pdr_id and amount from the reply, stores them with member_id under the top-up flag, then
 * posts pdr_id to PAY_WX_CZ_URL. wxHandler hands the prepay data to PayActivity.sendWxPay and
 * closes the page. A step goes on only when msg.what is 0 and data is a map; otherwise a toast
 * ends the flow.
 */
package com.example.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.homeservice.wxapi.WXPayEntryActivity;
import com.sysatia.began.BaseActivity;
import com.sysatia.homeItem.PayActivity;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 余额充值：输入金额，在服务器建充值单（pdr_id），再用微信支付；WXPayEntryActivity 入账。
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView chongzhiback;
	private EditText et_jine;
	private Button btn_pay;
	private FinalHttp finalHttp;
	private String member_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		findView();
		initView();
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		// Read once when the page opens; every request from this page sends this uid.
		member_id = MyApplication.instance.getUserInfo().get("uid");
		chongzhiback = (ImageView) findViewById(R.id.chongzhiback);
		et_jine = (EditText) findViewById(R.id.et_jine);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initView() {
		chongzhiback.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhiback:
			finish();
			break;
		case R.id.btn_pay:
			String amount = et_jine.getText().toString().trim();
			BigDecimal value;
			// new BigDecimal throws on "" or "abc", which then counts as zero; so "0", "-5" and a
			// blank field are refused, while "12.50" passes.
			try {
				value = new BigDecimal(amount);
			} catch (NumberFormatException e) {
				value = BigDecimal.ZERO;
			}
			if (value.signum() <= 0) {
				Toast.makeText(this, "请输入充值金额", 1000).show();
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", member_id);
			// The trimmed text is sent, not the parsed value, so "12.50" goes exactly as typed.
			map.put("amount", amount);
			finalHttp.postMap(URL.YUEALIPAY_URL, map, rechargeHandler);
			break;
		}
	}

	/** 充值单建好后：保存它供微信支付返回时入账，再取预支付信息 */
	@SuppressWarnings("unchecked")
	Handler rechargeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The instanceof test also rejects a null data, which takes the toast path.
			if (msg.what == 0 && ((HashMap<String, Object>) msg.obj).get("data") instanceof HashMap) {
				HashMap<String, Object> data = (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("data");
				String pdr_id = (String) data.get("pdr_id");
				HashMap<String, String> fields = new HashMap<String, String>();
				fields.put("pdr_id", pdr_id);
				// amount comes from the server's reply, so the saved record matches the top-up the
				// server created.
				fields.put("amount", (String) data.get("amount"));
				fields.put("member_id", member_id);
				// Saved before the prepay request, since the payment result reaches
				// WXPayEntryActivity after this page has already finished.
				WXPayEntryActivity.saveOrderInfo(WXPayEntryActivity.FLAG_TOPUP_PAY, fields);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pdr_id", pdr_id);
				finalHttp.postMap(URL.PAY_WX_CZ_URL, map, wxHandler);
			} else {
				Toast.makeText(RechargeActivity.this, "充值失败，请稍候再试", 1000).show();
			}
		}
	};

	@SuppressWarnings("unchecked")
	Handler wxHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && ((HashMap<String, Object>) msg.obj).get("data") instanceof HashMap) {
				PayActivity.sendWxPay(RechargeActivity.this, (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("data"));
				// The page closes right after handing off to WeChat; nothing here waits for the
				// result.
				finish();
			} else {
				Toast.makeText(RechargeActivity.this, "微信支付请求失败，请稍候再试", 1000).show();
			}
		}
	};

	@Override
	public void handleMsg(Message msg) {

	}
}
