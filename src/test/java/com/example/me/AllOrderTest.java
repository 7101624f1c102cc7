/*
 * Robolectric tests that start two activities directly by intent. The all-orders list is checked
 * for its row contents, for opening details, for deleting by long press and for refreshing by
 * pull. The success screen is checked for closing from its button. The Orders helpers count rows,
 * read cells and drive the pull and the long press.
 */
package com.example.me;

import static com.sysatia.order.Orders.longPress;
import static com.sysatia.order.Orders.placeOrder;
import static com.sysatia.order.Orders.pull;
import static com.sysatia.order.Orders.row;
import static com.sysatia.order.Orders.rows;
import static com.sysatia.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.homeItem.SuccessActivity;
import com.sysatia.order.OrderMsgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The declared screens nothing starts, AllOrderActivity and SuccessActivity, started by intent. */
public class AllOrderTest extends AppTest {

    @Test
    public void allOrdersListsOpensDeletesAndRefreshes() {
        logIn();
        AllOrderActivity all = start(AllOrderActivity.class);
        ListView lv = all.findViewById(R.id.lv_allorder);
        // The logged-in user has three orders, listed newest first with their state text.
        waitFor(() -> rows(lv) == 3);
        String[][] shown = {{"皮草类洗涤", "已完成"}, {"油烟机清洗", "已付款"}, {"日常保洁", "已付款"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i][0], text(row(lv, i), R.id.all_ordername11));
            assertEquals(shown[i][1], text(row(lv, i), R.id.all_orderstat11e));
        }
        assertEquals("8000000000000003", text(row(lv, 0), R.id.all_ordernum));

        // Tapping a row's luren_list view starts OrderMsgActivity with the order id and its state
        // code as string extras.
        row(lv, 1).findViewById(R.id.luren_list).performClick();
        Intent details = nextIntent(OrderMsgActivity.class);
        assertEquals("2", details.getStringExtra("order_id"));
        assertEquals("1", details.getStringExtra("state"));

        row(lv, 2).findViewById(R.id.luren_list).performLongClick(); // paid, not finished: no delete
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Row 0 is finished, so its long press offers deletion. The next assertion shows the press
        // did not also start an activity as a tap would.
        longPress(row(lv, 0).findViewById(R.id.luren_list));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // not a tap too
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> rows(lv) == 2);
        assertEquals("删除成功", toast());

        // Pointing http.proxyPort at port 1 makes every request fail. It is set back to the test
        // server's port afterwards so the later pull can reach the server again.
        System.setProperty("http.proxyPort", "1"); // the network fails: the pull ends all the same
        pull(lv);
        waitFor(() -> "加载失败，请稍候再试".equals(toast()));
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // An order placed on the server in the meantime appears on top after the next pull, in the
        // not-yet-accepted state.
        placeOrder("1", "100147", null);
        pull(lv);
        waitFor(() -> rows(lv) == 3);
        assertEquals("未受理", text(row(lv, 0), R.id.all_orderstat11e));

        // The back arrow finishes the screen.
        all.findViewById(R.id.iv_allorderback).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void successScreenShowsAndItsButtonCloses() {
        SuccessActivity success = start(SuccessActivity.class);
        success.findViewById(R.id.btn_see).performClick();
        assertTrue(success.isFinishing());
    }
}
