/*
 * Shows the latest app version and its description, and lets the user open the package download
 * address. UserPresenter is asked for the version when the activity is created and answers through
 * getDataSuccess with the checkVersion flag. That result is stored in checkV, which the update
 * button reads later. The close button is hidden and key handling is overridden, so the screen
 * offers only the update action.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;

public class MandatoryUpdateActivity extends MvpActivity<UserPresenter> implements BaseView, View.OnClickListener {

  protected LinearLayout linearLayout;
  protected Button close;
  protected TextView checkNumber;
  protected TextView checkDesc;
  protected Button checkUpdata;
  private CheckVersionResq checkV;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.mandatory_update);
    initView();
    // The request starts after initView because the success callback writes into the text views
    // that initView looks up.
    mPresenter.checkVersion();
  }

  /**
   * Returns false without calling the superclass, so Activity's default key handling, back key
   * included, is skipped.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override public void onClick(View v) {
    // Taps that come before the version result arrives are ignored, because checkV is still null.
    if (v.getId() == R.id.check_updata && checkV != null) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri content_url = Uri.parse(checkV.getPackageUrl());
      intent.setData(content_url);
      // The activity stays open after launching the view intent for the package address.
      startActivity(intent);
    } else if (v.getId() == R.id.close) {

    }
  }

  @Override public void getDataSuccess(int flag, Object data) {
    switch (flag) {
      case R.integer.checkVersion:
        checkV = (CheckVersionResq) data;
        checkDesc.setText(checkV.getDesc());
        checkNumber.setText(checkV.getVersion());
        break;
      default:
        break;
    }
  }

  @Override public void getDataFailed(String msg) {
    showToastCross("更新"+ msg);
  }


  @Override protected UserPresenter createPresenter() {
    return new UserPresenter(this, this);
  }

  private void initView() {
    linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
    close = (Button) findViewById(R.id.close);
    checkNumber = (TextView) findViewById(R.id.check_number);
    checkDesc = (TextView) findViewById(R.id.check_desc);
    checkUpdata = (Button) findViewById(R.id.check_updata);
    checkUpdata.setOnClickListener(this);
    // INVISIBLE hides the button but keeps its space in the layout.
    close.setVisibility(View.INVISIBLE);
  }
}
