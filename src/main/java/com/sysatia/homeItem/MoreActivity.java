/*
 * Shows the service catalogue as a list of groups, each with a grid of subcategories. onCreate
 * wires the views, posts gc_id "1" to URL.MORE_URL and shows a loading dialog. handleMsg closes
 * the dialog and, on success, parses the JSON into MoreInfo groups that Adapter_More_Item appends.
 * Each group row builds an Adapter_Grid_Item over its children. A tap on a grid cell picks the
 * next screen from the child's sum value: DoubleMoreActivity for a further list, SeeOrderActivity
 * for a single product, or a toast when there is no service.
 */
package com.sysatia.homeItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseMoreInfo;
import com.example.bean.MoreInfo;
import com.example.bean.MoreItem;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.LoadingDialog;
import com.sysatia.util.URL;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private FinalHttp finalHttp;
	private ImageView iv_moreback;
	private ListView listView;
	/**
	 * Backing list handed to Adapter_More_Item in findView. onSuccess rebinds this field to the
	 * parsed groups, while the adapter keeps and grows the original list.
	 */
	private List<MoreInfo> mMoreList = new ArrayList<MoreInfo>();
	private List<MoreItem> moreItemList = new ArrayList<MoreItem>();
	private HashMap<String, List<MoreInfo>>mlist = new HashMap<String, List<MoreInfo>>();
	Adapter_Grid_Item grid_Item;
	private Adapter_More_Item listItem;
	private FinalBitmap finalBitmap;
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only
	 * while it still points here.
	 */
	public static MoreActivity moreActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		moreActivity =this;
		findView();
		// findView runs first so that the adapter exists before the reply can be handled.
		AjaxParams params = new AjaxParams();
		params.put("gc_id", "1");
		post(URL.MORE_URL, params);
		LoadingDialog.newInstance().show(MoreActivity.this, "正在加载中...");
	}

	@Override
	protected void onDestroy() {
		if (moreActivity == this) moreActivity = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_moreback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void findView() {
		finalHttp = MyApplication.instance.getFinalHttp();
		// Adapter_Grid_Item reads finalBitmap when it binds images, so it has to be set here
		// before any row is shown.
		finalBitmap = MyApplication.instance.getFinalBitmap();
		iv_moreback = (ImageView) findViewById(R.id.iv_moreback);
		iv_moreback.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listItem = new Adapter_More_Item(MoreActivity.this, mMoreList);
		listView.setAdapter(listItem);
	}

	@Override
	public void handleMsg(Message msg) {
		// Closes the loading dialog whatever the outcome. msg.obj is expected to hold the JSON
		// text.
		LoadingDialog.newInstance().dismiss();
		String json = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(MoreActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void onSuccess(String json) {
		BaseMoreInfo<List<MoreInfo>> baseBean;
		Type type = new TypeToken<BaseMoreInfo<List<MoreInfo>>>() {
		}.getType();
		baseBean = GsonUtil.parserGson(type, json);
		baseBean.getMsg();
		mMoreList=baseBean.getData();
			// Leaves moreItemList holding the children of the last group that has any. For groups
			// whose children are [a], null and [b, c], it ends as [b, c]. The grid adapters take
			// each group's own children, not this field.
			for(int i=0;i<mMoreList.size();i++){
			MoreInfo info =mMoreList.get(i);
		if (info.getChildren() != null) {
		moreItemList =info.getChildren();
		}
	}
		listItem.addGroupData(mMoreList);
	}

	public class Adapter_More_Item extends BaseAdapter {

		private LayoutInflater mInflater;
		public Context context;
		private List<MoreInfo> list;

		public Adapter_More_Item(Context context, List<MoreInfo> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.glist_item, null);
				holder.listview_item = (Button) view
						.findViewById(R.id.listview_item);
				holder.gridView = (GridView) view
						.findViewById(R.id.listview_item_gridview);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}
			holder.listview_item.setText(list.get(position).getGc_name());
			final MoreInfo info = list.get(position);
			// A fresh Adapter_Grid_Item is built on every bind because a recycled row may now show
			// a different group. Setting null when the group has no children stops the grid from
			// still showing the previous group's cells.
			List<MoreItem> item = info.getChildren();
			if (item != null) {
				Adapter_Grid_Item adapter = new Adapter_Grid_Item(context, item);
				holder.gridView.setAdapter(adapter);
			} else {
				holder.gridView.setAdapter(null);
			}
			return view;
		}

		class ViewHolder {
			Button listview_item;
			GridView gridView;
		}

		public void addGroupData(List<MoreInfo> list) {
			// Appends to the list passed to the constructor, then asks the ListView to redraw.
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Grid of subcategories for one group. Its moreItemList field shadows the activity's field of
	 * the same name and holds only this group's children.
	 */
	public class Adapter_Grid_Item extends BaseAdapter {
		private LayoutInflater inflater;
		public Context context;
		public List<MoreItem> moreItemList;

		public Adapter_Grid_Item(Context context, List<MoreItem> moreItemList) {
			this.context = context;
			this.moreItemList = moreItemList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return moreItemList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return moreItemList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.more_item, null);
				holder.ll_grid = (LinearLayout) view.findViewById(R.id.ll_grid);
				holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
				holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			finalBitmap.display(holder.iv_more, moreItemList.get(position)
					.getImg_url());
			// The cell label is gc_parent_name, the same value that is passed as the title to the
			// next screen.
			holder.tv_more.setText(moreItemList.get(position)
					.getGc_parent_name());
			// The listener is replaced on each bind so it captures the position currently shown in
			// this recycled cell.
			holder.ll_grid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// sum selects the action. "many" opens DoubleMoreActivity with gc_id and the
					// parent name as its id and title, "one" opens SeeOrderActivity with the name
					// and goods_commonid, and "not" shows a toast. Any other value does nothing.
					if(moreItemList.get(position).getSum().equals("many")){
						Intent intent=new Intent(context, DoubleMoreActivity.class);
						intent.putExtra("id", moreItemList.get(position).getGc_id());
						intent.putExtra("name", moreItemList.get(position).getGc_parent_name());
						startActivity(intent);
					}
					if(moreItemList.get(position).getSum().equals("one")){
						Intent intent =new Intent(context, SeeOrderActivity.class);
						intent.putExtra("name", moreItemList.get(position).getGc_parent_name());
						intent.putExtra("commonid", moreItemList.get(position).getGoods_commonid());
						startActivity(intent);
					}
					if(moreItemList.get(position).getSum().equals("not")){
						Toast.makeText(context, "没有此类服务", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return view;
		}

		public class ViewHolder {
			ImageView iv_more;
			TextView tv_more;
			LinearLayout ll_grid;
		}
	}
}
