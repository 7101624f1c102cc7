// Stand-in for the old WeChat SDK's API object (that SDK is not available from any registry);
// WXAPIFactory makes the working instance.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Records appId with WXAPIFactory; returns true. */
    boolean registerApp(String appId);

    /** A PayReq starts the app's WXPayEntryActivity with the pay answer; others return false. */
    boolean sendReq(BaseReq req);

    /** Gives handler the answer the intent carries; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
