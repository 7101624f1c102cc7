/*
 * Drives the booked-order screen through its two exits. Each exit runs on a fresh screen opened
 * for order "1". The order link must pass that same id on to the order details screen. Back must
 * return to the main screen with clear-top set, and either exit must finish the booked screen.
 */
package com.sysatia.homeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.main.MainActivity;
import com.sysatia.order.OrderMsgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The booked screen links to the order's details, or goes back to the main screen. */
public class BookedTest extends AppTest {

    /**
     * Each call builds a new screen, and the second half of the test needs one because the first
     * is already finishing.
     */
    private static ReceiverOrderActivity booked() {
        return start(ReceiverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiverOrderActivity.class).putExtra("order_id", "1"));
    }

    @Test
    public void orderLinkOpensTheOrderAndBackGoesToMain() {
        logIn();
        ReceiverOrderActivity booked = booked();
        booked.findViewById(R.id.watch_order).performClick();
        assertEquals("1", nextIntent(OrderMsgActivity.class).getStringExtra("order_id"));
        assertTrue(booked.isFinishing());

        booked = booked();
        booked.findViewById(R.id.iv_receiverback).performClick();
        Intent main = nextIntent(MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(booked.isFinishing());
    }
}
