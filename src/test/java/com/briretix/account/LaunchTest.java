/*
 * Starts the app's launcher activity as named by the package manager, and checks that with no user
 * yet it starts RegisterActivity next. It then starts that activity with the same intent, confirms
 * the username field is shown, and draws the whole window into a 480 × 800 PNG.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.briretix.account.activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as on a fresh install: the manifest's launcher activity, then the screen it sends
 * the user to. Writes a screenshot of that screen to target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherSendsNewUserToRegistration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component; asSubclass fails the test if it is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pin = Robolectric.buildActivity(launcher, launch).setup().get();

        // The pin activity starts the registration screen itself, and Robolectric records that
        // intent here.
        Intent next = shadowOf(pin).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertTrue(register.findViewById(R.id.edit_text_username).isShown());

        View screen = register.getWindow().getDecorView();
        // The window is laid out 800 high to match the bitmap drawn below.
        AppDriver.layout(screen, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its folders are created if absent.
        File file = new File("target/screenshots/launch.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not matter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
