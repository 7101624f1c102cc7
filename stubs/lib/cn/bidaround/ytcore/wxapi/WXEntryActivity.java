// Stand-in for the YouTui share SDK's WeChat callback screen (YouTui is not available from any
// registry): no WeChat app answers here, so the screen closes at once.
package cn.bidaround.ytcore.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
