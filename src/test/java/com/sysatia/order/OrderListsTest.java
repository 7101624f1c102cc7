/*
 * Checks the three order sub-tabs of IndexOrderActivity. For a logged-in user it checks the rows,
 * state texts and buttons. It also covers the login prompt when logged out, the empty picture for
 * a member without orders, and pull-to-reload. VIEWS gives each sub-tab its own ids, so view and
 * list take a tab index plus a column of that table. Orders are created on the test server through
 * Orders.placeOrder and AppTest.call, and each list is awaited by row count.
 */
package com.sysatia.order;

import static com.sysatia.order.Orders.image;
import static com.sysatia.order.Orders.placeOrder;
import static com.sysatia.order.Orders.pull;
import static com.sysatia.order.Orders.row;
import static com.sysatia.order.Orders.rows;
import static com.sysatia.order.Orders.settle;
import static com.sysatia.order.Orders.tab;
import static com.sysatia.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.homeservice.AppTest;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.began.LoginActivity;
import com.sysatia.main.IndexOrderActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The orders tab's Undone, Finished and All lists. */
public class OrderListsTest extends AppTest {
    /** Per sub-tab: list, picture, reload button, login button. */
    private static final int[][] VIEWS = {
            {R.id.lv_order1, R.id.iv_wei1, R.id.id_beginload1, R.id.id_unlogin1},
            {R.id.lv_order2, R.id.iv_wei2, R.id.id_beginload2, R.id.id_unlogin2},
            {R.id.lv_order, R.id.iv_wei, R.id.id_beginload, R.id.id_unlogin}};

    /**
     * which picks the column: 0 list, 1 picture, 2 reload button, 3 login button.
     */
    private static View view(Activity screen, int tab, int which) {
        return screen.findViewById(VIEWS[tab][which]);
    }

    private static ListView list(Activity screen, int tab) {
        return (ListView) view(screen, tab, 0);
    }

    @Test
    public void listsShowTheOrdersOfTheirStatesWithTextsAndButtons() {
        logIn();
        placeOrder("1", "100177", "offline"); // 4: free-priced, pays offline (stays in state 10)
        placeOrder("1", "100147", null); // 5: unpaid, to pay online
        IndexOrderActivity orders = start(IndexOrderActivity.class);

        // Undone has four rows. Rows 0 and 1 are unpaid and use the q_111 cancel icon; the paid
        // rows use q_222. Only row 0, the newest order to pay online, shows the pay button.
        ListView lv = list(tab(orders, 0), 0);
        waitFor(() -> rows(lv) == 4);
        String[] states = {"未付款", "未付款", "已付款", "已付款"};
        int[] cancels = {R.drawable.q_111, R.drawable.q_111, R.drawable.q_222, R.drawable.q_222};
        for (int i = 0; i < 4; i++) {
            View r = row(lv, i);
            assertEquals(states[i], text(r, R.id.tv_orderstate1));
            assertEquals(cancels[i], image(r, R.id.iviv_outorder1));
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, r.findViewById(R.id.msg_pay).getVisibility());
        }
        assertEquals("水电维修 湘潭大学", text(row(lv, 1), R.id.tv_ordername1) + " " + text(row(lv, 1), R.id.tv_orderaddress1));

        ListView lv2 = list(tab(orders, 1), 1);
        waitFor(() -> rows(lv2) == 1);
        assertEquals("皮草类洗涤", text(row(lv2, 0), R.id.tv_ordername2));
        assertEquals("已完成(长按可删除订单)", text(row(lv2, 0), R.id.tv_orderstate1));
        assertEquals(View.VISIBLE, row(lv2, 0).findViewById(R.id.iv_btn2).getVisibility());

        ListView lv3 = list(tab(orders, 2), 2);
        waitFor(() -> rows(lv3) == 5);
        // All shows five rows, newest first. The pay button appears only on row 0 and the rate
        // button only on the finished row 2; other rows hide both with GONE.
        String[] all = {"未付款", "未付款", "已完成(长按可删除订单)", "已付款", "已付款"};
        for (int i = 0; i < 5; i++) {
            View r = row(lv3, i);
            assertEquals(all[i], text(r, R.id.tv_orderstate));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.iv_btnPay).getVisibility());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, r.findViewById(R.id.iv_btnComment).getVisibility());
        }
    }

    @Test
    public void loggedOutEachListOffersLoginWhichReloadsIt() {
        // Built through a controller so the test can pause and resume the tabs around the login
        // screen.
        ActivityController<IndexOrderActivity> tabs = Robolectric.buildActivity(IndexOrderActivity.class).setup();
        IndexOrderActivity orders = tabs.get();
        int[] counts = {2, 1, 3};
        for (int t = 0; t < 3; t++) {
            // Cleared on every pass because the previous pass logged in.
            MyApplication.instance.clearUserInfo();
            Activity screen = tab(orders, t);
            // Logged out, the list is hidden and the picture is ic_unll.
            assertEquals(View.GONE, view(screen, t, 0).getVisibility());
            assertEquals(R.drawable.ic_unll, image(screen.getWindow().getDecorView(), VIEWS[t][1]));
            view(screen, t, 3).performClick();
            tabs.pause(); // the login screen covers the tabs

            Intent asked = nextIntent(LoginActivity.class);
            LoginActivity login = start(LoginActivity.class, asked);
            ((EditText) login.findViewById(R.id.et_phonenum)).setText("13800138000");
            login.findViewById(R.id.btn_send_cord).performClick();
            waitFor(() -> server.smsCode("13800138000") != null);
            ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode("13800138000"));
            login.findViewById(R.id.btn_login).performClick();
            waitFor(login::isFinishing);
            // The result goes to the sub-screen that asked for the login, not to the tab host.
            shadowOf(screen).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            tabs.resume(); // reloads too: the list must not show its orders twice

            // settle waits until no FinalHttp thread is left, so a duplicate load from the resume
            // would already have added rows. The exact counts of 2, 1 and 3 then catch any
            // doubling.
            settle();
            assertEquals(counts[t], rows(list(screen, t)));
            assertEquals(View.VISIBLE, view(screen, t, 0).getVisibility());
            assertEquals(View.GONE, view(screen, t, 3).getVisibility());
        }
    }

    @Test
    public void withoutOrdersEachListShowsTheEmptyPictureAndItsButtonReloads() {
        call("member/PhoneCheck", "phone", "13900139000"); // a new member (2), without orders
        call("member/checkMember", "phone", "13900139000", "pstr", server.smsCode("13900139000"));
        // Only uid is stored as the current user; the order requests need nothing more here.
        MyApplication.instance.saveUserInfo(new HashMap<String, String>(Map.of("uid", "2")));
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        Activity screen = null;
        for (int t = 0; t < 3; t++) {
            // shown and tab are fixed copies for the lambda; screen keeps the last tab, All, for
            // use after the loop.
            Activity shown = screen = tab(orders, t);
            int tab = t;
            waitFor(() -> view(shown, tab, 2).getVisibility() == View.VISIBLE);
            assertEquals("您还没有订单", toast());
            assertEquals(View.GONE, view(screen, t, 0).getVisibility());
            assertEquals(R.drawable.ic_sorry, image(screen.getWindow().getDecorView(), VIEWS[t][1]));
        }
        placeOrder("2", "100147", null);
        // All's reload button fetches again; with one order, the list shows and the empty picture
        // hides.
        view(screen, 2, 2).performClick();
        ListView lv = list(screen, 2);
        waitFor(() -> rows(lv) == 1);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, view(screen, 2, 1).getVisibility());
    }

    @Test
    public void pullingAListDownReloadsIt() {
        logIn();
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        // Starting counts: All is already 4 by its turn because the Undone pass placed an order.
        int[] before = {2, 1, 4};
        for (int t = 0; t < 3; t++) {
            ListView lv = list(tab(orders, t), t);
            int count = before[t];
            waitFor(() -> rows(lv) == count);
            // A new order is never finished, so the Finished pass completes seeded order 2
            // instead.
            if (t == 1) {
                call("staff/complete", "order_id", "2");
            } else {
                placeOrder("1", "100147", null);
            }
            pull(lv);
            waitFor(() -> rows(lv) == count + 1);
        }
    }
}
