package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.ui.sidemenu.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs in-process on a free port, the app points at it,
 * and every test starts logged out with the usual permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    public static final String AMBULANCE = "13800000001";
    public static final String HOSPITAL = "13800000002";
    public static final String MANAGER = "13800000003";
    public static final String PASSWORD = "123456";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Rx work scheduled and not yet run (requests, and replies on their way to the main thread), with its start. */
    private static final java.util.Map<Runnable, Long> PENDING = new java.util.concurrent.ConcurrentHashMap<>();

    @Before
    public void loggedOut() {
        PENDING.clear();
        // requests go out one at a time, so replies come back in the order they were asked for
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.single());
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(run -> {
            Runnable[] task = new Runnable[1];
            task[0] = () -> {
                try {
                    run.run();
                } finally {
                    PENDING.remove(task[0]);
                }
            };
            PENDING.put(task[0], System.currentTimeMillis());
            return task[0];
        });
        UserInfoBean.reset();
        LoginActivity.started = false;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), 10 s at most, then until quiet. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                quiet();
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until no request is under way and every reply has been handled, so
     * that the screen shows all it has asked for (work cancelled before it ran is let go after 5 s).
     */
    protected static void quiet() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = System.currentTimeMillis();
            if (shadowOf(Looper.getMainLooper()).isIdle()
                    && PENDING.values().stream().noneMatch(t -> now - t < 5_000)) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive for a moment. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The activity that a started next, started for real. */
    protected static Activity next(Activity a) {
        quiet();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                    .asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen as a user does; returns the main screen it opens. */
    protected static MainActivity login(String phone) {
        return login(phone, PASSWORD);
    }

    /** The login screen is then closed as the system would close it. */
    protected static MainActivity login(String phone, String password) {
        org.robolectric.android.controller.ActivityController<LoginActivity> c =
                Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPwd, password);
        click(login, R.id.btLogin);
        waitFor(login::isFinishing);
        c.pause().stop().destroy();
        return (MainActivity) next(login);
    }

    /** Waits until a starts another activity (e.g. on a server reply), then starts it for real. */
    protected static Activity awaitNext(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    protected static void type(Activity a, int id, String text) {
        quiet();
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        quiet();
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device's network away (true) or gives it back (false); requests then report "网络异常". */
    protected static void offline(boolean off) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(off ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The text of the latest toast (the app's IconToast, or a plain one). */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertTrue("no toast", t != null);
        View tv = t.getView() == null ? null : t.getView().findViewById(R.id.tv);
        return tv != null ? ((android.widget.TextView) tv).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Posts body to a stub-server route as the doctor with this phone (logged in on the server
     * for the call), for a test's setup or to read back what the server stored; returns the reply.
     */
    protected static com.google.gson.JsonObject post(String phone, String route, com.google.gson.JsonObject body) {
        com.google.gson.JsonObject login = new com.google.gson.JsonObject();
        login.addProperty("phoneNum", phone);
        login.addProperty("passwd", PASSWORD);
        body.addProperty("token", postAs("doctor/login", login).get("token").getAsString());
        return postAs(route, body);
    }

    private static com.google.gson.JsonObject postAs(String route, com.google.gson.JsonObject body) {
        try {
            java.net.HttpURLConnection c =
                    (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
                    c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
