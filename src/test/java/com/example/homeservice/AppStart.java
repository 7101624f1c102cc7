package com.example.homeservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sysatia.began.GuideActivity;
import com.sysatia.main.MainActivity;
import com.sysatia.view.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as a launcher does, against the backend replacement, follows
 * each screen it opens, writes a screenshot of each under target/ and prints the screens reached.
 * Not a test of its own: run it with `mvn test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void launch() throws IOException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> reached = new ArrayList<String>();
        Activity screen = start(activityOf(launcher), launcher);
        while (screen != null) {
            reached.add(screen.getClass().getName());
            if (screen instanceof MainActivity) {
                Activity home = ((MainActivity) screen).getLocalActivityManager().getActivity("A_TAB");
                waitFor(() -> ((ViewFlow) home.findViewById(R.id.viewFlow)).getChildCount() > 0);
                long imagesLoaded = System.currentTimeMillis() + 1000;
                waitFor(() -> System.currentTimeMillis() > imagesLoaded);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            }
            screenshot(screen, reached.size() + "-" + screen.getClass().getSimpleName());
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.btn_next).performClick(); // the user goes on
            }
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            screen = opened == null ? null : start(activityOf(opened), opened);
        }
        System.out.println("Screens reached: " + reached);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshots.dir", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
