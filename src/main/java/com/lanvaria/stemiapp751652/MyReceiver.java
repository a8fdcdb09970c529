package com.lanvaria.stemiapp751652;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lanvaria.stemiapp751652.bean.PushPatientBean;
import com.lanvaria.stemiapp751652.ui.creattemp.NotificationDetailActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush custom messages: the message (JPushInterface.EXTRA_MESSAGE) is a patient event as JSON
 * (PushPatientBean); it opens the alert screen NotificationDetailActivity with that event
 * ("PatientBean") and the message title (JPushInterface.EXTRA_TITLE, as "title").
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            PushPatientBean patientBean = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_MESSAGE), PushPatientBean.class);
            Intent i = new Intent(context, NotificationDetailActivity.class);
            i.putExtra("PatientBean", patientBean);
            i.putExtra("title", bundle.getString(JPushInterface.EXTRA_TITLE));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
