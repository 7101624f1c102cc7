/*
 * Receives the WeChat payment result and, on success, reports the saved order to the server.
 * Before payment starts, a caller stores the order fields plus a flag through saveOrderInfo;
 * onCreate or onNewIntent passes the incoming intent to the WeChat API, which calls onResp. onResp
 * reads the fields back, drops local_flag and posts the rest to one of two URLs chosen by the
 * flag. The server reply arrives on handler or topUpHandler, which show the outcome and finish.
 * Top-up posts are deduplicated through the static lastOrderId.
 */
package com.example.homeservice.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.homeItem.ReceiverOrderActivity;
import com.sysatia.homeItem.TopUpActivity;
import com.sysatia.util.URL;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhufeng.FinalHttp;

import java.util.HashMap;
import java.util.Map.Entry;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
    public static final String FLAG_ONLINE_PAY="1";
    public static final String FLAG_TOPUP_PAY="2";
    private FinalHttp finalHttp;
    /**
     * Holds the pdr_id of the last top-up posted, so a repeated success callback for the same id
     * skips the second post.
     */
    public static String lastOrderId="";
    /**
     * 把订单信息保存到xml，供微信支付返回时使用
     * @param obj
     */
    public static void saveOrderInfo(String flag,HashMap<String,String> obj){
    	// clear() means only the latest order is kept. The flag goes in before the fields, so an
    	// order field named local_flag would overwrite it.
    	SharedPreferences sp=MyApplication.instance.getSharedPreferences("WXPayEntryActivity",Activity.MODE_PRIVATE);
    	Editor edit=sp.edit();
    	edit.clear();
    	edit.putString("local_flag", flag);
    	for(Entry<String, String>entity:obj.entrySet()){
    		edit.putString(entity.getKey(),entity.getValue());
    	}
    	// commit writes synchronously, so the values are stored before this method returns.
    	edit.commit();
    }
    
    /**
     * 加载订单信息，供微信支付返回时使用
     */
    @SuppressWarnings("unchecked")
	public static HashMap<String,String> loadOrderInfo(){
    	SharedPreferences sp=MyApplication.instance.getSharedPreferences("WXPayEntryActivity",Activity.MODE_PRIVATE);
    	// The map still contains local_flag; onResp strips it before posting.
    	return (HashMap<String, String>) sp.getAll();
    	
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		finalHttp=MyApplication.instance.getFinalHttp();
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent; handleIntent then delivers
		// this result to onResp.
		setIntent(intent);
    	api.handleIntent(intent, this);
	}
	
	Handler handler=new Handler(){
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {
			// Only what==0 with msg "SUCCESS" opens ReceiverOrderActivity with state "1" and the
			// stored order_id; every other reply shows a failure toast and closes.
			if (msg.what==0) {
				HashMap<String,Object> result=(HashMap<String, Object>) msg.obj;
				if(result.get("msg").equals("SUCCESS")||result.get("msg")=="SUCCESS"){
					//支付成功
					Intent intent=new Intent(WXPayEntryActivity.this, ReceiverOrderActivity.class);
					intent.putExtra("state", "1");
					intent.putExtra("order_id", loadOrderInfo().get("order_id"));
					startActivity(intent);
					finish();
					return;
				}
			}
			Toast.makeText(WXPayEntryActivity.this, "支付失败", 1000).show();
			finish();
		};
	};
	Handler topUpHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				HashMap<String,Object> map=(HashMap<String, Object>) msg.obj;
				if (map.get("msg").equals("SUCCESS")) {
					Toast.makeText(WXPayEntryActivity.this, "充值成功！", 1000).show();
				}else{
					Toast.makeText(WXPayEntryActivity.this, "充值失败！", 1000).show();
				}
				// Set whenever the server replied, whether the top-up succeeded or not.
				TopUpActivity.refMe=true;
				finish();
			}else{
				Toast.makeText(WXPayEntryActivity.this, "充值失败！", 1000).show();
				finish();
			}
		};
	};

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		//5：微信支付的回调
		if(resp.getType()==5){
			switch(resp.errCode){
			// WeChat error codes: 0 is success, -1 is a general error and -2 is user cancel.
			case 0:
				HashMap<String, String> orderInfoMap=loadOrderInfo();
				String local_flag=orderInfoMap.get("local_flag");
				// If local_flag is missing or has another value, nothing is posted and the
				// activity stays open.
				if(FLAG_ONLINE_PAY.equals(local_flag)){
					HashMap<String,String>fields=new HashMap<String, String>();
					for(Entry<String,String>entity:orderInfoMap.entrySet()){
						if(!entity.getKey().equals("local_flag")){
							fields.put(entity.getKey(),entity.getValue());
						}
					}
					finalHttp.postMap(URL.TWO_URL,fields,handler);
				}else if(FLAG_TOPUP_PAY.equals(local_flag)){
					synchronized (lastOrderId) {
						HashMap<String,String>fields=new HashMap<String, String>();
						for(Entry<String,String>entity:orderInfoMap.entrySet()){
							if(!entity.getKey().equals("local_flag")){
								fields.put(entity.getKey(),entity.getValue());
							}
						}
						String pdr_id=fields.get("pdr_id");
						// Example: the first callback with pdr_id "A" posts and records "A"; a
						// repeat with "A" only sets refMe and finishes.
						if (!pdr_id.equals(lastOrderId)) {
							lastOrderId=pdr_id;
							finalHttp.postMap(URL.YUYALIPAY_URL1,fields,topUpHandler);
						}else{
							TopUpActivity.refMe=true;
							finish();
						}
					}
				}
				break;
			case -1:
				Toast.makeText(WXPayEntryActivity.this, "支付失败", 1000).show();
				finish();
				break;
			case -2:
				// The dialog cannot be dismissed by back or outside touch, so the activity closes
				// only through the confirm button.
				AlertDialog.Builder ab=new AlertDialog.Builder(this);
				ab.setCancelable(false);
				ab.setTitle("您取消了支付").
				setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
				break;
			}
		}else{
			// Non-payment responses show a toast but leave the activity open.
			Toast.makeText(WXPayEntryActivity.this, "失败了", 1000).show();
		}
	}
}
