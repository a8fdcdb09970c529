/*
 * Exercises the drawer screens that open from MainActivity, against the test server. Each test
 * logs in one account, taps a drawer entry and takes the screen it started from next(). It then
 * checks toasts, view state and what the server reports back. The tests cover: a password change
 * with an SMS code and its input rules, department choice, push rights on the current and the
 * older screen, drill mode and the plus button, feedback, and portrait pick, crop and upload. The
 * helpers at the end search view trees, because list rows and the photo picker's views are found
 * by text or by class, not by id.
 */
package com.lanvaria.stemiapp751652;

import static com.lanvaria.stemiapp751652.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.dialog.DrillDialog;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientTypeActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.ChangePushActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.CropImageActivity;
import com.lanvaria.stemiapp751652.utils.SPUtil;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.io.File;
import java.io.FileOutputStream;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens. */
public class SideMenuTest extends AppTest {
    /**
     * changePasswordWithACode changes H002's password, while newPasswordRules needs SECOND's
     * original password to still log in at its end.
     */
    static final String SECOND = "13800000004";
    static final String H002 = "13800000006";

    @Test
    public void changePasswordWithACode() {
        MainActivity main = login(H002);
        click(main, R.id.rlChangePwd);
        Activity pwd = next(main);
        click(pwd, R.id.tvGetVerity);
        // The test server records the SMS code it sends, and the code is typed only once it
        // exists.
        waitFor(() -> server.smsCode(H002) != null);
        type(pwd, R.id.etVerify, server.smsCode(H002));
        type(pwd, R.id.etNew, "abc654");
        type(pwd, R.id.etAgain, "abc654");
        click(pwd, R.id.btConfirm);
        waitFor(pwd::isFinishing);
        assertEquals("修改成功", toast());
        click(main, R.id.tvQuit);
        // Logging out completes later, so the second login waits for it.
        waitFor(() -> !UserInfoBean.getInstance().isLogin());
        MainActivity again = login(H002, "abc654");
        waitFor(() -> text(again, R.id.tvTitleAndName).length() > 0);
    }

    @Test
    public void newPasswordRules() {
        MainActivity main = login(SECOND);
        click(main, R.id.rlChangePwd);
        Activity pwd = next(main);
        // Each row holds the code, the new password, the repeat and the expected toast; "abc12"
        // has 5 characters and "abcdef1234567" has 13, just outside 6-12, and "abc_123" fails only
        // on its underscore.
        String[][] refused = {
                {"", "abc123", "abc123", "请输入验证码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "abc123", "", "请再次输入新密码"},
                {"123456", "abc12", "abc12", "密码长度应为6-12位"},
                {"123456", "abcdef1234567", "abcdef1234567", "密码长度应为6-12位"},
                {"123456", "abc_123", "abc_123", "密码只能为字母或数字"},
                {"123456", "abc123", "abc124", "两次输入的密码不一致"},
        };
        for (String[] r : refused) {
            type(pwd, R.id.etVerify, r[0]);
            type(pwd, R.id.etNew, r[1]);
            type(pwd, R.id.etAgain, r[2]);
            click(pwd, R.id.btConfirm);
            // The new password is the assertion message, so a failure names the row.
            assertEquals(r[1], r[3], toast());
        }
        // 6 and 12 characters pass the screen; the server then refuses a code it never sent.
        for (String ok : new String[]{"abc123", "abcdef123456"}) {
            type(pwd, R.id.etVerify, "000000");
            type(pwd, R.id.etNew, ok);
            type(pwd, R.id.etAgain, ok);
            // Both rounds end on the same toast text, so waiting on the text would pass at once;
            // the wait is on the toast count instead.
            int shown = ShadowToast.shownToastCount();
            click(pwd, R.id.btConfirm);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("验证码错误", toast());
        }
        assertFalse(pwd.isFinishing());
        // The old password still opens the account.
        assertEquals("00000", post(SECOND, "doctor/login", AccountTest.credentials(SECOND)).get("code").getAsString());
    }

    @Test
    public void departmentsAreSavedAndShownAgain() {
        MainActivity main = login(SECOND);
        // The entry is waited for until it is visible, because it may be hidden at first.
        waitFor(() -> main.findViewById(R.id.rlChangeOffice).getVisibility() == View.VISIBLE);
        click(main, R.id.rlChangeOffice);
        Activity office = next(main);
        RecyclerView list = office.findViewById(R.id.rvOffice);
        // row() returns null until the list has loaded and laid out its rows.
        waitFor(() -> row(list, "神经内科") != null);
        assertTrue(checked(row(list, "神经内科")));
        row(list, "急诊内科").performClick();
        // Tapping one department clears the one that was checked, so only a single row is checked
        // at a time.
        waitFor(() -> checked(row(list, "急诊内科")) && !checked(row(list, "神经内科")));
        ((TopBar) office.findViewById(R.id.topBar)).getRightButton().performClick();
        waitFor(() -> "修改成功".equals(toast()));

        // Reopening builds a new screen, so the checks read the choice back from the server, not
        // from the old screen.
        click(main, R.id.rlChangeOffice);
        Activity again = next(main);
        RecyclerView list2 = again.findViewById(R.id.rvOffice);
        waitFor(() -> row(list2, "急诊内科") != null);
        assertTrue(checked(row(list2, "急诊内科")));
        assertFalse(checked(row(list2, "神经内科")));
    }

    @Test
    public void pushSettings() {
        MainActivity main = login(SECOND);
        waitFor(() -> main.findViewById(R.id.rlChangePush).getVisibility() == View.VISIBLE);
        click(main, R.id.rlChangePush);
        Activity push = next(main);
        RecyclerView firstAid = push.findViewById(R.id.FirstAidPush);
        waitFor(() -> row(firstAid, "卒中急救") != null);
        CompoundButton stroke = row(firstAid, "卒中急救").findViewById(R.id.cp_button);
        assertTrue(stroke.isChecked());
        // a save that failed for want of network, tapped again after a change, sends what is on now
        offline(true);
        ((TopBar) push.findViewById(R.id.topbar)).getRightButton().performClick();
        assertEquals("网络异常", toast());
        offline(false);
        stroke.performClick();
        assertFalse(stroke.isChecked());
        ((TopBar) push.findViewById(R.id.topbar)).getRightButton().performClick();
        waitFor(push::isFinishing);
        JsonObject v3 = post(SECOND, "doctor/queryPushRightv3", new JsonObject());
        // Turning the stroke switch off shows up as P1_D002 "0", while P1_D001 and pushList3's
        // P3_D002 keep "1".
        assertEquals("0", item(v3.getAsJsonArray("pushList1"), "P1_D002"));
        assertEquals("1", item(v3.getAsJsonArray("pushList1"), "P1_D001"));
        assertEquals("1", item(v3.getAsJsonArray("pushList3"), "P3_D002"));

        click(main, R.id.rlChangePush);
        Activity again = next(main);
        RecyclerView firstAid2 = again.findViewById(R.id.FirstAidPush);
        waitFor(() -> row(firstAid2, "卒中急救") != null);
        assertFalse(((CompoundButton) row(firstAid2, "卒中急救").findViewById(R.id.cp_button)).isChecked());

        // The older screen, which nothing in the drawer opens any more.
        ChangePushActivity old = start(ChangePushActivity.class);
        CompoundButton ambulance = old.findViewById(R.id.sb120);
        // The switch is set once the screen's query returns, so the tap waits for that.
        waitFor(ambulance::isChecked);
        ambulance.performClick();
        ((TopBar) old.findViewById(R.id.topBar)).getRightButton().performClick();
        waitFor(old::isFinishing);
        JsonObject rights = post(SECOND, "doctor/queryPushRight", new JsonObject());
        // After one tap on the ambulance switch the server reports jiuhuche as 2, while the other
        // two rights stay 1.
        assertEquals(2, rights.get("jiuhuche").getAsInt());
        assertEquals(1, rights.get("jizhenke").getAsInt());
        assertEquals(1, rights.get("yuanjian").getAsInt());
    }

    @Test
    public void drillModeAndThePlusButton() {
        MainActivity main = login(AMBULANCE);
        click(main, R.id.rlDrill);
        Activity drill = next(main);
        CompoundButton sb = drill.findViewById(R.id.sbDrill);
        assertFalse(sb.isChecked());
        sb.performClick();
        waitFor(() -> UserInfoBean.getInstance().getDrillModel() == 1);
        // The stored value is read with 2 as its default; on is stored as 1 and off as 2.
        assertEquals(1, SPUtil.get(main, "drillModel", 2));
        assertEquals(1, post(AMBULANCE, "doctor/login", AccountTest.credentials(AMBULANCE)).get("drillModel").getAsInt());
        // In drill mode the plus button asks first through DrillDialog, and only confirming leads
        // on to creating a patient.
        click(main, R.id.ivAdd);
        Activity ask = next(main);
        assertTrue(ask instanceof DrillDialog);
        click(ask, R.id.rlConfirm);
        assertTrue(next(ask) instanceof CreatePatientTypeActivity);

        click(main, R.id.rlDrill);
        Activity drill2 = next(main);
        CompoundButton sb2 = drill2.findViewById(R.id.sbDrill);
        assertTrue(sb2.isChecked());
        sb2.performClick();
        waitFor(() -> UserInfoBean.getInstance().getDrillModel() == 2);
        click(main, R.id.ivAdd);
        // With drill mode off, the plus button goes straight to creating a patient.
        assertTrue(next(main) instanceof CreatePatientTypeActivity);

        // a change that the server does not take leaves the switch as it was, with no dialog left up
        click(main, R.id.rlDrill);
        // The server is down only while the screen is being opened, and it is back before the
        // switch is tapped.
        serverDown(true);
        Activity drill3 = next(main);
        serverDown(false);
        CompoundButton sb3 = drill3.findViewById(R.id.sbDrill);
        sb3.performClick();
        quiet();
        assertFalse(sb3.isChecked());
        // A latest dialog exists and it must be dismissed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        MainActivity main = login(HOSPITAL);
        click(main, R.id.suggestion);
        Activity s = next(main);
        TopBar bar = s.findViewById(R.id.topbar);
        bar.getRightButton().performClick();
        // An empty text is refused with a toast, and the test then counts the server's stored
        // suggestions.
        assertEquals("请填写意见或建议", toast());
        // The count taken before submitting is the index at which the new suggestion must appear.
        int before = server.suggestions().size();
        type(s, R.id.et, "希望增加夜间模式");
        bar.getRightButton().performClick();
        waitFor(s::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(before + 1, server.suggestions().size());
        assertEquals("希望增加夜间模式", server.suggestions().get(before).get("content").getAsString());
    }

    @Test
    public void portraitIsPickedCroppedUploadedAndShown() throws Exception {
        // A 600x400 PNG in the public Pictures folder is what the picker must list first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File png = new File(pictures, "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = login(HOSPITAL);
        click(main, R.id.ivPortrait);
        PhotoPickerActivity picker = (PhotoPickerActivity) next(main);
        // The picker's views are found by class, so the first GridView in its window is taken.
        GridView grid = (GridView) find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(png.getAbsolutePath(), grid.getAdapter().getItem(0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The first Button in the picker's window is treated as its done button, which is enabled
        // only after a photo is picked.
        View done = find(picker.getWindow().getDecorView(), android.widget.Button.class);
        assertTrue(done.isEnabled());
        done.performClick();
        assertTrue(picker.isFinishing());
        CropImageActivity crop = (CropImageActivity) next(main);
        click(crop, R.id.btConfirm);
        waitFor(crop::isFinishing);
        String url = UserInfoBean.getInstance().getHeadImagePath();
        // The saved portrait path must point under the test server's files/ location, and the same
        // value must be saved in SPUtil.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        assertEquals(url, SPUtil.get(main, "HeadImagePath", ""));
        // Robolectric does not pass results back on its own, so the crop screen's result code and
        // intent are given to main for the intent main started for a result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView portrait = main.findViewById(R.id.ivPortrait);
        // The portrait shows a RoundedBitmapDrawable only after the image has loaded.
        waitFor(() -> portrait.getDrawable() instanceof RoundedBitmapDrawable);
    }

    /**
     * Searches depth first in child order and returns the first view of the class, the root
     * included, or null when none matches.
     */
    private static View find(View v, Class<? extends View> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The list row showing this text, once laid out. */
    private static View row(RecyclerView list, String text) {
        // Only the rows attached now are searched, so a row that is not laid out yet gives null
        // and callers poll.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (hasText(r, text)) {
                return r;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // CompoundButton is skipped because it is a TextView too, and its own text must not count
        // as the row's label.
        if (v instanceof TextView && !(v instanceof CompoundButton) && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checked(View row) {
        // Reads the row's first CompoundButton; a row without one makes this throw.
        return ((CompoundButton) find(row, CompoundButton.class)).isChecked();
    }

    /**
     * Returns the "checked" value of the entry whose code matches, or null when there is none,
     * which then fails the assertEquals that called it.
     */
    private static String item(JsonArray list, String code) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("code").getAsString().equals(code)) {
                return list.get(i).getAsJsonObject().get("checked").getAsString();
            }
        }
        return null;
    }
}
