/*
 * Robolectric tests of LoginActivity. A phone number gets a code from the server, and that code
 * logs the user in. The user is then stored on MyApplication, the JPush alias is set to the user
 * id, and the activity finishes with a result code chosen by the extra its caller put in the
 * intent. The file also checks that bad input is refused and that a LoadingDialog shown again
 * right after dismiss replaces its old dialog.
 */
package com.sysatia.began;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.homeservice.AppTest;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.sysatia.homeItem.SeeOrderActivity;
import com.sysatia.util.LoadingDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SMS code, log in, user saved, push alias set, result code handed back to the caller. */
public class LoginTest extends AppTest {

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Sends a code to the phone and types it in (the server's SMS stand-in holds it). */
    private String sendCode(LoginActivity login, String phone) {
        type(login, R.id.et_phonenum, phone);
        // Clears earlier toasts so the wait below matches this send's success toast and not one
        // left from a previous send.
        ShadowToast.reset();
        login.findViewById(R.id.btn_send_cord).performClick();
        waitFor(() -> "发送验证码成功".equals(toast()));
        // The code is read back from the test server for typing in.
        return server.smsCode(phone);
    }

    @Test
    public void loginFromTheOrderFormSavesTheUserAndReloadsTheForm() {
        // Called with nulls before the login, so the alias checked below is the one the login
        // sets.
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), null, null, null);
        Intent form = new Intent(RuntimeEnvironment.getApplication(), SeeOrderActivity.class)
                .putExtra("name", "保洁").putExtra("commonid", "100147");
        SeeOrderActivity see = start(SeeOrderActivity.class, form);
        // With no user logged in, the form's address row starts LoginActivity for a result.
        see.findViewById(R.id.rl_serviceaddress).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(see).getNextStartedActivityForResult();
        LoginActivity login = start(LoginActivity.class, asked.intent);

        type(login, R.id.et_code, sendCode(login, "13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        // The server's user for this phone has uid 1, and that uid becomes the push alias.
        assertEquals("1", MyApplication.instance.getUserInfo().get("uid"));
        assertEquals("王小明", MyApplication.instance.getUserName());
        assertEquals("1", JPushInterface.getAlias());
        int code = shadowOf(login).getResultCode();
        // Handing the result back makes the form reload, now showing the user's default address.
        shadowOf(see).receiveResult(asked.intent, code, shadowOf(login).getResultIntent());
        TextView address = see.findViewById(R.id.orderaddress);
        waitFor(() -> address.getText().toString().equals("北京市朝阳区建国路88号3号楼1201室"));
    }

    @Test
    public void refusesBadInputAndWrongCodes() {
        LoginActivity login = start(LoginActivity.class);
        // A five-digit number is refused before any request is made, so the server issued no code
        // for it.
        type(login, R.id.et_phonenum, "12345");
        login.findViewById(R.id.btn_send_cord).performClick();
        assertEquals("发送失败", toast());
        assertNull(server.smsCode("12345"));

        type(login, R.id.et_phonenum, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写电话号码", toast());

        String code = sendCode(login, "13900139000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写验证码", toast());

        // Picks a code certain to differ from the one issued.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A failed login stores no user.
        assertTrue(MyApplication.instance.getUserInfo().isEmpty());
    }

    /** The loading dialog closed and at once shown again: the old one goes, the new one shows. */
    @Test
    public void loadingDialogReshownBeforeItsCloseIsHandled() {
        LoginActivity login = start(LoginActivity.class);
        LoadingDialog loading = LoadingDialog.newInstance();
        loading.show(login, "正在加载中...");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // No looper idle runs between dismiss and show, so both requests are still pending
        // together when the 600 ms idle processes them.
        loading.dismiss();
        loading.show(login, "正在加载中...");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each caller's onActivityResult waits for its own request code as the result code. */
    @Test
    public void handsEachCallerItsOwnResultCode() {
        // Each pair holds an extra key and the result code it expects. Every caller uses the same
        // value x, so the key alone selects the code.
        String[][] callers = {{"name", "123"}, {"me", "456"}, {"asd", "789"}, {"finish", "222"}, {"undone", "333"}};
        for (String[] caller : callers) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(caller[0], "x");
            LoginActivity login = start(LoginActivity.class, intent);
            type(login, R.id.et_code, sendCode(login, "13800138000"));
            login.findViewById(R.id.btn_login).performClick();
            waitFor(login::isFinishing);
            // The key serves as the assertion message, so a failure names the caller.
            assertEquals(caller[0], Integer.parseInt(caller[1]), shadowOf(login).getResultCode());
        }
    }
}
