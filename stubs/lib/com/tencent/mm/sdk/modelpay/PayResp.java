// Stand-in for the old WeChat SDK's pay answer (that SDK is not available from any registry):
// type 5, with errCode from BaseResp and the prepay id of the request it answers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
