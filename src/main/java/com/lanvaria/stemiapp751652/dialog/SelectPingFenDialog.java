/*
 * Offers two score choices, NIHSS and MRS, in a dialog. It uses the SimpleDialog style unless a
 * theme is passed, and reports the tap to a SelectPingFenListener set by the caller. Neither click
 * handler dismisses the dialog, so closing it after a choice is left to the listener.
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

public class SelectPingFenDialog extends Dialog {

    public interface SelectPingFenListener {
        void selectNIHSS();
        void selectMRS();
    }

    /**
     * Read on each tap, so it may be set before or after the dialog is shown; while it is null,
     * taps do nothing.
     */
    private SelectPingFenListener pingFenListener;

    public void setSelectPingFenListener(SelectPingFenListener listener) {
        this.pingFenListener = listener;
    }

    public SelectPingFenDialog(@NonNull Context context) {
        super(context, R.style.SimpleDialog);
    }

    public SelectPingFenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog);
        // These views exist only after setContentView, so the lookups must follow it.
        TextView Nihss = (TextView) findViewById(R.id.select_nihss);
        TextView Mrs = (TextView) findViewById(R.id.select_mrs);
        Nihss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pingFenListener != null) {
                    pingFenListener.selectNIHSS();
                }
            }
        });
        Mrs.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pingFenListener != null) {
                    pingFenListener.selectMRS();
                }
            }
        });
    }


}
