/*
 * Acts on orders from the Undone, Finished and All lists of IndexOrderActivity. The orders are the
 * test server's seeded ones plus those placed with Orders.placeOrder. What a cancel tap or long
 * press offers depends on the order's state: unpaid orders can be paid again or cancelled, paid
 * ones only show the PAID notice, and cancelled or finished ones can be deleted. Server replies
 * arrive asynchronously, so every action is followed by waitFor on a row count or a toast.
 */
package com.sysatia.order;

import static com.sysatia.order.Orders.longPress;
import static com.sysatia.order.Orders.placeOrder;
import static com.sysatia.order.Orders.pull;
import static com.sysatia.order.Orders.row;
import static com.sysatia.order.Orders.rows;
import static com.sysatia.order.Orders.tab;
import static com.sysatia.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.homeItem.PayActivity;
import com.sysatia.main.IndexOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order actions from the lists: pay again, cancel, the paid-order notice, delete and rating. */
public class OrderActionsTest extends AppTest {
    /**
     * Shown instead of a cancel for a paid order, in both the Undone and All lists.
     */
    private static final String PAID = "订单已付款,如需取消请拔打客服进行人工取消,谢谢!";

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void unpaidOrdersArePaidOrCancelledPaidOnesOnlyNoticedAndCancelledOnesDeleted() {
        logIn();
        // The offline-paid order still counts as unpaid. The unpaid online order placed next is
        // the newest, so it is row 0. With the two seeded orders, Undone holds four rows.
        placeOrder("1", "100177", "offline");
        String id = placeOrder("1", "100147", null);
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        ListView lv = ((Activity) tab(orders, 0)).findViewById(R.id.lv_order1);
        waitFor(() -> rows(lv) == 4);
        for (int i = 2; i < 4; i++) { // order 2 dispatched (30, WeChat-paid), order 1 paid by balance (20)
            row(lv, i).findViewById(R.id.iviv_outorder1).performClick();
            assertEquals(PAID, shadowOf(dialog()).getMessage().toString());
        }
        row(lv, 0).findViewById(R.id.msg_pay).performClick();
        // The pay intent carries the order id and the local_pay_flag value second.
        Intent pay = nextIntent(PayActivity.class);
        assertEquals(id, pay.getStringExtra("order_id"));
        assertEquals("second", pay.getStringExtra("local_pay_flag"));

        row(lv, 0).findViewById(R.id.iviv_outorder1).performClick(); // Undone cancels at once
        waitFor(() -> "您的订单已经被取消".equals(toast()));
        // After the cancel, Undone reloads to three rows and the offline order, sn
        // 8000000000000004, is now first.
        waitFor(() -> rows(lv) == 3);
        assertEquals("8000000000000004", text(row(lv, 0), R.id.tv_order_sn));

        // All holds five rows: the three seeded orders plus both placed ones. The cancelled order
        // is first and marked as deletable by long press.
        ListView all = ((Activity) tab(orders, 2)).findViewById(R.id.lv_order);
        waitFor(() -> rows(all) == 5);
        assertEquals("已取消(长按可删除订单)", text(row(all, 0), R.id.tv_orderstate));
        row(all, 1).findViewById(R.id.iv_btnCancel).performClick(); // All asks first
        assertEquals("您确定取消订单吗？", shadowOf(dialog()).getTitle().toString());
        // Cleared so the wait below sees the new cancel toast rather than the identical earlier
        // one.
        ShadowToast.reset();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> "您的订单已经被取消".equals(toast()));
        // The row count stays at five: in All, a cancelled order changes state instead of leaving
        // the list.
        waitFor(() -> rows(all) == 5);
        assertEquals("已取消(长按可删除订单)", text(row(all, 1), R.id.tv_orderstate));

        row(all, 0).findViewById(R.id.luren_list).performLongClick();
        assertEquals("你确定要删除这个订单吗", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Deleting removes the row, leaving four.
        waitFor(() -> rows(all) == 4);
        assertEquals("删除成功", toast());

        row(all, 3).findViewById(R.id.iv_btnCancel).performClick();
        assertEquals(PAID, shadowOf(dialog()).getMessage().toString());
        AlertDialog last = dialog();
        row(all, 3).findViewById(R.id.luren_list).performLongClick(); // paid: no delete offered
        // The same dialog object proves the long press opened no new one.
        assertSame(last, dialog());
        assertEquals(4, rows(all));
    }

    @Test
    public void aFinishedOrderIsRatedThenDeletedByLongPress() {
        logIn();
        IndexOrderActivity orders = start(IndexOrderActivity.class);
        FinishOrderActivity finished = tab(orders, 1);
        ListView lv = finished.findViewById(R.id.lv_order2);
        // Finished holds only the seeded order with id 3.
        waitFor(() -> rows(lv) == 1);
        row(lv, 0).findViewById(R.id.iv_btn2).performClick();
        Intent asked = nextIntent(OrderEvaluationActivity.class);
        assertEquals("3", asked.getStringExtra("order_id"));
        OrderEvaluationActivity rate = start(OrderEvaluationActivity.class, asked);
        rate.findViewById(R.id.btn_sed).performClick();
        // Sending without text is refused with a toast and the screen stays open, so the next send
        // is a second try.
        assertEquals("您还没有输入字符", toast());
        ((RatingBar) rate.findViewById(R.id.de_evaluation_good_star)).setRating(4);
        // Four stars set the label as soon as the rating changes, before anything is sent.
        assertEquals("满意", ((TextView) rate.findViewById(R.id.de_evaluation_good_star_tv)).getText().toString());
        ((EditText) rate.findViewById(R.id.et_feed)).setText("很干净");
        rate.findViewById(R.id.btn_sed).performClick();
        waitFor(rate::isFinishing);
        assertEquals("评价成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        assertEquals("4", shadowOf(rate).getResultIntent().getStringExtra("evaluation_good_star"));

        pull(lv);
        waitFor(() -> rows(lv) == 1 && row(lv, 0).findViewById(R.id.iv_btn2).getVisibility() == View.INVISIBLE);
        // longPress holds for a second and then lifts, so the row's click listener could fire on
        // the lift too; the null check below shows it did not.
        longPress(row(lv, 0).findViewById(R.id.luren_list2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // not a tap too
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Deleting the only finished order empties the list, which then shows the no-orders toast
        // and its reload button.
        waitFor(() -> "您还没有订单".equals(toast()));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.id_beginload2).getVisibility());
    }
}
