/*
 * Opens the team chat named in a tapped message notification. It reads the notification's message
 * list from the intent, takes the push payload of the first message, and passes its gid, req and
 * pid to NimUIKit before closing itself.
 */
package com.lanvaria.stemiapp751652;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvaria.stemiapp751652.base.BaseActivity;
import com.lanvaria.stemiapp751652.utils.TalkCustomization;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收到的消息有消息提醒时，点击消息跳转到对应医院群聊界面
 */
public class ImRouterActivity extends BaseActivity{
    private  String gid;
    private String pid;

    private String req;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable notifyContent=getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");

        if(notifyContent!=null){
            ArrayList<IMMessage> mNotifyContent=(ArrayList<IMMessage>)notifyContent;
            // Only the first message is read. Each payload value is cast to String, so a value of
            // another type would throw ClassCastException.
            gid=(String)mNotifyContent.get(0).getPushPayload().get("gid");
            pid=(String)mNotifyContent.get(0).getPushPayload().get("pid");
            req=(String)mNotifyContent.get(0).getPushPayload().get("req");
            Log.d("mynim","gid: "+gid+"pid"+pid+"req"+req);
            //进入聊天界面
            NimUIKit.startTeamSessinWithPid(this,gid, req,new TalkCustomization(pid));
            // finish runs only when notification content was present; otherwise this activity
            // stays on the stack.
            finish();
        }
    }
}
