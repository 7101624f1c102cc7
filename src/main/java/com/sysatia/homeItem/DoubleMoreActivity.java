/*
 * Shows the second-level list of goods for one category. findView reads the category id and title
 * from the launching Intent, attaches an empty adapter, posts the id as gc_id to URL.DOUBLE_URL
 * and shows a loading dialog. handleMsg closes the dialog and, on success, onSuccess parses the
 * JSON into DoubleInfo items that Adapter_Double appends and renders. Tapping a row opens
 * SeeOrderActivity with that item's name and goods_commonid. A reply with a null data list shows a
 * toast and closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseMoreInfo;
import com.example.bean.DoubleInfo;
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
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 家居服务的二级菜单
 */
public class DoubleMoreActivity extends BaseActivity {
	
	private ListView doubleList;
	private ImageView doubleBack;
	private TextView doubleTitle;
	
	private Adapter_Double adapter_Double;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	/**
	 * Static handle to the current instance, set in onCreate and cleared in onDestroy.
	 */
	public static DoubleMoreActivity doubleMoreActivity;
	/**
	 * Starts empty and is handed to the adapter as its backing list. onSuccess later rebinds this
	 * field to the parsed list, and the row click handler reads that list.
	 */
	private List<DoubleInfo> dList =new ArrayList<DoubleInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_double_more);
		doubleMoreActivity=this;
		findView();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here, so a newer instance created
		// before this one is destroyed keeps its reference.
		if (doubleMoreActivity == this) doubleMoreActivity = null;
		super.onDestroy();
	}

	@Override
	public void initView() {
		doubleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void findView() {
		Intent intent =getIntent();
		String id =intent.getStringExtra("id");
		String name =intent.getStringExtra("name");
		doubleTitle= (TextView)findViewById(R.id.double_title);
		doubleBack= (ImageView)findViewById(R.id.doubleback);
		doubleTitle.setText(name);
		finalBitmap = MyApplication.instance.getFinalBitmap();
		finalHttp = MyApplication.instance.getFinalHttp();
		doubleList=(ListView)findViewById(R.id.lv_doublelist);
		// The adapter is attached before the request goes out, so rows appended by addData appear
		// as soon as the reply is handled.
		adapter_Double = new Adapter_Double(DoubleMoreActivity.this, dList);
		doubleList.setAdapter(adapter_Double);
		AjaxParams params =new AjaxParams();
		params.put("gc_id", id);
		post(URL.DOUBLE_URL, params);
		LoadingDialog.newInstance().show(DoubleMoreActivity.this,"加载中...");

	}

	@Override
	public void handleMsg(Message msg) {
		// Dismisses the loading dialog before branching, so it closes on success, on failure and
		// on any other message code.
		LoadingDialog.newInstance().dismiss();
		String json = (String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(DoubleMoreActivity.this, "加载失败...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void onSuccess(String json) {
		BaseMoreInfo<List<DoubleInfo>> baseBean;
		Type type = new TypeToken<BaseMoreInfo<List<DoubleInfo>>>() {
		}.getType();
		baseBean = GsonUtil.parserGson(type, json);
		// dList now refers to the parsed list. addData copies its items into the adapter's
		// original list, so after a single load both lists hold the same items in the same order.
		dList=baseBean.getData();
		adapter_Double.addData(dList);
	}

	class Adapter_Double extends BaseAdapter{
		
		private LayoutInflater inflater;
		private Context context;
		private List<DoubleInfo> list;
		

		public Adapter_Double(Context context,List<DoubleInfo> list) {
			this.context=context;
			this.list=list;
			inflater =LayoutInflater.from(context);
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
			// Inflates a row and caches its child views in a ViewHolder only when there is no view
			// to recycle. A recycled row reuses the holder stored in its tag.
			if(view ==null){
				holder =new ViewHolder();
				view=inflater.inflate(R.layout.adapter_doublelist, null);
				holder.goods_jungle= (TextView)view.findViewById(R.id.goods_jingle);
				holder.goods_name =(TextView)view.findViewById(R.id.goods_name);
				holder.goods_price=(TextView)view.findViewById(R.id.goods_price);
				holder.img=(ImageView)view.findViewById(R.id.iv_img);
				holder.double_ll=(LinearLayout)view.findViewById(R.id.double_ll);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			finalBitmap.display(holder.img, list.get(position).getImg_url());
			holder.goods_jungle.setText(list.get(position).getGoods_jingle());
			holder.goods_name.setText(list.get(position).getGoods_name());
			holder.goods_price.setText(list.get(position).getGoods_price());
			holder.double_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, SeeOrderActivity.class);
					// Reads the outer dList rather than the adapter's list. The positions match
					// because the adapter's list began empty and received exactly these items.
					intent.putExtra("name", dList.get(position).getGoods_name());
					intent.putExtra("commonid", dList.get(position).getGoods_commonid());
					startActivity(intent);
				}
			});
			return view;
		}
		public void addData(List<DoubleInfo> mlist){
			// A null list means the reply carried no goods, so the user is told and the activity
			// finishes. Otherwise the items are appended and the list is refreshed.
			if(mlist==null){
				Toast.makeText(context, "没有这个商品", Toast.LENGTH_SHORT).show();
				finish();
			}
			if(mlist!=null){
				list.addAll(mlist);
				notifyDataSetChanged();
			}
		}
		class ViewHolder{
			LinearLayout double_ll;
			TextView goods_jungle;
			TextView goods_name;
			TextView goods_price;
			ImageView img;
			
		}
	}
}
