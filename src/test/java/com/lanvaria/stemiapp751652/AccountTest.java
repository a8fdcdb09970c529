/*
 * Tests that drive the app's account flows through real screens under Robolectric, against the
 * stub server that AppTest starts. Each test opens screens, types and clicks through the AppTest
 * helpers, and runs the main looper with waitFor until server replies arrive. It then checks
 * views, the latest toast, values stored through SPUtil and the UserInfoBean singleton. Tests that
 * change shared state (the device network, the server address, the server's minimum version) put
 * it back after the step, because the stub server is shared by the class's tests.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.base.MvpFragment;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.dialog.MandatoryUpdateActivity;
import com.lanvaria.stemiapp751652.dialog.UpdateDialog;
import com.lanvaria.stemiapp751652.ui.sidemenu.LoginActivity;
import com.lanvaria.stemiapp751652.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Start and account: login, session, online state, logout, version, expired login. */
public class AccountTest extends AppTest {
    /**
     * A fourth doctor account beside AppTest's three; the SMS-code login and the online-state test
     * log in with it.
     */
    static final String SECOND = "13800000004";

    @Test
    public void startWithoutTokenOpensLogin() {
        // AppTest.loggedOut has reset UserInfoBean, so the main screen has no token and starts the
        // login screen; only that intent is checked, and the login screen is never built.
        MainActivity main = start(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordLoginFillsTheDrawerHeaderAndLoadsTheTabs() {
        MainActivity main = login(HOSPITAL);
        // A filled hospital name shows that the user-info reply has arrived; the header texts are
        // read only after that.
        waitFor(() -> text(main, R.id.tvHospitalName).length() > 0);
        assertEquals("主治医师  李心内", text(main, R.id.tvTitleAndName));
        assertEquals("市第一人民医院", text(main, R.id.tvHospital));
        assertEquals("在线", text(main, R.id.tvStatus));
        // Counts the MvpFragment tabs, which must be 3. Each tab must show its empty_layout once
        // its list request has come back.
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MvpFragment) {
                tabs++;
                waitFor(() -> f.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
            }
        }
        assertEquals(3, tabs);
    }

    @Test
    public void loginFromTheStartReturnsToTheOneMainScreen() throws Exception {
        // setup runs create, start and resume; with no login the main screen starts the login
        // screen, whose intent then builds the login activity as the system would.
        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainC.get();
        ActivityController<LoginActivity> loginC =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        mainC.pause().stop();
        LoginActivity login = loginC.get();
        type(login, R.id.etPhone, HOSPITAL);
        type(login, R.id.etPwd, PASSWORD);
        click(login, R.id.btLogin);
        waitFor(login::isFinishing);
        // the system hands the login's MainActivity intent to the main screen that is there
        Intent again = shadowOf(login).getNextStartedActivity();
        // MainActivity must be singleTask, so the login's intent is delivered to the existing main
        // screen through newIntent, and no second MainActivity is built.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        loginC.pause().stop().destroy();
        // Brings the stopped main screen back with the new intent; the same instance must then
        // fill its header.
        mainC.restart().start().newIntent(again).resume();
        waitFor(() -> text(main, R.id.tvTitleAndName).length() > 0);
        assertEquals("主治医师  李心内", text(main, R.id.tvTitleAndName));
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = start(LoginActivity.class);
        // tvSwithLoginMethod switches to code login, which shows the code row rlVerity.
        click(login, R.id.tvSwithLoginMethod);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlVerity).getVisibility());
        type(login, R.id.etPhone, SECOND);
        click(login, R.id.tvGetVerity);
        // The stub server keeps the code it sent for each phone; the test types that code back.
        waitFor(() -> server.smsCode(SECOND) != null);
        type(login, R.id.etVerity, server.smsCode(SECOND));
        click(login, R.id.btLogin);
        waitFor(login::isFinishing);
        MainActivity main = (MainActivity) next(login);
        waitFor(() -> text(main, R.id.tvTitleAndName).length() > 0);
        assertEquals("副主任医师  赵神内", text(main, R.id.tvTitleAndName));
        // The phone of the last login is stored under "PhoneNum".
        assertEquals(SECOND, SPUtil.get(main, "PhoneNum", ""));
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = start(LoginActivity.class);
        // The empty phone and empty password are refused with toasts before any request; the wrong
        // password is refused by the server, hence the waitFor.
        click(login, R.id.btLogin);
        assertEquals("请输入手机号", toast());
        type(login, R.id.etPhone, HOSPITAL);
        click(login, R.id.btLogin);
        assertEquals("请输入密码", toast());
        type(login, R.id.etPwd, "654321");
        click(login, R.id.btLogin);
        waitFor(() -> "账号或密码错误".equals(toast()));
        offline(true); // with no network the login is refused, and not sent all the same
        type(login, R.id.etPwd, PASSWORD);
        click(login, R.id.btLogin);
        offline(false);
        // Checked without waiting: the one looper run inside click is enough for this toast.
        assertEquals("网络异常", toast());
        click(login, R.id.tvSwithLoginMethod);
        // The phone is still HOSPITAL; the code "000000" is refused by the server.
        type(login, R.id.etVerity, "000000");
        click(login, R.id.btLogin);
        waitFor(() -> "验证码错误".equals(toast()));
        // After every refusal the login screen is still open and no user is logged in.
        assertFalse(login.isFinishing());
        assertFalse(UserInfoBean.getInstance().isLogin());
    }

    @Test
    public void storedSessionIsRestoredOnRestart() {
        login(HOSPITAL);
        UserInfoBean.reset(); // a new process keeps only what was stored
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.tvHospitalName).length() > 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // stays here
        // No activity was started, so the restored session does not send the user to login.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("主治医师  李心内", text(main, R.id.tvTitleAndName));
        // The doctor type is restored from storage as well; HOSPITAL has type 2.
        assertEquals(2, UserInfoBean.getInstance().getDocType());
    }

    @Test
    public void onlineAndOfflineFromTheDrawer() {
        MainActivity main = login(SECOND);
        click(main, R.id.llOnlineStatus);
        // The status row opens a dialog; getLatestDialog is that dialog, and rlOffline picks
        // offline.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOffline).performClick();
        waitFor(() -> "离线".equals(text(main, R.id.tvStatus)));
        // Offline is stored as 2 and online as 1, the same values the server reports as lineState.
        assertEquals(2, SPUtil.get(main, "LineState", 0));
        // A fresh server login for the same doctor reads back lineState, which shows that the app
        // sent the change to the server and did not only store it.
        assertEquals(2, post(SECOND, "doctor/login", credentials(SECOND)).get("lineState").getAsInt());
        click(main, R.id.llOnlineStatus);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOnline).performClick();
        waitFor(() -> "在线".equals(text(main, R.id.tvStatus)));
        assertEquals(1, post(SECOND, "doctor/login", credentials(SECOND)).get("lineState").getAsInt());
    }

    @Test
    public void logoutClearsTheStateAndShowsLogin() {
        MainActivity main = login(HOSPITAL);
        waitFor(() -> text(main, R.id.tvTitleAndName).length() > 0);
        click(main, R.id.tvQuit);
        waitFor(() -> !UserInfoBean.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtil.get(main, "Token", ""));
        assertEquals("", text(main, R.id.tvTitleAndName));
        assertEquals("退出成功", toast());
    }

    @Test
    public void newerVersionIsOfferedAndAnOutdatedClientMustUpdate() {
        MainActivity main = login(HOSPITAL);
        // After login, the version check offers 4.3.0 in an UpdateDialog; close only dismisses it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("4.3.0", ((TextView) update.findViewById(R.id.check_number)).getText().toString());
        update.findViewById(R.id.close).performClick();
        assertFalse(update.isShowing());

        click(main, R.id.VersionInfo);
        Activity version = next(main);
        waitFor(() -> "4.3.0".equals(text(version, R.id.version_code)));
        assertEquals(View.VISIBLE, version.findViewById(R.id.haveNew).getVisibility());
        // with no package URL yet (no answer), the update row opens nothing
        unreachable(() -> {
            click(main, R.id.VersionInfo);
            Activity none = next(main);
            click(none, R.id.versionUpdate);
            assertEquals("已是最新版本", toast());
            assertNull(shadowOf(none).getNextStartedActivity());
        });

        // A minimum of 4.3.0 makes this client outdated; finally sets 4.0.0 again so the class's
        // other tests are not forced to update.
        server.setMinVersion("4.3.0");
        try {
            click(main, R.id.rlChangeOffice);
            Activity office = next(main);
            // The office screen starts MandatoryUpdateActivity once its version-check reply comes
            // back.
            waitFor(() -> shadowOf(office).peekNextStartedActivity() != null);
            Activity mandatory = next(office);
            assertTrue(mandatory instanceof MandatoryUpdateActivity);
            waitFor(() -> "4.3.0".equals(text(mandatory, R.id.check_number)));
            // The mandatory screen hides its close button, so the update cannot be dismissed.
            assertEquals(View.INVISIBLE, mandatory.findViewById(R.id.close).getVisibility());
            offline(true); // with the check failed, the update button waits for it
            Activity unchecked = start(MandatoryUpdateActivity.class);
            click(unchecked, R.id.check_updata);
            offline(false);
            assertNull(shadowOf(unchecked).getNextStartedActivity());
        } finally {
            server.setMinVersion("4.0.0");
        }
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() {
        MainActivity main = login(HOSPITAL);
        // The server drops HOSPITAL's tokens, so the next request, the switch to offline, is
        // answered as expired.
        server.expireSessions(HOSPITAL);
        click(main, R.id.llOnlineStatus);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOffline).performClick();
        waitFor(() -> !UserInfoBean.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请重新登录", toast());
        // The expired login clears the stored Token and Name as well as the in-memory login.
        assertEquals("", SPUtil.get(main, "Token", ""));
        assertEquals("", SPUtil.get(main, "Name", ""));
    }

    @Test
    public void drawerEntriesFollowTheDoctorType() {
        // Builds its own controller so that the same main screen can be restarted after the next
        // login.
        login(MANAGER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        waitFor(() -> text(main, R.id.tvTitleAndName).length() > 0);
        // A manager has no drill or incomplete entries; the add button and online status stay in
        // place but are invisible.
        assertEquals(View.GONE, main.findViewById(R.id.rlDrill).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.InComplete).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.llOnlineStatus).getVisibility());
        click(main, R.id.tvQuit);
        waitFor(() -> !UserInfoBean.getInstance().isLogin());

        // the ambulance doctor logs in next, back to the same main screen
        c.pause().stop();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etPhone, AMBULANCE);
        type(login, R.id.etPwd, PASSWORD);
        click(login, R.id.btLogin);
        waitFor(login::isFinishing);
        // Resumes the same main screen after the login screen finishes; the header must switch to
        // the ambulance doctor.
        c.restart().start().resume();
        waitFor(() -> text(main, R.id.tvTitleAndName).contains("张急救"));
        assertEquals(View.GONE, main.findViewById(R.id.rlChangeOffice).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlChangePush).getVisibility());
        // The ambulance doctor sees the four entries the manager lacked, and not office or push
        // changes.
        for (int id : new int[] {R.id.rlDrill, R.id.InComplete, R.id.ivAdd, R.id.llOnlineStatus}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void deniedStorageIsAskedOnceAndNotOnEveryResume() {
        // Storage is denied before start, so setup makes the main screen ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        // Paused before the answer, as the system's permission dialog would pause the activity.
        c.pause();
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        c.resume();
        // assertSame holds only if resume made no new request, so the denial is not asked again on
        // every resume.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }

    /**
     * Logs in on the login screen as a user does; the finished login screen is then closed as the
     * system closes it. Returns the main screen it opened.
     */
    static String text(Activity a, int id) {
        // Reads the view's current text; a view that is missing or not a TextView throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static com.google.gson.JsonObject credentials(String phone) {
        // Body for the stub server's doctor/login; post also adds a token to it, so each call
        // builds a new object.
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("phoneNum", phone);
        o.addProperty("passwd", PASSWORD);
        return o;
    }
}
