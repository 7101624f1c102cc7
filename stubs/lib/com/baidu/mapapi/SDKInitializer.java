// Stand-in for the Baidu map SDK's initializer (the Baidu map SDK is not available from any
// registry): nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Does nothing in this stub, whereas the Baidu map SDK's initialize sets the SDK up before any
     * map or search is used.
     */
    public static void initialize(Context context) {
    }
}
