/*
 * Drives SeeOrderActivity's order form the way a user would. It reads the prefilled price, phone
 * and address, picks an address and wishes on screens opened for a result, turns the time wheels,
 * sets a quantity and submits through the confirm dialog. Child screens' results are fed back by
 * hand with receiveResult. After submit it checks where the app goes (PayActivity for fixed
 * prices, the booked screen otherwise) and what the server stored. The static helpers are shared
 * with PayTest and ServiceDetailsTest.
 */
package com.sysatia.homeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.me.MyAddressActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The order form of SeeOrderActivity, its pickers and rules, and where a submitted order goes. */
public class PlaceOrderTest extends AppTest {

    /**
     * Sends the same name and commonid extras that the home tiles and catalog send.
     */
    static SeeOrderActivity form(String name, String goods) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeOrderActivity.class)
                .putExtra("name", name).putExtra("commonid", goods);
        return start(SeeOrderActivity.class, intent);
    }

    static String text(android.app.Activity parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the time row's wheels, turns them to day, hour and minute items and presses OK. */
    static PopupWindow pickTime(SeeOrderActivity see, int day, int hour, int minute) {
        see.findViewById(R.id.rl_servicetime).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = pw.getContentView();
        ((WheelView) ((android.view.ViewGroup) wheels.findViewById(R.id.dp_test)).getChildAt(0)).setCurrentItem(day);
        android.view.ViewGroup tp = wheels.findViewById(R.id.tp_test);
        ((WheelView) tp.getChildAt(0)).setCurrentItem(hour);
        ((WheelView) tp.getChildAt(1)).setCurrentItem(minute);
        // For a past time OK leaves the popup showing, so callers check isShowing on the returned
        // window.
        wheels.findViewById(R.id.tv_ok).performClick();
        return pw;
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's field and presses its OK (neutral) button. */
    static void answer(int field, String text) {
        // Reads the latest alert dialog, so it must follow right after the click that opened the
        // field's dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
    }

    static AlertDialog submit(SeeOrderActivity see) {
        see.findViewById(R.id.btn_sendorder).performClick();
        // When validation fails no new dialog opens, and this returns whichever dialog was shown
        // last, possibly none; tests that expect no dialog reset the shadow first.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fixedPriceOrderIsPostedWithTheFormAndGoesToPay() throws Exception {
        logIn();
        SeeOrderActivity see = form("日常保洁", "100147");
        // The price label fills from the server, while the phone and default address come already
        // filled for the logged-in member.
        waitFor(() -> text(see, R.id.tv_much).equals("40.00"));
        assertEquals("北京市朝阳区建国路88号3号楼1201室", text(see, R.id.orderaddress));
        assertEquals("13800138000", text(see, R.id.tv_phonenum));

        see.findViewById(R.id.rl_serviceaddress).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(see).getNextStartedActivityForResult();
        MyAddressActivity addresses = start(MyAddressActivity.class, asked.intent);
        ListView list = addresses.findViewById(R.id.lv_alladdress);
        // Waits until the list holds more than the headers plus one row, then opens the row at
        // headers + 1, whose address must replace the default.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.rl_address).performClick();
        shadowOf(see).receiveResult(asked.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("北京市海淀区中关村大街27号5层", text(see, R.id.orderaddress));

        PopupWindow pw = pickTime(see, 1, 2, 1); // tomorrow 10:30
        assertTrue(!pw.isShowing() && text(see, R.id.tv_sendtime).contains("10时30分"));

        see.findViewById(R.id.rl_gexing).performClick();
        asked = shadowOf(see).getNextStartedActivityForResult();
        PreviewActivity wishes = start(PreviewActivity.class, asked.intent);
        // Checking ch6 makes the wish text "需要发票 ", the label plus a trailing space, which the
        // server stores unchanged.
        wishes.findViewById(R.id.ch6).performClick();
        wishes.findViewById(R.id.btn_gexing).performClick();
        shadowOf(see).receiveResult(asked.intent, shadowOf(wishes).getResultCode(), shadowOf(wishes).getResultIntent());
        assertEquals("需要发票 ", text(see, R.id.tv_gexing));

        see.findViewById(R.id.jia).performClick();
        // Two increments from 1 give quantity 3, checked as goods_num below.
        see.findViewById(R.id.jia).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the address and wish screens
        AlertDialog confirm = submit(see);
        assertEquals("北京市海淀区中关村大街27号5层", ((TextView) confirm.findViewById(R.id.dialog_address)).getText().toString());
        press(confirm, AlertDialog.BUTTON_NEUTRAL);
        waitFor(PayTest::started);
        // The assertions expect the first order placed in a test to get id 4.
        assertEquals("4", nextIntent(PayActivity.class).getStringExtra("order_id"));

        String order = call("order/oneassigned_order", "order_id", "4");
        for (String field : new String[] {"\"goods_num\":\"3\"", "\"phone\":\"13800138000\"", "\"order_message\":\"需要发票 \"",
                "\"address\":\"北京市海淀区中关村大街27号5层\"", "\"service_time\":\"" + LocalDate.now().plusDays(1) + " 10:30\""}) {
            assertTrue(order, order.contains(field));
        }
    }

    @Test
    public void freePricedOrderIsPaidOfflineAndBooked() throws Exception {
        logIn();
        SeeOrderActivity see = form("水电维修", "100177");
        waitFor(() -> text(see, R.id.tv_much).equals("50.00"));
        // This service has no quantity row and a 50.00 price. Its submit skips PayActivity and
        // books the order at once as offline payment, still in state 10.
        assertEquals(View.GONE, see.findViewById(R.id.rl_ordernum).getVisibility());
        pickTime(see, 2, 0, 0);
        press(submit(see), AlertDialog.BUTTON_NEUTRAL);
        waitFor(PayTest::started);
        assertEquals("4", nextIntent(ReceiverOrderActivity.class).getStringExtra("order_id"));
        String order = call("order/oneassigned_order", "order_id", "4");
        assertTrue(order, order.contains("\"payment_code\":\"offline\"") && order.contains("\"order_state\":\"10\""));
    }

    @Test
    public void uncheckingALabelRemovesJustThatLabel() {
        PreviewActivity wishes = start(PreviewActivity.class);
        EditText field = wishes.findViewById(R.id.et_gesend);
        field.setText("下午来");
        wishes.findViewById(R.id.ch1).performClick();
        wishes.findViewById(R.id.ch2).performClick();
        // Checking ch1 and ch2, then unchecking ch1, leaves only ch2's label, placed before the
        // typed text with one space.
        wishes.findViewById(R.id.ch1).performClick();
        assertEquals("请先电话联系 下午来", field.getText().toString());
    }

    @Test
    public void failedSubmitClosesTheLoadingDialog() {
        logIn();
        SeeOrderActivity see = form("水电维修", "100177");
        waitFor(() -> text(see, R.id.tv_much).equals("50.00"));
        pickTime(see, 2, 0, 0);
        System.setProperty("http.proxyPort", "1"); // the network is down
        press(submit(see), AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> "加载失败".equals(toast()));
        // A second of idle time lets any pending dismiss run before the check that the loading
        // dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Missing fields, refused phone, quantity floor and typed quantity, past times. */
    @Test
    public void formRefusesMissingAndBadInput() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about 20:00, so every time today is past and tomorrow's are not
        int shift = Math.floorMod(20 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(shift)));
        try {
            // a member the server knows no mobile or default address of
            MyApplication.instance.saveUserInfo(new HashMap<String, String>(java.util.Map.of("uid", "99")));
            SeeOrderActivity see = form("日常保洁", "100147");
            waitFor(() -> text(see, R.id.tv_much).equals("40.00"));
            assertEquals("联系电话", text(see, R.id.tv_phonenum));
            // The checks run phone, then address, then time, and each refused submit shows only
            // the first missing field's toast.
            submit(see);
            assertEquals("请填写联系电话", toast());

            see.findViewById(R.id.rl_mynum).performClick();
            // A ten-digit number is refused and the phone stays empty, so the next submit still
            // asks for a phone.
            answer(R.id.et_dialogphone, "1380013800");
            assertEquals("请填写正确的电话号码", toast());
            submit(see);
            assertEquals("请填写联系电话", toast());

            see.findViewById(R.id.rl_mynum).performClick();
            answer(R.id.et_dialogphone, "13912345678");
            assertEquals("13912345678", text(see, R.id.tv_phonenum));
            submit(see);
            assertEquals("请填写服务地址", toast());

            see.findViewById(R.id.rl_serviceaddress).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(see).getNextStartedActivityForResult();
            shadowOf(see).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("address", "湘潭大学3栋"));
            // Clears earlier dialogs so the null check below shows the time check stopped the
            // submit before any confirm dialog.
            ShadowAlertDialog.reset();
            submit(see);
            assertEquals("请填写服务时间", toast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // At about 20:00 local time, 8:00 today is past, so the popup stays open with a toast
            // and is dismissed by hand.
            PopupWindow pw = pickTime(see, 0, 0, 0); // today 8:00
            assertEquals("不能选择过去的时间\n  请重新选择 ", toast());
            assertTrue(pw.isShowing());
            pw.dismiss();

            // At quantity 1 the minus button refuses. A typed 5 and then minus gives 4, and an
            // empty entry is refused and keeps 4.
            see.findViewById(R.id.jian).performClick();
            assertEquals("购买数量至少为1", toast());
            see.findViewById(R.id.tv_num).performClick();
            answer(R.id.ed_itemnum, "5");
            see.findViewById(R.id.jian).performClick();
            assertEquals("4", text(see, R.id.tv_num));
            see.findViewById(R.id.tv_num).performClick();
            answer(R.id.ed_itemnum, "");
            assertEquals("购买数量至少为1", toast());
            assertEquals("4", text(see, R.id.tv_num));
        } finally {
            // Restores the zone even when an assertion fails, so later tests run in the machine's
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
