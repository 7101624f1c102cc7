/*
 * Static helpers shared by the order tests. They reach a sub-tab's activity, read list rows and
 * their texts or pictures, and simulate pull and long-press gestures. They also wait for
 * outstanding HTTP threads and place orders straight through the server API. Helpers that read
 * views idle Robolectric's main looper first, so posted layout and replies have run.
 */
package com.sysatia.order;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysatia.main.IndexOrderActivity;

import java.time.Duration;

/** Shared steps of the order-screen tests. */
public final class Orders {
    private Orders() {
    }

    /** The orders tab's sub-screen (0 Undone, 1 Finished, 2 All), made current. */
    @SuppressWarnings("unchecked")
    public static <T> T tab(IndexOrderActivity orders, int index) {
        TabHost host = orders.getTabHost();
        // Making the tab current makes the LocalActivityManager create its activity, so the lookup
        // by current tag finds it.
        host.setCurrentTab(index);
        Activity screen = orders.getLocalActivityManager().getActivity(host.getCurrentTabTag());
        // Host gap: Robolectric's ShadowActivity answers getParent() from its own field, not from
        // the parent the LocalActivityManager attached; give it the one a device would.
        shadowOf(screen).setParent(orders);
        // Unchecked cast: the caller's target type decides, and a wrong one fails with
        // ClassCastException at the call site.
        return (T) screen;
    }

    /** Row i of a list (after its header) as the list shows it, scrolled to when needed. */
    public static View row(ListView list, int i) {
        // Headers take adapter positions, so row i sits at i plus the header count; with one
        // header, row 2 is position 3.
        int at = i + list.getHeaderViewsCount();
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next frame lays it out
        // getChildAt counts from the first visible position, so the position is made relative;
        // null means the row still is not on screen.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        assertNotNull("row " + i + " not shown", row);
        return row;
    }

    public static int rows(ListView list) {
        // The adapter counts header rows too, so they are subtracted; a list with one header and
        // one order gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The resource an ImageView's picture was made from. */
    public static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Pulls the list down past its header and lets go. */
    public static void pull(ListView list) {
        // A single drag at x 100 from y 10 down to y 700 within 20 ms, then a lift at the bottom.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as a user does. */
    public static void longPress(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of looper time passes the long-press timeout, so the long click fires before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every request sent so far is answered, and delivers the replies. */
    public static void settle() {
        // Spins until no thread named FinalHttp is alive, then idles the looper so the replies
        // those threads posted are delivered.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("FinalHttp"))) {
            Thread.onSpinWait();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new order of the buyer, placed as SeeOrderActivity does; paid when paymentCode is given. */
    public static String placeOrder(String buyer, String goods, String paymentCode) {
        // The reply's data field holds the new order id. Every order gets the same address, phone,
        // service_time and one item; only the buyer and goods vary.
        String id = new Gson().fromJson(AppTest.call("order/orderinformation", "reciver_info", "湘潭大学", "phone", "13800138000",
                "service_time", "1893456000", "goods_num", "1", "buyer_id", buyer, "goods_commonid", goods),
                JsonObject.class).get("data").getAsString();
        if (paymentCode != null) {
            // pay/payreturn is called only when a code is given, always with order_state 10, so
            // the code alone decides how the order is marked.
            AppTest.call("pay/payreturn", "order_id", id, "payment_code", paymentCode, "order_state", "10");
        }
        return id;
    }
}
