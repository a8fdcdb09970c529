/*
 * Sets up a group chat screen with one action-bar button that opens the team member screen for the
 * given pid. It finishes the chat when a returned result reports that the user left the group or
 * the group was dissolved.
 */
package com.lanvaria.stemiapp751652.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.TeamMemberActivity;
import com.netease.nim.uikit.session.SessionCustomization;

import java.util.ArrayList;

/**
 * 群会话定制条目
 */

public class TalkCustomization extends SessionCustomization {
    private String pid;
    public TalkCustomization(final String pid) {
        this.pid=pid;
        OptionsButton infoButton = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String tId) {
                //群详情
                Intent i=new Intent(context, TeamMemberActivity.class);
                // pid is the constructor argument captured by the anonymous class; the tId given
                // to the callback is not passed on.
                i.putExtra("pid",pid);
                context.startActivity(i);
            }
        };
        infoButton.iconId=R.drawable.nim_ic_message_actionbar_team;
        //群详情
        buttons = new ArrayList<OptionsButton>();
        buttons.add(infoButton);
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 4 with RESULT_OK is checked, and data is read with no null check, so
        // such a result must carry an Intent.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String extra = data.getStringExtra("RESULT_EXTRA_REASON");
            // A missing extra gives null, which counts as neither reason, so the chat stays open.
            boolean flg = (extra != null && (extra.equals("RESULT_EXTRA_REASON_DISMISS") || extra.equals("RESULT_EXTRA_REASON_QUIT")));

            if (flg) {
                // 退群、解散，结束聊天界面
                activity.finish();
            }
        }
    }
}
