// Stand-in for the old WeChat SDK's pay request (that SDK is not available from any registry):
// the prepay fields the app fills in; IWXAPI.sendReq hands it to the stand-in's pay answer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
