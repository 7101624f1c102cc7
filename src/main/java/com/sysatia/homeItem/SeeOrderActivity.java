/*
 * Lets a signed-in user fill in and submit a service order for one goods item. On creation it
 * reads the item's name and commonid from the starting intent, then post() asks the server for the
 * member's defaults; handleMsg and onSuccess parse the reply into price, unit, pricing mode,
 * image, address and phone. The user then edits the address, personal requirement, phone, quantity
 * and service time through child activities, dialogs and a date/time popup. Submitting posts the
 * order; orderHandler either continues with a second request handled by tHandler, or opens
 * PayActivity. Fields such as address, num, time, inputTime, goodsNum and info are shared between
 * the click handlers, activity results and network handlers, and placeholder strings in them mark
 * values not yet chosen.
 */
package com.sysatia.homeItem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.BaseInfo;
import com.example.bean.DefaultInfo;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.me.MyAddressActivity;
import com.sysatia.began.BaseActivity;
import com.sysatia.began.LoginActivity;
import com.sysatia.util.DateUtil;
import com.sysatia.util.GsonUtil;
import com.sysatia.util.IntentUtil;
import com.sysatia.util.LoadingDialog;
import com.sysatia.util.StringUtil;
import com.sysatia.util.URL;
import com.google.gson.reflect.TypeToken;
import com.talrora.timeswitch.widget.DatePicker;
import com.talrora.timeswitch.widget.TimePicker;
import com.zhufeng.FinalBitmap;
import com.zhufeng.FinalHttp;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as its own click listener: every clickable view registered in initView is routed to
 * onClick, which switches on the view id.
 */
public class SeeOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set by onSuccess to the last element of the defaults list; orderHandler later reads its
	 * pricing mode, so it must be filled before an order reply arrives.
	 */
	DefaultInfo info;
	private ImageView see_phone;
	private TextView tv_much;
	private FinalBitmap finalBitmap;
	// 接收的名字数据                                    
	String name;

	// 接收输入的个性需求
	String gexing;
	int currentDay;
	private TextView tv_receivertitle;
	private RelativeLayout rl_gexing;
	private RelativeLayout rl_serviceaddress;
	private RelativeLayout rl_servicetime;
	private RelativeLayout rl_mynum;
	private ImageView iv_receiverback;
	private View ll_muchinformation;

	/**
	 * The shown code keeps this at 1 or more: the minus button refuses to go below 1 and the
	 * quantity dialog rejects values under 1.
	 */
	private int goodsNum = 1;
	private FinalHttp finalHttp;

	/**
	 * The placeholder text doubles as the "no address chosen" marker that btn_sendorder checks
	 * before submitting.
	 */
	String address = "请输入服务地址";
	/**
	 * The string "null" marks that no service time has been confirmed yet; it is a literal, not a
	 * null reference.
	 */
	String time ="null";
	/**
	 * Same pattern as address: this placeholder means no phone is set, and submit refuses to
	 * continue while it is still present.
	 */
	String num = "联系电话";
	String ordernum = "1";

	private TextView tv_gexing;
	private TextView tv_information;
	EditText editText;

	private LinearLayout ll_button;
	private ImageView jia;
	private ImageView jian;
	private Button btn_sendorder;
	private TextView tv_sendtime;
	private Calendar calendar;
	private DatePicker dp_test;
	private TimePicker tp_test;
	private String selectDate;
	int currentHour;
	int currentMinute;
	private PopupWindow pw;
	private TextView tv_ok;
	private TextView tv_cancel;
	private TextView tv_danwei;
	private TextView orderaddress;
	private TextView tv_phonenum;
	private RelativeLayout rl_ordernum;
	private TextView tv_num;
	private ImageView ivImg;
	/**
	 * Text produced by DateUtil.getStringToDate from inputTime; it is passed to
	 * OrderStandardActivity and parsed into serviceTime on submit.
	 */
	String timestamp;
	long serviceTime;
	String  phone;
	private String selectTime;
	int selectDay;
	int selectHour;
	int selectMinute;
	String retime;
	/**
	 * Stays null until a time is confirmed in the popup, then holds seledate + seletime + "00秒",
	 * e.g. a 9:05 pick ends in "9时05分00秒".
	 */
	private String inputTime;
	private String seledate;
	private String seletime;
	int twoOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView must run before findView, and initView must run before post() because
		// initView is where commonid is read from the intent.
		finalHttp = MyApplication.instance.getFinalHttp();
		finalBitmap = FinalBitmap.create(this);
		// The same drawable is used while ivImg loads and when loading fails.
		finalBitmap.configLoadingImage(R.drawable.ic_sendbackg);
		finalBitmap.configLoadfailImage(R.drawable.ic_sendbackg);
		setContentView(R.layout.activity_see_order);

		// 查找控件
		findView();
		// 处理点击事件
		initView();
		post();
	}

	

	/**
	 * Requests the defaults for this member and goods; the uid comes from the application's
	 * user-info map. It runs again from onActivityResult after a login with request code 789.
	 */
	private void post() {
		AjaxParams params = new AjaxParams();
		params.put("member_id", MyApplication.instance.getUserInfo().get("uid"));
		params.put("goods_commonid", commonid);
		post(URL.DEFAULT_URL, params);
	}

	@Override
	public void initView() {
		// name is the title shown and sent with the order; commonid identifies the goods in every
		// request this activity makes.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		commonid = intent.getStringExtra("commonid");
		
		tv_receivertitle.setText(name);
		
		
		// 点击事件
		see_phone.setOnClickListener(this);
		ll_muchinformation.setOnClickListener(this);
		rl_gexing.setOnClickListener(this);
		rl_serviceaddress.setOnClickListener(this);
		rl_servicetime.setOnClickListener(this);
		iv_receiverback.setOnClickListener(this);
		btn_sendorder.setOnClickListener(this);
		rl_mynum.setOnClickListener(this);
		rl_ordernum.setOnClickListener(this);
		jia.setOnClickListener(this);
		jian.setOnClickListener(this);
		tv_num.setOnClickListener(this);
	}

	@Override
	public void findView() {
		jia = (ImageView) findViewById(R.id.jia);
		jian = (ImageView) findViewById(R.id.jian);
		see_phone = (ImageView) findViewById(R.id.see_phone);
		tv_much = (TextView) findViewById(R.id.tv_much);
		tv_receivertitle = (TextView) findViewById(R.id.tv_receivertitle);
		rl_gexing = (RelativeLayout) findViewById(R.id.rl_gexing);
		rl_serviceaddress = (RelativeLayout) findViewById(R.id.rl_serviceaddress);
		rl_servicetime = (RelativeLayout) findViewById(R.id.rl_servicetime);
		iv_receiverback = (ImageView) findViewById(R.id.iv_receiverback);
		ll_muchinformation = findViewById(R.id.ll_muchinformation);
		tv_gexing = (TextView) findViewById(R.id.tv_gexing);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
		btn_sendorder = (Button)findViewById(R.id.btn_sendorder);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		orderaddress = (TextView) findViewById(R.id.orderaddress); // 要修改的地址
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum); // 电话号
		rl_mynum = (RelativeLayout) findViewById(R.id.rl_mynum);
		rl_ordernum = (RelativeLayout) findViewById(R.id.rl_ordernum);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ivImg =(ImageView) findViewById(R.id.ivImg);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_receiverback:
			finish();
			break;
		case R.id.see_phone:
			IntentUtil.callServicePhone(this);
			break;
		case R.id.ll_muchinformation:
			Intent intent = new Intent(this, OrderStandardActivity.class);
			intent.putExtra("message", gexing);
			// A timestamp is recomputed only once a time has been confirmed; otherwise whatever
			// timestamp already holds is passed on.
			if (inputTime != null) timestamp = DateUtil.getStringToDate(inputTime);
			intent.putExtra("time", timestamp);
			intent.putExtra("phone", num);
			intent.putExtra("address", address);
			intent.putExtra("name", name);
			intent.putExtra("commonid", commonid);
			startActivity(intent);
			break;
		case R.id.rl_serviceaddress:// 服务地址
			// Choosing an address or a time needs a logged-in user. An empty user-info map sends
			// the user to LoginActivity with request 789, and a matching 789 result reloads the
			// defaults.
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Intent intent3 = new Intent(this, LoginActivity.class);
				intent3.putExtra("asd", "789");
				startActivityForResult(intent3, 789);
			} else {
				Intent intent2 = new Intent(this, MyAddressActivity.class);
				startActivityForResult(intent2, 11);
			}
			break;
		case R.id.rl_servicetime:// 服务时间
			/** 这是服务时间的方法 */
			if (MyApplication.instance.getUserInfo().isEmpty()) {
				Intent intent3 = new Intent(SeeOrderActivity.this, LoginActivity.class);
				intent3.putExtra("asd", "789");
				startActivityForResult(intent3, 789);
			} else {
				View time_dialog = View.inflate(SeeOrderActivity.this, R.layout.time_dialog, null);
				//获得可选时间
				calendar = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so 1 is added before it is shown.
				int   mMonth   =   calendar.get(Calendar.MONTH)   +   1;
				//定义小时 分钟  年  月  日的属性
				selectDate = calendar.get(Calendar.YEAR) + "年" + mMonth	+ "月" + calendar.get(Calendar.DATE) + "日"	+ DatePicker.getDayOfWeekCN(calendar.get(Calendar.DAY_OF_WEEK));
				seledate = calendar.get(Calendar.YEAR)  + "年" + mMonth	+ "月" + calendar.get(Calendar.DATE) + "日";
				selectDay =calendar.get(Calendar.DATE);
				currentDay = calendar.get(Calendar.DATE);
				selectMinute = calendar.get(Calendar.MINUTE); // 分钟
				currentMinute = calendar.get(Calendar.MINUTE);
				selectHour = calendar.get(Calendar.HOUR_OF_DAY); // 小时
				currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				 
				// Minutes under 10 are padded, so 9:05 gives "9点05分" for display and "9时05分" for
				// inputTime.
				selectTime = currentHour + "点" + (currentMinute < 10 ? "0" + currentMinute : currentMinute) + "分";
				seletime = currentHour + "时" + (currentMinute < 10 ? "0" + currentMinute : currentMinute) + "分";
				
				dp_test = (DatePicker) time_dialog.findViewById(R.id.dp_test);
				tp_test = (TimePicker) time_dialog.findViewById(R.id.tp_test);
				tv_ok = (TextView) time_dialog.findViewById(R.id.tv_ok);
				tv_cancel = (TextView) time_dialog.findViewById(R.id.tv_cancel);
				
				dp_test.setOnChangeListener(dp_onchanghelistener);
				tp_test.setOnChangeListener(tp_onchanghelistener);
				
				// Focusable popup; the background drawable is set so that touches outside it
				// dismiss it.
				pw = new PopupWindow(time_dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				pw.setOutsideTouchable(true);
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAtLocation(ll_button, Gravity.NO_GRAVITY, 0, Gravity.END);
				tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The OK button is the real check: a past time keeps the popup open with a
						// toast. Otherwise getControlTime copies the pickers into the select*
						// fields before time and inputTime are built from them.
						if(!isSelDate()){
							Toast.makeText(SeeOrderActivity.this, "不能选择过去的时间\n  请重新选择 ", Toast.LENGTH_LONG).show();
						}else{
						getControlTime();
						tv_sendtime.setText(selectDate + selectTime);
						time =selectDate + selectTime;
						inputTime = seledate + seletime + "00秒";
						pw.dismiss();
						}
					}
					
				});
				
				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
					}
				});
			}
			
			break;
		case R.id.rl_gexing:
			Intent rIntent = new Intent(this,PreviewActivity.class);
			startActivityForResult(rIntent, 100);
			break;
		case R.id.rl_mynum:
			// The button labelled 取消 has no listener and only closes the dialog; the neutral 确定
			// button applies the input. Only a number passing StringUtil.checkPhoneNumber replaces
			// num, otherwise the old value stays.
			AlertDialog.Builder abNum = new AlertDialog.Builder(this);
			final View viewNum = LayoutInflater.from(this).inflate(
					R.layout.dialog_phone, null);
			final EditText editText = (EditText) viewNum.findViewById(R.id.et_dialogphone);
			abNum.setView(viewNum).setPositiveButton("取消", null)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String input = editText.getText().toString().trim();
							 if(StringUtil.checkPhoneNumber(input)){
								 num = input;
								 tv_phonenum.setText(num);
							 }else{
								Toast.makeText(SeeOrderActivity.this, "请填写正确的电话号码",Toast.LENGTH_SHORT).show();
							 }
						}
					}).show();
			break;
		// No upper limit is applied when incrementing.
		case R.id.jia:
			goodsNum++;
			tv_num.setText(goodsNum + "");
			break;
		case R.id.tv_num:
			AlertDialog.Builder itemDialog = new AlertDialog.Builder(this);
			View itemView = LayoutInflater.from(this).inflate(R.layout.numitem, null);
			final EditText item_num = (EditText) itemView.findViewById(R.id.ed_itemnum);
			 	 
			itemDialog.setPositiveButton("取消", null).setView(itemView)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String itemText =item_num.getText().toString().trim();
							// The \d{1,9} pattern admits at most nine digits, so Integer.valueOf
							// stays below int's limit (999999999 < 2147483647) and non-digits
							// never reach it; "0" or "000" pass the pattern but fail the < 1 test.
							// For example "12" sets goodsNum to 12.
							if (!itemText.matches("\\d{1,9}") || Integer.valueOf(itemText) < 1) {
								Toast.makeText(SeeOrderActivity.this, "购买数量至少为1", 1000).show();
								return;
							}
							tv_num.setText(itemText);
							goodsNum = Integer.valueOf(itemText);
						}
					}).show();
			break;
		case R.id.jian:
			if (goodsNum == 1) {
				Toast.makeText(SeeOrderActivity.this, "购买数量至少为1", 1000).show();
			} else {
				goodsNum--;
				tv_num.setText(goodsNum + "");
			}
			break;
		case R.id.btn_sendorder:
			 // Checks run in order: phone, then address, then time, and each one stops with a
			 // toast before the confirm dialog is shown.
			 if((num == "联系电话")||num.equals("联系电话")){
				 Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
			 }else if(address.equals("请输入服务地址") || address =="请输入服务地址"){
				 Toast.makeText(this, "请填写服务地址", Toast.LENGTH_SHORT).show();
			 }else{
				AlertDialog.Builder sendMoney = new AlertDialog.Builder(this);
				View sendV = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
				TextView dialog_time = (TextView) sendV.findViewById(R.id.dialog_time);
				TextView dialog_type = (TextView) sendV.findViewById(R.id.dialog_type);
				TextView dialog_address = (TextView) sendV.findViewById(R.id.dialog_address);
				TextView dialog_num = (TextView) sendV.findViewById(R.id.dialog_num);
				// With no confirmed time, timestamp is reset to "" and the break leaves the switch
				// without showing the dialog.
				if(time.equals("null")){
					dialog_time.setText("即时");
					timestamp = "";
					Toast.makeText(SeeOrderActivity.this, "请填写服务时间", Toast.LENGTH_SHORT).show();
					break;
				}else{
				  dialog_time.setText(time);
				  // serviceTime, the number form of the DateUtil text, is what the order sends as
				  // service_time.
				  timestamp = DateUtil.getStringToDate(inputTime);
  				  serviceTime = Long.valueOf(timestamp);
				}
   				dialog_type.setText(name);
				dialog_address.setText(address);
				dialog_num.setText(num);
				sendMoney.setView(sendV).setPositiveButton("取消", null)
						.setNeutralButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dia, int arg1) {
								// The order fields come from the shared fields at the moment 确定 is
								// pressed; the loading dialog shown after the request is dismissed
								// by orderHandler on both success and failure.
								HashMap<String, String> fields = new HashMap<String, String>();
								fields.put("reciver_info", address);
								fields.put("phone", num);
								fields.put("order_message", gexing);
								fields.put("service_time", serviceTime + "");
								fields.put("goods_num", goodsNum + "");
								fields.put("buyer_id",MyApplication.instance.getUserInfo().get("uid" ));
 								fields.put("goods_commonid", commonid);
								fields.put("buyer_name", MyApplication.instance.getUserName());
 								finalHttp.postMap(URL.ORDER_URL, fields, orderHandler);
								 
								LoadingDialog.newInstance().show(SeeOrderActivity.this,
										"正在加载中...");
								
							}
						}).show();
		}
			break;
		default:
			break;
		}
	}
	//选择时间控件
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
		
		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			if(!isSelDate()){
				Toast.makeText(SeeOrderActivity.this, "不能选择过去的时间\n  请重新选择 ", Toast.LENGTH_SHORT).show();
			}
		
		}
	};
	
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		@Override
		public void onChange(int hour, int minute) {
			if(!isSelDate()){
				Toast.makeText(SeeOrderActivity.this, "不能选择过去的时间\n  请重新选择 ", Toast.LENGTH_SHORT).show();
			}

			}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 11 returns a chosen address, 789 a completed login, 100 the personal
		// requirement text. When no requirement has ever been set the label falls back to its
		// placeholder.
		if(requestCode == 11 && resultCode == RESULT_OK ){
			address = data.getStringExtra("address");
			orderaddress.setText(address);
		}  
		
		if(requestCode == 789 && resultCode == 789){
			post();
		} 
		if(requestCode == 100&&resultCode == 100){
			gexing = data.getStringExtra("gexing");
			tv_gexing.setText(gexing);
		}else if (gexing == null) {
			tv_gexing.setText("个性需求");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	private List<DefaultInfo> list = new ArrayList<DefaultInfo>();
		  
		@Override
		public void handleMsg(Message msg) {
			String json = (String) msg.obj;
			switch (msg.what) {
			case BaseActivity.TAG_SUCCESS:
				onSuccess(json);
				break;
			case BaseActivity.TAG_FAILURE:
				Toast.makeText(this, "加载失败，请时候再试", 1000).show();
				break;

			default:
				break;
			}
		}
		

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				LoadingDialog.newInstance().dismiss();
					HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
			}
		};
	};

	
	
	/**
	 * Parses the reply with a TypeToken because the generic type BaseInfo<List<DefaultInfo>> is
	 * lost at runtime. The loop leaves info pointing at the last element. Missing values arrive as
	 * the text "null", so each is compared to that literal and the placeholder is kept; otherwise
	 * address and num are overwritten so that submit no longer sees the placeholders.
	 */
	private void onSuccess(String json) {
		Type type = new TypeToken<BaseInfo<List<DefaultInfo>>>() {	}.getType();
		BaseInfo<List<DefaultInfo>> baseBean = GsonUtil.parserGson1(type, json);
		 list = baseBean.getData();
		
		for(int i=0;i<list.size();i++){
			info = list.get(i);
		} 
	
 			if(list.get(0).getArea_info().equals("null")){
  	 			orderaddress.setText("请输入服务地址");
 			}else{
				orderaddress.setText(info.getArea_info());
				address = info.getArea_info();
			}
			  String price = info.getGoods_price();
			  tv_much.setText(price);
			  String unit =info.getGoods_unit();
			  tv_danwei.setText(unit);
			  
			  if(info.getMember_mobile().equals("null")){
	 			 tv_phonenum.setText("联系电话");
			  }else{
  				 num = info.getMember_mobile();
  				 tv_phonenum.setText(num);
			  }
			  // Pricing "1" shows the quantity row; any other value hides it, and goodsNum then
			  // stays at its default of 1 unless changed earlier.
			  if(info.getGoods_pricing().equals("1")||info.getGoods_pricing() == "1"){
				 rl_ordernum.setVisibility(View.VISIBLE);
				 tv_num.setVisibility(View.VISIBLE);
			  }else{
   				 rl_ordernum.setVisibility(View.GONE);
				 tv_num.setVisibility(View.GONE);
			  }
			  finalBitmap.display(ivImg,info.getImg());
			
	}

	/**
	 * what == 0 means the request returned a map with "data" holding the new order id and "msg"
	 * holding the status. With pricing "0" the order is posted again to TWO_URL with offline
	 * payment and order_state 10, and tHandler continues; any other pricing goes to PayActivity
	 * with the pricing as order_type.
	 */
	private Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				
				LoadingDialog.newInstance().dismiss();
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
 
				// Kept in a field because tHandler, which runs later, needs the same id.
				orderId = (String) map.get("data");
 				
  				if (map.get("msg").equals("SUCCESS")) {
					if (info.getGoods_pricing().equals("0") || info.getGoods_pricing() == "0") {
						
						// 支付方式
						HashMap<String, String> fields = new HashMap<String, String>();
						fields.put("order_id", orderId + "");
						fields.put("payment_code", "offline");
						fields.put("order_state", "10");
						finalHttp.postMap(URL.TWO_URL, fields, tHandler);
						
					} else {
						Intent intent = new Intent(SeeOrderActivity.this,PayActivity.class);
						intent.putExtra("order_type", info.getGoods_pricing());
						intent.putExtra("order_id", orderId);
						intent.putExtra("name", name);
						intent.putExtra("time", time);
						intent.putExtra("num", num);
						intent.putExtra("address", address);
						startActivity(intent);
					}

				}else {
					Toast.makeText(SeeOrderActivity.this, "加载失败，请稍候再试", 1000).show();
				}
			} else {
				LoadingDialog.newInstance().dismiss();
				Toast.makeText(SeeOrderActivity.this, "加载失败", 1000).show();
			}

		};
	};

	String orderId;
	String commonid;

	/**
	 * Handles the TWO_URL reply; on "SUCCESS" it opens ReceiverOrderActivity with the same
	 * details. The loading dialog was already dismissed in orderHandler.
	 */
	Handler tHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what == 0) {
				HashMap<String, Object> mapTwo = (HashMap<String, Object>) msg.obj;
 				if (mapTwo.get("msg").equals("SUCCESS")) {
				    Intent oIntent = new Intent(SeeOrderActivity.this,ReceiverOrderActivity.class);
				    oIntent.putExtra("order_id", orderId + "");
				    oIntent.putExtra("address", address);
				    oIntent.putExtra("name", name);
				    oIntent.putExtra("time",time);
				    oIntent.putExtra("num", num);
   					startActivity(oIntent);
				}else {
					Toast.makeText(SeeOrderActivity.this, "加载失败，请稍候再试", 1000).show();
				}
			} else {
				Toast.makeText(SeeOrderActivity.this, "加载失败", 1000).show();
			}
		};
	};

	/**
	 * Builds "year-month-day hour:minute:00" from the pickers exactly as they report the values
	 * and parses it with the yyyy-MM-dd HH:mm:ss pattern; unpadded parts such as "9:5:00" still
	 * parse. The result is true only when the chosen moment is not before now, and false if
	 * parsing fails. Because seconds are fixed at 00, picking the current minute usually fails: at
	 * 9:05:30, a 9:05 pick is 30 seconds in the past.
	 */
	private boolean isSelDate(){
		  boolean isSel = false;
		  int year = dp_test.getYear();
		  int month = dp_test.getMonth();
		  int day = dp_test.getDay();
		  int day_of_week = dp_test.getWeek();
		  int hour = tp_test.getHourOfDay();
		  int minute = tp_test.getMinute();
		  Date today = new Date();
		  SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date selDate;
		try {
			selDate = sd.parse(new StringBuilder().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour)
					  .append(":").append(minute).append(":00").toString());
			if(today.getTime() <= selDate.getTime())isSel = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  
  		  return isSel;
	  }
	 /**
	  * Copies the picker values into the select* fields that the OK button turns into time and
	  * inputTime; selectTime now uses "时" just like seletime, replacing the "点" form set when the
	  * popup opened.
	  */
	 private void getControlTime(){
  		 int year = dp_test.getYear();
		 int month = dp_test.getMonth();
		 int day = dp_test.getDay();
		 int day_of_week = dp_test.getWeek();
		 int hour = tp_test.getHourOfDay();
		 int minute = tp_test.getMinute();
		 selectDay = day;
		 selectDate = year + "年" + month + "月" + day + "日" + DatePicker.getDayOfWeekCN(day_of_week);
		 seledate = year + "年" + month + "月" + day + "日";
		 selectTime =  hour + "时" + (minute < 10 ? "0"+minute : minute) + "分";
		 seletime =  hour + "时" + (minute < 10 ? "0"+minute : minute) + "分";
	     selectHour  = hour;
	     selectMinute = minute;
   	  
 	  }


 
	
 }
