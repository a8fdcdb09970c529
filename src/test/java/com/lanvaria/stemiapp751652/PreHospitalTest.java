/*
 * Walks the ambulance doctor's pre-hospital case form and each sub-screen it opens, checking the
 * form's text and what the stub server stores, which is read back by data code through
 * patient/queryData. The form and most children are built as Robolectric ActivityControllers so
 * their lifecycles can be paused and resumed; back delivers a child's result before resuming the
 * parent, as Android does. Before each test the default time zone is shifted so local time is near
 * noon, and it is restored afterwards. openForm sets formC, form and pid, which the helpers and
 * checks then use.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.bean.Code;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientCallHospitalActivity3;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.RealtimePositionActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FirstAidFragment;
import com.lanvaria.stemiapp751652.widget.datepicker.WheelView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pre-hospital form and its sub-forms; location, hospital, call, send, upload. */
public class PreHospitalTest extends AppTest {

    /**
     * The default zone as it was before the test, put back by restoreZone.
     */
    private TimeZone zone;
    private ActivityController<CreatePatientCallHospitalActivity3> formC;
    private CreatePatientCallHospitalActivity3 form;
    /**
     * The case id from the form's start intent; stored, emStatus and position query the server
     * with it.
     */
    private String pid;

    /** Local time near noon, so that times a little before or after now fall on today's wheel. */
    @Before
    public void aroundNoon() {
        zone = TimeZone.getDefault();
        // Worked example: at 03:40 UTC the offset is +9, so local time is 12:40; at 20:10 UTC it
        // is -8, giving 12:10. 12 - h always lies between -11 and +12, inside the range ZoneOffset
        // accepts. Times two hours back or half an hour ahead then stay on the same local day.
        int h = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - h)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ------------------------------------------------------------ helpers

    /** Logs in as the ambulance doctor and opens a new case's form through "+" and the disease. */
    private void openForm(int disease) {
        MainActivity main = login(AMBULANCE);
        click(main, R.id.ivAdd);
        Activity type = next(main);
        click(type, disease);
        // The form is started asynchronously; peek waits without taking the intent, which the next
        // line then takes.
        waitFor(() -> shadowOf(type).peekNextStartedActivity() != null);
        Intent i = shadowOf(type).getNextStartedActivity();
        // The form is built from the same intent through a controller, so the test, not the
        // launcher, owns its lifecycle.
        formC = Robolectric.buildActivity(CreatePatientCallHospitalActivity3.class, i).setup();
        form = formC.get();
        pid = i.getStringExtra("pid");
        // Waits until the location label no longer shows the text it has while locating, so the
        // position is known before any test step.
        waitFor(() -> !text(form, R.id.tvMyLoc).equals("正在定位..."));
    }

    private static <T extends Activity> ActivityController<T> nextC(Activity a, Class<T> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails early with both class names when the tap started a different screen than expected.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Back from a finished screen: its result (when started for one) arrives, then the parent resumes. */
    private static void back(ActivityController<? extends Activity> parent, Activity child, boolean forResult) {
        // The parent is paused before the result arrives and resumed after it, the same order as
        // on a device, so screens that reload in onResume already see the result.
        waitFor(child::isFinishing);
        parent.pause();
        if (forResult) {
            shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        parent.resume();
        settle();
    }

    private void back(Activity child, boolean forResult) {
        back(formC, child, forResult);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The current time moved by m minutes in the noon-shifted default zone; negative m goes back.
     */
    static Calendar minutesFromNow(int m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, m);
        return c;
    }

    /** Turns the date-time wheel that tapping id opens to when and confirms; returns "yyyy-MM-dd HH:mm". */
    static String pick(Activity a, int id, Calendar when) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        // Calendar months start at 0, hence the +1.
        LocalDate day = LocalDate.of(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH));
        // The date wheel is taken to end at today: today is item 365 and each day back is one item
        // less. For a date two days ago, back is 2 and the item is 363. Hour and minute items are
        // the values themselves.
        long back = ChronoUnit.DAYS.between(day, LocalDate.now(TimeZone.getDefault().toZoneId()));
        ((WheelView) d.findViewById(R.id.wvYMD)).setCurrentItem(365 - (int) back);
        ((WheelView) d.findViewById(R.id.wvHour)).setCurrentItem(when.get(Calendar.HOUR_OF_DAY));
        ((WheelView) d.findViewById(R.id.wvMinute)).setCurrentItem(when.get(Calendar.MINUTE));
        d.findViewById(R.id.tvConfirm).performClick();
        // Running the main looper lets the confirm handler and any save it posts take effect
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the requested time, not what the wheel shows; callers compare it with startsWith
        // against shown and stored values.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    static List<View> rows(RecyclerView rv) {
        // A RecyclerView only creates views for rows that fit, so it is given 480x4000 px; rows
        // beyond that height would still be left out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The row of a list that shows this text in view id. */
    static View row(RecyclerView rv, int id, String shown) {
        // Returns the first row whose view id shows exactly that text, or null.
        for (View r : rows(rv)) {
            if (text(r, id).equals(shown)) {
                return r;
            }
        }
        return null;
    }

    /** Types into the value box of the indicator row named name (vital signs, checks). */
    static void fill(Activity a, int list, String name, String value) {
        RecyclerView rv = a.findViewById(list);
        // The rows come in asynchronously; the row is looked up again after the wait, not kept
        // from inside it.
        waitFor(() -> row(rv, R.id.name, name) != null);
        ((EditText) row(rv, R.id.name, name).findViewById(R.id.data)).setText(value);
    }

    /** name=value of every row of a batch list on the form: "time|name=value,...;" per batch. */
    static String batches(Activity a, int id) {
        ExpandableListView list = a.findViewById(id);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        // An empty string when the list has no adapter yet. Each group gives its title, "|", then
        // name=value followed by a comma for each child, and ";". One group with two rows reads
        // "院前|收缩压=135,心率=88,;".
        for (int g = 0; ad != null && g < ad.getGroupCount(); g++) {
            // Group and child views are made fresh with no view to reuse, so they reflect the
            // adapter's current data.
            sb.append(text(ad.getGroupView(g, true, null, list), R.id.VS_type)).append('|');
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                View child = ad.getChildView(g, c, false, null, list);
                sb.append(text(child, R.id.VSD_Name)).append('=').append(text(child, R.id.VSD_Content)).append(',');
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals s; null when none.
     */
    static View withText(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Speaks into the dictation stand-in that tapping id opened. */
    static void dictate(Activity a, int id, String said) {
        click(a, id);
        // The dialog's first EditText takes the spoken text, and the button whose text is exactly
        // "确定" confirms it.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText box = firstEditText(root);
        box.setText(said);
        withText(root, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText firstEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) root).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** What the server stores for the case under code ("" when nothing). */
    private String stored(String code) {
        // The request asks for one data code; when the server returns several entries the last
        // value wins, and an empty array leaves "".
        JsonObject b = CaseListTest.withPid(pid);
        JsonArray codes = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        codes.add(c);
        b.add("data", codes);
        String v = "";
        for (JsonElement e : post(AMBULANCE, "patient/queryData", b).getAsJsonArray("data")) {
            v = e.getAsJsonObject().get("value").getAsString();
        }
        return v;
    }

    private int emStatus() {
        // The tests expect 0 for a case not yet sent, 1 after sending and 2 after arrival.
        return post(AMBULANCE, "patient/getPatientEmStatus", CaseListTest.withPid(pid)).get("emStatus").getAsInt();
    }

    /** Markers on the stand-in map. */
    @SuppressWarnings("unchecked")
    static List<Object> overlays(MapView map) throws Exception {
        // The map keeps its markers in a private field, so the list is read by reflection; callers
        // only count its entries.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<Object>) f.get(map.getMap());
    }

    /** A finger tap on the map at this position. */
    static void tapMap(MapView map, LatLng at) throws Exception {
        // The view is given a real 480x480 size first, so the private toScreen method has an area
        // to project the position onto.
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 480);
        Method m = BaiduMap.class.getDeclaredMethod("toScreen", LatLng.class);
        m.setAccessible(true);
        android.graphics.PointF p = (android.graphics.PointF) m.invoke(map.getMap(), at);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same instant and point make a tap; each event is recycled after
        // dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
            map.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** On the nearby screen: searches the name, taps the result, waits for its route. */
    static void chooseByName(Activity near, String part, String name) {
        type(near, R.id.SearchHospital, part);
        RecyclerView list = near.findViewById(R.id.HospitalList);
        // The search results arrive asynchronously; the name view itself is tapped because that is
        // the view whose click is handled.
        waitFor(() -> row(list, R.id.search_hospital_name, name) != null);
        row(list, R.id.search_hospital_name, name).findViewById(R.id.search_hospital_name).performClick();
        // A time ending in "分" shows the route to the hospital has been worked out, not just that
        // the name is set.
        waitFor(() -> text(near, R.id.tvHospitalName).equals(name) && text(near, R.id.tvTime).endsWith("分"));
    }

    /** Picks the hospital on the nearby screen and returns to the form with it. */
    private void chooseHospital(String part, String name) {
        click(form, R.id.llSelectHospital);
        ActivityController<? extends Activity> nearC = nextC(form, com.lanvaria.stemiapp751652.ui.creattemp.HospitalNearbyActivity.class);
        chooseByName(nearC.get(), part, name);
        click(nearC.get(), R.id.bt_right);
        back(nearC.get(), true);
    }

    // ------------------------------------------------------------ the pre-hospital form

    @Test
    public void formTimesAreSavedAndShownAgain() {
        openForm(R.id.ivHeart);
        // The five times go forward from 120 to 60 minutes back, in the order the form's events
        // happen, and all stay on today because of the noon shift.
        String onset = pick(form, R.id.selecttime_layout, minutesFromNow(-120));
        String arrive = pick(form, R.id.EMT_Arrive_Time, minutesFromNow(-100));
        String leave = pick(form, R.id.EMT_Leave_Time, minutesFromNow(-80));
        String ecg = pick(form, R.id.rvEmXdtTime, minutesFromNow(-70));
        String ptt = pick(form, R.id.rvPttTime, minutesFromNow(-60));
        waitFor(() -> stored("COM_I006").startsWith(onset) && stored("COM_I065").startsWith(arrive)
                && stored("COM_I066").startsWith(leave) && stored("COM_I187").startsWith(ecg)
                && stored("COM_I189").startsWith(ptt));

        // A second form built from the same intent has only the server to fill its fields from, so
        // this checks the saved values are loaded back.
        CreatePatientCallHospitalActivity3 again =
                Robolectric.buildActivity(CreatePatientCallHospitalActivity3.class, form.getIntent()).setup().get();
        waitFor(() -> text(again, R.id.tvTime).startsWith(onset) && text(again, R.id.EmtArriveTime).startsWith(arrive)
                && text(again, R.id.EmtLeaveTime).startsWith(leave) && text(again, R.id.txEmXdtTime).startsWith(ecg)
                && text(again, R.id.txPttTime).startsWith(ptt));
    }

    @Test
    public void basicInfoIsEnteredAndShownOnTheForm() {
        openForm(R.id.ivHeart);
        click(form, R.id.tvBasicInfo);
        ActivityController<? extends Activity> infoC =
                nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity.class);
        Activity info = infoC.get();
        type(info, R.id.add_name, "李四");
        type(info, R.id.add_age, "56");
        click(info, R.id.add_gender);
        Dialog g = ShadowDialog.getLatestDialog();
        // The dialog option is picked first and then confirmed; the form later shows "男" for it.
        g.findViewById(R.id.nan_dialog).performClick();
        g.findViewById(R.id.confirm_dialog).performClick();
        click(info, R.id.add_info);
        back(info, true);
        assertEquals("李四|男|56", text(form, R.id.tvBasicInfo));
        assertEquals("李四", stored("COM_I001"));
        assertEquals("男", stored("COM_I003"));
        assertEquals("56", stored("COM_I004"));
        // the age cleared again is saved empty
        click(form, R.id.tvBasicInfo);
        Activity again = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity.class).get();
        waitFor(() -> text(again, R.id.add_age).equals("56"));
        // The age box is emptied, and the save below must store an empty value, not keep 56.
        type(again, R.id.add_age, "");
        click(again, R.id.add_info);
        back(again, true);
        assertEquals("", stored("COM_I004"));
    }

    @Test
    public void chiefComplaintIsTypedAndDictated() {
        openForm(R.id.ivHeart);
        click(form, R.id.action_in_chief);
        Activity aic = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.ActionInChiefActivity.class).get();
        type(aic, R.id.history_edit, "胸痛");
        // The dictated text is added after what was already typed, not in place of it.
        dictate(aic, R.id.speech_recognition, "两小时伴大汗");
        assertEquals("胸痛两小时伴大汗", text(aic, R.id.history_edit));
        // a save without network says so; saved again, it goes through
        offline(true);
        // Clicked directly on the view while offline, so the save fails and only the toast is left
        // to check.
        aic.findViewById(R.id.bt_right).performClick();
        assertEquals("网络异常", toast());
        offline(false);
        click(aic, R.id.bt_right);
        back(aic, true);
        RecyclerView list = form.findViewById(R.id.recyle_zhusu);
        waitFor(() -> row(list, R.id.AIC_Content, "胸痛两小时伴大汗") != null);
        assertEquals("胸痛两小时伴大汗", stored("COM_I005"));
    }

    @Test
    public void vitalSignBatchIsAddedAndEdited() {
        openForm(R.id.ivHeart);
        click(form, R.id.rlAddvs);
        Activity vs = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivityV3.class).get();
        pick(vs, R.id.VSTime, minutesFromNow(-10));
        fill(vs, R.id.vsdata, "收缩压", "1");
        // A value typed and then deleted counts as missing, so the save below is refused with a
        // toast.
        fill(vs, R.id.vsdata, "收缩压", "");
        click(vs, R.id.bt_right);
        assertEquals("请填写数据", toast());
        fill(vs, R.id.vsdata, "收缩压", "135");
        fill(vs, R.id.vsdata, "心率", "88");
        click(vs, R.id.bt_right);
        back(vs, true);
        waitFor(() -> batches(form, R.id.recyle_vs).equals("院前|收缩压=135,心率=88,;"));

        // tapping a row of the batch opens it for editing
        ExpandableListView list = form.findViewById(R.id.recyle_vs);
        // Child 1 of group 0 is the heart-rate row; its mainRL view opens the batch for editing.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.mainRL).performClick();
        Activity edit = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivityV3.class).get();
        RecyclerView rv = edit.findViewById(R.id.vsdata);
        waitFor(() -> row(rv, R.id.name, "心率") != null && text(row(rv, R.id.name, "心率"), R.id.data).equals("88"));
        fill(edit, R.id.vsdata, "心率", "95");
        click(edit, R.id.bt_right);
        // The editor is not started for a result, so the form is expected to pick up the change on
        // resume alone.
        back(edit, false);
        waitFor(() -> batches(form, R.id.recyle_vs).equals("院前|收缩压=135,心率=95,;"));
    }

    @Test
    public void auxiliaryCheckIsAddedAndListed() {
        openForm(R.id.ivHeart);
        click(form, R.id.rlAddFZ);
        Activity ak = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.AuxiliaryCheckV3Activity.class).get();
        pick(ak, R.id.AKTime, minutesFromNow(-15));
        fill(ak, R.id.akdata, "血糖", "7.8");
        click(ak, R.id.bt_right);
        back(ak, true);
        waitFor(() -> batches(form, R.id.recyle_fuzhu).equals("院前|血糖=7.8,;"));
    }

    @Test
    public void strokeScalesAreScoredAndListed() {
        openForm(R.id.ivBrain);
        RecyclerView scores = form.findViewById(R.id.recyle_pingfen);
        click(form, R.id.rlAddCZ);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_cpsss).performClick();
        Activity cpsss = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.PatientCuZhongScoreActivity.class).get();
        // Two options are chosen, and the form is expected to list them as 6 points in its
        // left-side CPSSS row.
        cpsss.findViewById(R.id.upGroup_2).performClick();
        cpsss.findViewById(R.id.speakGroup_3).performClick();
        click(cpsss, R.id.bt_right);
        back(cpsss, true);
        waitFor(() -> row(scores, R.id.title, "CPSSS左侧") != null);
        assertEquals("6分", text(row(scores, R.id.title, "CPSSS左侧"), R.id.score));

        click(form, R.id.rlAddCZ);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_120lb).performClick();
        Activity fast = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.PatientCuZhongScoreActivity.class).get();
        // The same scoring screen class serves this scale too; picking the second dialog entry
        // shows its FAST panel.
        assertEquals(View.VISIBLE, fast.findViewById(R.id.fast_layout).getVisibility());
        fast.findViewById(R.id.face_check).performClick();
        click(fast, R.id.bt_right);
        back(fast, true);
        waitFor(() -> row(scores, R.id.title, "FAST") != null);
        assertEquals("阳性", text(row(scores, R.id.title, "FAST"), R.id.score));
    }

    @Test
    public void glucoseIsEnteredAndShown() {
        openForm(R.id.ivHeart);
        click(form, R.id.rvEmPtt);
        Activity glu = nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.GlucoseActivity.class).get();
        type(glu, R.id.et, "7.2");
        click(glu, R.id.bt_confirm);
        back(glu, false);
        waitFor(() -> text(form, R.id.txEmPtt).equals("7.2"));
        assertEquals("7.2", stored("COM_I190"));
    }

    @Test
    public void medicalHistoryTagsAndDictatedRemarksAreSaved() {
        openForm(R.id.ivHeart);
        click(form, R.id.llRecordVoice);
        ActivityController<? extends Activity> mhC =
                nextC(form, com.lanvaria.stemiapp751652.ui.mainpage.MedicalHistoryActivity.class);
        Activity mh = mhC.get();
        RecyclerView tags = mh.findViewById(R.id.MHtags);
        waitFor(() -> row(tags, R.id.MH_Button, "高血压") != null);
        row(tags, R.id.MH_Button, "高血压").findViewById(R.id.MH_Button).performClick();
        row(tags, R.id.MH_Button, "吸烟").findViewById(R.id.MH_Button).performClick();
        RecyclerView chosen = mh.findViewById(R.id.Choose_MHtag);
        assertEquals(2, rows(chosen).size());
        // Pausing and resuming the screen must keep the two chosen tags, not reload the list
        // without them.
        mhC.pause().resume();
        settle();
        assertEquals(2, rows(chosen).size());
        dictate(mh, R.id.speech_recognition, "青霉素过敏");
        // with the server out of reach, a save shows the failure and closes its progress dialog
        unreachable(() -> {
            // A second copy of the screen is started for the failed save, so mh itself stays open
            // for the real save after it.
            Activity down = start(mh.getClass(), mh.getIntent());
            click(down, R.id.bt_right);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        click(mh, R.id.bt_right);
        back(mh, true);
        JsonObject h = post(AMBULANCE, "patient/queryMedicalHistory", CaseListTest.withPid(pid));
        assertEquals("[\"高血压\",\"吸烟\"]", h.get("tagList").toString());
        assertEquals("青霉素过敏", h.get("textDesc").getAsString());
    }

    // ------------------------------------------------------------ location and transport

    @Test
    public void formShowsTheAmbulancePosition() {
        // Set before the form opens, since the form looks up its position while starting.
        LocationClient.setPosition(39.9300, 116.3700, "北京市西城区西单北大街");
        openForm(R.id.ivHeart);
        assertEquals("北京市西城区西单北大街", text(form, R.id.tvMyLoc));
    }

    @Test
    public void nearbyHospitalIsChosenOnTheMapOrByName() throws Exception {
        LocationClient.setPosition(39.9200, 116.4100, "北京市东城区王府井大街");
        openForm(R.id.ivHeart);
        click(form, R.id.llSelectHospital);
        ActivityController<? extends Activity> nearC =
                nextC(form, com.lanvaria.stemiapp751652.ui.creattemp.HospitalNearbyActivity.class);
        Activity near = nearC.get();
        MapView map = near.findViewById(R.id.mapView);
        // two chest-pain hospitals and the ambulance itself
        waitFor(() -> {
            try {
                // The reflection in overlays can throw checked exceptions, which the waitFor
                // lambda cannot pass on, so they are wrapped.
                return overlays(map).size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A tap at this map position is expected to select the hospital whose name is checked
        // next.
        tapMap(map, new LatLng(39.9139, 116.417));
        waitFor(() -> text(near, R.id.tvHospitalName).equals("市第一人民医院") && text(near, R.id.tvTime).endsWith("分"));
        // The distance is whole metres or kilometres with optional decimals, such as "850米" or
        // "1.2公里".
        assertTrue(text(near, R.id.tvDistance), text(near, R.id.tvDistance).matches("\\d+米|\\d+(\\.\\d+)?公里"));

        chooseByName(near, "中心", "市中心医院");
        assertTrue(text(near, R.id.tvDistance).endsWith("公里"));
        click(near, R.id.bt_right);
        back(near, true);
        assertEquals("市中心医院", text(form, R.id.tvHospitalName));
    }

    @Test
    public void callingTheChosenHospitalIsLogged() {
        openForm(R.id.ivHeart);
        click(form, R.id.llSelectHospital);
        ActivityController<? extends Activity> nearC =
                nextC(form, com.lanvaria.stemiapp751652.ui.creattemp.HospitalNearbyActivity.class);
        Activity near = nearC.get();
        chooseByName(near, "第一", "市第一人民医院");
        click(near, R.id.IvCall);
        Intent call = shadowOf(near).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65000001", call.getDataString());
        // the phone reports the outgoing call; back on the screen, the call is logged
        near.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, call.getData().getSchemeSpecificPart()));
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the screen runs its resume path, after which the static Code.TFCALL
        // flag is expected to read "F".
        nearC.pause().resume();
        waitFor(() -> "F".equals(Code.TFCALL));
        assertEquals("已拨打电话", toast());
    }

    @Test
    public void sendingTheCaseReachesTheHospitalAndStartsUploads() {
        openForm(R.id.ivHeart);
        pick(form, R.id.selecttime_layout, minutesFromNow(-30));
        chooseHospital("中心", "市中心医院");
        // The address shown on the form is read now, because the form finishes when the case is
        // sent.
        String address = text(form, R.id.tvMyLoc);
        click(form, R.id.btCallHospital);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("发送成功", toast());
        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pid, detail.getStringExtra("pid"));
        // The send also starts the position-upload service for the same case.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(pid, upload.getStringExtra("pid"));
        assertTrue(form.isFinishing());
        assertEquals(1, emStatus());
        // COM_I181 holds the address shown on the form.
        assertEquals(address, stored("COM_I181"));

        // the chosen hospital's doctor sees the case in his transport tab
        MainActivity h = login(CaseListTest.H002_DOCTOR);
        RecyclerView rv = CaseListTest.tab(h, FirstAidFragment.class).getView().findViewById(R.id.swipe_recycler);
        // The swipe list wraps its adapter, so getOriginAdapter is needed to reach the app's own
        // adapter and its case list.
        waitFor(() -> ((com.lanvaria.stemiapp751652.adapter.FirstPeopleAdapter) ((SwipeMenuRecyclerView) rv).getOriginAdapter()).getmList()
                .stream().anyMatch(b -> pid.equals(b.getId())));
    }

    @Test
    public void positionIsUploadedInTransportAndStopsOnArrival() {
        login(AMBULANCE);
        String p = CaseListTest.newCase(AMBULANCE, "D001", "位置丁");
        pid = p;
        CaseListTest.send(p, "D001", "H001");
        LocationClient.setPosition(39.9500, 116.3500, "北京市西城区");
        // The service starts with start id 1; its first upload is expected to carry the 39.95
        // latitude.
        ServiceController<LocUploadService> sc = Robolectric.buildService(LocUploadService.class,
                new Intent().putExtra("pid", p)).create().startCommand(0, 1);
        waitFor(() -> "39.95".equals(position()));
        sc.get().onStartCommand(null, 0, 2); // as the system restarts the sticky service

        // the live-position screen shows the latest position
        ActivityController<RealtimePositionActivity> liveScreen = Robolectric.buildActivity(
                RealtimePositionActivity.class, new Intent().putExtra("pid", p)).setup();
        Activity live = liveScreen.get();
        MapView map = live.findViewById(R.id.mapView);
        waitFor(() -> {
            try {
                return overlays(map).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        LocationClient.setPosition(39.9600, 116.3600, "北京市西城区");
        // Advancing the looper clock by five seconds gives the service time to upload the newly
        // set position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "39.96".equals(position()));
        liveScreen.pause().stop().destroy();   // leaving the screen ends its polling thread

        // arrival from the ambulance doctor's detail screen stops the service
        Activity detail = Robolectric.buildActivity(PatientDetailActivity.class, new Intent()
                .putExtra("pid", p).putExtra("dcode", "D001").putExtra("isViewTrans", true)).setup().get();
        click(detail, R.id.bt_right);
        // The arrival action stops the service; the controller is destroyed afterwards to end it
        // as the system would.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocUploadService.class.getName(), stopped.getComponent().getClassName());
        sc.destroy();
        waitFor(() -> emStatus() == 2);
        LocationClient.setPosition(39.9700, 116.3700, "北京市西城区");
        // Fifteen seconds on, the server should still hold 39.96: nothing uploads the 39.97
        // position once the service has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
        assertEquals("39.96", position());
    }

    private String position() {
        JsonObject r = post(AMBULANCE, "patient/getPatientPosition", CaseListTest.withPid(pid));
        // An empty string when the server has no position for the case yet.
        return r.has("latitude") ? r.get("latitude").getAsString() : "";
    }

    // ------------------------------------------------------------ rules

    /** The form refuses a future time, and sends only with a hospital and an onset time. */
    @Test
    public void formChecksTimesAndWhatSendingNeeds() {
        openForm(R.id.ivHeart);
        String onset = pick(form, R.id.selecttime_layout, minutesFromNow(-20));
        waitFor(() -> stored("COM_I006").startsWith(onset));
        // Thirty minutes ahead is later than now but still on today's wheel, so it is the rule
        // against future times that refuses it.
        pick(form, R.id.selecttime_layout, minutesFromNow(+30));
        assertEquals("请选择正确时间", toast());
        assertTrue(text(form, R.id.tvTime).startsWith(onset));
        // Lets any save that slipped through finish before the stored time is checked a second
        // time.
        settle();
        assertTrue(stored("COM_I006").startsWith(onset));
        // with the server down, the failed save of a picked time closes its progress dialog
        serverDown(true);
        CreatePatientCallHospitalActivity3 down =
                Robolectric.buildActivity(CreatePatientCallHospitalActivity3.class, form.getIntent()).setup().get();
        // The server is down only while the second form is built, and is back up before the time
        // is picked.
        serverDown(false);
        pick(down, R.id.EMT_Arrive_Time, minutesFromNow(-10));
        quiet();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new case is built straight from its pid and disease code, without a chosen hospital or
        // an onset time.
        CreatePatientCallHospitalActivity3 fresh = Robolectric.buildActivity(CreatePatientCallHospitalActivity3.class,
                new Intent().putExtra("pid", CaseListTest.newCase(AMBULANCE, "D001", "规则戊"))
                        .putExtra("dcode", "D001")).setup().get();
        click(fresh, R.id.btCallHospital);
        assertEquals("请先选择医院", toast());
        click(fresh, R.id.llSelectHospital);
        Activity near = next(fresh);
        chooseByName(near, "第一", "市第一人民医院");
        click(near, R.id.bt_right);
        waitFor(near::isFinishing);
        // The hospital result is handed to the form directly, without a pause or resume.
        shadowOf(fresh).receiveResult(near.getIntent(), shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        click(fresh, R.id.btCallHospital);
        assertEquals("请选择发病时间", toast());
        settle();
        // Neither refused send changed the case: its status is still 0.
        assertEquals(0, post(AMBULANCE, "patient/getPatientEmStatus",
                CaseListTest.withPid(fresh.getIntent().getStringExtra("pid"))).get("emStatus").getAsInt());
    }
}
