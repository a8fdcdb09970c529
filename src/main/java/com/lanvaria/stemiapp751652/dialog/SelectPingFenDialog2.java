/*
 * Offers the choices 120 and cpsss in a dialog, themed SimpleDialog unless a theme is passed. Its
 * two text views call select120 or selectcpsss on a SelectPingFenListener2. Selecting a choice
 * does not dismiss the dialog, so the listener must do that if it is needed.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;

public class SelectPingFenDialog2 extends Dialog {

    public interface SelectPingFenListener2 {
        void select120();
        void selectcpsss();
    }

    /**
     * Read at tap time; while no listener is set, both choices are ignored.
     */
    private SelectPingFenListener2 pingFenListener;

    public void setSelectPingFenListener(SelectPingFenListener2 listener) {
        this.pingFenListener = listener;
    }

    public SelectPingFenDialog2(@NonNull Context context) {
        super(context, R.style.SimpleDialog);
    }

    public SelectPingFenDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // c_select_dialog must contain select_120lb and select_cpsss, because the lookups below
        // are used without a null check.
        setContentView(R.layout.c_select_dialog);
        TextView select_120lb = (TextView) findViewById(R.id.select_120lb);
        TextView select_cpsss = (TextView) findViewById(R.id.select_cpsss);
        select_120lb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pingFenListener != null) {
                    pingFenListener.select120();
                }
            }
        });
        select_cpsss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pingFenListener != null) {
                    pingFenListener.selectcpsss();
                }
            }
        });
    }

}
