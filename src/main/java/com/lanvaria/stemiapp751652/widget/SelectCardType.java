/*
 * A dialog with two choices that hands each click to a listener the caller sets: select_id calls
 * selectId and select_ss calls selectSs. The dialog never dismisses itself, so the listener must
 * close it if needed.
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
 * 选择证件类型Dialog
 */

public class SelectCardType extends Dialog {

    public interface SelectCardTypeListener {

        void selectId();
        void selectSs();
    }

    /**
     * Can be null or set at any time; each click reads the current value, so a listener set after
     * show still takes effect.
     */
    private SelectCardTypeListener SelectCardTypeListener;

    public void setSelectCardTypeListener(SelectCardTypeListener SelectCardTypeListener) {
        this.SelectCardTypeListener = SelectCardTypeListener;
    }

    public SelectCardType(@NonNull Context context) {
        // The one-argument constructor uses the SimpleDialog style.
        super(context, R.style.SimpleDialog);
    }

    public SelectCardType(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView in onCreate, which runs when the dialog is
        // first shown, so the click handlers are attached then.
        setContentView(R.layout.select_card_type);
        TextView id = (TextView) findViewById(R.id.select_id);
        TextView ss = (TextView) findViewById(R.id.select_ss);
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (SelectCardTypeListener != null) {
                    SelectCardTypeListener.selectId();
                }
            }
        });
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectCardTypeListener != null) {
                    SelectCardTypeListener.selectSs();
                }
            }
        });
    }
}
