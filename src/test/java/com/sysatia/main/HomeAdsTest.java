/*
 * Checks the home carousel in three steps. It must fill with three ads, the first showing a
 * 320-pixel-wide bitmap. It must cycle through every position as the main looper runs in 2-second
 * steps. Clicking the selected ad must open its link in NewsActivity, whose WebView loads that
 * same URL.
 */
package com.sysatia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.view.ViewFlow;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The home tab's ad carousel. */
public class HomeAdsTest extends AppTest {

    @Test
    public void adsFillTheCarouselTurnEveryTwoSecondsAndOpenTheirLink() {
        MainActivity main = start(MainActivity.class);
        IndexHomeActivity home = (IndexHomeActivity) main.getLocalActivityManager().getActivity("A_TAB");
        ViewFlow flow = home.findViewById(R.id.viewFlow);
        waitFor(() -> flow.getViewsCount() == 3);
        ImageView first = flow.getSelectedView().findViewById(R.id.shouyeimg);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 320);

        Set<Integer> shown = new HashSet<Integer>();
        // Four 2-second steps over three ads must visit positions 0, 1 and 2, so the carousel has
        // to keep advancing and wrap after the last ad.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            shown.add(flow.getSelectedItemPosition());
        }
        assertEquals(Set.of(0, 1, 2), shown);

        // Selecting position 1 by hand fixes which ad, and so which link, the click must open.
        flow.setSelection(1);
        flow.getSelectedView().findViewById(R.id.shouyeimg).performClick();
        Intent intent = nextIntent(NewsActivity.class);
        String link = "http://203.0.113.10/jjfw/cms/index.php?act=index&op=article_content&article_id=15";
        assertEquals(link, intent.getStringExtra("url"));
        WebView page = start(NewsActivity.class, intent).findViewById(R.id.web_nnn);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }
}
