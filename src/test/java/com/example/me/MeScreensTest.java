/*
 * Robolectric tests of two screens opened from the me tab. Feedback refuses empty text and
 * finishes once sent. Settings show the version name and open the about page.
 */
package com.example.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.example.homeservice.AppTest;
import com.example.homeservice.R;
import com.sysatia.CommonItem.CommonItemMoreActivity;
import com.sysatia.main.IndexMeActivity;

import org.junit.Test;

/** Feedback and settings, reached from the me tab. */
public class MeScreensTest extends AppTest {

    @Test
    public void feedbackRefusesEmptyTextAndIsSent() {
        logIn();
        start(IndexMeActivity.class).findViewById(R.id.rl_fankui).performClick();
        BackActivity back = next(BackActivity.class);
        // Sending with the text box empty only shows a toast, and the screen stays open.
        back.findViewById(R.id.btn_sed).performClick();
        assertEquals("您还没有输入字符", toast());
        assertFalse(back.isFinishing());

        ((EditText) back.findViewById(R.id.et_feed)).setText("师傅来得很准时");
        back.findViewById(R.id.btn_sed).performClick();
        waitFor(back::isFinishing);
        assertEquals("反馈成功，谢谢您的建议", toast());
    }

    @Test
    public void settingsShowTheVersionAndOpenAboutUs() {
        // No logIn here, so the settings screen needs no user.
        start(IndexMeActivity.class).findViewById(R.id.rl_moreset).performClick();
        MoreSetActivity set = next(MoreSetActivity.class);
        assertEquals("1.0", ((TextView) set.findViewById(R.id.banbenhao)).getText().toString());
        set.findViewById(R.id.set_women).performClick();
        // Only the start of CommonItemMoreActivity is checked.
        next(CommonItemMoreActivity.class);
    }
}
