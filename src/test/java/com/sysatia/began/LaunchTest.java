/*
 * Robolectric tests of start-up. LogoActivity waits on the main looper, then opens GuideActivity
 * on the first run or MainActivity on later runs. MainActivity hosts four tabs through its
 * LocalActivityManager and asks for a second Back press before exiting.
 */
package com.sysatia.began;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.main.IndexHomeActivity;
import com.sysatia.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Splash, guide on the first run only, the four tabs, double Back. */
public class LaunchTest extends AppTest {

    private static void splash() {
        start(LogoActivity.class);
        // Advances the main looper 1.5 s so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void firstRunShowsGuideThenMainWithFourTabs() {
        splash();
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(R.id.btn_next).performClick();
        MainActivity main = next(MainActivity.class);

        TabHost tabs = main.getTabHost();
        assertEquals(4, tabs.getTabWidget().getTabCount());
        Activity home = main.getLocalActivityManager().getActivity("A_TAB");
        assertTrue(home instanceof IndexHomeActivity);
        // The home tab's ViewFlow gains children once its content arrives.
        waitFor(() -> ((com.sysatia.view.ViewFlow) home.findViewById(R.id.viewFlow)).getChildCount() > 0);

        main.findViewById(R.id.radio_button4).performClick();
        assertEquals("D_TAB", tabs.getCurrentTabTag());

        // A second launch in the same test goes straight to MainActivity, so the first run saved
        // that the guide was seen.
        splash();
        nextIntent(MainActivity.class);
    }

    @Test
    public void firstBackOnlyWarnsBeforeExiting() {
        // Setting isFirst to true in the share preferences makes the splash skip the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putBoolean("isFirst", true).commit();
        splash();
        MainActivity main = next(MainActivity.class);
        // onKeyDown is called directly. The first Back only shows a toast and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
