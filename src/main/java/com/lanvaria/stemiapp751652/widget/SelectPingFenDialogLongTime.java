/*
 * A scoring dialog with two options that hands each click to a listener the caller sets: select_3
 * calls select3 and select_34 calls select34. The dialog does not dismiss itself after a choice,
 * so the listener decides whether to close it.
 */
package com.lanvaria.stemiapp751652.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;

/**
 *
 * 评分选择 Dialog
 */

public class SelectPingFenDialogLongTime extends Dialog {

    public interface SelectPingFenDialogLongTimeListener {

        void select3();
        void select34();
    }

    /**
     * Null until a setter call; each click reads the current value, so a listener set after the
     * dialog opens still gets later clicks.
     */
    private SelectPingFenDialogLongTimeListener PingFenDialogLongTimeListener;

    public void setSelectPingFenDialogLongTimeListener(SelectPingFenDialogLongTimeListener PingFenDialogLongTimeListener) {
        this.PingFenDialogLongTimeListener = PingFenDialogLongTimeListener;
    }

    public SelectPingFenDialogLongTime(@NonNull Context context) {
        // The one-argument constructor uses the SimpleDialog style; the other takes any theme.
        super(context, R.style.SimpleDialog);
    }

    public SelectPingFenDialogLongTime(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up only after this layout is set, which happens when the dialog
        // is first created.
        setContentView(R.layout.select_dialogltime);
        TextView id = (TextView) findViewById(R.id.select_3);
        TextView ss = (TextView) findViewById(R.id.select_34);
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click is ignored and nothing fails.
                if (PingFenDialogLongTimeListener != null) {
                    PingFenDialogLongTimeListener.select3();
                }
            }
        });
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PingFenDialogLongTimeListener != null) {
                    PingFenDialogLongTimeListener.select34();
                }
            }
        });
    }
}
