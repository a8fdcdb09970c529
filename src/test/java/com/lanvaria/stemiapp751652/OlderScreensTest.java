/*
 * Runs a set of activities under Robolectric against the server that the base class's helpers
 * reach. Each screen is opened with the extras it reads, and the test checks the text it shows or
 * the values it saves. The private helpers build code/value request bodies, create a case and its
 * scores, and read stored values back by code, so assertions compare what is on screen with what
 * the server holds. The first test walks many screens in order over one shared case id, and its
 * finish screen later serves as the context for the standalone dialogs. The other two tests cover
 * the pid round trip of the new-case form and the group-plus-item save of the in-hospital screen.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.bean.PushPatientBean;
import com.lanvaria.stemiapp751652.dialog.SelectPingFenDialog2;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientCallHospitalActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientCallHospitalActivity2;
import com.lanvaria.stemiapp751652.ui.creattemp.PushRouterActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.AuxiliaryCheckActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.EventNotifyActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFinishActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.InnerHospitalActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientAssistAddActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientAssistDetialActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCpsssDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientFastDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientRecordHistoryAcitvity;
import com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.ChangePortraitActivity;
import com.lanvaria.stemiapp751652.widget.SelectPingFenDialogLongTime;
import com.lanvaria.stemiapp751652.widget.TabTilte;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.TestActivity;
import com.lanvaria.stemiapp751652.widget.datepicker.adapters.BottomDateScorePickerDialog;
import com.netease.nim.uikit.crossmodule.CrossModuleActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** H: the older screens that nothing opens yet, each opened with its extras; and the two mends. */
public class OlderScreensTest extends AppTest {

    /**
     * Builds one code/value element, the shape that every data array posted here uses and that
     * stored() reads back from queryData.
     */
    private static JsonObject item(String code, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("value", value);
        return o;
    }

    /** A stroke case of the hospital doctor's hospital with name, gender and age. */
    private static String strokeCase() {
        JsonArray data = new JsonArray();
        data.add(item("COM_I001", "赵六"));
        data.add(item("COM_I003", "女"));
        data.add(item("COM_I004", "63"));
        JsonObject body = new JsonObject();
        // patientId is left empty and the server's returned "id" is taken as the new case's pid.
        // Every later post and extra in a test uses that pid.
        body.addProperty("patientId", "");
        body.addProperty("dCode", "D002");
        body.add("data", data);
        return post(HOSPITAL, "patient/addOrUppdateBaseInfo", body).get("id").getAsString();
    }

    /**
     * Posts the given items as one score under an empty scoreCodeId and returns the scoreCodeId
     * the server assigns. The detail screens receive that id under the "sroreId" extra.
     */
    private static String score(String pid, JsonObject... items) {
        JsonArray data = new JsonArray();
        for (JsonObject i : items) {
            data.add(i);
        }
        JsonObject body = new JsonObject();
        body.addProperty("patientId", pid);
        body.addProperty("scoreCodeId", "");
        body.add("data", data);
        return post(HOSPITAL, "patient/addOrUpdateScore", body).get("scoreCodeId").getAsString();
    }

    /** The case's values by code, as the server holds them. */
    private static Map<String, String> stored(String pid) {
        JsonObject body = new JsonObject();
        body.addProperty("patientId", pid);
        Map<String, String> out = new HashMap<>();
        // Each element must carry string "code" and "value", or getAsString throws. If a code
        // appears twice, the later value overwrites the earlier one in the map.
        for (JsonElement e : post(HOSPITAL, "patient/queryData", body).getAsJsonArray("data")) {
            out.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("value").getAsString());
        }
        return out;
    }

    /**
     * Extras come as key, value pairs, so with(X, "pid", p, "dcode", "D002") puts two string
     * extras. An odd count reads past the array end and throws ArrayIndexOutOfBoundsException.
     */
    private static Intent with(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /**
     * The cast works for any TextView subclass such as a CheckBox. A view of another type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void olderScreensOpenWithTheirExtrasAndDoTheirPart() {
        login(HOSPITAL);
        String pid = strokeCase();

        // the form of the older "send to hospital" flow saves a picked onset time at once
        CreatePatientCallHospitalActivity call1 = start(CreatePatientCallHospitalActivity.class,
                with(CreatePatientCallHospitalActivity.class, "pid", pid, "dcode", "D002"));
        click(call1, R.id.selecttime_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // getOrDefault with "" keeps the wait from failing while the code is still absent. The
        // loop ends once the save has reached the server, and only then is the stored value
        // compared with the displayed time.
        waitFor(() -> !stored(pid).getOrDefault("COM_I006", "").isEmpty());
        assertEquals(stored(pid).get("COM_I006"), text(call1, R.id.tvTime));
        // its second version loads the case and locates the ambulance
        CreatePatientCallHospitalActivity2 call2 = start(CreatePatientCallHospitalActivity2.class,
                with(CreatePatientCallHospitalActivity2.class, "pid", pid, "dcode", "D002"));
        waitFor(() -> text(call2, R.id.tvBasicInfo).equals("赵六|女|63"));
        // Waits until the location label no longer shows its initial placeholder text, which
        // proves a location result was applied.
        waitFor(() -> !text(call2, R.id.tvMyLoc).equals("正在定位..."));
        // with the server down, the failed save of a picked time closes its progress dialog on both
        serverDown(true);
        // The same pick-and-confirm sequence runs on both versions with identical extras, so both
        // error paths are checked the same way.
        for (Class<? extends Activity> c : Arrays.asList(CreatePatientCallHospitalActivity.class,
                CreatePatientCallHospitalActivity2.class)) {
            Activity a = start(c, with(c, "pid", pid, "dcode", "D002"));
            click(a, R.id.selecttime_layout);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            quiet();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The server must be back up before the next section, or its saves would fail as well.
        serverDown(false);

        // the older new-case form opens the glucose and history screens, which save to a new case
        PatientCreateActivity create = start(PatientCreateActivity.class);
        click(create, R.id.assist_add);
        Activity assist = next(create);
        assertTrue(assist instanceof PatientAssistAddActivity);
        type(assist, R.id.putaotang_edit, "6.1");
        ((TopBar) assist.findViewById(R.id.togBar)).getRightButton().performClick();
        waitFor(assist::isFinishing);
        // The glucose screen hands the pid of the case it saved to back in its result intent. The
        // typed text must then appear under COM_I025 for that case.
        assertEquals("6.1", stored(shadowOf(assist).getResultIntent().getStringExtra("pid")).get("COM_I025"));
        click(create, R.id.voice_record);
        Activity history = next(create);
        assertTrue(history instanceof PatientRecordHistoryAcitvity);
        type(history, R.id.history_edit, "高血压十年");
        ((TopBar) history.findViewById(R.id.topbar)).getRightButton().performClick();
        waitFor(history::isFinishing);
        // Same round trip as the glucose screen, with the history text expected under COM_I039.
        assertEquals("高血压十年", stored(shadowOf(history).getResultIntent().getStringExtra("pid")).get("COM_I039"));

        // the older vital-sign and check forms want a time first; the check form then saves its values
        VitalSignsActivity vs = start(VitalSignsActivity.class, with(VitalSignsActivity.class, "pid", pid));
        ((TopBar) vs.findViewById(R.id.topBar)).getRightButton().performClick();
        // Saving before a time is picked shows this prompt instead of finishing the screen.
        assertEquals("请填写时间", toast());
        click(vs, R.id.VSTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        type(vs, R.id.Xin_Lv, "80");
        ((TopBar) vs.findViewById(R.id.topBar)).getRightButton().performClick();
        waitFor(vs::isFinishing);
        AuxiliaryCheckActivity ac = start(AuxiliaryCheckActivity.class, with(AuxiliaryCheckActivity.class, "pid", pid));
        // Before any pick, the time field holds the prompt text rather than a time.
        assertEquals("请选择时间", text(ac, R.id.ACTime));
        click(ac, R.id.ACTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        type(ac, R.id.HGB, "132");
        ((TopBar) ac.findViewById(R.id.topBar)).getRightButton().performClick();
        waitFor(ac::isFinishing);
        // The check form returns the same pid it was started with.
        assertEquals(pid, shadowOf(ac).getResultIntent().getStringExtra("pid"));

        // saved scores open read-only under "sroreId" and "pid"
        String fast = score(pid, item("COM_I021", "阳性"), item("COM_I022", "true"), item("COM_I023", "false"),
                item("COM_I024", "true"));
        PatientFastDetailActivity fd = start(PatientFastDetailActivity.class,
                with(PatientFastDetailActivity.class, "sroreId", fast, "pid", pid));
        // The assertions tie the total text to COM_I021 ("阳性"), tv_fast1 to COM_I022 ("true",
        // checked) and tv_fast2 to COM_I023 ("false", unchecked).
        waitFor(() -> text(fd, R.id.total_text).equals("阳性"));
        assertTrue(((CheckBox) fd.findViewById(R.id.tv_fast1)).isChecked());
        assertFalse(((CheckBox) fd.findViewById(R.id.tv_fast2)).isChecked());
        String cpsss = score(pid, item("COM_I011", "2"), item("COM_I015", "1"), item("COM_I010", "3"));
        PatientCpsssDetailActivity cd = start(PatientCpsssDetailActivity.class,
                with(PatientCpsssDetailActivity.class, "sroreId", cpsss, "pid", pid));
        // Total 3 matches the COM_I010 value. The up score 2 and speech score 1 come from COM_I011
        // and COM_I015.
        waitFor(() -> text(cd, R.id.total_text).equals("3"));
        assertEquals("左侧", text(cd, R.id.lr_tv));
        assertEquals("2", text(cd, R.id.tv_upScore));
        assertEquals("1", text(cd, R.id.tv_speakScore));

        PatientAssistDetialActivity ad = start(PatientAssistDetialActivity.class,
                with(PatientAssistDetialActivity.class, "value", "6.1"));
        // The raw "value" extra is shown with the unit appended, so "6.1" becomes "6.1 mmol/L".
        assertEquals("6.1 mmol/L", text(ad, R.id.assist_value));

        // the event notice (twin of the push alert) sounds until it leads to the case
        Application app = RuntimeEnvironment.getApplication();
        // Registers a 3000 ms entry for the raw sound's resource URI. Without a registered entry,
        // ShadowMediaPlayer cannot accept this data source and the screen could not start its
        // sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.em_finish), new ShadowMediaPlayer.MediaInfo(3000, 0));
        JsonObject msg = new JsonObject();
        msg.addProperty("patientId", pid);
        msg.addProperty("diseaseCode", "D002");
        msg.addProperty("patientName", "赵六");
        msg.addProperty("gender", "女");
        msg.addProperty("age", "63");
        msg.addProperty("eventName", "CT检查完成");
        Intent en = with(EventNotifyActivity.class, "title", "事件");
        // The push bean is built from the same JSON field names the server message would use, then
        // passed as an extra.
        en.putExtra("PatientBean", new Gson().fromJson(msg, PushPatientBean.class));
        EventNotifyActivity event = start(EventNotifyActivity.class, en);
        // mediaPlayer is a static field, so it always holds the player of the newest notice. The
        // test therefore captures it before and after opening the second screen.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(EventNotifyActivity.mediaPlayer).getState());
        assertEquals("卒中患者", text(event, R.id.DiseasesText));
        assertEquals("赵六|女|63", text(event, R.id.patient_info));
        // a second notice silences the first sound; leaving either screen then stops the second
        MediaPlayer first = EventNotifyActivity.mediaPlayer;
        EventNotifyActivity second = start(EventNotifyActivity.class, en);
        // END is the shadow's state after release(), so the first sound was released when the
        // second notice opened.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer sounding = EventNotifyActivity.mediaPlayer;
        // as on a device, a player used after its release throws
        shadowOf(sounding).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Dismissing the second screen and leaving the first both run the exit path. With EMULATE
        // set, a second touch of the already released player would throw and fail the test.
        click(second, R.id.dismiss_ico);
        click(event, R.id.event_name);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounding).getState());
        // Tapping the event name on the first screen starts the router activity that leads to the
        // case.
        assertTrue(next(event) instanceof PushRouterActivity);

        // the in-hospital finish of the older flow ends the case with the chosen reason
        InHospitalFinishActivity fin = start(InHospitalFinishActivity.class, with(InHospitalFinishActivity.class, "pid", pid));
        click(fin, R.id.finish_commit);
        assertEquals("请选择原因", toast());
        // Picking the Dead option and committing stores F03 under COM_I103 and finishes the
        // screen.
        click(fin, R.id.Dead);
        click(fin, R.id.finish_commit);
        waitFor(fin::isFinishing);
        assertEquals("F03", stored(pid).get("COM_I103"));

        // the in-hospital receipt lists the finish items
        InnerHospitalActivity inner = start(InnerHospitalActivity.class, with(InnerHospitalActivity.class, "pid", pid));
        // The view becomes visible only after the screen has loaded its items, so waiting on it
        // proves the load completed.
        waitFor(() -> inner.findViewById(R.id.weijieshou).getVisibility() == View.VISIBLE);

        // screens without a layout of their own, the doctor list and the speech test
        assertFalse(start(ChangePortraitActivity.class).isFinishing());
        // These screens are only expected to stay open on start, with no further behaviour
        // checked.
        assertFalse(start(JumpActivity.class).isFinishing());
        assertFalse(start(CrossModuleActivity.class).isFinishing());
        DocListActivity docs = start(DocListActivity.class);
        // The doctor list starts with an adapter of zero items.
        assertEquals(0, ((RecyclerView) docs.findViewById(R.id.rvDoc)).getAdapter().getItemCount());
        TestActivity tts = start(TestActivity.class);
        type(tts, R.id.TTS, "患者到院");
        click(tts, R.id.button22);
        // ShadowTextToSpeech keeps the last created engine, and its last spoken text must equal
        // what was typed.
        assertEquals("患者到院", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // the dialogs and the tab nothing uses yet
        boolean[] picked = new boolean[3];
        // The finish activity serves as the context for these dialogs and the tab.
        SelectPingFenDialog2 d2 = new SelectPingFenDialog2(fin);
        d2.setSelectPingFenListener(new SelectPingFenDialog2.SelectPingFenListener2() {
            @Override
            public void select120() {
            }

            @Override
            public void selectcpsss() {
                picked[0] = true;
            }
        });
        d2.show();
        // Clicking select_cpsss must reach selectcpsss(); select120() is left empty because it is
        // never triggered here.
        d2.findViewById(R.id.select_cpsss).performClick();
        SelectPingFenDialogLongTime lt = new SelectPingFenDialogLongTime(fin);
        lt.setSelectPingFenDialogLongTimeListener(new SelectPingFenDialogLongTime.SelectPingFenDialogLongTimeListener() {
            @Override
            public void select3() {
                picked[1] = true;
            }

            @Override
            public void select34() {
            }
        });
        lt.show();
        // Clicking select_3 must reach select3(), which sets the second flag.
        lt.findViewById(R.id.select_3).performClick();
        String[][] chosen = new String[1][];
        BottomDateScorePickerDialog sp = new BottomDateScorePickerDialog.Builder(fin)
                .setConfrimListener((dialog, times) -> chosen[0] = times).create();
        sp.show();
        sp.findViewById(R.id.tvConfirm).performClick();
        assertTrue(picked[0] && picked[1]);
        // Confirming without changing anything passes an array whose element at index 5 is
        // expected to be "0".
        assertEquals("0", chosen[0][5]);
        TabTilte tab = new TabTilte(fin);
        tab.setSelected(true);
        // Selecting the tab turns its label text green.
        assertEquals(Color.GREEN, ((TextView) tab.findViewById(R.id.tv)).getCurrentTextColor());
    }

    @Test
    public void olderNewCaseFormPassesThePidTheInfoFormReads() {
        login(HOSPITAL);
        PatientCreateActivity create = start(PatientCreateActivity.class);
        click(create, R.id.idcard_text);
        // Clicking the label starts the info form for a result. For a case not yet created, the
        // pid extra is the empty string.
        Intent i = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("", i.getStringExtra("pid"));
        PatientCreateInfoActivity info = start(PatientCreateInfoActivity.class, i);
        type(info, R.id.add_name, "钱七");
        type(info, R.id.add_age, "48");
        click(info, R.id.add_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.nan_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
        click(info, R.id.add_info);
        waitFor(info::isFinishing);
        Intent result = shadowOf(info).getResultIntent();
        // The info form saved the name under COM_I001 in a new case and returned that case's pid.
        assertEquals("钱七", stored(result.getStringExtra("pid")).get("COM_I001"));
        // Feeds the info form's result back to the creating screen with the same intent and result
        // code, as the framework would. The label then joins name, age and gender with "|".
        shadowOf(create).receiveResult(i, shadowOf(info).getResultCode(), result);
        assertEquals("钱七|48|男", text(create, R.id.idcard_text));
    }

    @Test
    public void spare1PickSendsItsItemAlongWithItsGroup() {
        login(HOSPITAL);
        String pid = strokeCase();
        InnerHospitalActivity inner = start(InnerHospitalActivity.class, with(InnerHospitalActivity.class, "pid", pid));
        RecyclerView spare1 = inner.findViewById(R.id.spare1);
        RecyclerView dead = inner.findViewById(R.id.dead);
        // Both lists must have an adapter and laid-out rows, or getChildAt(0) would return null
        // below.
        waitFor(() -> spare1.getAdapter() != null && spare1.getChildCount() > 0 && dead.getChildCount() > 0);
        click(inner, R.id.finish_commit);
        // Committing with nothing picked shows the prompt and leaves the screen open.
        assertEquals("请选择原因", toast());
        // first the made-up row of the childless group "死亡", then a real item
        dead.getChildAt(0).findViewById(R.id.ihf_item).performClick();
        spare1.getChildAt(0).findViewById(R.id.ihf_item).performClick();
        click(inner, R.id.finish_commit);
        waitFor(inner::isFinishing);
        Map<String, String> v = stored(pid);
        // The group code is stored under COM_I128 and the item under COM_I129. The item code
        // extends its group code, so FI04 becomes FI0401.
        assertEquals("FI04", v.get("COM_I128"));
        assertEquals("FI0401", v.get("COM_I129"));
    }
}
