package com.lanvaria.stemiapp751652;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the manifest's LAUNCHER activity under Robolectric against the server
 * that -Dapi.base.url names (default: the stub server on 127.0.0.1:8090), follows the screen it
 * opens, prints the visible view tree and writes target/launch.png. README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric's native graphics ship no Linux Arm library: there the tree is printed and
        // the PNG comes out blank
        boolean arm = System.getProperty("os.arch").contains("aarch64");
        Result result = JUnitCore.runClasses(arm ? Legacy.class : AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("launcher " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", "http://127.0.0.1:8090/hgc-mobile/");
        }
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the start asks for (storage, phone state)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch intent: " + intent + " server: " + System.getProperty("api.base.url"));
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let the start's requests come back, then follow the screen that the app opened
        for (int i = 0; i < 30; i++) {
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("opened: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        dump(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launch.png");
    }

    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class Legacy extends AppLauncher {
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String extra = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
