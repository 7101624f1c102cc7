/*
 * Static helpers that turn order payment and evaluation codes into yes/no checks and Chinese
 * display text. Every comparison puts the constant first, so a null argument just fails to match
 * instead of throwing.
 */
package com.sysatia.service;

/** 订单操作类 */
public class OrderService {
    // 判断是否能支付 1：表示不需要线上支付 0：表示需要线上支付
    public static boolean isShowPayBtn(String pay_state, String payment_code,
            String payment_code2) {
        // An empty payment_code2 falls back to payment_code; any other value, null included,
        // overrides it. E.g. pay_state "0", payment_code "offline", payment_code2 "alipay" gives
        // true.
        if ("".equals(payment_code2)) {
            return "0".equals(pay_state) && !"offline".equals(payment_code);
        } else {
            return "0".equals(pay_state) && !"offline".equals(payment_code2);
        }
    }

    /*
     * 判断是否能进来支付 true表示可以进入支付
     */
    public static boolean isPayByOrder(String order_state, String payment_code) {
        // True only when one of the three online codes is paired with state "20" or "30";
        // "offline" or any other state gives false.
        return "predeposit".equals(payment_code) && "20".equals(order_state)
                || "alipay".equals(payment_code) && "20".equals(order_state)
                || "weixinpay".equals(payment_code) && "20".equals(order_state)
                || "predeposit".equals(payment_code) && "30".equals(order_state)
                || "alipay".equals(payment_code) && "30".equals(order_state)
                || "weixinpay".equals(payment_code) && "30".equals(order_state);
    }

    public static String getPayStr(int number, String payment_code) {
        // 101 picks the pending/paid wording. Any other number picks text by payment code, and an
        // unknown code, or null, falls through to the WeChat text.
        if (number == 101) {
            return "offline".equals(payment_code) ? "待支付(需线下支付)" : "已经支付";
        } else {
            return "offline".equals(payment_code) ? "线下已进行支付"
                    : "alipay".equals(payment_code) ? "支付宝已进行支付"
                            : "predeposit".equals(payment_code) ? "余额已进行支付"
                                    : "微信已进行支付";
        }
    }

    public static String getOrderEvaluationStr(int evaluation_good_star) {
        // Stars 1 to 5 map to a label; 0, negatives and values above 5 give an empty string.
        return evaluation_good_star == 1 ? "不合我意"
                : evaluation_good_star == 2 ? "不是很满意"
                        : evaluation_good_star == 3 ? "较满意"
                                : evaluation_good_star == 4 ? "满意"
                                        : evaluation_good_star == 5 ? "很满意"
                                                : "";
    }
}
