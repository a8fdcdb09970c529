/*
 * A tab view that inflates maintab1 into itself and colors its label green when selected and cyan
 * when not. Every constructor calls init, so tv is set before any setSelected call.
 */
package com.lanvaria.stemiapp751652.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;

/**
 * 自定义Tab
 */

public class TabTilte extends RelativeLayout {
    private TextView tv;
    private ImageView iv;

    public TabTilte(Context context) {
        super(context);
        init();
    }

    public TabTilte(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabTilte(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabTilte(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // attachToRoot false followed by addView adds the inflated layout as a child and keeps the
        // layout parameters from its XML.
        View inner = LayoutInflater.from(getContext()).inflate(R.layout.maintab1, this, false);
        addView(inner);
        tv = (TextView) inner.findViewById(R.id.tv);
        iv = (ImageView) inner.findViewById(R.id.iv);
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so the view's own selected state does not change; only the text
        // color shows the selection.
        if (selected) {
            tv.setTextColor(Color.GREEN);

        } else {
            tv.setTextColor(Color.CYAN);
        }
    }
}
