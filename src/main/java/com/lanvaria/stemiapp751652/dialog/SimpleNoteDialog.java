/*
 * Builds a centered dialog with a title, one text field and confirm and cancel buttons for
 * entering a short note. The Builder collects texts and listeners. create applies them to the
 * inflated layout and binds each button only when its listener was given. A bound button passes
 * the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE, so a listener can read the entered text by
 * calling getCommitText on the dialog it receives.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;

public class SimpleNoteDialog extends Dialog {

    public SimpleNoteDialog(Context context) {
        super(context);
    }

    public SimpleNoteDialog(Context context, int theme) {
        super(context, theme);
    }

    public String getCommitText() {
        // The field is found through the window's content view, so this works only after create
        // has installed the layout. Empty text yields "", and any other text is returned
        // unchanged.
        EditText ll = (EditText) getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.et);
        return  TextUtils.isEmpty(ll.getText().toString())?"":ll.getText().toString();
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener onPositiveClickListener;
        private DialogInterface.OnClickListener onNegativeClickListener;
        private String comfirmText;
        private String cancelText;
        private String title;
        private String hint;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * The text is shown only when the listener is non-null, because create sets the button
         * text inside that same check.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.onPositiveClickListener = listener;
            this.comfirmText = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.onNegativeClickListener = listener;
            this.cancelText = text;
            return this;
        }

        /**
         * The value is written into the field as its text, not as a placeholder, so getCommitText
         * returns it unless the user edits it. A null title or hint leaves that view empty.
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Replaces the text given to setNegativeButton; it appears only if a negative listener is
         * also set.
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Replaces the text given to setPositiveButton; it appears only if a positive listener is
         * also set.
         */
        public Builder setConfirmText(String comfirmText) {
            this.comfirmText = comfirmText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleNoteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // instantiate the dialog with the custom Theme
            final SimpleNoteDialog dialog = new SimpleNoteDialog(context, R.style.SimpleDialog);
            View layout = inflater.inflate(R.layout.simple_note_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With no positive listener, the confirm button keeps its layout text and its taps are
            // not handled here.
            if (onPositiveClickListener != null) {
                layout.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                ((Button)layout.findViewById(R.id.bt_confirm)).setText(comfirmText);
            }
            // Without a negative listener, the cancel button keeps its layout text and does nothing
            // when tapped.
            if (onNegativeClickListener != null) {
                layout.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                ((Button)layout.findViewById(R.id.bt_cancel)).setText(cancelText);
            }
            ((TextView)layout.findViewById(R.id.tv_title)).setText(title);
            ((EditText)layout.findViewById(R.id.et)).setText(hint);
            //显示在中间
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            //与边有个距离
            double w = DisplayUtils.screenWidth(context) * 0.8;
            // The width is 80% of the screen width, truncated, so a 1080-pixel-wide screen gives
            // 864. The height is not changed here.
            lp.width = (int) w;
            dialogWindow.setAttributes(lp);
            // The same inflated view, with its listeners and texts already applied, becomes the
            // dialog's content here.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
