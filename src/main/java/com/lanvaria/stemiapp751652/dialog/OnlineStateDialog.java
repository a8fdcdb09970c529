/*
 * Builds a dialog pinned to the top of the screen with two choices, online and offline, each
 * forwarded to a DialogInterface.OnClickListener supplied by the caller. The Builder holds the two
 * listeners. create inflates the layout, wires its two views to those listeners and sizes the
 * window to the full screen width and a fixed height. Each listener receives the dialog itself,
 * with 10 as the which argument for online and 11 for offline. Neither handler dismisses the
 * dialog.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;

public class OnlineStateDialog extends Dialog {

    public OnlineStateDialog(Context context) {
        super(context);
    }

    public OnlineStateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener onOnlineClickListener;
        private DialogInterface.OnClickListener onOfflineClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Either listener may be null; a tap on the matching view is then ignored.
         */
        public Builder setListener(DialogInterface.OnClickListener onOnlineClickListener, DialogInterface.OnClickListener onOfflineClickListener) {
            this.onOfflineClickListener = onOfflineClickListener;
            this.onOnlineClickListener = onOnlineClickListener;
            return this;
        }

        public OnlineStateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

            final OnlineStateDialog dialog = new OnlineStateDialog(context, R.style.SimpleDialog);
            View layout = inflater.inflate(R.layout.online_state_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The click handlers read the Builder's fields when tapped, so a later setListener
            // call on the same Builder still changes what these taps call.
            layout.findViewById(R.id.rlOnline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (onOnlineClickListener!=null){
                       onOnlineClickListener.onClick(dialog, 10);
                   }
                }
            });

            layout.findViewById(R.id.rlOffline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOfflineClickListener!=null){
                        onOfflineClickListener.onClick(dialog, 11);
                    }
                }
            });

            //显示在顶部
            Window dialogWindow = dialog.getWindow();
            // The attributes are edited and then written back with setAttributes. The width is the
            // screen width in pixels, and the height is 200 dp converted to pixels by
            // DisplayUtils.dp2px.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP);
            lp.width = DisplayUtils.screenWidth(context);
            lp.height = DisplayUtils.dp2px(context,200);
            dialogWindow.setAttributes(lp);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
