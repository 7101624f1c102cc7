/*
 * Robolectric tests of topping up the balance. TopUpActivity shows the balance, RechargeActivity
 * takes an amount and pays through the WeChat SDK, and WXPayEntryActivity receives WeChat's answer
 * and credits the recharge. WXAPIFactory.setPayResult chooses the answer the SDK gives. The static
 * WXPayEntryActivity.lastOrderId remembers the order already credited, so a repeated answer adds
 * nothing.
 */
package com.example.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.example.homeservice.wxapi.WXPayEntryActivity;
import com.sysatia.homeItem.TopUpActivity;
import com.sysatia.main.IndexMeActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The balance screen, recharging through WeChat, crediting the recharge once. */
public class BalanceTest extends AppTest {

    @After
    public void notPaidAgain() {
        // Puts the pay result back to the value the unpaid path runs with, so a success set in one
        // test never carries into the next.
        WXAPIFactory.setPayResult(-2);
    }

    private static String balance(TopUpActivity topUp) {
        return ((TextView) topUp.findViewById(R.id.my_cencer)).getText().toString();
    }

    /** Recharges the amount on RechargeActivity; returns WeChat's answer to the app. */
    private static Intent recharge(TopUpActivity topUp, String amount) {
        topUp.findViewById(R.id.btn_cz).performClick();
        RechargeActivity recharge = next(RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_jine)).setText(amount);
        recharge.findViewById(R.id.btn_pay).performClick();
        waitFor(recharge::isFinishing);
        // Returns the intent the app started for WXPayEntryActivity. The test starts it itself to
        // play WeChat's answer.
        return nextIntent(WXPayEntryActivity.class);
    }

    @Test
    public void rechargeIsCreditedOnceWhenPaid() {
        logIn();
        WXPayEntryActivity.lastOrderId = ""; // a fresh process has credited nothing yet
        IndexMeActivity me = start(IndexMeActivity.class);
        me.findViewById(R.id.rl_zongchou).performClick();
        // Built through a controller rather than start, so the test can pause and resume this same
        // screen later to make it reload the balance.
        ActivityController<TopUpActivity> screen = Robolectric.buildActivity(TopUpActivity.class, nextIntent(TopUpActivity.class)).setup();
        TopUpActivity topUp = screen.get();
        waitFor(() -> balance(topUp).length() > 0);
        assertEquals("500.00元", balance(topUp));
        // The pay button stays hidden on the balance screen.
        assertEquals(View.GONE, topUp.findViewById(R.id.btn_fk).getVisibility());

        // not paid: WeChat's answer is shown and nothing is credited
        WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, recharge(topUp, "50"));
        assertEquals("您取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(unpaid::isFinishing);

        // From here on the SDK answers that the payment succeeded.
        WXAPIFactory.setPayResult(0);
        Intent answer = recharge(topUp, "100");
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, answer);
        waitFor(paid::isFinishing);
        assertEquals("充值成功！", toast());
        // Pausing and resuming reloads the balance: the 500 shown before plus the 100 just paid
        // gives 600.
        screen.pause().resume();
        waitFor(() -> balance(topUp).equals("600.00元"));

        // WeChat answering twice credits nothing more
        WXPayEntryActivity again = start(WXPayEntryActivity.class, answer);
        // Replaying the same answer intent finishes at once, because that order was already
        // credited.
        assertTrue(again.isFinishing());
        ((TextView) topUp.findViewById(R.id.my_cencer)).setText("");
        screen.pause().resume();
        waitFor(() -> balance(topUp).length() > 0);
        assertEquals("600.00元", balance(topUp));
        assertEquals("充值成功！", toast());
    }
}
