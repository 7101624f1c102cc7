/*
 * Hosts three order lists as tabs (unfinished, finished and all), each running its own activity
 * inside the TabHost. findView adds the tabs in that order, so tab-widget children 0, 1 and 2
 * match them. The current tab gets the green background and the others white, both at start and on
 * every tab change.
 */
package com.sysatia.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.homeservice.R;
import com.sysatia.order.AffirmOrderActivity;
import com.sysatia.order.FinishOrderActivity;
import com.sysatia.order.UndoneOrderActivity;

public class IndexOrderActivity extends TabActivity {

	private TabHost host;
	private TabWidget tabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_index_order);

		this.findView();
	}

	/*初始化控件*/
	private void findView() {
		host = getTabHost();
		tabWidget = host.getTabWidget(); 	

		IndexOrderActivity.this.setTabView("未完成", UndoneOrderActivity.class);
		IndexOrderActivity.this.setTabView("已完成", FinishOrderActivity.class);
		IndexOrderActivity.this.setTabView("全部", AffirmOrderActivity.class);


		//设置某一个为选中时的背景颜色
		tabWidget.getChildAt(0).setBackgroundResource(R.drawable.ic_backgreen);
		tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
		tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);


		host.setOnTabChangedListener(new OnTabChangeListener() {  

			@Override  
			public void onTabChanged(String tabId) {  
				// Tab indexes follow the order of the setTabView calls above.
				if(host.getCurrentTab() == 0){
					//设置某一个为选中时的背景颜色

					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.ic_backgreen);
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);
				}
				else if(host.getCurrentTab() == 1){  
					//设置某一个为选中时的背景颜色
					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.ic_backgreen);
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.back_color_white);
				}  
				else if(host.getCurrentTab() == 2){
					//设置某一个为选中时的背景颜色

					tabWidget.getChildAt(0).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(1).setBackgroundResource(R.drawable.back_color_white);
					tabWidget.getChildAt(2).setBackgroundResource(R.drawable.ic_backgreen);
				}
			}  
		});  
	} 

	/**
	 * 设置tab节点
	 * @param label 标题
	 * @param ac 对应的Activity
	 */
	private void setTabView(String label, Class<?> ac) {
		// Inflates a custom indicator view with the label as its text. The label also serves as
		// the tab's tag in newTabSpec, and the tab's content is an Intent that starts the given
		// activity inside the tab.
		View v = LayoutInflater.from(this).inflate(R.layout.tab, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_tab_title);
		tv_title.setTextSize(15);
		tv_title.setText(label);
		TabSpec spec = host.newTabSpec(label).setIndicator(v).setContent(
				new Intent(this, ac));
		host.addTab(spec); 	
	}
}
