/*
 * Simple success screen whose see button just closes it. onCreate first stores the instance in the
 * static field success so that other code can reach the running screen, then looks up btn_see and
 * attaches the close listener. Only btn_see is looked up, so the other view and data fields stay
 * null.
 */
package com.sysatia.homeItem;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;

public class SuccessActivity extends BaseActivity {

	private Button btn_see;
	private Button btn_finish;
	int id;
	public static SuccessActivity success;
	private ImageView iv_successback;
	private String name;
	private String time;
	private String address;
	private String type;
	private String order;
	private TextView tv_success1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		// Nothing here clears this reference, so after the screen finishes it still points to the
		// last created instance.
		success = this;
		findView();
		initView();

	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void initView() {

		btn_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void findView() {
		btn_see = (Button) findViewById(R.id.btn_see);
		
	}
}
