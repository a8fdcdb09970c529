// Stand-in for the app's modified NIM UIKit entry class: opens the stand-in team chat screen
// (session.TeamChatActivity) and keeps the push content provider that screen asks for each
// message it sends.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.TeamChatActivity;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {

    private static CustomPushContentProvider customPushContentProvider;
    /** Customizations do not fit in an Intent, so the chat screen takes its team's from here. */
    private static final Map<String, SessionCustomization> customizations = new HashMap<>();

    public static void CustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    /**
     * Opens the chat of team gid; req is the JSON request body with which the chat's quick-word
     * panel loads its words.
     */
    public static void startTeamSessinWithPid(Context context, String gid, String req,
                                              SessionCustomization customization) {
        customizations.put(gid, customization);
        Intent intent = new Intent(context, TeamChatActivity.class);
        intent.putExtra(TeamChatActivity.EXTRA_ACCOUNT, gid);
        intent.putExtra(TeamChatActivity.EXTRA_REQ, req);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static SessionCustomization getCustomization(String gid) {
        return customizations.get(gid);
    }
}
