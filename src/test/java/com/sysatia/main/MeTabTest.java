/*
 * Covers the me tab of IndexMeActivity: login through the login row with the SMS code the test
 * server issues, name editing through XiuGaiActivity, LoadUserBitmap with no URL, and setting the
 * head picture. Robolectric only records activities started for a result. Each child screen is
 * therefore started by hand on the intent the tab asked for, and its result is handed back with
 * receiveResult. The head test points the activity's static path field at test storage and
 * restores it afterwards.
 */
package com.sysatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.MyApplication;
import com.example.homeservice.R;
import com.example.me.XiuGaiActivity;
import com.sysatia.began.LoginActivity;
import com.sysatia.util.LoadUserBitmap;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The me tab's login row, name and balance, name editing, head picture. */
public class MeTabTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutLogsInThroughTheLoginRow() {
        IndexMeActivity me = start(IndexMeActivity.class);
        assertEquals("请先登录", text(me, R.id.tv_username));
        me.findViewById(R.id.ll_luren1).performClick();
        IntentForResult login = shadowOf(me).getNextStartedActivityForResult();
        LoginActivity screen = start(LoginActivity.class, login.intent);
        ((EditText) screen.findViewById(R.id.et_phonenum)).setText("13800138000");
        screen.findViewById(R.id.btn_send_cord).performClick();
        // The code exists only once the server has handled the send click, which runs
        // asynchronously, so the test polls for it before typing it in.
        waitFor(() -> server.smsCode("13800138000") != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.smsCode("13800138000"));
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(screen::isFinishing);
        // Handing the login result back makes the tab load the user, and the filled balance is
        // what the next wait watches for.
        shadowOf(me).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> text(me, R.id.me_yue).length() > 0);
        assertEquals("王小明", text(me, R.id.tv_username));
        assertEquals("我的余额 ￥500.00", text(me, R.id.me_yue));
    }

    @Test
    public void editedNameIsSavedAndShown() {
        logIn();
        IndexMeActivity me = start(IndexMeActivity.class);
        // Waiting for the balance means the tab's own load has finished before the edit starts.
        waitFor(() -> text(me, R.id.me_yue).length() > 0);

        me.findViewById(R.id.iv_edit).performClick();
        IntentForResult edit = shadowOf(me).getNextStartedActivityForResult();
        XiuGaiActivity xiuGai = start(XiuGaiActivity.class, edit.intent);
        ((EditText) xiuGai.findViewById(R.id.et_username)).setText("李四");
        xiuGai.findViewById(R.id.tv_xiugaiyes).performClick();
        // Saving asks first; the neutral button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(xiuGai::isFinishing);
        assertEquals("保存成功", toast());
        shadowOf(me).receiveResult(edit.intent, shadowOf(xiuGai).getResultCode(), shadowOf(xiuGai).getResultIntent());
        assertEquals("李四", text(me, R.id.tv_username));

        // the name now comes back from the server
        IndexMeActivity again = start(IndexMeActivity.class);
        waitFor(() -> text(again, R.id.me_yue).length() > 0);
        assertEquals("李四", text(again, R.id.tv_username));
    }

    @Test
    public void userBitmapLoaderHasNoImageForANullUrl() {
        // The second constructor argument is a relative image folder; loadImage with a null URL
        // and null third argument returns null.
        LoadUserBitmap loader = new LoadUserBitmap(RuntimeEnvironment.getApplication(), "CSZJBS/images/");
        assertNull(loader.loadImage(new ImageView(RuntimeEnvironment.getApplication()), null, null));
    }

    @Test
    public void headPictureFromCameraOrGalleryIsCroppedSavedAndShown() throws Exception {
        logIn();
        // the app saves to the device's /sdcard path; here it goes to the test's external storage
        Field path = IndexMeActivity.class.getDeclaredField("path");
        // path is static, so the change outlives this test; the old value kept here is written
        // back in finally.
        path.setAccessible(true);
        Object devicePath = path.get(null);
        path.set(null, Environment.getExternalStorageDirectory() + "/myHead/");
        // Marks external storage as mounted for the save the head flow makes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            IndexMeActivity me = start(IndexMeActivity.class);
            // the camera's picture is what gets cropped
            me.findViewById(R.id.iv_head).performClick();
            // Item 0 of the picture dialog is the camera, item 1 the gallery.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
            assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
            // The camera returns no data intent. The picture lives at the EXTRA_OUTPUT Uri the
            // activity chose, so the crop started next must work on that same Uri.
            shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
            assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    shadowOf(me).getNextStartedActivityForResult().intent.getData());

            me.findViewById(R.id.iv_head).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // The gallery result carries the picked Uri as its data, which the crop below must
            // receive unchanged.
            shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

            IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(picked, crop.intent.getData());
            Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            // The crop result's data extra holds the Bitmap. The activity shows that same object
            // and writes head.jpg under path.
            shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            assertEquals(cropped, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.iv_head)).getDrawable()).getBitmap());

            File saved = new File(Environment.getExternalStorageDirectory(), "myHead/head.jpg");
            assertTrue(saved.length() > 0);
            // A fresh activity reads head.jpg back from path, and the 150-pixel width shows it is
            // the cropped picture.
            IndexMeActivity again = start(IndexMeActivity.class);
            assertEquals(150, ((ImageView) again.findViewById(R.id.iv_head)).getDrawable().getIntrinsicWidth());
        } finally {
            // Restored even when an assertion failed, so later tests see the device path again.
            path.set(null, devicePath);
        }
    }
}
