/*
 * Robolectric shadow that answers every SDK sandbox activity check with false, so
 * LocalActivityManager on SDK 35 starts the tab activities as ordinary activities rather than
 * failing inside the sandbox authority.
 */
package com.example.homeservice.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: on SDK 35 LocalActivityManager asks the SDK sandbox authority, which fails under
 * Robolectric. No intent of this app is an SDK sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
