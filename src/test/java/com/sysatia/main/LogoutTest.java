/*
 * Drives the me tab's logout button twice. Logged out, it only shows a toast. Logged in, it asks
 * for confirmation, and after the neutral button it must end the process. A replacement
 * SecurityManager turns System.exit into a thrown Exited so the test outlives it. The test then
 * checks the user record, the finishing activity and MyApplication.allActivity.
 */
package com.sysatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.homeservice.AppTest;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logout asks, posts member/logoff, clears the user and ends the process. */
public class LogoutTest extends AppTest {

    /** Stands for the process ending: thrown where the app calls System.exit. */
    private static class Exited extends SecurityException {
    }

    @Test
    public void logoutClearsTheUserThenEndsTheProcess() {
        IndexMeActivity loggedOut = start(IndexMeActivity.class);
        loggedOut.findViewById(R.id.btn_out).performClick();
        assertEquals("您还没有登录，请登录", toast());

        logIn();
        IndexMeActivity me = start(IndexMeActivity.class);
        me.findViewById(R.id.btn_out).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出吗？", shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // checkPermission allows everything, so installing this manager and all other work go on
        // as before; only checkExit refuses, by throwing Exited out of the exit call itself.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited();
            }
        });
        // waitFor(() -> false) never succeeds on its own. The Exited thrown after the logoff reply
        // is the expected way out, and a normal return falls through to fail.
        try {
            waitFor(() -> false);
            fail("the process did not end");
        } catch (Exited expected) {
            // the app called System.exit after the logoff reply
        } finally {
            // Removed even when fail throws, so no later test runs with exits turned into
            // exceptions.
            System.setSecurityManager(null);
        }
        assertTrue(MyApplication.instance.getUserInfo().isEmpty());
        assertTrue(me.isFinishing());
        // the emptied list still takes the screens opened afterwards
        assertTrue(MyApplication.allActivity.isEmpty());
        // One new start adds exactly one entry, showing the emptied list still records screens.
        start(IndexMeActivity.class);
        assertEquals(1, MyApplication.allActivity.size());
    }
}
