/*
 * Builds a Toast from a custom layout, with a success or failure icon and the given text, centered
 * on screen. makeText creates the Toast and show displays it.
 */
package com.lanvaria.stemiapp751652.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.stemiapp751652.R;

public class IconToast {
    private Toast mToast;

    /**
     *@param isRight 表示是成功还是失败
     */
    private IconToast(Context context, CharSequence text, int duration, boolean isRight) {
        // With a null root, the layout parameters of the inflated layout's own root are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.login_success_dialog, null);
        TextView textView = (TextView) v.findViewById(R.id.tv);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        if (isRight) {
            ivIcon.setImageResource(R.drawable.ico_success);
        }else{
            ivIcon.setImageResource(R.drawable.ico_failure);
        }

        textView.setText(text);
        mToast = new Toast(context);
        mToast.setDuration(duration);
        // Centered with no offset by default; setGravity can change this before show is called.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(v);
    }
    public static IconToast makeText(Context context, CharSequence text, int duration, boolean isRight){
        return new IconToast(context, text, duration,isRight);
    }
    public void show(){
        if(mToast!=null){
            mToast.show();
        }
    }
    public void setGravity(int gravity, int xOffset, int yOffset){
        if(mToast!=null){
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

}
