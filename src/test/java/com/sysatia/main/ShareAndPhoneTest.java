/*
 * Checks the two me tab rows that leave the app. The share row wraps an ACTION_SEND text intent in
 * a chooser. The phone row starts an ACTION_CALL only after the dialog's positive button. Both
 * tests read the started intent from the application's shadow, where Robolectric records every
 * started activity.
 */
package com.sysatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Share and service phone, from the me tab's rows. */
public class ShareAndPhoneTest extends AppTest {

    /**
     * Takes the oldest not-yet-read started intent, so each call consumes one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareRowHandsTextAndLinkToTheShareSheet() {
        start(IndexMeActivity.class).findViewById(R.id.rl_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("住家帮手"));
        assertTrue(text, text.endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.homeservice"));
    }

    @Test
    public void phoneRowCallsTheServiceNumberAfterAsking() {
        start(IndexMeActivity.class).findViewById(R.id.rl_phone).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拨打客服电话", dialog.getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so anything the click posted has happened before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0000-00000000"), call.getData());
    }
}
