/*
 * Watches outgoing calls. When the dialed number equals Code.phonenum it sets Code.TFCALL to "T",
 * and it registers a call-state listener that records the latest state. The listener is an inner
 * class, so it shares mCurrentState and mOldState with the receiver instance that created it.
 */
package com.lanvaria.stemiapp751652.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvaria.stemiapp751652.bean.Code;

/**
 * 监听拨出电话的广播接收者
 */

public class BroadcastReceiverMgr extends BroadcastReceiver {

    private Context mContext;
    /**
     * Both start at 0, the value of CALL_STATE_IDLE, so before any callback the line counts as
     * idle.
     */
    private int mCurrentState = 0;

    private int mOldState = 0;

    /**
     * A single final instance, so each listen call passes the same object.
     */
    private final MyPhoneStateListener mListener = new MyPhoneStateListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String tel = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // Only an exact string match sets the flag, and nothing here sets it back; tel must be
            // present, because equals is called on it.
            if (tel.equals(Code.phonenum)){
                Code.TFCALL="T";
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The receiver's one listener is registered again on every outgoing call, which
            // replaces its earlier registration rather than adding another.
            manager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // An unknown state falls to default and leaves mCurrentState at its previous value.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态
                    mCurrentState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听状态
                    mCurrentState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    mCurrentState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                default:
                    break;
            }
            if (mOldState == TelephonyManager.CALL_STATE_IDLE
                    && mCurrentState == TelephonyManager.CALL_STATE_OFFHOOK) {
            } else if (mOldState == TelephonyManager.CALL_STATE_OFFHOOK
                    && mCurrentState == TelephonyManager.CALL_STATE_IDLE) {
            }
        }
    }



}
