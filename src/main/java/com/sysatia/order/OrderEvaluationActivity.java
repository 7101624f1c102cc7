/*
 * Lets the user write a comment and give a star rating for one order, whose order_id comes from
 * the launching intent. Submitting posts comment, order_id and the RatingBar progress through
 * FinalHttp to the evaluation endpoint. The reply goes to the local handler, not to BaseActivity's
 * handleMsg, which is empty here. On a "SUCCESS" reply the same values are returned with RESULT_OK
 * and the screen closes.
 */
package com.sysatia.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.service.OrderService;
import com.sysatia.util.URL;
import com.zhufeng.FinalHttp;

import java.util.HashMap;
import java.util.Map;

public class OrderEvaluationActivity extends BaseActivity {
	private ImageView iv_back111;
	private EditText et_feed;
	private Button btn_sed;
	private String order_id;
	private FinalHttp finalHttp;
	private RatingBar de_evaluation_good_star;
	private TextView de_evaluation_good_star_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation);
		order_id = getIntent().getStringExtra("order_id");
		// findView must run first, because initView attaches listeners to the views it looks up.
		findView();
		initView();
	}

	@Override
	public void handleMsg(Message msg) {
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 0 is handled; other values are ignored with no toast.
			if (msg.what == 0) {
				Map map = (HashMap) msg.obj;
				if (map.get("msg").equals("SUCCESS")) {
					Toast.makeText(OrderEvaluationActivity.this, "评价成功", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent();
					// The current text is read here, before it is cleared below, so the caller
					// gets what was submitted.
					intent.putExtra("comment", et_feed.getText().toString());
					intent.putExtra("order_id", order_id);
					intent.putExtra("evaluation_good_star",de_evaluation_good_star.getProgress()+"");
					setResult(RESULT_OK,intent);
					et_feed.setText("");
					finish();
				} else {
					Toast.makeText(OrderEvaluationActivity.this, "评价失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	};

	@Override
	public void initView() {
		iv_back111.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is reported before a missing order_id, and neither case sends a
				// request.
				if (et_feed.getText().toString().length() < 1) {
					Toast.makeText(OrderEvaluationActivity.this, "您还没有输入字符", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(order_id)) {
					Toast.makeText(OrderEvaluationActivity.this, "您没有订单数据无法进行评价",
							Toast.LENGTH_LONG).show();
				} else {
					HashMap<String,String> fields = new HashMap<String,String>();
					fields.put("comment", et_feed.getText().toString());
					fields.put("order_id", order_id);
					// This sends the RatingBar's integer progress, not its float rating; the two
					// agree when the layout's max equals numStars.
					fields.put("evaluation_good_star",de_evaluation_good_star.getProgress()+"");
					finalHttp.postMap(URL.COMMENT_URL, fields, handler);
				}
			}
		});
		de_evaluation_good_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				chgEvaluationStr();
			}
		});
		// Runs once so the label matches the initial rating before any change.
		chgEvaluationStr();
	}
	
	/**
	 * Turns the same progress value that gets submitted into a text label through OrderService.
	 */
	private void chgEvaluationStr(){
		int evaluation_good_star = de_evaluation_good_star.getProgress();
		de_evaluation_good_star_tv.setText(OrderService.getOrderEvaluationStr(evaluation_good_star));
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		iv_back111 = (ImageView) findViewById(R.id.iv_back111);
		et_feed = (EditText) findViewById(R.id.et_feed);
		btn_sed = (Button) findViewById(R.id.btn_sed);
		de_evaluation_good_star = (RatingBar)findViewById(R.id.de_evaluation_good_star);
		de_evaluation_good_star_tv = (TextView)findViewById(R.id.de_evaluation_good_star_tv);
	}

}
