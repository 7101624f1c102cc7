// Stand-in for the old WeChat SDK's answer base class (that SDK is not available from any
// registry): errCode 0 = done, -1 = failed, -2 = cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** The answer type; 5 is the answer to a pay request. */
    public abstract int getType();
}
