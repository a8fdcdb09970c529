/*
 * Exercises the group chat of a case: openChat walks a hospital doctor from login through "+", the
 * detail screen, the onset time and the push to the hospital, into TeamChatActivity. From there
 * the tests send text and quick words, view and invite members, and open the chat from a
 * notification through ImRouterActivity. One test checks the server's group routes directly,
 * building cases with newCase and reading member lists through doctors. collect and find walk the
 * decor view depth-first and only consider views that are shown.
 */
package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientTypeActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFragment;
import com.netease.nim.uikit.session.TeamChatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** F: the case group chat. */
public class GroupChatTest extends AppTest {
    /** A second hospital doctor of H001. */
    private static final String COLLEAGUE = "13800000004";

    @Test
    public void chatFromTheDetailSendsTextAndQuickWordsAndCountsUnread() {
        // The group id handed to the chat maps back to a case on the server.
        TeamChatActivity chat = openChat(HOSPITAL);
        JsonObject team = new JsonObject();
        team.addProperty("groupId", chat.getIntent().getStringExtra(TeamChatActivity.EXTRA_ACCOUNT));
        assertEquals("00000", post(HOSPITAL, "group/queryPatientIdByGroupId", team).get("code").getAsString());
        // Waits for the quick-word bar, then sends typed text and one quick word, which must be
        // the last two messages in that order.
        waitFor(() -> chat.findViewById(R.id.tvQuickWord) != null);
        ((EditText) find(chat, EditText.class, null)).setText("患者已到CT室");
        find(chat, Button.class, "发送").performClick();
        withText(chat, "请启动导管室").performClick();
        waitFor(() -> lastMessages(chat, 2).equals(Arrays.asList("患者已到CT室", "请启动导管室")));

        // A colleague of the same hospital sees the unread dot on the case's detail.
        MainActivity main = login(COLLEAGUE);
        // The colleague taps the first in-hospital row and checks that the detail's unread marker
        // shows the red_point drawable.
        RecyclerView list = (RecyclerView) fragment(main, InHospitalFragment.class).getView()
                .findViewById(R.id.swipe_recycler);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        PatientDetailActivity detail = (PatientDetailActivity) next(main);
        ImageView dot = (ImageView) detail.findViewById(R.id.UnRead);
        waitFor(() -> dot.getDrawable() != null);
        assertEquals(R.drawable.red_point, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void optionsButtonShowsMembersAndInvitesDoctors() {
        TeamChatActivity chat = openChat(HOSPITAL);
        // The options button is the first shown ImageView in the chat. TeamMemberActivity is built
        // by hand from the Intent it started.
        find(chat, ImageView.class, null).performClick();
        Intent i = shadowOf(chat).getNextStartedActivity();
        ActivityController<TeamMemberActivity> members =
                Robolectric.buildActivity(TeamMemberActivity.class, i).setup();
        TeamMemberActivity team = members.get();
        // Only the creator is a member at first; the other doctor is not.
        waitFor(() -> texts(team).contains("李心内"));
        assertFalse(texts(team).contains("赵神内"));

        team.findViewById(R.id.bt_right).performClick();
        // Pausing the member screen before the invite and resuming it afterwards is what makes it
        // show the new member.
        members.pause();
        InvateDocActivity invite = (InvateDocActivity) next(team);
        waitFor(() -> texts(invite).contains("赵神内"));
        assertFalse(texts(invite).contains("李心内"));
        ((View) withText(invite, "赵神内").getParent()).performClick();
        invite.findViewById(R.id.bt_right).performClick();
        waitFor(invite::isFinishing);
        assertEquals("邀请成功", toast());

        members.resume();
        waitFor(() -> texts(team).contains("赵神内"));
    }

    @Test
    public void notificationOpensTheTeamChat() {
        // The notification test sends "请会诊" as HOSPITAL; after COLLEAGUE logs in, exactly one
        // notification is shown. Its content Intent starts ImRouterActivity, which finishes itself
        // and opens the chat of the same group, with the message shown as sent by "doc2".
        TeamChatActivity sent = openChat(HOSPITAL);
        ((EditText) find(sent, EditText.class, null)).setText("请会诊");
        find(sent, Button.class, "发送").performClick();
        String gid = sent.getIntent().getStringExtra(TeamChatActivity.EXTRA_ACCOUNT);

        login(COLLEAGUE);
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        ImRouterActivity router = start(ImRouterActivity.class, tap);
        assertTrue(router.isFinishing());
        TeamChatActivity chat = (TeamChatActivity) next(router);
        assertEquals(gid, chat.getIntent().getStringExtra(TeamChatActivity.EXTRA_ACCOUNT));
        waitFor(() -> lastMessages(chat, 1).equals(Arrays.asList("doc2：请会诊")));
        waitFor(() -> chat.findViewById(R.id.tvQuickWord) != null);
    }

    @Test
    public void serverKeepsOneTeamPerCaseAndInvitesOnlyHospitalDoctorsNotYetIn() {
        // Asking twice for one case's group gives the same id, and another case gets a different
        // one.
        String pid = newCase("D002");
        String gid = groupId(HOSPITAL, pid);
        assertEquals(gid, groupId(HOSPITAL, pid));
        assertNotEquals(gid, groupId(HOSPITAL, newCase("D001")));
        // The creator is listed with readFlag 1.
        assertEquals("[心血管内科:李心内/1]", members(pid));
        // Hospital doctors of H001 only: no manager, ambulance or other hospital's doctor.
        assertEquals("[神经内科:赵神内, 急诊内科:陈急诊]", doctors(HOSPITAL, "group/queryEnableDoctor_v2", pid));

        // Adding ids "4" and "99" succeeds, but only one member is added; that member starts at
        // readFlag 2 and drops from the enable list.
        JsonArray ids = new JsonArray();
        for (String id : new String[] {"4", "99"}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            ids.add(o);
        }
        JsonObject add = patient(pid);
        add.add("data", ids);
        assertEquals("00000", post(HOSPITAL, "group/addGroupMember", add).get("code").getAsString());
        assertEquals("[心血管内科:李心内/1, 神经内科:赵神内/2]", members(pid));
        assertEquals("[急诊内科:陈急诊]", doctors(HOSPITAL, "group/queryEnableDoctor_v2", pid));
        // An invited doctor who opens the chat has read it.
        groupId(COLLEAGUE, pid);
        assertEquals("[心血管内科:李心内/1, 神经内科:赵神内/1]", members(pid));

        JsonObject words = post(HOSPITAL, "group/queryCommonLanguage", patient(pid));
        assertTrue(words.getAsJsonArray("CommonLanguageList").toString().contains("请准备CT检查"));
        JsonObject byGroup = new JsonObject();
        byGroup.addProperty("groupId", gid);
        assertEquals(pid, post(HOSPITAL, "group/queryPatientIdByGroupId", byGroup).get("patientId").getAsString());
        // An unknown group id and an unknown patient both get a code other than "00000".
        byGroup.addProperty("groupId", "1");
        assertNotEquals("00000", post(HOSPITAL, "group/queryPatientIdByGroupId", byGroup).get("code").getAsString());
        assertNotEquals("00000", post(HOSPITAL, "group/getGroupId", patient("1")).get("code").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, creates a chest-pain case with "+", notifies the hospital and opens the case's chat. */
    private TeamChatActivity openChat(String phone) {
        // The onset time has to be confirmed before rlPushInHospital can push the case; the chat
        // entry shows only after the push.
        MainActivity main = login(phone);
        click(main, R.id.ivAdd);
        CreatePatientTypeActivity type = (CreatePatientTypeActivity) next(main);
        click(type, R.id.ivHeart);
        PatientDetailActivity detail = (PatientDetailActivity) awaitNext(type);
        waitFor(() -> detail.findViewById(R.id.rlPushInHospital).isShown());
        click(detail, R.id.tvDiseaseTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        click(detail, R.id.rlPushInHospital);
        waitFor(() -> detail.findViewById(R.id.rlChat).isShown());
        click(detail, R.id.rlChat);
        return (TeamChatActivity) awaitNext(detail);
    }

    private static JsonObject patient(String pid) {
        JsonObject o = new JsonObject();
        o.addProperty("patientId", pid);
        return o;
    }

    private static String newCase(String dCode) {
        JsonObject o = new JsonObject();
        o.addProperty("dCode", dCode);
        return post(HOSPITAL, "patient/setDiseaseCode", o).get("id").getAsString();
    }

    /**
     * Asks for the case's group as phone; the same id comes back on each call for a case.
     */
    private static String groupId(String phone, String pid) {
        return post(phone, "group/getGroupId", patient(pid)).get("groupId").getAsString();
    }

    private static String members(String pid) {
        return doctors(HOSPITAL, "group/queryGroupMember_v2", pid);
    }

    /** "department:name[/readFlag]" of each doctor in a by-department reply. */
    private static String doctors(String phone, String route, String pid) {
        List<String> out = new ArrayList<>();
        for (JsonElement d : post(phone, route, patient(pid)).getAsJsonArray("data")) {
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("doctorList")) {
                JsonObject doc = e.getAsJsonObject();
                out.add(d.getAsJsonObject().get("departName").getAsString() + ":"
                        + doc.get("docName").getAsString()
                        + (doc.has("readFlag") ? "/" + doc.get("readFlag").getAsInt() : ""));
            }
        }
        return out.toString();
    }

    /** The last n messages the chat shows (its list is scrolled to the end). */
    private static List<String> lastMessages(Activity a, int n) {
        // Takes the last n shown texts of the first shown ListView; with fewer than n, all of
        // them.
        List<String> out = new ArrayList<>();
        collect(find(a, ListView.class, null), out);
        return out.subList(Math.max(0, out.size() - n), out.size());
    }

    /**
     * First fragment of the main activity that is an instance of cls, or a test failure.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first and in child order; Button and EditText texts count, as they are TextViews.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown view of the class (and text, when given). */
    private static View find(Activity a, Class<? extends View> cls, String text) {
        View v = find(a.getWindow().getDecorView(), cls, text);
        assertTrue("no " + cls.getSimpleName() + " " + text, v != null);
        return v;
    }

    /**
     * Returns the first match in pre-order. When text is given, cls must be a TextView type, since
     * the match casts to TextView.
     */
    private static View find(View v, Class<? extends View> cls, String text) {
        if (cls.isInstance(v) && v.isShown()
                && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * First shown TextView whose text equals text, failing the test if there is none.
     */
    private static View withText(Activity a, String text) {
        return find(a, TextView.class, text);
    }
}
