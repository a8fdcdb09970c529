package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

public class ShowCaseImgActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {

    private String id;
    private String url;
    private ImageView imageView;
    private TopBar topBar;
    private int  position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bund = this.getIntent().getExtras();
        // Empty strings stand in when the extras omit id or url.
        id = bund.getString("id","");
        url = bund.getString("url","");
        // 100000 marks a missing position; the top-bar handler compares against it.
        position = bund.getInt("position",100000);
        setContentView(R.layout.img_layout);
        imageView = (ImageView)findViewById(R.id.touch_img);
        topBar = (TopBar)findViewById(R.id.topbar);
        Glide.with(this).load(url).thumbnail(0.1f)
                .override(800,800)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(imageView);
        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                if (position != 100000){
                }

            }
        });

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
            dismissProgressDialog();
            Intent mIntent = new Intent();
            // The only value sent back is the list position received at start.
            mIntent.putExtra("position",position);
            setResult(Activity.RESULT_OK,mIntent);
            finish();

    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        // The screen stays open after a failure so the user can see the message.
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }
}
