// Stand-in for the old WeChat SDK's request base class (that SDK is not available from any
// registry; the served opensdk has other package names).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The request type; 5 is a pay request. */
    public abstract int getType();
}
