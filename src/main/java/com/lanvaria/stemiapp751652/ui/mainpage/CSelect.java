/*
 * A two-choice dialog that forwards a tap on either text view to a caller-set
 * SelectPingFenListener.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;

public class CSelect extends Dialog {
    /**
     * Callers implement one method per choice: select120lb fires for the select_120lb view and
     * selectCpsss for select_cpsss.
     */
    public interface SelectPingFenListener{
        void select120lb();
        void selectCpsss();
    }

    public void setSelectPingFenListener(SelectPingFenListener listener){
        pingFenListener = listener;
    }

    private SelectPingFenListener pingFenListener;

    /**
     * Uses the SimpleDialog style unless a theme is passed through the other constructor.
     */
    public CSelect(@NonNull Context context) {
        super(context,R.style.SimpleDialog);
    }

    public CSelect(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_select_dialog);
        TextView cpss = (TextView) findViewById(R.id.select_cpsss);
        TextView lb = (TextView) findViewById(R.id.select_120lb);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set before or after show. With
                // none set, taps do nothing.
                if(pingFenListener != null){
                    pingFenListener.select120lb();
                }
            }
        });
        cpss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pingFenListener != null){
                    pingFenListener.selectCpsss();
                }
            }
        });
    }
}
