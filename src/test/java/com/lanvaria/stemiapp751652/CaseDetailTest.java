/*
 * Robolectric tests drive the case detail screen and its child screens against a test server.
 * Cases are made either through the app's own taps (newCase) or directly through server routes
 * (caseInTransport, caseInHospital, addImage). They are then opened from a main-screen tab and
 * checked twice: on screen, and by reading the stored items back with stored, value and status.
 * The static helpers form a shared toolkit: obj and items build JSON bodies; text, shown and
 * drawable read the view tree; dialog, clickIn and pickTime work dialogs; resume and back replay
 * the lifecycle steps a real return to a screen runs. Many steps wait or idle the main looper,
 * because saves and reloads finish asynchronously.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientTypeActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientInfoActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FirstAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.MrsActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.NihssActivity;
import com.lanvaria.stemiapp751652.widget.datepicker.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The case detail, its times and switches, arrival, mute, the stroke scales, the patient info. */
public class CaseDetailTest extends AppTest {

    /**
     * Phone of a second ambulance doctor. The first test switches drill mode on for this account
     * and creates its transport case with it.
     */
    static final String AMBULANCE2 = "13800000008";

    // ---------------------------------------------------------------- shared steps (HospitalWorkTest uses them too)

    /** The next started activity of class cls, skipping others a started before it. */
    static Activity nextOf(Activity a, Class<?> cls) {
        // Loops over the queue of intents that a has started. A match on the class name is handed
        // to next, and anything else is popped with getNextStartedActivity and skipped. An empty
        // queue fails the assertion instead of looping forever.
        while (true) {
            Intent i = shadowOf(a).peekNextStartedActivity();
            assertTrue("nothing started", i != null);
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return next(a);
            }
            shadowOf(a).getNextStartedActivity();
        }
    }

    /** A hospital doctor's "+" on the main screen: picks the disease and lands on the new case's detail. */
    static PatientDetailActivity newCase(MainActivity main, String dcode) {
        click(main, R.id.ivAdd);
        Activity type = nextOf(main, CreatePatientTypeActivity.class);
        // Disease code D001 taps the heart icon; any other code, such as D002, taps the brain
        // icon.
        click(type, "D001".equals(dcode) ? R.id.ivHeart : R.id.ivBrain);
        // The detail screen is taken from the type screen, not from main, and settle runs before
        // it is returned, so callers get a screen past its first load.
        PatientDetailActivity d = (PatientDetailActivity) awaitNext(type);
        settle();
        return d;
    }

    /** Opens the row showing name in a tab of the main screen (the tabs reload on resume). */
    static Activity openFromTab(MainActivity main, Class<? extends Fragment> tab, String name) {
        // If several fragments match tab, the loop keeps the last one found.
        Fragment f = null;
        for (Fragment g : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(g)) {
                f = g;
            }
        }
        assertTrue("no tab " + tab.getSimpleName(), f != null);
        // Needed for cases created through server routes after the main screen opened; without the
        // reload their rows would not be in the list.
        resume(main);
        RecyclerView list = recycler(f.getView());
        final View[] row = new View[1];
        waitFor(() -> {
            // Each poll measures the list at an exact width of 1080 and a height of at most 4000,
            // then lays it out, so that bound rows exist as children to search. The poll repeats
            // until a row's joined text contains name.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(name)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // row[0] is set only when the wait succeeded; the click opens the case, and the started
        // activity is taken from main.
        row[0].performClick();
        return next(main);
    }

    /** The user comes back to the main screen: it pauses and resumes, reloading its tabs. */
    static void resume(Activity main) {
        // Pausing then resuming through instrumentation runs the activity's lifecycle callbacks;
        // idling the main looper afterwards runs whatever those callbacks posted.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first RecyclerView under v, or null when there is none.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Every visible text under v, joined. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE branches add
        // nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so field contents and button labels are joined too,
        // each followed by a newline.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        // A view counts as shown only if it and every ancestor up to the first non-View parent are
        // VISIBLE. Checking the view alone would miss a hidden container.
        View v = a.findViewById(id);
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    static Dialog dialog() {
        // The most recently created dialog, which must still be showing; a dismissed one fails the
        // assertion.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d;
    }

    static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling the main looper lets the work the click posted, such as a toast, run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the open date-time wheel to t (minute precision) and confirms it. */
    static void pickTime(Calendar t) {
        Dialog d = dialog();
        Calendar today = Calendar.getInstance();
        // Whole days between today and t, taken between the noon instants of both days so that a
        // daylight-saving hour cannot tip the division; for t yesterday this gives 1. The date
        // wheel is then set to 365 minus that count (today is item 365, yesterday 364), and the
        // hour and minute items are the 0-23 and 0-59 values themselves.
        long days = (startOfDay(today) - startOfDay(t)) / (24L * 3600 * 1000);
        ((WheelView) d.findViewById(R.id.wvYMD)).setCurrentItem(365 - (int) days);
        ((WheelView) d.findViewById(R.id.wvHour)).setCurrentItem(t.get(Calendar.HOUR_OF_DAY));
        ((WheelView) d.findViewById(R.id.wvMinute)).setCurrentItem(t.get(Calendar.MINUTE));
        // Nothing reaches the screen until confirm is clicked; the screen then saves the time or
        // refuses it.
        clickIn(d, R.id.tvConfirm);
    }

    /**
     * Returns the millis of 12:00 on c's day. Seconds and milliseconds are left as they were,
     * which moves the result by under a minute and does not change a whole-day count.
     */
    private static long startOfDay(Calendar c) {
        // Works on a clone, so the caller's calendar is not changed.
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 12);
        d.set(Calendar.MINUTE, 0);
        return d.getTimeInMillis();
    }

    /**
     * A calendar at now minus the given minutes; ago(75), for example, is an hour and a quarter
     * back.
     */
    static Calendar ago(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    /**
     * Minute precision matches what the wheel can pick. Callers append ":00" to build full times
     * and compare stored values by this prefix.
     */
    static String minute(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
    }

    /**
     * Takes alternating key and value arguments. A JsonElement is nested as is, a Number becomes a
     * numeric property, and any other value is cast to String; obj("model", 1) gives {"model":1}.
     * An odd argument count throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], (String) v);
            }
        }
        return o;
    }

    /** [{code, value}, ...] from code, value pairs. */
    static JsonArray items(String... cv) {
        // items("A", "1", "B", "2") gives two objects. No arguments give an empty array, which is
        // what caseInTransport appends when no extras are passed.
        JsonArray a = new JsonArray();
        for (int i = 0; i < cv.length; i += 2) {
            a.add(obj("code", cv[i], "value", cv[i + 1]));
        }
        return a;
    }

    /** The stored item of a code (null if none), read back from the server as the doctor with this phone. */
    static JsonObject stored(String phone, String pid, String code) {
        // The query asks for just this one code.
        JsonArray codes = new JsonArray();
        codes.add(obj("code", code));
        JsonObject r = post(phone, "patient/queryData", obj("patientId", pid, "data", codes));
        JsonObject found = null;
        // If the reply lists several items the loop keeps the last; an empty data array leaves
        // found null.
        for (JsonElement e : r.getAsJsonArray("data")) {
            found = e.getAsJsonObject();
        }
        return found;
    }

    static String value(String pid, String code) {
        JsonObject o = stored(HOSPITAL, pid, code);
        // Reads as the hospital doctor; a missing item gives null instead of throwing.
        return o == null ? null : o.get("value").getAsString();
    }

    static int status(String pid) {
        // emStatus as the server reports it; these tests see 0 for a new case and 2 once it is in
        // hospital.
        return post(HOSPITAL, "patient/getPatientEmStatus", obj("patientId", pid)).get("emStatus").getAsInt();
    }

    static String pid(Activity a) {
        // The case id the detail screen was started with, under the "pid" extra.
        return a.getIntent().getStringExtra("pid");
    }

    /** The child screen finishes; its result (if asked for) reaches the parent, which then resumes. */
    static void back(Activity parent, Activity child, boolean forResult) {
        // Waiting for isFinishing comes first, so the result code and data are final before they
        // are read.
        waitFor(child::isFinishing);
        if (forResult) {
            // receiveResult matches the child's starting intent and passes the child's result code
            // and data to the parent's onActivityResult.
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        // Resuming and settling then lets the parent reload as it would on a real return.
        resume(parent);
        settle();
    }

    /** A hospital doctor's case notified "in hospital" at H001, made through the server's routes. */
    static String caseInHospital(String dcode, String name) {
        // setDiseaseCode creates the case and returns its id.
        String pid = post(HOSPITAL, "patient/setDiseaseCode", obj("dCode", dcode)).get("id").getAsString();
        // Onset is set to 150 minutes ago, at minute precision with ":00" seconds.
        post(HOSPITAL, "patient/addOrUppdateData", obj("patientId", pid, "data", items("COM_I001", name,
                "COM_I003", "女", "COM_I004", "58", "COM_I006", minute(ago(150)) + ":00")));
        // This puts the case in the hospital's in-hospital list, which the mute test opens it
        // from.
        post(HOSPITAL, "patient/pushInnerHostpital", obj("patientId", pid, "dCode", dcode));
        return pid;
    }

    static int drawable(Activity a, int id) {
        // getCreatedFromResId gives the resource id the drawable came from, so icons are compared
        // by their R.drawable id.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * An ambulance doctor's case sent to hospital H001 (status in transport), made through the
     * server's routes: name, gender, age, onset 75 minutes ago and the given extra items.
     */
    static String caseInTransport(String phone, String dcode, String name, String... extra) {
        // Same route as caseInHospital, run as the given doctor, with male gender, age 63 and
        // onset 75 minutes ago.
        String pid = post(phone, "patient/setDiseaseCode", obj("dCode", dcode)).get("id").getAsString();
        JsonArray data = items("COM_I001", name, "COM_I003", "男", "COM_I004", "63",
                "COM_I006", minute(ago(75)) + ":00");
        // Extra code and value pairs are appended after the four fixed items.
        data.addAll(items(extra));
        post(phone, "patient/addOrUppdateData", obj("patientId", pid, "data", data));
        // Sends the case to H001 with an empty data array and fixed coordinates; after this call
        // the detail screen shows the case as in transport.
        post(phone, "patient/callHostpital", obj("patientId", pid, "dCode", dcode, "hospitalId", "H001",
                "data", new JsonArray(), "latitude", "39.9500", "longitude", "116.3500"));
        return pid;
    }

    /** Uploads a small picture to the case as the doctor with this phone (multipart, as the app sends photos). */
    static void addImage(String phone, String pid) {
        // The upload is made by hand, so it needs the token that a login returns for this phone.
        String token = post(phone, "doctor/login", obj("phoneNum", phone, "passwd", PASSWORD)).get("token").getAsString();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    server.baseUrl() + "patient/addImage?id=" + pid + "&token=" + token).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The boundary b4 declared here must match the --b4 delimiters written into the body.
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b4");
            java.io.OutputStream out = c.getOutputStream();
            out.write(("--b4\r\nContent-Disposition: form-data; name=\"images\"; filename=\"image1.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            // The image part's content is just these eight bytes.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            // The closing delimiter ends with two dashes, marking the last part.
            out.write("\r\n--b4--\r\n".getBytes("UTF-8"));
            // Reading the response code sends the request; any code other than 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // I/O failures surface as a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- the detail overview

    @Test
    public void detailOfACaseInTransportLoadsEverySection() {
        // Drill mode on for this doctor makes the title carry the drill tag checked below.
        post(AMBULANCE2, "doctor/setDrillModel", obj("model", 1));
        // COM_I005 is passed as an extra item, and its text is looked for on the detail screen.
        String pid = caseInTransport(AMBULANCE2, "D002", "钱一", "COM_I005", "右侧肢体无力2小时");
        // Vital signs, an assist check and a score, each at its own time, fill the sections whose
        // values and units are searched for in the screen text.
        post(AMBULANCE2, "patient/addVitalSigns", obj("dataBatchNo", "", "patientId", pid, "time", minute(ago(60)) + ":00",
                "data", items("COM_I008", "168", "COM_I007", "92")));
        post(AMBULANCE2, "patient/addAssistCheck", obj("dataBatchNo", "", "patientId", pid, "time", minute(ago(50)) + ":00",
                "data", items("COM_I025", "7.8")));
        post(AMBULANCE2, "patient/addOrUpdateScore", obj("patientId", pid, "scoreCodeId", "", "time", minute(ago(55)) + ":00",
                "data", items("COM_I011", "2", "COM_I010", "4")));
        addImage(AMBULANCE2, pid);

        // The hospital doctor opens the transport case from the first-aid tab.
        MainActivity main = login(HOSPITAL);
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(main, FirstAidFragment.class, "钱一");
        // The ETA label ending in 分钟 shows the arrival estimate has loaded before anything else is
        // read.
        waitFor(() -> text(d, R.id.tvEta).endsWith("分钟"));
        settle();

        // the title carries name|gender|age and the drill tag
        waitFor(() -> text(d, R.id.tv_title).contains("(演练)"));
        // Title format is name with the drill tag, then gender, then age, separated by "|".
        assertEquals("钱一(演练)|男|63", text(d, R.id.tv_title));
        assertEquals("转运中", text(d, R.id.RunningState));
        String screen = text(d.getWindow().getDecorView());
        assertTrue(screen, screen.contains("右侧肢体无力2小时"));
        assertTrue(screen, screen.contains("168") && screen.contains("mmHg"));
        assertTrue(screen, screen.contains("7.8") && screen.contains("mmol/L"));
        assertTrue(screen, screen.contains("CPSSS左侧") && screen.contains("4分"));
        // One uploaded image gives the count (1) on the photo button.
        assertEquals("拍心电图(1)", text(d, R.id.ImageNum));
        // the onset stopwatch runs from 75 minutes ago
        assertEquals("1", text(d, R.id.h_data));
        // With onset 75 minutes back, the hours field reads 1. The seconds value read now must
        // change after two seconds of looper time, so the stopwatch ticks on the main looper.
        String sec = text(d, R.id.s_data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sec.equals(text(d, R.id.s_data)));
        // a hospital doctor neither finishes nor notifies a case still in transport
        assertTrue(shown(d, R.id.rlEta));
        assertFalse(shown(d, R.id.rlFinish));
        assertFalse(shown(d, R.id.rlPushInHospital));
        assertFalse(shown(d, R.id.transfer_info));
        // leaving the screen stops its stopwatch
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(d);
        sec = text(d, R.id.s_data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(sec, text(d, R.id.s_data));
    }

    // ---------------------------------------------------------------- in-hospital times, switches and the NIHSS score

    @Test
    public void inHospitalTimesSwitchesAndNihssScoreAreSaved() {
        // A new D002 case from the doctor's own "+" button.
        PatientDetailActivity d = newCase(login(HOSPITAL), "D002");
        String pid = pid(d);

        // The door time picked on the wheel is saved under COM_I029 and shown on the field, both
        // compared by minute prefix.
        click(d, R.id.tvInDoorTime);
        Calendar door = ago(30);
        pickTime(door);
        waitFor(() -> value(pid, "COM_I029") != null);
        assertTrue(value(pid, "COM_I029").startsWith(minute(door)));
        assertTrue(text(d, R.id.tvInDoorTime).startsWith(minute(door)));

        // a time later than now is refused
        click(d, R.id.EdLeaveTime);
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        pickTime(late);
        assertEquals("请选择正确时间", toast());
        settle();
        assertEquals(null, value(pid, "COM_I060"));

        // CT on: the flag and its time
        ((CompoundButton) d.findViewById(R.id.sbCT)).performClick();
        waitFor(() -> "是".equals(value(pid, "COM_I031")));
        // COM_I138 is compared only by its yyyy-MM-dd part, so the CT time must fall on today.
        assertTrue(value(pid, "COM_I138").startsWith(minute(Calendar.getInstance()).substring(0, 10)));
        assertFalse(text(d, R.id.ct_time).isEmpty());
        // with no network its save fails, and the switch is still saved when toggled again
        CompoundButton ct = d.findViewById(R.id.sbCT);
        // Three clicks follow the first one. The offline click fails with the network toast, then
        // the switch is clicked online, and after quiet() clicked once more. It ends off, and its
        // save of 否 is awaited.
        offline(true);
        ct.performClick();
        assertEquals("网络异常", toast());
        offline(false);
        ct.performClick();
        quiet();
        ct.performClick();
        waitFor(() -> "否".equals(value(pid, "COM_I031")));

        // the NIHSS score takes 0-20 only (its row is hidden by the screen; the tap is wired)
        d.findViewById(R.id.nihss_score).performClick();
        // A value above 20 is refused with a toast and leaves the dialog open for a second try. 12
        // is stored under COM_I058, and then the dialog closes.
        Dialog note = dialog();
        ((EditText) note.findViewById(R.id.et)).setText("25");
        clickIn(note, R.id.bt_confirm);
        assertEquals("分数值为0-20", toast());
        ((EditText) note.findViewById(R.id.et)).setText("12");
        clickIn(note, R.id.bt_confirm);
        waitFor(() -> "12".equals(value(pid, "COM_I058")));
        waitFor(() -> !note.isShowing());
    }

    // ---------------------------------------------------------------- notifying, arrival and the status-driven detail

    @Test
    public void notifyingInHospitalNeedsTheOnsetTimeAndMovesTheCaseInHospital() {
        // A new D001 case from the "+" button, with no onset time yet.
        PatientDetailActivity d = newCase(login(HOSPITAL), "D001");
        String pid = pid(d);
        // a new case (status 0): notify offered; finish, referral and the top bar controls not
        assertTrue(shown(d, R.id.rlPushInHospital));
        assertFalse(shown(d, R.id.rlFinish));
        assertFalse(shown(d, R.id.hospital_transfer));
        assertFalse(shown(d, R.id.iv_right));
        assertFalse(shown(d, R.id.bt_right));
        assertFalse(shown(d, R.id.rlAka));

        // Notifying before the onset time is set is refused and leaves status 0.
        click(d, R.id.rlPushInHospital);
        assertEquals("请选择发病时间", toast());
        settle();
        assertEquals(0, status(pid));

        // Onset 90 minutes ago is saved under COM_I006 and starts the stopwatch at 1 hour.
        click(d, R.id.tvDiseaseTime);
        pickTime(ago(90));
        waitFor(() -> value(pid, "COM_I006") != null);
        assertEquals("1", text(d, R.id.h_data));

        // Once notified, status 2 switches the screen to its in-hospital layout: finish, referral
        // and chat appear, while notify and ETA go.
        click(d, R.id.rlPushInHospital);
        waitFor(() -> "院内".equals(text(d, R.id.RunningState)));
        assertEquals(2, status(pid));
        assertFalse(shown(d, R.id.rlPushInHospital));
        assertTrue(shown(d, R.id.rlFinish));
        assertTrue(shown(d, R.id.hospital_transfer));
        assertTrue(shown(d, R.id.rlChat));
        assertFalse(shown(d, R.id.rlEta));

        // and it is now in the hospital's in-hospital list
        assertTrue(post(HOSPITAL, "patient/getHostpitalInsideList", new JsonObject()).toString()
                .contains("\"id\":\"" + pid + "\""));
    }

    @Test
    public void theAmbulanceDoctorReportsArrival() {
        // The first ambulance doctor's own transport case, opened from the same first-aid tab.
        String pid = caseInTransport(AMBULANCE, "D001", "孙二");
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(login(AMBULANCE), FirstAidFragment.class, "孙二");
        waitFor(() -> "转运中".equals(text(d, R.id.RunningState)));
        settle();
        // For the ambulance doctor the right button reads 到院 and finish is shown, unlike the
        // hospital doctor's view of a transport case.
        assertTrue(shown(d, R.id.bt_right));
        assertEquals("到院", text(d, R.id.bt_right));
        assertTrue(shown(d, R.id.rlFinish));
        assertFalse(shown(d, R.id.rlEta));

        // Reporting arrival hides the button and moves the status to 2, the same value notifying
        // gives.
        click(d, R.id.bt_right);
        waitFor(() -> !shown(d, R.id.bt_right));
        assertEquals(2, status(pid));
        assertFalse(shown(d, R.id.rlFinish));
    }

    // ---------------------------------------------------------------- mute

    @Test
    public void theCaseMessagesAreMutedAndUnmutedPerDoctor() {
        // Made through server routes so that it appears in the in-hospital tab.
        String pid = caseInHospital("D002", "周三");
        PatientDetailActivity d = (PatientDetailActivity) openFromTab(login(HOSPITAL), InHospitalFragment.class, "周三");
        settle();
        assertTrue(shown(d, R.id.iv_right));
        // normal_clock is the icon of an unmuted case.
        assertEquals(R.drawable.normal_clock, drawable(d, R.id.iv_right));

        click(d, R.id.iv_right);
        waitFor(() -> drawable(d, R.id.iv_right) == R.drawable.quit_clock);
        assertEquals("设置免打扰成功", toast());
        // This doctor now sees ismute 2 while another doctor still sees 1, so the setting is kept
        // per doctor.
        assertEquals(2, muteState(HOSPITAL, pid));
        assertEquals(1, muteState("13800000004", pid));

        click(d, R.id.iv_right);
        waitFor(() -> drawable(d, R.id.iv_right) == R.drawable.normal_clock);
        assertEquals("取消设置免打扰", toast());
        assertEquals(1, muteState(HOSPITAL, pid));
    }

    /** ismute of the case's row in the in-hospital list as this doctor sees it. */
    private static int muteState(String phone, String pid) {
        // Scans this doctor's in-hospital list for the row whose id equals pid.
        for (JsonElement e : post(phone, "patient/getHostpitalInsideList", new JsonObject()).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(pid)) {
                return e.getAsJsonObject().get("ismute").getAsInt();
            }
        }
        // A case missing from the list fails the test instead of returning a default.
        throw new AssertionError("not listed");
    }

    // ---------------------------------------------------------------- the NIHSS and mRS screens

    @Test
    public void nihssAndMrsAreScoredThroughTheScaleChoice() {
        PatientDetailActivity d = newCase(login(HOSPITAL), "D002");

        // The add button opens a dialog that chooses the scale; each scale screen is started for a
        // result.
        click(d, R.id.add_cuzhong);
        clickIn(dialog(), R.id.select_nihss);
        NihssActivity n = (NihssActivity) next(d);
        ((android.widget.RadioButton) n.findViewById(R.id.oneA2)).setChecked(true);
        ((android.widget.RadioButton) n.findViewById(R.id.TWO1)).setChecked(true);
        // Checking oneA2 and TWO1 makes the running total show 3.
        assertTrue(text(n, R.id.total_text), text(n, R.id.total_text).contains("3"));
        click(n, R.id.bt_right);
        // back delivers the result, so the detail list gains an NIHSS row with 3分.
        back(d, n, true);
        waitFor(() -> text(d.findViewById(R.id.rvCZDetail)).contains("NIHSS"));
        assertTrue(text(d.findViewById(R.id.rvCZDetail)).contains("3分"));

        click(d, R.id.add_cuzhong);
        clickIn(dialog(), R.id.select_mrs);
        MrsActivity m = (MrsActivity) next(d);
        // Choosing two gives an mRS of 2, shown as 2分.
        click(m, R.id.two);
        click(m, R.id.bt_right);
        back(d, m, true);
        waitFor(() -> text(d.findViewById(R.id.rvCZDetail)).contains("MRS"));
        assertTrue(text(d.findViewById(R.id.rvCZDetail)).contains("2分"));
    }

    // ---------------------------------------------------------------- the patient info and its changed-fields rule

    @Test
    public void patientInfoShowsTheFieldsAndSavesOnlyTheChangedOnes() {
        PatientDetailActivity d = newCase(login(HOSPITAL), "D002");
        String pid = pid(d);
        // written by the manager (docType 3), so a re-save by this doctor would show in docType
        post(MANAGER, "patient/addOrUppdateData", obj("patientId", pid, "data",
                items("COM_I001", "吴四", "COM_I004", "70", "COM_I038", "13900000000")));

        // The detail button opens the patient info screen, which fills its fields from the stored
        // items.
        click(d, R.id.btDetail);
        PatientInfoActivity info = (PatientInfoActivity) next(d);
        waitFor(() -> "吴四".equals(text(info, R.id.etName)));
        assertEquals("70", text(info, R.id.etAge));
        assertEquals("13900000000", text(info, R.id.etPhone));
        assertEquals("卒中", text(info, R.id.tvType));

        // Only the name and the type are changed; age and phone are left as loaded.
        type(info, R.id.etName, "吴四海");
        click(info, R.id.tvType);
        Dialog type = dialog();
        // Tapping nan_dialog and then confirm switches the type from 卒中 to 胸痛.
        type.findViewById(R.id.nan_dialog).performClick();
        clickIn(type, R.id.confirm_dialog);
        assertEquals("胸痛", text(info, R.id.tvType));
        click(info, R.id.bt_right);
        waitFor(info::isFinishing);
        assertEquals("修改成功", toast());
        // The changed name is stored with docType 2 for this doctor. Untouched age and phone keep
        // the manager's docType 3, and COM_I065, never filled, stays absent, so only changed
        // fields were sent.
        JsonObject name = stored(HOSPITAL, pid, "COM_I001");
        assertEquals("吴四海", name.get("value").getAsString());
        assertEquals(2, name.get("docType").getAsInt());
        assertEquals(3, stored(HOSPITAL, pid, "COM_I004").get("docType").getAsInt());
        assertEquals(3, stored(HOSPITAL, pid, "COM_I038").get("docType").getAsInt());
        assertEquals(null, stored(HOSPITAL, pid, "COM_I065"));
        // The type change is stored under COM_I042 as D001.
        assertEquals("D001", value(pid, "COM_I042"));
    }
}
