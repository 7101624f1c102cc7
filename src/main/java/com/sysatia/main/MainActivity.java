/*
 * Hosts the main screen as a tab container with four tabs, each launching its own activity and
 * switched by four radio buttons. onCreate takes the shared FinalHttp client and user map from
 * MyApplication. findView then wires the buttons and calls setupIntent, which registers tabs A_TAB
 * to D_TAB through buildTabSpec. onCheckedChanged maps a checked button to its tab tag and
 * recolours the buttons. Back presses use the static isExit flag, which handler1 clears after a
 * delay, so two quick presses end the process.
 */
package com.sysatia.main;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.zhufeng.FinalHttp;

import java.util.HashMap;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost tabHost;


	private RadioButton radio_button1;

	private RadioButton radio_button2;

	private RadioButton radio_button3;

	private RadioButton radio_button4;
	private TabWidget tabWidget;

	private FinalHttp finalHttp;
	private HashMap<String, String> userInfo;
	public static boolean isForeground = false;
	private static boolean isExit = false;
	public static boolean FIRST_COLOR = false;

	/**
	 * Exits only on a second back press that comes before handler1 resets isExit, 1500 ms after
	 * the first press. For example, presses at 0 ms and 800 ms exit, while presses at 0 ms and
	 * 2000 ms just show the toast twice. Back presses never reach super.onKeyDown, and other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(MainActivity.this, "再按一次退出", 1000).show();
				handler1.sendEmptyMessageDelayed(0, 1500);
			} else {
				finish();
				// System.exit ends the whole process, not only this activity.
				System.exit(0);
			}
		} else {
			return super.onKeyDown(keyCode, event);

		}
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		finalHttp = MyApplication.instance.getFinalHttp();
		userInfo = MyApplication.instance.getUserInfo();
		// Must follow setContentView, because findView looks up views from activity_main.
		findView();
	}

	private Intent hIntent, cIntent, mIntent, oIntent;

	private void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		cIntent = new Intent(this, IndexCommonActivity.class);
		mIntent = new Intent(this, IndexMeActivity.class);
		hIntent = new Intent(this, IndexHomeActivity.class);
		oIntent = new Intent(this, IndexOrderActivity.class);

		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button1.setOnCheckedChangeListener(this);
		// Starts highlighted because A_TAB, the first tab added by setupIntent, is the one shown
		// at first.
		radio_button1.setTextColor(Color.rgb(113, 184, 66));
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button2.setOnCheckedChangeListener(this);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		radio_button3.setOnCheckedChangeListener(this);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
		radio_button4.setOnCheckedChangeListener(this);
		// Runs last because the tab specs take the four intents built at the top of this method.
		setupIntent();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only the transition to checked acts, so a button being unchecked changes neither the tab
		// nor the colours.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Each case pairs a button with the tag setupIntent gave its tab: button1 to A_TAB
			// through button4 to D_TAB. It sets rgb(113,184,66) on the chosen button and
			// rgb(85,88,100) on the other three.
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("A_TAB");
				radio_button1.setTextColor(Color.rgb(113, 184, 66));
				radio_button2.setTextColor(Color.rgb(85, 88, 100));
				radio_button3.setTextColor(Color.rgb(85, 88, 100));
				radio_button4.setTextColor(Color.rgb(85, 88, 100));
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("B_TAB");
				radio_button2.setTextColor(Color.rgb(113, 184, 66));
				radio_button1.setTextColor(Color.rgb(85, 88, 100));
				radio_button3.setTextColor(Color.rgb(85, 88, 100));
				radio_button4.setTextColor(Color.rgb(85, 88, 100));
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag("C_TAB");
				radio_button3.setTextColor(Color.rgb(113, 184, 66));
				radio_button2.setTextColor(Color.rgb(85, 88, 100));
				radio_button1.setTextColor(Color.rgb(85, 88, 100));
				radio_button4.setTextColor(Color.rgb(85, 88, 100));
				break;
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag("D_TAB");
				radio_button4.setTextColor(Color.rgb(113, 184, 66));
				radio_button3.setTextColor(Color.rgb(85, 88, 100));
				radio_button2.setTextColor(Color.rgb(85, 88, 100));
				radio_button1.setTextColor(Color.rgb(85, 88, 100));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These tags must match the strings in onCheckedChanged, or a button would not select its tab.
	 * The adding order A to D also sets the tab indices.
	 */
	private void setupIntent() {
		tabHost = getTabHost();
		tabHost.addTab(buildTabSpec("A_TAB", R.string.main_home,
				R.drawable.ic_home, hIntent));

		tabHost.addTab(buildTabSpec("B_TAB", R.string.main_common,
				R.drawable.ic_service_white, cIntent));
		tabHost.addTab(buildTabSpec("C_TAB", R.string.main_order,
				R.drawable.ic_order_white, oIntent));
		tabHost.addTab(buildTabSpec("D_TAB", R.string.main_me,
				R.drawable.ic_me_white, mIntent));

	}

	// Resets the double-back exit window
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Needs tabHost to be set already, which holds because only setupIntent calls this, after
	 * getTabHost. The tag is used for lookup and the label and icon come from resource ids.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {

		return this.tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}
}
