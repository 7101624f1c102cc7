// Stand-in for the old WeChat SDK's factory (that SDK is not available from any registry; the
// served opensdk has other package names). No WeChat app here: registerApp records the app id
// (getRegisteredAppIds); sendReq of a PayReq starts <package>.wxapi.WXPayEntryActivity with an
// answer that handleIntent turns into a PayResp (type 5) whose errCode is -2 (not paid) unless a
// test has called setPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String EXTRA_PREPAY_ID = "wxapi_stand_in_prepay_id";

    private static final List<String> registeredAppIds = new ArrayList<String>();
    private static int payResult = -2;

    /**
     * appId is ignored in this stub, unlike the WeChat SDK, whose API object keeps the app id it
     * is made with; only registerApp records one here.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /**
     * checkSignature is ignored as well; the WeChat SDK uses it to decide whether to check the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    /** The errCode the next pay answers carry: 0 paid, -1 failed, -2 not paid (the default). */
    public static synchronized void setPayResult(int errCode) {
        payResult = errCode;
    }

    public static synchronized int getPayResult() {
        return payResult;
    }

    /** Every app id passed to registerApp so far, in order (a copy). */
    public static synchronized List<String> getRegisteredAppIds() {
        return new ArrayList<String>(registeredAppIds);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            synchronized (WXAPIFactory.class) {
                registeredAppIds.add(appId);
            }
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, getPayResult());
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
