/*
 * Hosts three tabs, each running its own activity from an Intent, and marks the selected tab by
 * swapping indicator backgrounds between a green and a white drawable. initView builds the tabs
 * through setTabView, paints the starting backgrounds, then installs a listener that repaints them
 * on every tab change. Back presses use a two-step exit: onKeyDown and a Handler share the static
 * isExit flag, which the Handler clears after a delay.
 */
package com.sysatia.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.example.homeservice.R;
import com.sysatia.CommonItem.TabCreateActivity;
import com.sysatia.CommonItem.TabLifeActivity;
import com.sysatia.CommonItem.TabMenActivity;

/**
 * 功能：居家小窍门
 */
public class IndexCommonActivity extends TabActivity implements View.OnClickListener {
	private TabWidget tabWidget;
	private TabHost host;
	/**
	 * Static, so every instance of this class shares it; set by the first back press and cleared
	 * by handler's delayed message.
	 */
	private static boolean isExit = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index_common);
		initView();
	}



	@Override
	public void onClick(View v) {
		
	}

	public void initView() {
		host = getTabHost();
		tabWidget = host.getTabWidget();
		setTabView("居家小窍门", TabMenActivity.class);
		setTabView("健康生活", TabLifeActivity.class);
		setTabView("创意家居", TabCreateActivity.class);
		// Child indices follow the setTabView call order above, so index 0 is the first tab, which
		// TabHost shows first and therefore starts green.
		tabWidget.getChildAt(0).setBackgroundResource(R.drawable.ic_backgreen);
		tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
		tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each branch paints the current tab green and the other two white; adding a tab
				// needs a new branch here and a line in the initial setup.
				if (host.getCurrentTab() == 0) {
					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.ic_backgreen);
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);
				} else if (host.getCurrentTab() == 1) {
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.ic_backgreen);
					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);
				} else if (host.getCurrentTab() == 2) {
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.ic_backgreen);
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.back_color_white);
				}
			}
		});
	}
	
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the flag, so a back press more than 1500 ms after the first one
			// counts as a new first press.
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first press only arms the flag, shows the prompt and schedules the reset; a
			// second press within the window finishes and ends the process. Back never reaches
			// super, so the default finish is skipped.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出", 1000).show();
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 	Tab_Item按钮
	 */
	private void setTabView(String title,Class<?> cls) {
		// A fresh indicator view is inflated per tab; the title is also used as the tab tag in
		// newTabSpec, so two tabs with the same title would share a tag.
		View v = LayoutInflater.from(IndexCommonActivity.this).inflate(R.layout.tab, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_tab_title);
		tv_title.setText(title);
		TabHost.TabSpec spec = host.newTabSpec(title).setIndicator(v).setContent(new Intent(IndexCommonActivity.this, cls));
		host.addTab(spec);
	}
}
