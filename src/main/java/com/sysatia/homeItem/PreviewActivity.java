/*
 * Lets the user build a short note by ticking up to six checkboxes whose labels are added to or
 * removed from an edit field, then returns that text to the calling screen. findView looks up
 * every view and initView then attaches the listeners, so the two must run in that order. Each
 * checkbox listener rewrites the whole field text on every toggle. The confirm button hands the
 * final text back as the extra "gexing" with result code 100. The back image closes the screen
 * without setting a result.
 */
package com.sysatia.homeItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox ch1;
	private CheckBox ch2;
	private CheckBox ch3;
	private CheckBox ch4;
	private CheckBox ch5;
	private CheckBox ch6;
	private ImageView iv_gexingback;
	private EditText et_gesend;
	private Button btn_gexing;
	String label;
	String ch1Preview;
	String ch2Preview;
	String ch3Preview;
	String ch4Preview;
	String ch5Preview;
	String ch6Preview;
	private boolean pendingFlag;
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gexing);
		// findView must run first because initView registers listeners on the fields it assigns;
		// swapping the calls would leave those fields null when the listeners are set.
		findView();
		initView();

	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	public void initView() {
		iv_gexingback.setOnClickListener(this);
		btn_gexing.setOnClickListener(this);
		ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A checked label goes in front of the current text with a trailing space, so the
				// most recently ticked label ends up first: with "clean" in the field, ticking a
				// box labelled "fast" gives "fast clean".
				if (isChecked) {
					et_gesend.setText(ch1.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					// Unticking removes every occurrence of the label plus one space anywhere in
					// the text, including matching words the user typed. If the user deleted the
					// space after the label, nothing matches and the label stays.
					et_gesend.setText(et_gesend.getText().toString().replace(ch1.getText().toString() + " ", ""));
				}
			}
		});
		// ch2 through ch6 repeat the same add-in-front and remove-all rule, each with its own
		// label.
		ch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_gesend.setText(ch2.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					et_gesend.setText(et_gesend.getText().toString().replace(ch2.getText().toString() + " ", ""));
				}
			}
		});
		ch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_gesend.setText(ch3.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					et_gesend.setText(et_gesend.getText().toString().replace(ch3.getText().toString() + " ", ""));
				}
			}
		});
		ch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_gesend.setText(ch4.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					et_gesend.setText(et_gesend.getText().toString().replace(ch4.getText().toString() + " ", ""));
				}
			}
		});
		ch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_gesend.setText(ch5.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					et_gesend.setText(et_gesend.getText().toString().replace(ch5.getText().toString() + " ", ""));
				}
			}
		});
		ch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_gesend.setText(ch6.getText().toString() + " "
							+ et_gesend.getText());
				} else {
					et_gesend.setText(et_gesend.getText().toString().replace(ch6.getText().toString() + " ", ""));
				}
			}
		});
	}

	@Override
	public void findView() {
		ch1 = (CheckBox) findViewById(R.id.ch1);
		ch2 = (CheckBox) findViewById(R.id.ch2);
		ch3 = (CheckBox) findViewById(R.id.ch3);
		ch4 = (CheckBox) findViewById(R.id.ch4);
		ch5 = (CheckBox) findViewById(R.id.ch5);
		ch6 = (CheckBox) findViewById(R.id.ch6);
		iv_gexingback = (ImageView) findViewById(R.id.iv_gexingback);
		et_gesend = (EditText) findViewById(R.id.et_gesend);
		btn_gexing = (Button) findViewById(R.id.btn_gexing);
		// Each preview string joins a label, a space and whatever the field holds at lookup time,
		// which is its layout text because no listener has fired yet.
		ch1Preview = (ch1.getText()).toString() + " "
				+ et_gesend.getText().toString();
		ch2Preview = (ch2.getText()).toString() + " "
				+ et_gesend.getText().toString();
		ch3Preview = (ch3.getText()).toString() + " "
				+ et_gesend.getText().toString();
		ch4Preview = (ch4.getText()).toString() + " "
				+ et_gesend.getText().toString();
		ch5Preview = (ch5.getText()).toString() + " "
				+ et_gesend.getText().toString();
		ch6Preview = (ch6.getText()).toString() + " "
				+ et_gesend.getText().toString();
		// Records the cursor position as it is at lookup time, before any user input.
		index = et_gesend.getSelectionStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult gives the caller the default cancelled result and no
		// "gexing" text.
		case R.id.iv_gexingback:
			finish();
			break;
		case R.id.btn_gexing:
			Intent intent = new Intent(this, SeeOrderActivity.class);
			// The component class in this intent does not route it: setResult delivers the data to
			// whichever activity started this one, which has to check for result code 100.
			intent.putExtra("gexing", et_gesend.getText().toString());
			this.setResult(100, intent);
			finish();
			break;
		}
	}
}
