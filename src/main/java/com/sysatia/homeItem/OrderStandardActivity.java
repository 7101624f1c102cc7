/*
 * Shows the detail images for one product and lets the user book it. findView reads the product
 * id, the title and the booking details (message, address, phone, time) from the launching Intent.
 * initView then posts goods_commonid to URL.DETATIL_URL, and handleMsg feeds the parsed
 * DetatilInfo list into Adapter_Detatil. The booking button sends the stored details, plus the
 * logged-in user's name and uid, to URL.YUYUEORDER_URL through finalHttp.postMap. The local
 * handler opens ReceiverOrderActivity with the returned order id on success.
 */
package com.sysatia.homeItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseInfo;
import com.example.bean.DetatilInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.LoadingDialog;
import com.sysatia.util.URL;
import com.sysatia.util.ViewManager;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 订单预约
 */
public class OrderStandardActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_startardTitle;
	private ImageView iv_stardardBack, iv_detatil;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	private ListView lv_detatil;
	private Button btn_yuyue;
	private Adapter_Detatil detatil;
	private List<DetatilInfo> deInfo = new ArrayList<DetatilInfo>();
	DetatilInfo info;
	/**
	 * Copied from the Intent extras in findView and later sent unchanged as booking fields.
	 * commonid is also the key for the detail request.
	 */
	String commonid, name,message, address, phone, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_standard);
		// findView must run before initView because the request reads commonid, which findView
		// sets.
		findView();
		initView();
	}

	@Override
	public void initView() {
		AjaxParams params = new AjaxParams();
		params.put("goods_commonid", commonid);
		post(URL.DETATIL_URL, params);
		LoadingDialog.newInstance().show(OrderStandardActivity.this,"正在加载中...");
	}

	@Override
	public void findView() {
		Intent intent = getIntent();
		message=intent.getStringExtra("message");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		time = intent.getStringExtra("time");
		commonid = intent.getStringExtra("commonid");
		iv_stardardBack = (ImageView) findViewById(R.id.iv_stardardback);
		tv_startardTitle = (TextView) findViewById(R.id.tv_stardardtitle);
		iv_stardardBack.setOnClickListener(this);
		lv_detatil = (ListView) findViewById(R.id.lv_detatil);
		finalBitmap = MyApplication.instance.getFinalBitmap();
		finalHttp = MyApplication.instance.getFinalHttp();
		tv_startardTitle.setText(name);
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		btn_yuyue.setOnClickListener(this);
		detatil = new Adapter_Detatil(OrderStandardActivity.this, deInfo);
		lv_detatil.setAdapter(detatil);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stardardback:
			finish();
			break;
		case R.id.btn_yuyue:
			// An empty user-info map means nobody is logged in, so only a toast is shown and no
			// request is sent.
			if(MyApplication.instance.getUserInfo().isEmpty()){
				Toast.makeText(OrderStandardActivity.this, "您还没有登录，请先登陆", 1000).show();
			}else{
				HashMap<String, String> fields = new HashMap<String, String>();
				fields.put("buyer_name", MyApplication.instance.getUserName());
				// buyer_id comes from the uid entry of the user-info map. The remaining fields are
				// the extras read in findView.
				fields.put("buyer_id", MyApplication.instance.getUserInfo().get("uid"));
				fields.put("order_message", message);
				fields.put("service_time", time);
				fields.put("goods_commonid", commonid);
				fields.put("phone", phone);
				fields.put("reciver_info", address);
				finalHttp.postMap(URL.YUYUEORDER_URL, fields, handler);
			}
		default:
			break;
		}
	}

	/**
	 * Receives the booking reply passed to postMap. Only what == 0 together with msg "SUCCESS"
	 * counts as a completed booking.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
				// Concatenating with "" turns a missing msg into the string "null". The comparison
				// then fails into the error toast instead of throwing.
				if (("" + result.get("msg")).equals("SUCCESS")) {
					// data carries the new order id, which ReceiverOrderActivity receives as
					// order_id.
					String data = (String) result.get("data");
					Intent intent = new Intent(OrderStandardActivity.this,
							ReceiverOrderActivity.class);
					intent.putExtra("order_id", data);
					startActivity(intent);
					
				}else{
					Toast.makeText(OrderStandardActivity.this, "预约失败，请稍候再试", 1000).show();
				}
			}else{
				Toast.makeText(OrderStandardActivity.this, "预约失败，请稍候再试", 1000).show();
			}
		}
	};

	@Override
	public void handleMsg(Message msg) {
		LoadingDialog.newInstance().dismiss();
		// A null message is reported as a load failure before msg.obj is read.
		if(msg==null){
			Toast.makeText(OrderStandardActivity.this, "加载失败ʾ", 1000).show();
		}else{
		String json=(String) msg.obj;
		switch (msg.what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(OrderStandardActivity.this, "加载失败，请稍候再试",1000).show();
			break;
		default:
			break;
		}
		}
	}

	private void onSuccess(String json) {
		BaseInfo<List<DetatilInfo>> baseBean;
		Type type = new TypeToken<BaseInfo<List<DetatilInfo>>>() {
		}.getType();
		baseBean = GsonUtil.parserGson1(type, json);
		// A ret of 0 is treated as no details for this product. Any other value means data holds
		// the image entries to show.
		if(baseBean.getRet()!=0){
		deInfo = baseBean.getData();
		// The loop leaves info holding the last entry of the parsed list.
		for (int i = 0; i < deInfo.size(); i++) {
			if (deInfo.size() == 0) {
				return;
			}
			info= deInfo.get(i);
		}
		detatil.addDetatil(deInfo);
		}
		else{
			Toast.makeText(OrderStandardActivity.this, "此商品没有详情展示", 1000).show();
		}
	}

	class Adapter_Detatil extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<DetatilInfo> deInfo;

		public Adapter_Detatil(Context context, List<DetatilInfo> deInfo) {
			this.context = context;
			this.deInfo = deInfo;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return deInfo.size();
		}

		@Override
		public Object getItem(int arg0) {
			return deInfo.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.view_startarditem, null);
				holder.iv_detatil = (ImageView) view
						.findViewById(R.id.iv_detatil);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Both the layout call and the image load receive the same SCREEN_W and SCREEN_Y, so
			// every detail image is given the same dimensions.
			ViewManager.setReLayoutParams1(holder.iv_detatil,SCREEN_W,
					SCREEN_Y);
			finalBitmap.display(holder.iv_detatil, deInfo.get(position)
					.getValue(),SCREEN_W,SCREEN_Y);
			return view;
		}

		public void addDetatil(List<DetatilInfo> deInfo) {
			// Appends to the list given in the constructor, which is the activity's original
			// deInfo list, then redraws the ListView.
			this.deInfo.addAll(deInfo);
			notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView iv_detatil;
		}
	}
}
