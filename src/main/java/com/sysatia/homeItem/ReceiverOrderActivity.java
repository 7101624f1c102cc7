/*
 * Shows the confirmation after an order has been placed or paid and offers two ways out. It reads
 * the order id from the launching intent. The back image returns to MainActivity and clears the
 * activities above it, while the watch-order text opens OrderMsgActivity for that order. Both
 * paths finish this screen. The handler closes the screen with a toast when it gets a message with
 * what 0 whose map holds "msg" equal to "SUCCESS".
 */
package com.sysatia.homeItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.main.MainActivity;
import com.sysatia.order.OrderMsgActivity;
import com.zhufeng.FinalHttp;

import java.util.HashMap;

public class ReceiverOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_receiverback;
	private ImageView iv_animation;
	private TextView watch_order;
	private FinalHttp finalHttp;
	String orderId;
	String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_order);
		findView();
		initView();
	}

	@Override
	public void initView() {
		
		AnimationUtils.loadAnimation(this,
				R.anim.loadingdialog);

		Intent intent1 = getIntent();
		intent1.getStringExtra("address");
		intent1.getStringExtra("time");
		intent1.getStringExtra("name");
		// orderId stays null if the extra is missing and is passed on unchanged to the order
		// detail screen.
		orderId = intent1.getStringExtra("order_id");
		iv_receiverback.setOnClickListener(this);
		watch_order.setOnClickListener(this);
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		iv_receiverback = (ImageView) findViewById(R.id.iv_receiverback);
		watch_order = (TextView) findViewById(R.id.watch_order);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// msg.obj must be a map that has a "msg" entry; a missing entry makes the equals
				// call throw.
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if (map.get("msg").equals("SUCCESS")) {
					Toast.makeText(ReceiverOrderActivity.this, "取消成功", 1000)
							.show();
					finish();
				}

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_receiverback:
			Intent intent1 = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and
			// everything above it is finished, so the order flow screens are dropped.
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent1);
			finish();
			break;
		case R.id.watch_order:
			Intent intent3 = new Intent(this, OrderMsgActivity.class);
			intent3.putExtra("order_id", orderId);
			// The detail screen is always opened with state "1", whatever the order's real state.
			intent3.putExtra("state", "1");
			startActivity(intent3);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void handleMsg(Message msg) {

	}
}
