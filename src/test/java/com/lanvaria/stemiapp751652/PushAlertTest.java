/*
 * Drives an incoming-patient push through the hospital app under Robolectric. An ambulance account
 * first registers a case with the test server. A JPush custom-message broadcast for that case must
 * open NotificationDetailActivity, start the alert sound and fill in the patient and ETA fields.
 * Tapping search must lead through PushRouterActivity to PatientDetailActivity. The player is read
 * from the static NotificationDetailActivity.mediaPlayer after every push, because each new alert
 * puts its own player there.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.ui.creattemp.NotificationDetailActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PushRouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.jpush.android.api.JPushInterface;

/** A push opens the alert (sound, patient, ETA) and leads to the case. */
public class PushAlertTest extends AppTest {

    @Before
    public void alertSound() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer only prepares a data source that has registered MediaInfo, so the
        // em_finish resource URI gets a 3000 ms duration and a 0 ms preparation delay; without
        // this the alert's player could not reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.em_finish), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** An ambulance sends a chest-pain case to H001 from a point some km away: it is in transport. */
    private static String caseInTransport() {
        JsonArray data = new JsonArray();
        // These code/value pairs are the case's form data; name, gender and age come back joined
        // as "王五|男|56" on both the alert and the detail screen.
        String[][] items = {{"COM_I001", "王五"}, {"COM_I003", "男"}, {"COM_I004", "56"}};
        for (String[] item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("code", item[0]);
            o.addProperty("value", item[1]);
            data.add(o);
        }
        JsonObject body = new JsonObject();
        // The id sent is empty; the id read from the response is the one the pushes and the detail
        // intent must carry.
        body.addProperty("patientId", "");
        body.addProperty("dCode", "D001");
        body.addProperty("hospitalId", "H001");
        // These coordinates are the ambulance position from which the 4.9 km in the ETA line is
        // measured.
        body.addProperty("latitude", "39.95");
        body.addProperty("longitude", "116.45");
        body.add("data", data);
        return post(AMBULANCE, "patient/callHostpital", body).get("id").getAsString();
    }

    /** The custom message as JPush delivers it to the app's receiver; returns the screen it opens. */
    private static NotificationDetailActivity push(String pid, String eventName) {
        JsonObject msg = new JsonObject();
        msg.addProperty("patientId", pid);
        msg.addProperty("diseaseCode", "D001");
        msg.addProperty("patientName", "王五");
        msg.addProperty("gender", "男");
        msg.addProperty("age", "56");
        msg.addProperty("eventName", eventName);
        msg.addProperty("drillModel", 2);
        msg.addProperty("pushType", 1);
        msg.addProperty("emStatus", "1");
        msg.addProperty("emResult", "1");
        msg.addProperty("pushCompany", "市急救中心");
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app, and the permission passed to
        // sendBroadcast limits delivery to receivers that hold JPUSH_MESSAGE.
        Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        i.setPackage(app.getPackageName());
        i.putExtra(JPushInterface.EXTRA_MESSAGE, msg.toString());
        i.putExtra(JPushInterface.EXTRA_TITLE, "新患者转运");
        app.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
        // The receiver must have handled the broadcast before the started activity can be read.
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the alert is built from it by hand,
        // which gives it the extras the receiver put there.
        return Robolectric.buildActivity(NotificationDetailActivity.class, started).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ShadowMediaPlayer.State sound(MediaPlayer p) {
        return shadowOf(p).getState();
    }

    @Test
    public void pushOpensTheAlertAndLeadsToTheCase() {
        String pid = caseInTransport();
        login(HOSPITAL);

        // An empty eventName gives the new-transport alert; a non-empty one, as at the later push,
        // turns it into an event notice.
        NotificationDetailActivity alert = push(pid, "");
        MediaPlayer sound = NotificationDetailActivity.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(sound));
        assertEquals("新患者转运", text(alert, R.id.notify_title));
        assertEquals("胸痛患者", text(alert, R.id.patient_type));
        assertEquals("王五|男|56", text(alert, R.id.patient_info));
        assertEquals("市急救中心", text(alert, R.id.patient_arrive_end));
        // The ETA is filled in after the screen opens, so the test waits for it before matching
        // the text.
        waitFor(() -> text(alert, R.id.patient_arrive_info).startsWith("ETA:"));
        // 4.9 km from the ambulance's last position to H001
        assertTrue(text(alert, R.id.patient_arrive_info),
                text(alert, R.id.patient_arrive_info).matches("ETA:\\d\\d:\\d\\d  \\|  预计4\\.9公里"));

        click(alert, R.id.search);
        assertEquals(ShadowMediaPlayer.State.END, sound(sound));
        assertTrue(alert.isFinishing());
        Activity router = next(alert);
        assertTrue(router instanceof PushRouterActivity);
        // The router finishes itself once it has started the detail screen, so its started intent
        // is read only after that.
        waitFor(router::isFinishing);
        Intent detail = shadowOf(router).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pid, detail.getStringExtra("pid"));
        assertEquals("D001", detail.getStringExtra("dcode"));
        assertTrue(detail.getBooleanExtra("isViewTrans", false));
        PatientDetailActivity d = Robolectric.buildActivity(PatientDetailActivity.class, detail).setup().get();
        waitFor(() -> text(d, R.id.tvBasicInfo).equals("王五|男|56"));
        assertEquals("转运中", text(d, R.id.RunningState));

        // back stops the sound, and so does an alert ended by the system or a newer alert over it;
        // an event notice is acknowledged with cancel (tapped twice here), which stops it too
        NotificationDetailActivity again = push(pid, "");
        // The previous alert's player has ended, so the newer push's player is read again.
        sound = NotificationDetailActivity.mediaPlayer;
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.END, sound(sound));
        assertTrue(again.isFinishing());
        NotificationDetailActivity ended = push(pid, "");
        sound = NotificationDetailActivity.mediaPlayer;
        // Destroying the alert directly stands for the system ending it while the sound plays.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ended);
        assertEquals(ShadowMediaPlayer.State.END, sound(sound));
        // This alert is left open on purpose; the newer push below must end its sound.
        push(pid, "");
        sound = NotificationDetailActivity.mediaPlayer;
        NotificationDetailActivity notice = push(pid, "患者已到院");
        assertEquals(ShadowMediaPlayer.State.END, sound(sound));
        sound = NotificationDetailActivity.mediaPlayer;
        // With EMULATE, a call made in a wrong state is handled as on a device and does not throw
        // in the test, so the second cancel tap on an ended player cannot fail the test by itself.
        shadowOf(sound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        assertEquals("患者已到院", text(notice, R.id.patient_type));
        assertEquals("知道了", text(notice, R.id.cancel));
        click(notice, R.id.cancel);
        click(notice, R.id.cancel);
        assertEquals(ShadowMediaPlayer.State.END, sound(sound));
        assertTrue(notice.isFinishing());
    }
}
