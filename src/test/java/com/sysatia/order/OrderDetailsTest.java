/*
 * Opens OrderMsgActivity from rows of the order lists and checks what it shows and does. This
 * covers the header fields, the goods row, the progress icons and the actions allowed by payment
 * and finish state. open selects the sub-tab, waits for the expected row count, taps a row and
 * starts the details screen that tap asked for. It then waits until the order id is filled from
 * the server. Icons are compared by the drawable resource they were created from.
 */
package com.sysatia.order;

import static com.sysatia.order.Orders.placeOrder;
import static com.sysatia.order.Orders.row;
import static com.sysatia.order.Orders.rows;
import static com.sysatia.order.Orders.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.homeItem.PayActivity;
import com.sysatia.main.IndexOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order details screen, OrderMsgActivity, opened from the order lists. */
public class OrderDetailsTest extends AppTest {
    /**
     * Progress icon views in screen order. assertSteps reads their backgrounds in this order, so
     * each expected list needs seven entries in the same order.
     */
    private static final int[] STEPS = {R.id.iv_50, R.id.iv_400, R.id.iv_60, R.id.iv_401, R.id.iv_70, R.id.iv_402, R.id.iv_80};

    /** Taps row i of the sub-tab's list (rows: its count) and opens the details it asks for. */
    private static OrderMsgActivity open(IndexOrderActivity orders, int tab, int listId, int rowId, int rows, int i) {
        ListView lv = ((Activity) tab(orders, tab)).findViewById(listId);
        waitFor(() -> rows(lv) == rows);
        row(lv, i).findViewById(rowId).performClick();
        OrderMsgActivity details = next(OrderMsgActivity.class);
        // The details load asynchronously; a non-empty order id marks the reply as applied.
        waitFor(() -> text(details, R.id.msg_orderid).length() > 0);
        return details;
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view, so ids anywhere in the window are found through the shared
        // Orders.text.
        return Orders.text(a.getWindow().getDecorView(), id);
    }

    private static void assertSteps(Activity details, int... icons) {
        int[] shown = new int[STEPS.length];
        for (int i = 0; i < STEPS.length; i++) {
            // Records the resource id each step's background drawable was created from.
            shown[i] = shadowOf(details.findViewById(STEPS[i]).getBackground()).getCreatedFromResId();
        }
        assertArrayEquals(icons, shown);
    }

    private static void confirm() {
        // In these dialogs the neutral button is the confirming one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void dispatchedOrderShowsItsDetailsAndIsConfirmedComplete() {
        logIn();
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        // Undone holds only the two seeded orders here; row 0 is the dispatched, paid order.
        OrderMsgActivity details = open(orders, 0, R.id.lv_order1, R.id.luren_list1, 2, 0);
        String[] shown = {text(details, R.id.msg_orderid), text(details, R.id.msg_username),
                text(details, R.id.msg_phone), text(details, R.id.msg_paystatus), text(details, R.id.msg_allprice)};
        assertArrayEquals(new String[] {"8000000000000002", "王小明", "13800138000", "首次线上已支付", "150.00"}, shown);
        View goods = row(details.findViewById(R.id.msg_listview), 0);
        assertEquals("油烟机清洗 1 150.00", Orders.text(goods, R.id.ordername) + " "
                + Orders.text(goods, R.id.ordernum) + " " + Orders.text(goods, R.id.orderprice));
        // Seven step icons for a dispatched order; the last pair changes once it is completed, as
        // the Finished check below shows.
        assertSteps(details, R.drawable.ic_51, R.drawable.ic_41, R.drawable.ic_501, R.drawable.ic_41, R.drawable.ic_71,
                R.drawable.ic_40, R.drawable.ic_80);

        details.findViewById(R.id.msg_no).performClick(); // paid: a notice, no cancel
        assertEquals("订单已付款,如需取消请拔打客服进行人工取消,谢谢!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming completion closes the screen with a success toast and moves the order to
        // Finished.
        details.findViewById(R.id.pre_yes).performClick();
        confirm();
        waitFor(details::isFinishing);
        assertEquals("加载成功，您已完成本次工作", toast());

        // Finished now holds two orders, with the newly completed one at row 1. Its last two icons
        // have switched and the complete button is gone.
        OrderMsgActivity done = open(orders, 1, R.id.lv_order2, R.id.luren_list2, 2, 1);
        assertSteps(done, R.drawable.ic_51, R.drawable.ic_41, R.drawable.ic_501, R.drawable.ic_41, R.drawable.ic_71,
                R.drawable.ic_41, R.drawable.ic_81);
        assertEquals(View.GONE, done.findViewById(R.id.pre_yes).getVisibility());
    }

    @Test
    public void unpaidOrderDetailsOfferPayAndCancel() {
        logIn();
        String id = placeOrder("1", "100147", null);
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        // All holds four rows after one placed order, and the new unpaid order is row 0.
        OrderMsgActivity details = open(orders, 2, R.id.lv_order, R.id.luren_list, 4, 0);
        assertEquals("首次线上支付(需在线支付)", text(details, R.id.msg_paystatus));
        assertEquals("40.00", text(details, R.id.msg_allprice));
        details.findViewById(R.id.msg_yes).performClick();
        Intent pay = nextIntent(PayActivity.class);
        // The pay intent carries the order id, the goods name and the delivery address as separate
        // extras.
        assertEquals(id + " 日常保洁 湘潭大学", pay.getStringExtra("order_id") + " " + pay.getStringExtra("name") + " "
                + pay.getStringExtra("address"));

        details.findViewById(R.id.msg_no).performClick();
        confirm();
        waitFor(details::isFinishing);
        assertEquals("取消成功", toast());
        ListView undone = ((Activity) tab(orders, 0)).findViewById(R.id.lv_order1);
        // One order was placed, so Undone had three rows; the cancel brings it back to two.
        waitFor(() -> rows(undone) == 2);
    }

    @Test
    public void anUnknownOrderShowsTheLoadFailure() {
        // No login and an id the server does not know: the load fails with a toast and the fields
        // stay empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMsgActivity.class);
        OrderMsgActivity details = start(OrderMsgActivity.class, intent.putExtra("order_id", "99"));
        waitFor(() -> "加载失败，请稍候再试".equals(toast()));
        assertEquals("", text(details, R.id.msg_orderid));
    }

    @Test
    public void finishedOrderIsRatedFromItsDetails() {
        logIn();
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        // Finished holds only the seeded finished order.
        OrderMsgActivity details = open(orders, 1, R.id.lv_order2, R.id.luren_list2, 1, 0);
        assertEquals("400.00", text(details, R.id.msg_allprice));
        assertEquals("亲,您还没有进行评论哦～", text(details, R.id.id_comment));

        details.findViewById(R.id.btn_comment).performClick();
        Intent asked = shadowOf(details).getNextStartedActivityForResult().intent;
        OrderEvaluationActivity rate = start(OrderEvaluationActivity.class, asked);
        ((RatingBar) rate.findViewById(R.id.de_evaluation_good_star)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_feed)).setText("准时认真");
        rate.findViewById(R.id.btn_sed).performClick();
        waitFor(rate::isFinishing);
        // Handing the rating result back updates the comment and star label on the open screen
        // without a reload.
        shadowOf(details).receiveResult(asked, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        assertEquals("准时认真", text(details, R.id.id_comment));
        assertEquals("很满意", text(details, R.id.de_evaluation_good_star_tv));

        // Reopening reads the rating from the server: five stars appear as progress 5 and the rate
        // button is hidden.
        OrderMsgActivity again = open(orders, 1, R.id.lv_order2, R.id.luren_list2, 1, 0);
        assertEquals("准时认真", text(again, R.id.id_comment));
        assertEquals(5, ((RatingBar) again.findViewById(R.id.de_evaluation_good_star)).getProgress());
        assertEquals(View.GONE, again.findViewById(R.id.btn_comment).getVisibility());
    }
}
