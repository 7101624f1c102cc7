/*
 * Robolectric tests that drive the address screens end to end. They open MyAddressActivity from
 * the me tab, add an address through AddAddressActivity's place search, set a default or delete by
 * long press, refresh by pulling, and hand a chosen address back to the order form. The private
 * helpers read only the rows below the pull header, tell the default row by its background's
 * constant state, and build touch gestures by hand. Results pass between screens by taking the
 * started-for-result intent from the shadow and feeding the finished activity's result back with
 * receiveResult, because nothing links the two activities on its own.
 */
package com.example.me;

import static com.sysatia.order.Orders.longPress;
import static com.sysatia.order.Orders.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.homeItem.SeeOrderActivity;
import com.sysatia.main.IndexMeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address list, adding through the place search, default and delete, handing one back. */
public class AddressTest extends AppTest {

    /** The address rows on screen (below the pull header), after the list has been laid out. */
    private static List<View> rows(MyAddressActivity a) {
        // Lets 100 ms of main-looper time run first, so queued layout and adapter updates are
        // applied before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView lv = a.findViewById(R.id.lv_alladdress);
        List<View> rows = new ArrayList<View>();
        // Skips the header views at the start of the child list. getChildAt indexes on-screen
        // children only, so this returns just the visible rows.
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++) {
            rows.add(lv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_myaddress)).getText().toString();
    }

    /**
     * Compares constant states instead of Drawables, because rows given the same background
     * resource share one constant state while holding separate Drawable objects. Equality
     * therefore picks out the default row's look.
     */
    private static Object background(View row) {
        return row.getBackground().getConstantState();
    }

    /** The user drags the list down past its header and lets go. */
    private static void pullToRefresh(MyAddressActivity a) {
        ListView lv = a.findViewById(R.id.lv_alladdress);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in 30-pixel steps to 600, which is 20 MOVE events
        // and a 590-pixel drag, before it lifts.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
        // Just after release the adapter holds only the header, which shows the old rows were
        // dropped for the reload. The wait below then needs at least one row beyond the header.
        assertEquals("the list reloads", lv.getHeaderViewsCount(), lv.getAdapter().getCount());
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
    }

    private static MyAddressActivity openList() {
        start(IndexMeActivity.class).findViewById(R.id.rl_address).performClick();
        MyAddressActivity list = next(MyAddressActivity.class);
        // Returns only once the server's addresses are on screen, so callers can count rows at
        // once.
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    @Test
    public void addsAnAddressPickedFromThePlaceSearch() {
        logIn();
        MyAddressActivity list = openList();
        // The logged-in user starts with two addresses, so the added one is expected as the third
        // row.
        assertEquals(2, rows(list).size());

        // Confirming before any place is chosen is refused with a toast.
        list.findViewById(R.id.tv_addressyes).performClick();
        assertEquals("请填写您所在的地址", toast());
        list.findViewById(R.id.rl_addaddress).performClick();
        // The add row starts the search for a result. Its intent is kept so receiveResult can pass
        // the same request code back.
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity search = start(AddAddressActivity.class, add.intent);
        AutoCompleteTextView key = search.findViewById(R.id.poi_key);
        ListView places = search.findViewById(R.id.lv_poi_show);
        // the drop-down filters the suggestions of the previous keystroke, as the user types on
        key.setText("湘潭");
        shadowOf(Looper.getMainLooper()).idle();
        key.setText("湘潭大");
        // The second keystroke's suggestions arrive later, so each poll advances the main looper
        // 100 ms until one suggestion is left.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return key.getAdapter().getCount() == 1;
        });
        assertEquals("湘潭大学", key.getAdapter().getItem(0));
        assertEquals(1, places.getAdapter().getCount());
        // Going back to the shorter key widens the place list again, to six entries.
        key.setText("湘潭");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, places.getAdapter().getCount());
        // Picking position 2 chooses a place, finishes the search with a result, and puts that
        // place's name into the form's address field.
        places.performItemClick(null, 2, 2);
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(add.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("湘潭火车站", ((TextView) list.findViewById(R.id.tv_addddress)).getText().toString());

        // With a place chosen but no detail typed, confirm asks for the detail.
        list.findViewById(R.id.tv_addressyes).performClick();
        assertEquals("请填写详细地址", toast());
        ((EditText) list.findViewById(R.id.et_xiangxi)).setText("3栋201");
        list.findViewById(R.id.tv_addressyes).performClick();
        // Saving shows a dialog whose neutral button confirms. The list then finishes and returns
        // the place name and the detail joined with no separator as the address extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(list::isFinishing);
        assertEquals("湘潭火车站3栋201", shadowOf(list).getResultIntent().getStringExtra("address"));

        // A fresh list opened from the me tab proves the server stored the address: three rows,
        // the new one last.
        List<View> now = rows(openList());
        assertEquals(3, now.size());
        assertEquals("湘潭火车站3栋201", text(now.get(2)));
    }

    @Test
    public void confirmHandsBackTheTypedText() {
        logIn();
        AddAddressActivity search = start(AddAddressActivity.class);
        ((EditText) search.findViewById(R.id.poi_key)).setText("湘潭县某村");
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("湘潭县某村", shadowOf(search).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void longPressSetsTheDefaultOrDeletes() {
        logIn();
        MyAddressActivity list = openList();
        List<View> rows = rows(list);
        // Row 0 carries the default mark at first, so its background stands for the marked look in
        // every comparison below.
        Object marked = background(rows.get(0));
        assertNotEquals(marked, background(rows.get(1)));

        longPress(rows.get(1));
        assertFalse("a long press is no tap", list.isFinishing());
        // In the long-press menu, item 0 sets the default and item 1, used further down, deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "设置成功".equals(toast()));
        // the list reloads by itself, the new default marked and the old one plain again
        waitFor(() -> rows(list).size() == 2 && marked.equals(background(rows(list).get(1))));
        assertNotEquals(marked, background(rows(list).get(0)));
        // A manual pull reloads from the server and must keep the same marking, so the mark comes
        // from the data and not from leftover views.
        pullToRefresh(list);
        rows = rows(list);
        assertEquals(marked, background(rows.get(1)));
        assertNotEquals(marked, background(rows.get(0)));

        // Row 0 is now the former default, and it is deleted through menu item 1.
        String deleted = text(rows.get(0));
        rows.get(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> rows(list).size() == 1);
        assertNotEquals(deleted, text(rows(list).get(0)));
        // Reopening the list checks that the server dropped the row, not just the adapter.
        rows = rows(openList());
        assertEquals(1, rows.size());
        assertNotEquals(deleted, text(rows.get(0)));
    }

    @Test
    public void aFailedRefreshHidesTheHeaderAgain() {
        logIn();
        ListView lv = openList().findViewById(R.id.lv_alladdress);
        // With the test server stopped, the reload below fails.
        server.stop();
        pull(lv);
        // A top padding of 0 means the header is fully shown. After the failure toast, a negative
        // padding shows it was pushed back above the list.
        assertEquals("the header shows while it reloads", 0, lv.getChildAt(0).getPaddingTop());
        waitFor(() -> "加载失败".equals(toast()));
        assertTrue(lv.getChildAt(0).getPaddingTop() < 0);
    }

    @Test
    public void rowsScrolledIntoViewAreNotMarkedDefault() {
        logIn();
        // Eight extra addresses make the list taller than the screen, so scrolling recycles row
        // views.
        for (int i = 1; i <= 8; i++) {
            call("address/addressinsert", "member_id", "1", "area_info", "湘潭大学" + i + "栋");
        }
        MyAddressActivity list = openList();
        Object marked = background(rows(list).get(0));
        ListView lv = list.findViewById(R.id.lv_alladdress);
        for (int i = 0; i < 8; i++) {
            lv.scrollListBy(40); // the user's finger, a bit at a time
        }
        // Every row in view after the scroll must lack the default background. A recycled view
        // that kept the mark would show up here as a marked row.
        for (View row : rows(list)) {
            assertNotEquals(text(row), marked, background(row));
        }
    }

    @Test
    public void tapHandsTheAddressBackToTheOrderForm() {
        logIn();
        // Opens the order form for service 100147, which first loads the user's default address
        // into its address field.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), SeeOrderActivity.class)
                .putExtra("name", "保洁").putExtra("commonid", "100147");
        SeeOrderActivity order = start(SeeOrderActivity.class, form);
        TextView address = order.findViewById(R.id.orderaddress);
        waitFor(() -> address.getText().toString().startsWith("北京市朝阳区"));
        order.findViewById(R.id.rl_serviceaddress).performClick();
        IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        // Started with the form's request intent, the list finishes as soon as a row is tapped,
        // carrying that row as its result.
        MyAddressActivity list = start(MyAddressActivity.class, pick.intent);
        waitFor(() -> rows(list).size() == 2);
        View second = rows(list).get(1);
        second.performClick();
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The form then shows exactly the tapped row's text.
        assertEquals(text(second), address.getText().toString());
    }
}
