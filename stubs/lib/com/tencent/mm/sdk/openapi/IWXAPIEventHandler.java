// Stand-in for the old WeChat SDK's event handler (that SDK is not available from any registry):
// IWXAPI.handleIntent calls onResp with the answer an intent carries.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
