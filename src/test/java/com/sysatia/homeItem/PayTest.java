/*
 * Places real orders through the order endpoint, opens PayActivity on each, and follows both
 * payment paths. Balance pay goes through TopUpActivity and its confirm dialog. WeChat pay goes
 * through WXPayEntryActivity, whose outcome comes from WXAPIFactory.setPayResult. Each path is
 * checked on screen and against the server's stored order and balance. The pay result is set back
 * to -2 after every test, so a test that wants success sets 0 itself.
 */
package com.sysatia.homeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.example.homeservice.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** PayActivity shows the order, pays it from the balance (TopUpActivity) or by WeChat. */
public class PayTest extends AppTest {

    /**
     * Peeks rather than takes the next started activity, so a later nextIntent or next still finds
     * it; it serves as a wait condition for screens started after a network reply.
     */
    static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Places an unpaid order of the seed member for num × 40.00 and opens PayActivity on it. */
    private static PayActivity payFor(int num) {
        logIn();
        String id = call("order/orderinformation", "buyer_id", "1", "goods_commonid", "100147", "goods_num", "" + num)
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        PayActivity pay = start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_id", id).putExtra("name", "日常保洁"));
        // The amount label fills only after the order details arrive, so later reads of it must
        // wait for this.
        waitFor(() -> PlaceOrderTest.text(pay, R.id.tv_money_pay).length() > 0);
        return pay;
    }

    /** Pay by balance: TopUpActivity opens and shows the balance. */
    private static TopUpActivity topUp(PayActivity pay) {
        // Selects the balance option before pressing pay; the balance screen must show 500.00
        // before its pay button is used.
        pay.findViewById(R.id.iv_yue).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        TopUpActivity topUp = next(TopUpActivity.class);
        waitFor(() -> PlaceOrderTest.text(topUp, R.id.my_cencer).equals("500.00元"));
        return topUp;
    }

    @After
    public void notPaid() {
        WXAPIFactory.setPayResult(-2);
    }

    @Test
    public void balancePayRefusesAShortBalanceElseDebitsItAndBooks() {
        // 13 × 40.00 = 520.00, above the 500.00 balance, so pay is refused with a toast and no
        // confirm dialog.
        PayActivity pay = payFor(13);
        assertEquals("520.00元", PlaceOrderTest.text(pay, R.id.tv_money_pay));
        topUp(pay).findViewById(R.id.btn_fk).performClick();
        assertEquals("您的余额不足，请充值", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 2 × 40.00 = 80.00 fits the balance, and after confirming it becomes 500.00 − 80.00 =
        // 420.00. The assertions expect this second order of the test to get id 5, after 4 taken
        // by the refused one.
        PayActivity pay2 = payFor(2);
        assertEquals("80.00元", PlaceOrderTest.text(pay2, R.id.tv_money_pay));
        assertEquals("8000000000000005", PlaceOrderTest.text(pay2, R.id.tv_order_sn));
        assertEquals("日常保洁", PlaceOrderTest.text(pay2, R.id.tv_ordername));
        TopUpActivity topUp2 = topUp(pay2);
        topUp2.findViewById(R.id.btn_fk).performClick();
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要支付80.00元", shadowOf(sure).getTitle().toString());
        PlaceOrderTest.press(sure, AlertDialog.BUTTON_POSITIVE);
        // The booked screen starts only after the server accepts the payment, hence the wait.
        waitFor(PayTest::started);
        assertEquals("5", nextIntent(ReceiverOrderActivity.class).getStringExtra("order_id"));
        assertTrue(pay2.isFinishing() && topUp2.isFinishing());
        assertTrue(call("predeposit/select", "member_id", "1").contains("\"data\":\"420.00\""));
        assertTrue(call("order/oneassigned_order", "order_id", "5").contains("\"payment_code\":\"predeposit\""));
    }

    @Test
    public void weixinPayCancelledThenPaid() {
        PayActivity pay = payFor(1);
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(PayTest::started);
        WXPayEntryActivity answer = next(WXPayEntryActivity.class);
        // With result -2 the answer screen shows the cancel dialog and the order stays in state
        // 10.
        AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您取消了支付", shadowOf(cancelled).getTitle().toString());
        PlaceOrderTest.press(cancelled, AlertDialog.BUTTON_POSITIVE);
        assertTrue(answer.isFinishing());
        assertTrue(call("order/oneassigned_order", "order_id", "4").contains("\"order_state\":\"10\""));

        WXAPIFactory.setPayResult(0);
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(PayTest::started);
        // The started answer screen is not run on its own here, so its intent is taken and started
        // by hand; it is kept for the replay below.
        Intent paidAnswer = nextIntent(WXPayEntryActivity.class);
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, paidAnswer);
        waitFor(PayTest::started);
        assertEquals("4", nextIntent(ReceiverOrderActivity.class).getStringExtra("order_id"));
        assertTrue(paid.isFinishing());
        String order = call("order/oneassigned_order", "order_id", "4");
        assertTrue(order, order.contains("\"payment_code\":\"weixinpay\"") && order.contains("\"order_state\":\"20\""));

        // the same answer again: the server refuses it, and the screen says so and closes
        WXPayEntryActivity again = start(WXPayEntryActivity.class, paidAnswer);
        waitFor(again::isFinishing);
        assertEquals("支付失败", toast());
    }

    @Test
    public void payTappedWithoutABalanceIsRefused() {
        logIn();
        System.setProperty("http.proxyPort", "1"); // the balance request fails
        TopUpActivity topUp = start(TopUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class)
                .putExtra("yue", "0").putExtra("price", "40.00").putExtra("order_id", "1"));
        // The extras give a zero balance, but the toast reports the failed balance load instead.
        topUp.findViewById(R.id.btn_fk).performClick();
        assertEquals("加载余额信息失败，请稍候再试", toast());
    }
}
