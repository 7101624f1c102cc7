/*
 * Shows the signed-in member's saved addresses in a pull-to-refresh list. The user can add an
 * address, pick one, set one as the default or delete one, and the chosen address text goes back
 * to the calling screen. handleMsg passes successful JSON to onSuccess, which parses it and
 * appends the entries to the adapter. Add, default and delete requests go through
 * finalHttp.postMap to their own handlers, which clear the list and request a reload. Because
 * loads append rather than replace, every reload path clears the adapter first. A new address is
 * built from the area returned by AddAddressActivity plus the typed detail.
 */
package com.example.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.AddressInfo;
import com.example.bean.BaseMoreInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.BaseActivity;
import com.sysatia.homeItem.SeeOrderActivity;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.NetworkUtil;
import com.sysatia.util.URL;
import com.sysatia.view.PullToListView;
import com.google.gson.reflect.TypeToken;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/***
 * 地址系统
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ll_addAddress;
	private PullToListView lv_allAddress;
	private TextView tv_addressyes;

	private ImageView iv_myaddressback;
	private TextView tv_addddress;
	private EditText et_xiangxi;
	List<String> addresslist = new ArrayList<String>();

	private Adapter_allAdress_item item;
	private FinalHttp finalHttp;
	private RelativeLayout rl_addaddress;
	String detail;
	String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		// Without a connection the activity finishes before findView, so none of the view fields
		// are set in that case.
		if (!NetworkUtil.isConnected(this)) {
			Toast.makeText(this, "请检查网络", 1000).show();
			finish();
		} else {
			// The load request is issued before the views are looked up, and onSuccess uses item
			// and lv_allAddress, so it relies on the response arriving after initView has run.
			post();
			findView();
			initView();
		}
	}

	/***
	 * 查询当前用户的所有地址
	 */
	private void post() {
		// member_id is the uid entry of the stored user info; the same value is sent with every
		// member-specific request in this file.
		AjaxParams params = new AjaxParams();
		params.put("member_id",
				MyApplication.instance.getUserInfo().get("uid"));
		post(URL.READDRESS_URL,
				params);
	}

	// 页面初始化
	@Override
	public void initView() {
		ll_addAddress.setOnClickListener(this);
		tv_addressyes.setOnClickListener(this);
		// The adapter keeps a reference to the list as it is now. Later onSuccess calls point the
		// field at each parsed list, but the adapter keeps this original list and only receives
		// entries through addAddData.
		item = new Adapter_allAdress_item(this, address);
		lv_allAddress.setAdapter(item);
		iv_myaddressback.setOnClickListener(this);
		lv_allAddress.setonRefreshListener(new PullToListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing first matters because onSuccess appends rather than replaces; without
				// it a refresh would show every address twice.
				item.clearData(address);
				AjaxParams params = new AjaxParams();
				params.put("member_id", MyApplication.instance
						.getUserInfo().get("uid"));
				post(URL.READDRESS_URL,
						params);
			}
		});
	}

	// 控件初始化
	@Override
	public void findView() {
		ll_addAddress = (RelativeLayout) findViewById(R.id.rl_addaddress);
		lv_allAddress = (PullToListView) findViewById(R.id.lv_alladdress);
		tv_addressyes = (TextView) findViewById(R.id.tv_addressyes);
		et_xiangxi = (EditText) findViewById(R.id.et_xiangxi);
		et_xiangxi.setHintTextColor(Color.rgb(221, 221, 221));
		iv_myaddressback = (ImageView) findViewById(R.id.iv_myaddressback);
		tv_addddress = (TextView) findViewById(R.id.tv_addddress);
		finalHttp = MyApplication.instance.getFinalHttp();
	}

	// 按钮添加点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myaddressback:
			finish();
			break;
		// Request code 1 is the value onActivityResult checks before it accepts the picked area.
		case R.id.rl_addaddress:
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_addressyes:
			// The area label must differ from the placeholder prompt and must not be empty before
			// the detail field is checked.
			if (tv_addddress.getText().equals("请选择您所在的地址")
					|| tv_addddress.getText() == "请选择您所在的地址"
					|| tv_addddress.getText().length() == 0) {
				Toast.makeText(this, "请填写您所在的地址", 1000).show();
			} else {
				if (et_xiangxi.getText() == null
						|| et_xiangxi.getText().length() == 0) {
					Toast.makeText(this, "请填写详细地址", 1000).show();
				} else {
					// The positive button only dismisses the dialog; the save request is sent from
					// the neutral button.
					new AlertDialog.Builder(this)
							.setTitle("您确定保存吗？")
							.setPositiveButton("取消", null)
							.setNeutralButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											HashMap<String, String> fields = new HashMap<String, String>();
											fields.put(
													"member_id",
													MyApplication.instance
															.getUserInfo().get(
																	"uid"));
											// area_info joins the picked area and the typed detail
											// with no separator, so an area "Block 2" and detail
											// "Room 5" are sent as "Block 2Room 5".
											fields.put("area_info", selectedAddress
													+ et_xiangxi.getText()
															.toString());
											finalHttp
													.postMap(
															URL.ADDADDRESS_URL,
															fields,
															addressHandler);
										}
									}).show();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Holds the last area returned by AddAddressActivity; it stays null until one has been
	 * returned.
	 */
	String selectedAddress;

	/**
	 * AddAddressActivity返回结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful return for request 1 is used, so a cancelled pick leaves the previous
		// area and label in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			selectedAddress = data.getStringExtra("address");
			tv_addddress.setText(selectedAddress);
			addresslist.add(selectedAddress);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	Handler addressHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 0 is acted on; any other message code is ignored without feedback to
			// the user.
			if (msg.what == 0) {
				@SuppressWarnings("unused")
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				Toast.makeText(MyAddressActivity.this, "请下拉刷新", 1000).show();
				MyAddressActivity.this.post();
				Intent intent = new Intent(MyAddressActivity.this,
						SeeOrderActivity.class);
				// The text handed back is the area label plus the detail field, the same pair that
				// was sent as area_info. The activity finishes right after, so the caller receives
				// it with RESULT_OK.
				intent.putExtra("address", tv_addddress.getText().toString()
						+ et_xiangxi.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		};
	};
	@Override
	public void handleMsg(Message msg) {
		String json = (String) msg.obj;
		int what = msg.what;
		switch (what) {
		case BaseActivity.TAG_SUCCESS:
			onSuccess(json);
			break;
		case BaseActivity.TAG_FAILURE:
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			// The pull-to-refresh indicator is also ended on failure; otherwise the list would
			// stay in its refreshing state.
			lv_allAddress.onRefreshComplete();
			break;
		}
	}

	private List<AddressInfo> address = new ArrayList<AddressInfo>();

	private AddressInfo addressInfo;

	// json解析
	private void onSuccess(String json) {
		Type type = new TypeToken<BaseMoreInfo<List<AddressInfo>>>() {
		}.getType();
		BaseMoreInfo<List<AddressInfo>> baseBean = GsonUtil.parserGson(type,
				json);
		baseBean.getMsg();
		// From here the field points at the freshly parsed list rather than the adapter's list.
		address = baseBean.getData();
		for (int i = 0; i < address.size(); i++) {
			addressInfo = address.get(i);
			address_id11 = addressInfo.getAddress_id();
		}

		// This appends, so every caller must clear the adapter before it requests a reload.
		item.addAddData(address);
		lv_allAddress.onRefreshComplete();
	}

	String address_id11;

	// Listview适配器
	class Adapter_allAdress_item extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<AddressInfo> address;

		public Adapter_allAdress_item(Context context, List<AddressInfo> address) {
			this.context = context;
			this.address = address;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return address.size();
		}

		@Override
		public Object getItem(int arg0) {
			return address.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when none is offered, and its views
			// are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.alladdress_item, null);
				holder.tv_myaddress = (TextView) convertView
						.findViewById(R.id.tv_myaddress);
				holder.rl_address = (RelativeLayout) convertView
						.findViewById(R.id.rl_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_myaddress.setText(address.get(position).getArea_info());
			// An is_default value of "1" marks the default address with the drawable. Every other
			// value gets white, which must be set explicitly because a recycled row may still
			// carry the drawable.
			if (address.get(position).getIs_default().equals("1")) {
				holder.rl_address.setBackgroundResource(R.drawable.rl_baba);
			} else {
				holder.rl_address.setBackgroundColor(Color.WHITE);
			}
			// Listeners are reattached on every bind so that the captured position matches the row
			// now shown.
			holder.rl_address.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					AlertDialog.Builder abb = new AlertDialog.Builder(
							Adapter_allAdress_item.this.context);
					abb.setItems(
							new String[] { "设置为默认地址", "删除地址" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface inter,
										int arg1) {
									// arg1 is the index of the chosen item: 0 sets the default and
									// 1 deletes.
									switch (arg1) {
									case 0:
										// Setting the default sends both address_id and member_id,
										// while delete sends only address_id.
										HashMap<String, String> fields = new HashMap<String, String>();
										fields.put(
												"address_id",
												address.get(position)
														.getAddress_id());
										fields.put(
												"member_id",
												MyApplication.instance
														.getUserInfo().get(
																"uid"));

										finalHttp
												.postMap(
														URL.DEFAADDRESS_URL,
														fields, dfHandler);
										break;
									case 1:
										HashMap<String, String> fields1 = new HashMap<String, String>();
										fields1.put(
												"address_id",
												address.get(position)
														.getAddress_id());
										finalHttp
												.postMap(
														URL.DEADDRESS_URL,
														fields1, handler);
										break;
									}
								}
							}).show();
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});

			holder.rl_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(MyAddressActivity.this,
							SeeOrderActivity.class);

					// A tap hands that row's area_info back to the caller as "address" with
					// RESULT_OK and closes the list.
					intent.putExtra("address", address.get(position)
							.getArea_info().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return convertView;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					@SuppressWarnings("unused")
					HashMap<String, String> result = (HashMap<String, String>) msg.obj;
					Toast.makeText(MyAddressActivity.this, "删除成功", 1000).show();
					// Inside the adapter, address is its own list, so both clears in clearData hit
					// the same list before the reload.
					clearData(address);
					MyAddressActivity.this.post();
				}
			};
		};

		/***
		 * 设置默认地址
		 */
		Handler dfHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					@SuppressWarnings("unused")
					HashMap<String, String> result = (HashMap<String, String>) msg.obj;
					Toast.makeText(MyAddressActivity.this, "设置成功", 1000).show();
					clearData(address);
					MyAddressActivity.this.post();
				}
			};
		};

		class ViewHolder {
			TextView tv_myaddress;
			ImageView iv_addressedit;
			RelativeLayout rl_address;
			ImageView iv_addressDelete;
		}

		/**
		 * Copies the given entries into the adapter's own list, then redraws.
		 */
		public void addAddData(List<AddressInfo> address) {
			this.address.addAll(address);
			this.notifyDataSetChanged();
		}

		/**
		 * Clears both the adapter's list and the given one. From the refresh listener that is the
		 * activity's parsed list; from the handlers it is the adapter's own list.
		 */
		public void clearData(List<AddressInfo> address) {
			this.address.clear();
			address.clear();
			this.notifyDataSetChanged();
		}

	}

}
