/*
 * Robolectric tests of the WeChat entry points. The app's receiver for WeChat's refresh broadcast
 * registers the app id with WXAPIFactory, and the share callback activity finishes as soon as it
 * starts.
 */
package com.example.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.homeservice.AppTest;
import com.example.homeservice.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WeChat's refresh broadcast registers the app; the share callback screen opens. */
public class WeChatGlueTest extends AppTest {

    @Test
    public void refreshBroadcastRegistersTheAppId() {
        // The count before the broadcast is kept because ids registered earlier in the run may
        // already be there. The test wants exactly one new entry, appended last.
        int before = WXAPIFactory.getRegisteredAppIds().size();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Broadcasts are delivered on the main looper, so it is idled before the ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ids = WXAPIFactory.getRegisteredAppIds();
        assertEquals(before + 1, ids.size());
        assertEquals(Constants.APP_ID, ids.get(before));
    }

    @Test
    public void shareCallbackScreenOpensAndCloses() {
        assertTrue(start(WXEntryActivity.class).isFinishing());
    }
}
