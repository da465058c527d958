/*
 * Starts a local InterviewServer, points ApiConfig's base and version URLs at it, and runs
 * MainActivity through setup under Robolectric with native graphics so views really draw. After
 * about a second of looper time it prints the decor view tree, then renders that tree into
 * target/screenshots/launch.png. The server is stopped in the finally block, so a failure during
 * setup or drawing still shuts it down.
 */
package com.briteria.interviewer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.briteria.interviewer.request.ApiConfig;
import com.briteria.interviewer.server.InterviewServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start. Starts the server stand-in, points the app at it, starts MainActivity
 * under Robolectric, prints its view tree and writes target/screenshots/launch.png. Run with
 *   mvn -B test -Dtest=LaunchMainActivity -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMainActivity {
    @Test
    public void launch() throws Exception {
        InterviewServer server = InterviewServer.start();
        ApiConfig.INSTANCE.setBaseUrl(server.getBaseUrl());
        ApiConfig.INSTANCE.setVersionUrl(server.getVersionUrl());
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = controller.setup().get();
            // Twenty rounds of a 50 ms real sleep plus 50 ms of idled looper time give roughly one
            // second of both clocks. Network replies can then arrive and posted UI work can run
            // before the tree is captured.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View root = activity.getWindow().getDecorView();
            dump(root, 0);
            File dir = new File("target/screenshots");
            dir.mkdirs();
            // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "launch.png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screenshots/launch.png");
        } finally {
            server.stop();
        }
    }

    private static void dump(View v, int depth) {
        // A view with no id gets no suffix; otherwise its resource entry name is appended, as in "
        // #loadingProgress".
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println("  ".repeat(depth) + v.getClass().getName() + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " gone" : " invisible"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are printed depth-first, each level indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
