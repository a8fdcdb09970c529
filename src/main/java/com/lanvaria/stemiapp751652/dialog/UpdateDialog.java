package com.lanvaria.stemiapp751652.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;

/**
 * Offers a newer version: shows its number and description on the mandatory_update layout. Unlike
 * MandatoryUpdateActivity it keeps the close button, so the update can be put off.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private CheckVersionResq checkV;

    public UpdateDialog(Context context, CheckVersionResq checkV) {
        super(context, R.style.SimpleDialog);
        this.checkV = checkV;
        View layout = LayoutInflater.from(context).inflate(R.layout.mandatory_update, null);
        ((TextView) layout.findViewById(R.id.check_number)).setText(checkV.getVersion());
        ((TextView) layout.findViewById(R.id.check_desc)).setText(checkV.getDesc());
        layout.findViewById(R.id.check_updata).setOnClickListener(this);
        layout.findViewById(R.id.close).setOnClickListener(this);
        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (DisplayUtils.screenWidth(context) * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_updata) {
            // Like MandatoryUpdateActivity: the package URL goes to whatever app views it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(checkV.getPackageUrl()));
            getContext().startActivity(intent);
        }
        dismiss();
    }
}
