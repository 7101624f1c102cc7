/*
 * Plain JUnit tests, without Robolectric, of the static OrderService rules for the pay button, the
 * paid state and the display texts. They also cover DateUtil's conversions between formatted
 * Shanghai times and Unix-seconds strings.
 */
package com.sysatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysatia.service.OrderService;
import com.sysatia.util.DateUtil;

import org.junit.Test;

/** The order and date rules the order screens rest on. */
public class OrderRulesTest {

    @Test
    public void payButtonShowsOnlyForUnpaidOnlineOrders() {
        // The first argument is the order state. State "0" with no payment code shows the button.
        assertTrue(OrderService.isShowPayBtn("0", "", ""));
        assertFalse(OrderService.isShowPayBtn("1", "", ""));
        assertFalse(OrderService.isShowPayBtn("0", "offline", ""));
        // payment_code2, when given, overrides payment_code
        assertFalse(OrderService.isShowPayBtn("0", "weixinpay", "offline"));
        assertTrue(OrderService.isShowPayBtn("0", "offline", "weixinpay"));
    }

    @Test
    public void paidOrdersAreOnlyThoseOnlinePaidAndUnderway() {
        // Only states 20 and 30 with an online code count as paid. State 10, state 40, an offline
        // code and null all give false.
        assertTrue(OrderService.isPayByOrder("20", "predeposit"));
        assertTrue(OrderService.isPayByOrder("30", "weixinpay"));
        assertFalse(OrderService.isPayByOrder("10", "weixinpay"));
        assertFalse(OrderService.isPayByOrder("40", "alipay"));
        assertFalse(OrderService.isPayByOrder("20", "offline"));
        assertFalse(OrderService.isPayByOrder(null, null));
    }

    @Test
    public void payAndRatingTexts() {
        // The text depends on both the number and the payment code. A null code falls through to
        // the WeChat text.
        assertEquals("待支付(需线下支付)", OrderService.getPayStr(101, "offline"));
        assertEquals("已经支付", OrderService.getPayStr(101, "predeposit"));
        assertEquals("余额已进行支付", OrderService.getPayStr(1, "predeposit"));
        assertEquals("微信已进行支付", OrderService.getPayStr(1, null));
        assertEquals("很满意", OrderService.getOrderEvaluationStr(5));
        // A rating of 0 has no text.
        assertEquals("", OrderService.getOrderEvaluationStr(0));
    }

    @Test
    public void serviceTimesTravelAsShanghaiSeconds() {
        // Both input formats give the same instant, 1500000000 seconds, and it formats back the
        // same way. A string in neither format gives null, and a non-numeric value formats to an
        // empty string.
        assertEquals("1500000000", DateUtil.getStringToDate("2017年07月14日10时40分00秒"));
        assertEquals("1500000000", DateUtil.getStringToDate2("2017-07-14 10:40:00"));
        assertNull(DateUtil.getStringToDate("2017-07-14"));
        assertEquals("2017-07-14 10:40:00", DateUtil.getDateTimeByPHP("1500000000"));
        assertEquals("", DateUtil.getDateTimeByPHP("soon"));
    }
}
