/*
 * Drives the case lists end to end in Robolectric: the transport, in-hospital and finished tabs of
 * the main screen, the incomplete-records screen, the "+" path to a new case, and the server's
 * list rules read directly. Each test first builds its cases on the server with newCase and send,
 * then logs in, so the lists load those cases on their first fetch. The screen helpers lay a
 * RecyclerView out at a fixed size, so rows bind and can be read by the name each one shows. A row
 * found by name is the one clicked or swiped, and the started Intent is then checked for its
 * target and extras.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.bean.CallHospitallResp;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.NearbyHospitalResp;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.SearchHospital;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientCallHospitalActivity3;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FinishAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.FirstAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.IncompleteActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The three tabs, the incomplete records and the new case. */
public class CaseListTest extends AppTest {

    /**
     * Phone of a doctor account that sees cases sent to H002; the status test shows that HOSPITAL
     * does not see them.
     */
    static final String H002_DOCTOR = "13800000006";

    // ------------------------------------------------------------ server-side set-up and reads

    static String newCase(String phone, String dCode, String name) {
        // Builds a case in two calls: setDiseaseCode returns the new id, then addOrUppdateData
        // stores the name under COM_I001, which is the text the list rows show in tvName and the
        // screen tests search for.
        JsonObject b = new JsonObject();
        b.addProperty("dCode", dCode);
        String pid = post(phone, "patient/setDiseaseCode", b).get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("code", "COM_I001");
        item.addProperty("value", name);
        item.addProperty("id", "");
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject d = withPid(pid);
        d.add("data", data);
        post(phone, "patient/addOrUppdateData", d);
        return pid;
    }

    /**
     * Body holding only patientId, the base of most per-case requests; callers add further
     * properties to the returned object.
     */
    static JsonObject withPid(String pid) {
        JsonObject b = new JsonObject();
        b.addProperty("patientId", pid);
        return b;
    }

    /**
     * Sends a case from the AMBULANCE account to hospital hid and fails the test unless the reply
     * code is "00000". In the status test, this call moves the case from the incomplete list to
     * the transport lists.
     */
    static void send(String pid, String dCode, String hid) {
        JsonObject b = withPid(pid);
        b.addProperty("dCode", dCode);
        b.addProperty("hospitalId", hid);
        b.add("data", new JsonArray());
        b.addProperty("latitude", 39.92);
        b.addProperty("longitude", 116.41);
        assertEquals("00000", post(AMBULANCE, "patient/callHostpital", b).get("code").getAsString());
    }

    /** Ids of the cases in one of a doctor's lists. */
    static List<String> ids(String phone, String route, JsonObject body) {
        // Reads the reply's "data" array, in server order. Every element must be an object with an
        // "id", or Gson throws; an empty array gives an empty list.
        List<String> out = new ArrayList<>();
        for (JsonElement e : post(phone, route, body).getAsJsonArray("data")) {
            out.add(e.getAsJsonObject().get("id").getAsString());
        }
        return out;
    }

    /**
     * Same read with an empty body, for the routes that take no filter.
     */
    static List<String> ids(String phone, String route) {
        return ids(phone, route, new JsonObject());
    }

    // ------------------------------------------------------------ screen helpers

    static <F extends Fragment> F tab(MainActivity main, Class<F> cls) {
        // Returns the first fragment of the main activity's support manager that is an instance of
        // cls, and fails the test with the class name when none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Names shown in a patient list, as laid out now. */
    static List<String> names(RecyclerView rv) {
        // Measuring and laying out at exactly 480 by 480 makes the RecyclerView bind rows, but
        // only those that fit become children. So this returns the rows on screen, not the whole
        // adapter, which is why the paging test counts with getItemCount. Every row must hold a
        // tvName view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 480);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return out;
    }

    /**
     * names reads the children in order, so the index of a name is also the child index. The
     * layout it does also makes the returned view the current one.
     */
    static View row(RecyclerView rv, String name) {
        List<String> shown = names(rv);
        assertTrue(name + " not in " + shown, shown.contains(name));
        return rv.getChildAt(shown.indexOf(name));
    }

    /**
     * For screens that start the next activity only after a server reply: peek waits without
     * taking the Intent, then getNextStartedActivity takes it off the queue.
     */
    static Intent awaitIntent(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * One MotionEvent with the same down and event time and no meta state, dispatched to v in v's
     * own coordinates, then recycled.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void transportTabListsTheSentCaseAndOpensItsDetail() {
        // The ambulance creates the case and sends it to H001, so it reaches the hospital's
        // transport tab. The row's source label reads "120推送", and the detail opens with the pid
        // and isViewTrans set.
        String pid = newCase(AMBULANCE, "D001", "转运甲");
        send(pid, "D001", "H001");
        MainActivity main = login(HOSPITAL);
        RecyclerView rv = tab(main, FirstAidFragment.class).getView().findViewById(R.id.swipe_recycler);
        waitFor(() -> names(rv).contains("转运甲"));
        assertEquals("120推送", ((TextView) row(rv, "转运甲").findViewById(R.id.laiyuan)).getText().toString());
        row(rv, "转运甲").performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pid, i.getStringExtra("pid"));
        assertTrue(i.getBooleanExtra("isViewTrans", false));
    }

    @Test
    public void inHospitalTabListsTheArrivedCaseAndOpensItsDetail() {
        // The hospital's arriveHostpital moves the case from transport to the in-hospital tab. Its
        // detail gets the disease code and isview instead.
        String pid = newCase(AMBULANCE, "D002", "院内乙");
        send(pid, "D002", "H001");
        post(HOSPITAL, "patient/arriveHostpital", withPid(pid));
        MainActivity main = login(HOSPITAL);
        RecyclerView rv = tab(main, InHospitalFragment.class).getView().findViewById(R.id.swipe_recycler);
        waitFor(() -> names(rv).contains("院内乙"));
        row(rv, "院内乙").performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("D002", i.getStringExtra("dcode"));
        assertTrue(i.getBooleanExtra("isview", false));
    }

    @Test
    public void finishedTabSearchesFiltersAndPages() {
        // Eleven chest-pain cases, then one stroke case, all completed: twelve finished cases. The
        // first page holds ten, newest first, so the stroke case made last is on top.
        for (int n = 1; n <= 11; n++) {
            String pid = newCase(HOSPITAL, "D001", "结束" + n);
            post(HOSPITAL, "patient/complete", withPid(pid));
        }
        post(HOSPITAL, "patient/complete", withPid(newCase(HOSPITAL, "D002", "卒中结束")));
        MainActivity main = login(HOSPITAL);
        FinishAidFragment tab = tab(main, FinishAidFragment.class);
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        // the first page holds the ten newest; scrolling to its end loads the rest
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("卒中结束", names(rv).get(0));
        // a page that fails without network is asked for again by the next scroll
        offline(true);
        // Each scroll is followed by names so that a layout pass runs and the scroll takes effect.
        rv.scrollToPosition(9);
        names(rv);
        assertEquals("网络异常", toast());
        offline(false);
        rv.scrollToPosition(0);
        names(rv);
        rv.scrollToPosition(9);
        names(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // a new search pages from its own start again (its second page may come with the first layout)
        ((TextView) tab.getView().findViewById(R.id.etSearch)).setText("结束");
        // At least ten, not exactly ten, because page two may already have come in.
        waitFor(() -> rv.getAdapter().getItemCount() >= 10);
        rv.scrollToPosition(9);
        names(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);

        ((TextView) tab.getView().findViewById(R.id.etSearch)).setText("卒中");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("卒中结束", names(rv).get(0));
        ((TextView) tab.getView().findViewById(R.id.etSearch)).setText("");
        // An empty search text brings back the unfiltered list.
        waitFor(() -> rv.getAdapter().getItemCount() >= 10);

        // filter: chest pain within a week; the popup shows the chosen range when reopened
        tab.getView().findViewById(R.id.shaixuan).performClick();
        // The filter is a PopupWindow, read as the application's latest popup; xiongtong, Aweek
        // and filter_finish pick chest pain, one week and apply.
        View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.xiongtong).performClick();
        pop.findViewById(R.id.Aweek).performClick();
        pop.findViewById(R.id.filter_finish).performClick();
        // The filtered list must have rows and must no longer hold the stroke case.
        waitFor(() -> names(rv).size() > 0 && !names(rv).contains("卒中结束"));
        tab.getView().findViewById(R.id.shaixuan).performClick();
        PopupWindow again = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The aw_select and xt_select markers being visible shows that the popup kept the chosen
        // range and disease.
        assertEquals(View.VISIBLE, again.getContentView().findViewById(R.id.aw_select).getVisibility());
        assertEquals(View.VISIBLE, again.getContentView().findViewById(R.id.xt_select).getVisibility());
        again.dismiss();

        // A chest-pain case is still listed under the filter, and its detail opens with finish
        // set.
        row(rv, "结束11").performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("finish", false));
    }

    @Test
    public void incompleteRecordsSwipeToDeleteAndReopenTheForm() {
        // Two ambulance cases that are never sent, so both stay incomplete; one is deleted below
        // and the other is reopened.
        String gone = newCase(AMBULANCE, "D001", "未完甲");
        String kept = newCase(AMBULANCE, "D002", "未完乙");
        MainActivity main = login(AMBULANCE);
        click(main, R.id.InComplete);
        Activity list = next(main);
        assertTrue(list instanceof IncompleteActivity);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> names(rv).contains("未完甲") && names(rv).contains("未完乙"));

        // swipe the row to the left, then tap the delete button it uncovers
        View r = row(rv, "未完甲");
        // Touches go to the RecyclerView, so y is the row's vertical middle in the list's
        // coordinates.
        float y = r.getTop() + r.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, 400, y);
        // A leftward drag from x 400 to x 100 in fifteen moves of 20 pixels each (380 down to
        // 100), ending with an up at 100.
        for (int x = 380; x >= 100; x -= 20) {
            touch(rv, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(rv, MotionEvent.ACTION_UP, 100, y);
        // Lets the swipe settle for 500 ms of main-looper time before the row's position is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The main part having moved left of zero means the delete button under it is uncovered.
        assertTrue(r.findViewById(R.id.main).getLeft() < 0);
        r.findViewById(R.id.delete).performClick();
        waitFor(() -> !names(rv).contains("未完甲"));
        // The deletion reached the server, not just the screen.
        assertFalse(ids(AMBULANCE, "patient/getIncompletePatient").contains(gone));

        // the ambulance doctor goes back to the pre-hospital form of the case
        row(rv, "未完乙").findViewById(R.id.main).performClick();
        // Tapping the row's main part, not its delete button, reopens the pre-hospital form with
        // the kept case's pid.
        Intent i = shadowOf(list).getNextStartedActivity();
        assertEquals(CreatePatientCallHospitalActivity3.class.getName(), i.getComponent().getClassName());
        assertEquals(kept, i.getStringExtra("pid"));
    }

    @Test
    public void plusOpensTheFormForAmbulanceAndTheDetailForHospital() {
        // For the ambulance, "+" then the heart opens the form with D001. The case already exists
        // on the server at that point, since its pid is in the incomplete list.
        MainActivity main = login(AMBULANCE);
        click(main, R.id.ivAdd);
        Activity type = next(main);
        click(type, R.id.ivHeart);
        Intent form = awaitIntent(type);
        assertEquals(CreatePatientCallHospitalActivity3.class.getName(), form.getComponent().getClassName());
        assertEquals("D001", form.getStringExtra("dcode"));
        assertTrue(ids(AMBULANCE, "patient/getIncompletePatient").contains(form.getStringExtra("pid")));

        // For the hospital doctor, the same path through the brain icon opens the detail screen
        // with D002.
        MainActivity hospital = login(HOSPITAL);
        click(hospital, R.id.ivAdd);
        Activity type2 = next(hospital);
        click(type2, R.id.ivBrain);
        Intent detail = awaitIntent(type2);
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D002", detail.getStringExtra("dcode"));
    }

    // ------------------------------------------------------------ rules

    /** The presenter reports under the flags its callers check and sends the fields the server reads. */
    @Test
    public void presenterFlagsAndRequestFieldsReachTheServer() {
        login(AMBULANCE);
        // Replies are kept by flag, and failures under -1; the last assertion checks that no
        // failure came back.
        Map<Integer, Object> got = new HashMap<>();
        PatientCreatePresenter p = new PatientCreatePresenter(RuntimeEnvironment.getApplication(), new BaseView() {
            @Override
            public void getDataSuccess(int flag, Object data) {
                got.put(flag, data);
            }

            @Override
            public void getDataFailed(String msg) {
                got.put(-1, msg);
            }
        });
        String pid = newCase(AMBULANCE, "D002", "旗标己");

        // Five requests each answer once, so the wait below is for five entries.
        p.queryValueDomain("COM_I039");
        p.queryPushRightv3();
        JsonArray rows = new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("id", "");
        row.addProperty("value", "A123");
        row.addProperty("code", "COM_I037");
        rows.add(row);
        p.addOrUppdateData(pid, rows);
        p.getNearHostpital("D002", 39.889, 116.39);
        p.SearchHostpital("脑", "D002");
        waitFor(() -> got.size() == 5);
        // The value-domain reply comes under flag 1, and COM_I039 has eight values on the server.
        assertEquals(8, ((queryValueDomain) got.get(1)).getData().size());
        assertTrue(got.containsKey(R.integer.queryPushRight_success));
        assertEquals(pid, ((PidInfoResp) got.get(R.integer.patient_addupdate_data)).getId());
        List<String> near = new ArrayList<>();
        for (NearbyHospitalResp.HospitalBean h : ((NearbyHospitalResp) got.get(R.integer.getNearHostpital_success)).getData()) {
            near.add(h.getId());
        }
        // Nearby hospitals come back in the server's order for that point: H003, H001, H002.
        assertEquals(Arrays.asList("H003", "H001", "H002"), near);
        assertEquals("市脑科医院", ((SearchHospital) got.get(R.integer.SearchHospital)).getData().get(0).getCname());

        // Calling hospital H003 with an address item: the case then shows in the transport list of
        // account 13800000007, and the stored latitude is 39.9.
        p.callHostpital(pid, "D002", "H003", Arrays.asList(new DataBeanNoId("北京市东城区", "COM_I181", "")), 39.9, 116.4);
        waitFor(() -> got.containsKey(R.integer.callhospital_success));
        assertEquals(pid, ((CallHospitallResp) got.get(R.integer.callhospital_success)).getId());
        assertTrue(ids("13800000007", "patient/getTransportList").contains(pid));
        assertEquals("39.9", post(AMBULANCE, "patient/getPatientPosition", withPid(pid)).get("latitude").getAsString());
        JsonObject q = withPid(pid);
        q.add("data", new JsonArray());
        // queryData with an empty data array returns the stored values, which must include both
        // the COM_I037 value and the address.
        String values = post(AMBULANCE, "patient/queryData", q).get("data").toString();
        assertTrue(values, values.contains("A123") && values.contains("北京市东城区"));
        assertFalse(got.containsKey(-1));
    }

    /** Statuses move a case between the lists, and each doctor sees only his own or his hospital's. */
    @Test
    public void serverMovesCasesBetweenListsByStatus() {
        // One case followed through every list: incomplete, transport after send (emStatus 1),
        // in-hospital after arrival, finished after complete, then deleted.
        String pid = newCase(AMBULANCE, "D001", "状态丙");
        assertTrue(ids(AMBULANCE, "patient/getIncompletePatient").contains(pid));
        assertFalse(ids(H002_DOCTOR, "patient/getIncompletePatient").contains(pid));

        send(pid, "D001", "H002");
        assertFalse(ids(AMBULANCE, "patient/getIncompletePatient").contains(pid));
        assertTrue(ids(AMBULANCE, "patient/getTransportList").contains(pid));
        assertTrue(ids(H002_DOCTOR, "patient/getTransportList").contains(pid));
        assertFalse(ids(HOSPITAL, "patient/getTransportList").contains(pid));
        assertEquals(1, post(H002_DOCTOR, "patient/getPatientEmStatus", withPid(pid)).get("emStatus").getAsInt());

        post(H002_DOCTOR, "patient/arriveHostpital", withPid(pid));
        assertFalse(ids(H002_DOCTOR, "patient/getTransportList").contains(pid));
        assertTrue(ids(H002_DOCTOR, "patient/getHostpitalInsideList").contains(pid));

        post(H002_DOCTOR, "patient/complete", withPid(pid));
        assertFalse(ids(H002_DOCTOR, "patient/getHostpitalInsideList").contains(pid));
        // Finished-list filters: a part of the name, the disease code and timeLenghtType 1; D002
        // excludes the chest-pain case, and page 2 does not repeat it.
        JsonObject q = new JsonObject();
        q.addProperty("name", "状态");
        q.addProperty("dCode", "D001");
        q.addProperty("timeLenghtType", 1);
        assertTrue(ids(H002_DOCTOR, "patient/getCompleteList", q).contains(pid));
        q.addProperty("dCode", "D002");
        assertFalse(ids(H002_DOCTOR, "patient/getCompleteList", q).contains(pid));
        q.addProperty("dCode", "");
        q.addProperty("pagenum", 2);
        assertFalse(ids(H002_DOCTOR, "patient/getCompleteList", q).contains(pid));

        post(AMBULANCE, "patient/deletePatient", withPid(pid));
        // Once deleted, the status query answers with code "00001" instead of a status.
        assertEquals("00001", post(H002_DOCTOR, "patient/getPatientEmStatus", withPid(pid)).get("code").getAsString());
    }
}
