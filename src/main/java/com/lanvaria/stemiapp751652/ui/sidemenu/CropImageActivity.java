package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.UpdatePortrait;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * New portrait: shows the largest centred square of the picture at extra "path", and on confirm
 * uploads it as the doctor's portrait. The returned address is stored as the user's
 * "HeadImagePath" and handed back to the caller as the result extra of the same name.
 */
public class CropImageActivity extends MvpActivity<UserPresenter> implements BaseView, View.OnClickListener {

    /**
     * Side of the uploaded square, in px.
     */
    private static final int PORTRAIT_SIZE = 400;

    private ImageView ivCrop;
    private Button btConfirm;
    private Bitmap portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        ivCrop = (ImageView) findViewById(R.id.ivCrop);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(this);
        portrait = cropSquare(getIntent().getStringExtra("path"));
        if (portrait == null) {
            showToastCross("图片无法读取");
            finish();
            return;
        }
        ivCrop.setImageBitmap(portrait);
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }

    /**
     * The centred square of the picture, scaled to PORTRAIT_SIZE; null if the file is no picture.
     */
    private Bitmap cropSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        if (shorter <= 0) {
            return null;
        }
        // Decodes at the smallest power-of-two reduction that still leaves the square big enough.
        int sample = 1;
        while (shorter / (sample * 2) >= PORTRAIT_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            return null;
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, PORTRAIT_SIZE, PORTRAIT_SIZE, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btConfirm) {
            File file = new File(getCacheDir(), "portrait.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                showToastCross("头像保存失败");
                return;
            }
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            // The upload carries the same identification as every request, taken from a BaseReq.
            BaseReq req = new BaseReq();
            showProgressDialog("");
            mPresenter.updatePortrait((String) req.get("token"),
                    (String) req.get("timeStamp"),
                    (String) req.get("authenticationStr"),
                    (Integer) req.get("platformCode"),
                    (String) req.get("versionNum"),
                    (Integer) req.get("buildNum"),
                    (String) req.get("uidevice"), fileBody);
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.user_updatePortrait:
                dismissProgressDialog();
                String path = ((UpdatePortrait) data).getHeadImagePath();
                UserInfoBean.getInstance().setHeadImagePath(path);
                SPUtil.put(this, "HeadImagePath", path);
                showToastRight("头像已更新");
                Intent result = new Intent();
                result.putExtra("HeadImagePath", path);
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        showToastCross(msg);
    }
}
