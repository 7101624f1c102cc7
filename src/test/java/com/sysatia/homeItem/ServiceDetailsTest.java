/*
 * Opens a service's details screen from the order form and books from it. With a logged-in member
 * and a time picked on the form, booking from the details screen goes straight to the booked
 * screen. That screen's order link shows the stored member, phone, address and picked time. Goods
 * without images show a toast and an empty list, and booking without login only shows a toast.
 */
package com.sysatia.homeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.order.OrderMsgActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The service's details screen and booking from it. */
public class ServiceDetailsTest extends AppTest {

    /**
     * Both screens read the same name and commonid extras.
     */
    private static Intent service(Class<?> screen, String name, String commonid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name).putExtra("commonid", commonid);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsRowShowsTheImagesAndBookingOpensTheBookedOrderAtTheChosenTime() {
        logIn();
        SeeOrderActivity see = start(SeeOrderActivity.class, service(SeeOrderActivity.class, "日常保洁", "100147"));
        // Waiting for the prefilled phone means the member's data has loaded before the time is
        // picked.
        waitFor(() -> "13800138000".equals(text(see, R.id.tv_phonenum)));
        PlaceOrderTest.pickTime(see, 1, 2, 1); // tomorrow 10:30
        see.findViewById(R.id.ll_muchinformation).performClick();
        OrderStandardActivity details = next(OrderStandardActivity.class);
        assertEquals("日常保洁", text(details, R.id.tv_stardardtitle));
        ListView images = details.findViewById(R.id.lv_detatil);
        // Three images are expected. The idle lets the list lay out so child 0 exists, and its
        // bitmap arrives in a separate load that needs its own wait.
        waitFor(() -> images.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView first = images.getChildAt(0).findViewById(R.id.iv_detatil);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);

        // Booking carries the time picked on the form, so the order shows tomorrow 10:30; the
        // assertions expect order id 4.
        details.findViewById(R.id.btn_yuyue).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ReceiverOrderActivity booked = next(ReceiverOrderActivity.class);
        assertEquals("4", booked.getIntent().getStringExtra("order_id"));
        booked.findViewById(R.id.watch_order).performClick();
        OrderMsgActivity order = next(OrderMsgActivity.class);
        waitFor(() -> text(order, R.id.msg_orderid).length() > 0);
        assertEquals("张三", text(order, R.id.msg_username));
        assertEquals("13800138000", text(order, R.id.msg_phone));
        assertEquals("北京市朝阳区建国路88号3号楼1201室", text(order, R.id.msg_address));
        assertEquals(LocalDate.now().plusDays(1) + " 10:30", text(order, R.id.msg_time));
    }

    @Test
    public void goodsWithoutImagesSayTheyHaveNoneAndBookingAsksToLogIn() {
        OrderStandardActivity details = start(OrderStandardActivity.class, service(OrderStandardActivity.class, "空调加氟", "100181"));
        waitFor(() -> "此商品没有详情展示".equals(toast()));
        assertEquals(0, ((ListView) details.findViewById(R.id.lv_detatil)).getAdapter().getCount());
        details.findViewById(R.id.btn_yuyue).performClick();
        assertEquals("您还没有登录，请先登陆", toast());
        // Half a second of idling lets any delayed navigation run, so the null check shows booking
        // stayed blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
