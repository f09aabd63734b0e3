/*
 * Starts the search server, launches SplashActivity from the launcher intent as the system would,
 * and builds whichever activity it starts next. It then runs the main looper for three seconds of
 * clock time, draws that activity's window into a bitmap, writes it to target/start.png and prints
 * the activity's name. Native graphics mode and the fixed 360×640 dp xhdpi qualifiers give the
 * drawn screen a set size and real pixels.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.teltaza.moviemapp.moviemapp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import searchserver.SearchServer;

/**
 * The start (`mvn -q test -Pstart`): App from the manifest, SplashActivity from the launcher intent,
 * the activity it opens brought up, and the screen written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        SearchServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The intent SplashActivity started during setup; if it started nothing this is null and
        // the next line throws a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(nextClass, next).setup().get();
        // Three seconds of looper time let delayed posts and animations finish, so the drawn
        // screen is the settled one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Try-with-resources closes the file even if compress fails; the target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + nextClass.getSimpleName() + "; screen written to target/start.png");
    }
}
