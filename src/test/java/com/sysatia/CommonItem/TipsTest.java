/*
 * Robolectric tests of the tips tab inside MainActivity. Its IndexCommonActivity holds three tabs,
 * each an activity with a PullToRefreshListView of articles. The helpers reach the current tab's
 * list through the nested LocalActivityManager, scroll to the end to load the next page, drag the
 * pull wrapper to refresh, and tap rows to open XiangqingActivity. That activity's WebView must
 * load the article URL for the row's id. Adapter counts include one load footer, so a page of 10
 * rows counts as 11.
 */
package com.sysatia.CommonItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.main.IndexCommonActivity;
import com.sysatia.main.MainActivity;
import com.sysatia.pull.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;

/** The tips tab's three article lists, paging at the bottom, pull to refresh, article page. */
public class TipsTest extends AppTest {
    /**
     * Prefix of the article page; the article id is appended to it.
     */
    private static final String ARTICLE = "http://203.0.113.10/jjfw/cms/index.php?act=index&op=article_content&article_id=";

    private static IndexCommonActivity tipsTab() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.radio_button2).performClick();
        // The second radio button switches MainActivity to its B_TAB tab, whose activity is
        // IndexCommonActivity.
        return (IndexCommonActivity) main.getLocalActivityManager().getActivity("B_TAB");
    }

    /** The article list of the current tips tab, once its first page is in (rows + the load footer). */
    private static ListView list(IndexCommonActivity tips, int listId, int rows) {
        // The inner tab's activity is looked up by the current tag of the nested TabHost, so this
        // follows whichever tab is selected.
        Activity tab = tips.getLocalActivityManager().getActivity(tips.getTabHost().getCurrentTabTag());
        ListView list = ((PullToRefreshListView) tab.findViewById(listId)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == rows + 1);
        return list;
    }

    private static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list so its last row shows, as a user's fling to the end does. */
    private static void scrollToEnd(ListView list) {
        // Count minus 2 is the last article row, because the last adapter item is the footer. For
        // example, 11 items selects position 9.
        list.setSelection(list.getAdapter().getCount() - 2);
        idleFrames();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events walk evenly from fromY to toY, 10 ms apart. From 20 to 300 they pass
            // 48, 76 and so on up to 300.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idleFrames();
    }

    private static String title(ListView list, int position) {
        // Children index on-screen views only, so the adapter position is shifted by the first
        // visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_itemcontent)).getText().toString();
    }

    private static void opensArticle(ListView list, int position, String id) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Intent intent = nextIntent(XiangqingActivity.class);
        assertEquals(id, intent.getStringExtra("id"));
        WebView page = start(XiangqingActivity.class, intent).findViewById(R.id.web_news);
        assertEquals(ARTICLE + id, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void tipsListPagesAtTheBottomRefreshesOnPullAndOpensArticles() {
        IndexCommonActivity tips = tipsTab();
        ListView list = list(tips, R.id.lv_qiaomen, 10);
        idleFrames();
        assertEquals("木家具保养", title(list, 0));
        ImageView image = list.getChildAt(0).findViewById(R.id.iv_itemimage);
        // Waits until the first row's image view holds a bitmap 96 pixels wide.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);

        scrollToEnd(list);
        // The first scroll to the end loads a second page: 14 rows in all plus the footer make 15.
        waitFor(() -> list.getAdapter().getCount() == 15);
        scrollToEnd(list);
        // The second scroll finds no more articles and only shows a toast, so the count stays at
        // 15.
        waitFor(() -> "没有新闻了".equals(toast()));
        assertEquals(15, list.getAdapter().getCount());
        idleFrames();
        assertEquals("厨房油污巧清洁", title(list, 13));
        // Row 13, the last one loaded, opens article 1.
        opensArticle(list, 13, "1");

        // The list goes back to the top before the pull.
        list.setSelection(0);
        idleFrames();
        // The drag is sent to the list's grandparent, the pull wrapper. The refresh leaves just
        // the first page again: 10 rows plus the footer.
        drag((View) list.getParent().getParent(), 20, 300);
        waitFor(() -> list.getAdapter().getCount() == 11);
        idleFrames();
        opensArticle(list, 1, "13");
        // Paging still works after a refresh.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 15);
    }

    @Test
    public void aFailedRefreshPutsTheHeaderAway() {
        ListView list = list(tipsTab(), R.id.lv_qiaomen, 10);
        View pull = (View) list.getParent().getParent();
        // With the server stopped the pull fails, and the wrapper must scroll back to 0 so the
        // header is put away.
        server.stop();
        drag(pull, 20, 300);
        waitFor(() -> "加载失败".equals(toast()));
        idleFrames();
        assertEquals(0, pull.getScrollY());
    }

    @Test
    public void healthAndCreativeTabsListTheirOwnArticles() {
        IndexCommonActivity tips = tipsTab();
        TabHost host = tips.getTabHost();
        // Tab 1 has only five articles. Scrolling to the end shows a toast and the count stays at
        // six with the footer.
        host.setCurrentTab(1);
        ListView life = list(tips, R.id.lv_life, 5);
        idleFrames();
        assertEquals("夏季防蚊方法", title(life, 0));
        scrollToEnd(life);
        waitFor(() -> "没有新闻了..".equals(toast()));
        assertEquals(6, life.getAdapter().getCount());
        opensArticle(life, 4, "15");

        // Tab 2 lists three articles, and its last one opens like the others.
        host.setCurrentTab(2);
        ListView create = list(tips, R.id.lv_create, 3);
        idleFrames();
        assertEquals("纸箱做抽屉分隔", title(create, 0));
        opensArticle(create, 2, "20");
    }
}
