/*
 * Covers the hospital doctor's work on an in-hospital case: choosing a diagnosis, informed
 * consent, the thrombolysis risk checklist, the chest-pain and stroke reperfusion records,
 * referral to another hospital, and the ways the emergency is finished. It also covers what a
 * manager sees on a finished case. Cases are put in hospital and opened through CaseDetailTest's
 * static helpers, and each result is checked both on screen and in the server's stored values and
 * status. Local helpers lay a screen out tall, find a visible text view by its exact text, and tap
 * the nearest clickable ancestor of that view.
 */
package com.lanvaria.stemiapp751652;

import static com.lanvaria.stemiapp751652.CaseDetailTest.ago;
import static com.lanvaria.stemiapp751652.CaseDetailTest.back;
import static com.lanvaria.stemiapp751652.CaseDetailTest.caseInHospital;
import static com.lanvaria.stemiapp751652.CaseDetailTest.clickIn;
import static com.lanvaria.stemiapp751652.CaseDetailTest.dialog;
import static com.lanvaria.stemiapp751652.CaseDetailTest.items;
import static com.lanvaria.stemiapp751652.CaseDetailTest.minute;
import static com.lanvaria.stemiapp751652.CaseDetailTest.obj;
import static com.lanvaria.stemiapp751652.CaseDetailTest.openFromTab;
import static com.lanvaria.stemiapp751652.CaseDetailTest.pickTime;
import static com.lanvaria.stemiapp751652.CaseDetailTest.resume;
import static com.lanvaria.stemiapp751652.CaseDetailTest.shown;
import static com.lanvaria.stemiapp751652.CaseDetailTest.status;
import static com.lanvaria.stemiapp751652.CaseDetailTest.text;
import static com.lanvaria.stemiapp751652.CaseDetailTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.dialog.RtpaDialogActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.AknowledgeActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.HospitalNearbyActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.RSRiskActivity;
import com.lanvaria.stemiapp751652.ui.finishaid.AidResultActivity;
import com.lanvaria.stemiapp751652.ui.finishaid.FinishAidActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.DiagnosisActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FinishAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.FinishDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FirstAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.HospitalReferralActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFinishV3Activity;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.OtherDialogActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.TransferDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.TransportFinish;
import com.lanvaria.stemiapp751652.ui.mainpage.XiongTongZgzActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.ZuZhongZgzActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Diagnosis, consent, risk, reperfusion, referral, finishing the emergency, the finished case. */
public class HospitalWorkTest extends AppTest {

    /**
     * Phone of the H002 account; the referral test expects it to be the number called for 孙心内.
     */
    static final String H002_DOCTOR = "13800000006";

    /** Lays a screen out tall enough that its lists show all their rows. */
    static void layout(View root) {
        // Lays out at an exact width of 1080 and a height of at most 20000, so lists grow to hold
        // all their rows rather than only a screenful.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** The visible text view showing exactly s under root, or null. */
    static TextView find(View root, String s) {
        // A subtree is skipped as soon as a view on the path is not VISIBLE; the text must match
        // exactly, trailing spaces included.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the row (or the text itself) showing s once it has come in. */
    static void tap(View root, String s) {
        // The one-element array carries the found view out of the lambda. Laying out again on each
        // poll lets rows that come from the server become children.
        TextView[] t = new TextView[1];
        waitFor(() -> {
            layout(root);
            t[0] = find(root, s);
            return t[0] != null;
        });
        View v = t[0];
        // Climbs to the first ancestor with a click listener, which some ancestor must have, then
        // idles the looper to run what the click posted.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, String s) {
        tap(a.getWindow().getDecorView(), s);
    }

    /** "是" on the latest alert. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a case in hospital and opens it from the in-hospital tab, waiting until the running
     * state reads "院内".
     */
    static PatientDetailActivity inHospital(String dcode, String name) {
        caseInHospital(dcode, name);
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(login(HOSPITAL), InHospitalFragment.class, name);
        waitFor(() -> "院内".equals(text(d, R.id.RunningState)));
        return d;
    }

    // ---------------------------------------------------------------- diagnosis

    @Test
    public void diagnosisIsChosenAndAnEndingDiagnosisClosesTheCase() {
        PatientDetailActivity d = inHospital("D001", "郑五");
        String pid = d.getIntent().getStringExtra("pid");

        click(d, R.id.Diagnosis);
        DiagnosisActivity diag = (DiagnosisActivity) next(d);
        // a save without network says so and closes its progress dialog at once; tapped again, it saves
        View root = diag.getWindow().getDecorView();
        waitFor(() -> {
            layout(root);
            return find(root, "STEMI") != null;
        });
        // Offline, the row is clicked directly rather than through tap; the save must toast the
        // network error and close its progress dialog.
        offline(true);
        ((View) find(root, "STEMI").getParent()).performClick();
        assertEquals("网络异常", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline(false);
        tap(diag, "STEMI");
        back(d, diag, false);
        waitFor(() -> "STEMI".equals(text(d, R.id.DiagnosisText)));
        // STEMI is stored as "1" under COM_I173. The ending diagnosis below stores "4" and sets
        // status 3, the status a finished case has.
        assertEquals("1", value(pid, "COM_I173"));

        // a diagnosis that ends the emergency asks first, then closes the case
        click(d, R.id.Diagnosis);
        DiagnosisActivity again = (DiagnosisActivity) next(d);
        tap(again, "主动脉夹层");
        confirm();
        waitFor(again::isFinishing);
        assertEquals("患者急救结束", toast());
        assertEquals(3, status(pid));
        assertEquals("4", value(pid, "COM_I173"));
    }

    // ---------------------------------------------------------------- informed consent

    @Test
    public void informedConsentShowsPictureAndVideoAndRecordsTheConsent() {
        // Every media source reports a 3000 ms duration, so the player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PatientDetailActivity d = inHospital("D002", "王六");
        String pid = d.getIntent().getStringExtra("pid");

        click(d, R.id.rlAka);
        AknowledgeActivity ak = (AknowledgeActivity) next(d);
        // Opening the consent screen stores COM_I026 by itself.
        waitFor(() -> value(pid, "COM_I026") != null);
        TabLayout tabs = ak.findViewById(R.id.tbMain);
        assertEquals("图文详情", tabs.getTabAt(0).getText().toString());
        assertEquals("患教视频", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        click(ak, R.id.video_player);
        MediaPlayer player = mediaPlayer(ak);
        assertTrue(player.isPlaying());
        // back from the background, play goes on with the video
        resume(ak);
        click(ak, R.id.video_player);
        assertTrue(player.isPlaying());

        ((android.widget.CompoundButton) ak.findViewById(R.id.sb)).performClick();
        waitFor(ak::isFinishing);
        assertEquals("知情成功", toast());
        assertTrue(value(pid, "COM_I027") != null);
    }

    /**
     * Reads the activity's private mediaPlayer field by reflection; a missing field fails the
     * test.
     */
    private static MediaPlayer mediaPlayer(Activity a) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- the thrombolysis risk checklist

    @Test
    public void thrombolysisRiskChecklistIsSavedAndShownAgain() {
        PatientDetailActivity d = inHospital("D002", "刘七");
        String pid = d.getIntent().getStringExtra("pid");

        click(d, R.id.tvRisk);
        RSRiskActivity risk = (RSRiskActivity) next(d);
        settle();
        // The row text, including its trailing space, must match exactly for find.
        tapSwitchOf(risk, "症状出现< 3小时 ");
        click(risk, R.id.bt_right);
        waitFor(risk::isFinishing);
        assertEquals("提交成功", toast());
        // The toggled item is saved as "是", and an untouched one as "否".
        assertEquals("是", value(pid, "COM_I069"));
        assertEquals("否", value(pid, "COM_I068"));

        click(d, R.id.tvRisk);
        RSRiskActivity again = (RSRiskActivity) next(d);
        settle();
        assertTrue(switchOf(again, "症状出现< 3小时 ").isChecked());
        assertFalse(switchOf(again, "年龄≥18岁 ").isChecked());
    }

    /**
     * The description's parent row holds the switch sb.
     */
    private static android.widget.CompoundButton switchOf(Activity a, String desc) {
        View root = a.getWindow().getDecorView();
        layout(root);
        TextView t = find(root, desc);
        assertTrue("no row " + desc, t != null);
        return ((View) t.getParent()).findViewById(R.id.sb);
    }

    private static void tapSwitchOf(Activity a, String desc) {
        switchOf(a, desc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- reperfusion records

    @Test
    public void chestPainReperfusionRecordIsSaved() {
        PatientDetailActivity d = inHospital("D001", "陈八");
        String pid = d.getIntent().getStringExtra("pid");

        click(d, R.id.zgzzl);
        XiongTongZgzActivity x = (XiongTongZgzActivity) next(d);
        settle();
        // The d2r durations stay hidden while the case is open.
        assertFalse(shown(x, R.id.d2r));
        click(x, R.id.rlChooseTime);
        // Start time 20 minutes ago; the stored value begins with that minute.
        Calendar start = ago(20);
        pickTime(start);
        waitFor(() -> value(pid, "COM_I033") != null);
        assertTrue(value(pid, "COM_I033").startsWith(minute(start)));
        // a time later than now is refused and not left in the field
        click(x, R.id.RsStartKnowTime);
        // ago(-5) is five minutes ahead, which is refused and leaves the field at its placeholder.
        pickTime(ago(-5));
        assertEquals("请选择正确时间", toast());
        assertEquals("请选择时间", text(x, R.id.RsStartKnowTime));

        click(x, R.id.rstj);
        // In the route dialog, nan_dialog picks the choice stored as "冠脉" under COM_I035.
        Dialog route = dialog();
        ((android.widget.RadioButton) route.findViewById(R.id.nan_dialog)).setChecked(true);
        clickIn(route, R.id.confirm_dialog);
        waitFor(() -> "冠脉".equals(value(pid, "COM_I035")));

        click(x, R.id.RSJL);
        RtpaDialogActivity dose = (RtpaDialogActivity) next(x);
        type(dose, R.id.et, "50");
        offline(true); // a failed save ends the spinner and says why
        click(dose, R.id.bt_confirm);
        offline(false);
        // Back online, the spinner is already gone and the toast gives the reason.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常", toast());
        click(dose, R.id.bt_confirm);
        back(x, dose, false);
        waitFor(() -> "50".equals(text(x, R.id.RSJL)));
        assertEquals("50", value(pid, "COM_I120"));
    }

    @Test
    public void strokeReperfusionRecordAndItsTimeConsumption() {
        String pid = caseInHospital("D002", "林九");
        // The door time is 100 minutes ago and thrombolysis is 60 minutes after it, so the
        // finished record must show "60分钟" among its durations.
        Calendar door = ago(100);
        Calendar thrombolysis = (Calendar) door.clone();
        thrombolysis.add(Calendar.MINUTE, 60);
        post(HOSPITAL, "patient/addOrUppdateData", obj("patientId", pid, "data",
                items("COM_I029", minute(door) + ":00")));
        MainActivity main = login(HOSPITAL);
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(main, InHospitalFragment.class, "林九");
        waitFor(() -> "院内".equals(text(d, R.id.RunningState)));

        click(d, R.id.zgzzl);
        ZuZhongZgzActivity z = (ZuZhongZgzActivity) next(d);
        settle();
        click(z, R.id.rsjj);
        pickTime(thrombolysis);
        waitFor(() -> value(pid, "COM_I033") != null);
        click(z, R.id.rtpa_text);
        RtpaDialogActivity rtpa = (RtpaDialogActivity) next(z);
        type(rtpa, R.id.et, "0.9");
        click(rtpa, R.id.bt_confirm);
        back(z, rtpa, false);
        waitFor(() -> "0.9".equals(text(z, R.id.rtpa_text)));
        assertEquals("0.9", value(pid, "COM_I130"));

        // once finished, the record shows the durations between the stored times
        post(HOSPITAL, "patient/complete", obj("patientId", pid, "data", items("COM_I128", "FI01")));
        // Closing both screens and resuming main makes the finished tab fetch again.
        z.finish();
        d.finish();
        resume(main);
        PatientDetailActivity done = (PatientDetailActivity) openFromTab(main, FinishAidFragment.class, "林九");
        waitFor(() -> "结束急救".equals(text(done, R.id.RunningState)));
        click(done, R.id.zgzzl);
        ZuZhongZgzActivity record = (ZuZhongZgzActivity) next(done);
        waitFor(() -> text(record.findViewById(R.id.d2r)).contains("到门至溶栓(DNT)"));
        String durations = text(record.findViewById(R.id.d2r));
        assertTrue(durations, durations.contains("60分钟"));
    }

    // ---------------------------------------------------------------- referral and transfer detail

    @Test
    public void referralCreatesTheReceivingCaseWithItsTransferDetail() {
        String pid = caseInHospital("D001", "冯十");
        // The chief complaint stored here is what the receiving side's transfer detail shows.
        post(HOSPITAL, "patient/addOrUppdateData", obj("patientId", pid, "data",
                items("COM_I005", "胸骨后压榨样疼痛")));
        MainActivity main = login(HOSPITAL);
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(main, InHospitalFragment.class, "冯十");
        waitFor(() -> shown(d, R.id.hospital_transfer));

        click(d, R.id.hospital_transfer);
        HospitalReferralActivity ref = (HospitalReferralActivity) next(d);
        settle();
        // Pushing before a hospital is chosen only gives the "请选择医院" toast.
        click(ref, R.id.push);
        assertEquals("请选择医院", toast());
        // JDBQ, AgreeTransfer and Leave are each set to five minutes ago.
        for (int id : new int[]{R.id.JDBQ, R.id.AgreeTransfer, R.id.Leave}) {
            click(ref, id);
            pickTime(ago(5));
        }
        // the server refuses a push to one's own hospital: the progress dialog goes, another can be chosen
        chooseHospital(ref, "第一", "市第一人民医院");
        // The push to the doctor's own hospital is refused, and its progress dialog closes.
        click(ref, R.id.push);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("不能转诊到本院", toast());
        chooseHospital(ref, "中心", "市中心医院");
        assertEquals("市中心医院", text(ref, R.id.HospitalName));
        // the chosen hospital's doctors, each one a call away
        View doctors = ref.findViewById(R.id.rv);
        waitFor(() -> {
            layout(ref.getWindow().getDecorView());
            return text(doctors).contains("孙心内");
        });
        ((View) find(doctors, "孙心内").getParent()).findViewById(R.id.ivCall).performClick();
        // The call button starts ACTION_CALL with that doctor's number.
        Intent call = shadowOf(ref).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + H002_DOCTOR, call.getDataString());
        click(ref, R.id.push);
        waitFor(ref::isFinishing);
        // A successful push closes the screen and stores COM_I179.
        assertEquals("患者已离开医院", toast());
        assertTrue(value(pid, "COM_I179") != null);

        // the receiving hospital's doctor finds the case in transport, with where it came from
        PatientDetailActivity recv = (PatientDetailActivity) openFromTab(login(H002_DOCTOR), FirstAidFragment.class, "冯十");
        // The receiving doctor sees the sending hospital and the sending doctor.
        waitFor(() -> shown(recv, R.id.transfer_info));
        assertEquals("市第一人民医院", text(recv, R.id.transfer_hospital));
        assertEquals("李心内", text(recv, R.id.transfer_name));

        click(recv, R.id.transefer_goto);
        TransferDetailActivity td = (TransferDetailActivity) next(recv);
        assertEquals(pid, td.getIntent().getStringExtra("pid"));
        waitFor(() -> text(td.findViewById(R.id.zhusu)).contains("胸骨后压榨样疼痛"));
        click(td, R.id.zaiguanzhu);
        Intent zgz = shadowOf(td).getNextStartedActivity();
        assertEquals(XiongTongZgzActivity.class.getName(), zgz.getComponent().getClassName());
        // The reperfusion record opens with the case's disease code and TF "1".
        assertEquals("D001", zgz.getStringExtra("dCode"));
        assertEquals("1", zgz.getStringExtra("TF"));
    }

    /** Picks, on the nearby-hospital screen, the hospital named name found by part of it. */
    private static void chooseHospital(Activity ref, String part, String name) {
        // Searches by part of the name, taps the full name, confirms with bt_right, then returns
        // to the referral screen.
        click(ref, R.id.Choose_Hospital);
        Activity nearby = next(ref);
        assertTrue(nearby instanceof HospitalNearbyActivity);
        type(nearby, R.id.SearchHospital, part);
        tap(nearby, name);
        click(nearby, R.id.bt_right);
        back(ref, nearby, true);
    }

    // ---------------------------------------------------------------- finishing the emergency and the finish reasons' selection

    @Test
    public void theEmergencyIsFinishedWithOneOfTheServersReasons() {
        String pid = caseInHospital("D002", "何十一");
        MainActivity main = login(HOSPITAL);
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(main, InHospitalFragment.class, "何十一");
        waitFor(() -> shown(d, R.id.rlFinish));

        click(d, R.id.rlFinish);
        // Opening the finish screen closes the detail itself.
        assertTrue(d.isFinishing());
        InHospitalFinishV3Activity fin = (InHospitalFinishV3Activity) next(d);
        View list = fin.findViewById(R.id.dataitem);
        tap(list, "再灌注成功");
        assertTrue(text(list).contains("未接受治疗") && text(list).contains("转科治疗"));
        // one reason at a time: a second tap moves the choice, tapping it again clears it
        tap(list, "死亡");
        // The first tap on "死亡" moves the choice there, and the second clears it; with no reason,
        // the commit is refused and the status stays 2. The choice "死亡" is then kept and stored as
        // FI03.
        tap(list, "死亡");
        click(fin, R.id.finish_commit);
        assertEquals("请选择原因", toast());
        assertEquals(2, status(pid));
        tap(list, "再灌注成功");
        tap(list, "死亡");
        click(fin, R.id.finish_commit);
        waitFor(fin::isFinishing);
        assertEquals("患者急救结束", toast());
        assertEquals(3, status(pid));
        assertEquals("FI03", value(pid, "COM_I128"));

        // it is in the finished tab, with its result
        resume(main);
        PatientDetailActivity done = (PatientDetailActivity) openFromTab(main, FinishAidFragment.class, "何十一");
        waitFor(() -> "死亡".equals(text(done, R.id.MyHospitalResultText)));
        assertEquals("结束急救", text(done, R.id.RunningState));
        // A finished case hides the msBottom bar.
        assertFalse(shown(done, R.id.msBottom));
    }

    @Test
    public void otherDiagnosisEndsTheEmergencyWithItsTextAndTransportFinishPicksOneOutcome() {
        PatientDetailActivity d = inHospital("D002", "罗十二");
        String pid = d.getIntent().getStringExtra("pid");

        click(d, R.id.Diagnosis);
        DiagnosisActivity diag = (DiagnosisActivity) next(d);
        tap(diag, "其他");
        OtherDialogActivity other = (OtherDialogActivity) next(diag);
        type(other, R.id.et, "低血糖昏迷");
        // with the server out of reach, the end shows the failure and closes its progress dialog
        unreachable(() -> {
            OtherDialogActivity down = start(OtherDialogActivity.class, other.getIntent());
            click(down, R.id.bt_confirm);
            confirm();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        click(other, R.id.bt_confirm);
        confirm();
        waitFor(other::isFinishing);
        assertEquals("低血糖昏迷", value(pid, "COM_I180"));
        // The typed text goes under COM_I180, and COM_I174 is set to "4".
        assertEquals("4", value(pid, "COM_I174"));
        assertEquals(3, status(pid));

        // nothing opens TransportFinish: started as is, it keeps one outcome at most
        TransportFinish tf = start(TransportFinish.class);
        click(tf, R.id.Transfer);
        click(tf, R.id.Dead);
        // White marks the chosen outcome and 0xFF404040 an unchosen one; tapping Dead again clears
        // it.
        assertEquals(0xFF404040, ((TextView) tf.findViewById(R.id.transfer_text)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) tf.findViewById(R.id.dead_text)).getCurrentTextColor());
        click(tf, R.id.Dead);
        assertEquals(0xFF404040, ((TextView) tf.findViewById(R.id.dead_text)).getCurrentTextColor());
    }

    // ---------------------------------------------------------------- the finished case

    @Test
    public void theManagerSeesAFinishedCaseReadOnly() {
        String pid = caseInHospital("D001", "梁十三");
        post(HOSPITAL, "patient/complete", obj("patientId", pid, "data", items("COM_I128", "FI01")));

        // The manager's finished case opens as FinishDetailActivity. Its edit taps start no
        // activity and open no new dialog.
        FinishDetailActivity f = (FinishDetailActivity) openFromTab(login(MANAGER), FinishAidFragment.class, "梁十三");
        waitFor(() -> "再灌注成功".equals(text(f, R.id.MyHospitalResultText)));
        waitFor(() -> "梁十三|女|58".equals(text(f, R.id.tv_title)));
        assertEquals("结束急救", text(f, R.id.RunningState));
        assertTrue(shown(f, R.id.MyHosZGZ));
        assertFalse(shown(f, R.id.btDetail));
        assertFalse(shown(f, R.id.ActionInChief));
        assertFalse(shown(f, R.id.hospital_transfer));
        Dialog before = ShadowDialog.getLatestDialog();
        click(f, R.id.Diagnosis);
        click(f, R.id.tvDiseaseTime);
        click(f, R.id.tvBasicInfo);
        assertTrue(shadowOf(f).getNextStartedActivity() == null);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void theManagersOnsetClockCountsWholeHoursAndStopsWhenHeLeaves() {
        String pid = caseInHospital("D001", "韩十五");
        // Onset 30 hours 5 minutes ago (1805 minutes) shows as "30" whole hours; destroying the
        // activity must leave no message 0 queued on its handler.
        post(HOSPITAL, "patient/addOrUppdateData", obj("patientId", pid, "data",
                items("COM_I006", minute(ago(30 * 60 + 5)) + ":00")));
        FinishDetailActivity f = (FinishDetailActivity) openFromTab(login(MANAGER), InHospitalFragment.class, "韩十五");
        waitFor(() -> "30".equals(text(f, R.id.h_data)));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(f);
        assertFalse(f.handler.hasMessages(0));
    }

    @Test
    public void finishAidSubmitsTheThrombolysisAndAidResultShowsIt() {
        String pid = caseInHospital("D002", "宋十四");
        login(HOSPITAL);
        // The screen is started directly with the extras it reads; finish is passed as the int 2.
        Intent i = new Intent().putExtra("pid", pid).putExtra("dcode", "D002").putExtra("isView", true)
                .putExtra("isViewTrans", false).putExtra("finish", 2).putExtra("ismute", 1).putExtra("WithOutChange", "N");
        FinishAidActivity fa = start(FinishAidActivity.class, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), FinishAidActivity.class));
        settle();
        assertEquals("提交", text(fa, R.id.btConfirm));
        View root = fa.getWindow().getDecorView();
        layout(root);
        root.findViewById(R.id.tvChoosetime).performClick();
        Calendar start = ago(15);
        pickTime(start);
        // the drug last tapped on is the one chosen and shown
        for (int id : new int[]{R.id.rlATPM, R.id.rlNJMY, R.id.rlATPM}) {
            root.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivTagATPM).getVisibility());
        click(fa, R.id.btConfirm);
        waitFor(fa::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(3, status(pid));
        assertEquals("阿替普酶", value(pid, "COM_I044"));

        // The result screen shows the stored drug and the thrombolysis start time.
        AidResultActivity ar = start(AidResultActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                AidResultActivity.class).putExtra("pid", pid).putExtra("dcode", "D002"));
        waitFor(() -> "阿替普酶".equals(text(ar, R.id.tvRSMedicine)));
        assertTrue(text(ar, R.id.tvRSJJTime).startsWith(minute(start)));
    }
}
