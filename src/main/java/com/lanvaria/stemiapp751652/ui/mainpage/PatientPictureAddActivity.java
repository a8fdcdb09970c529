package com.lanvaria.stemiapp751652.ui.mainpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.PhotoAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.bean.UpLoadImgResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.SpaceItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.adapter.OnClickTopRightButton;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PatientPictureAddActivity extends MvpActivity<PatientCreatePresenter> implements BaseView{
    /**
     * Null allows adding pictures; any non-null value turns off the header tile that opens the
     * picker.
     */
    private String TF = "";  // 判断是否只是查看病例
    /**
     * Empty for a patient with no record yet; replaced by the server's id after an upload so later
     * queries use it.
     */
    private String pid ;
    private SwipeMenuRecyclerView recycler;
    /**
     * The adapter keeps this same list instance, so it is changed in place and never reassigned.
     */
    private List<QueryImgsResp.DataBean> imgs;
    private PhotoAdapter adapter;
    /**
     * Ties the camera permission request to its answer in onRequestPermissionsResult.
     */
    private final int REQCODE_MYPRE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_add_picture_activity);
        TF = getIntent().getStringExtra("TF");
        pid = getIntent().getStringExtra("pid");
        activityInit();
    }



    /**
     * Set from the picker's callback; getDataSuccess and getDataFailed use it to close the picker
     * once the upload answers.
     */
    public PhotoPickerActivity photoPicker;
    /**
     * The compressed copies made for the upload under way; deleted once it has answered.
     */
    private final List<File> compressedImages = new ArrayList<>();
    /**
     * Registered statically on PhotoPickerActivity before the picker starts. The picker is kept so
     * it can be dismissed when the upload answers.
     */
    public OnClickTopRightButton rightButton = new OnClickTopRightButton() {
        @Override   // 右侧按钮
        public void onClickRight(PhotoPickerActivity activity, ArrayList<String> selectedPhotos) {
            photoPicker = activity;
            // The picker shows its own progress dialog while files are prepared and uploaded; it
            // is closed in getDataSuccess or getDataFailed.
            photoPicker.showDialog();
            final List<RequestBody> reqlist = new ArrayList<>();

            // Large images are scaled to fit within 600x800 and written as PNG to the app's own
            // cache directory; each is deleted once the upload has answered.
            final Compressor compress = new Compressor.Builder(PatientPictureAddActivity.this)
                    .setMaxWidth(600)
                    .setMaxHeight(800)
                    .setQuality(50)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setDestinationDirectoryPath(
                            getCacheDir().getAbsolutePath()
                    )
                    .build();



            // Compression and file reads block, so they run off the UI thread; the presenter is
            // also called from this worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        File imgFile = new File(selectedPhotos.get(i));
                        RequestBody fileBody;
                        // Size is compared in whole kilobytes with integer division: 512000 bytes
                        // gives 500 and is sent as is, while 513024 bytes gives 501 and is
                        // compressed.
                        if (imgFile.length()/1024 >500){
                            File compressedImage = compress.compressToFile(imgFile);
                            // Kept so the copy can be removed after the server answers, whether or
                            // not the upload succeeded.
                            compressedImages.add(compressedImage);
                            fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), compressedImage);
                        }
                        else {
                            fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile);
                        }
                        // The list keeps the order of the picker's selection.
                        reqlist.add(fileBody);
                    }

                    BaseReq  req = new BaseReq();
                    mPresenter.addCaseImgs(pid,(String) req.get("token"),
                            (String) req.get("timeStamp"),
                            (String) req.get("authenticationStr"),
                            (Integer) req.get("platformCode"),
                            (String) req.get("versionNum"),
                            (Integer) req.get("buildNum"),
                            (String) req.get("uidevice"),reqlist);

                }
            }).start();
        }
    };

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.patient_addImage:
            UpLoadImgResp upimg = (UpLoadImgResp)data;
            // The id from the server replaces pid, so a first upload for a new patient yields the
            // record id used from then on.
            pid = upimg.getId();
            // Not null here, since an upload can only start from the picker callback that sets
            // this field.
            photoPicker.dismsiss();
            deleteCompressedImages();
            Intent intent = new Intent();
            intent.putExtra("pid",pid);
            // The result is set but the screen stays open; the caller receives it when the user
            // leaves.
            setResult(Activity.RESULT_OK,intent);
                break;
            case R.integer.patient_queryImage:
            QueryImgsResp queryImgs = (QueryImgsResp)data;
            // Cleared and refilled, rather than reassigned, because the adapter holds this same
            // list.
            imgs.clear();
            for (int i=0;i<queryImgs.getData().size();i++){
                imgs.add(queryImgs.getData().get(i));
            }
            adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        // An upload that failed closes the picker's dialog (and the picker) as a success does.
        if (photoPicker != null) {
            photoPicker.dismsiss();
        }
        deleteCompressedImages();
        showToastCross(msg);
    }

    /**
     * Deletes every copy made for the last upload and empties the list so the next upload starts
     * fresh.
     */
    private void deleteCompressedImages() {
        for (File f : compressedImages) {
            f.delete();
        }
        compressedImages.clear();
    }


    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No token means no logged-in session; the app's launch activity is started with
        // CLEAR_TOP, though the permission check below still runs.
        if (UserInfoBean.getInstance().getToken() == null) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Running on every resume also refreshes the grid after returning from the image viewer or
        // the picker.
        CheckPermission();
    }

    private void CheckPermission() {  // 检测权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQCODE_MYPRE);
        }
        else {  // 已经有了权限
           // An empty pid means no record exists yet, so there is nothing to query.
           if (!TextUtils.isEmpty(pid)){
               mPresenter.queryImage(pid);
           }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYPRE:
                // 如果请求被取消，那么通常grantResults是空数组
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被授予
                    mPresenter.queryImage(pid);
                } else {
                    // 权限被拒绝
                    finish();
                }
                break;
        }
    }

    private void activityInit(){
        // Turns a missing extra into an empty string so the emptiness check and presenter calls
        // receive a string.
        if (pid == null){
            pid = "";
        }
        recycler = (SwipeMenuRecyclerView)findViewById(R.id.picture_recycler);
        imgs = new ArrayList<QueryImgsResp.DataBean>();
        adapter = new PhotoAdapter(PatientPictureAddActivity.this,imgs);
        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int viewId) {
                Bundle bundle = new Bundle();
                // These bundle keys are the ones ShowCaseImgActivity reads.
                bundle.putString("id",imgs.get(position).getId());
                bundle.putString("url",imgs.get(position).getFileUrl());
                bundle.putInt("position",position);
                Intent intent = new Intent(PatientPictureAddActivity.this, ShowCaseImgActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onHeaderClick() {
                if (TF == null){
                    // The callback is registered statically on the picker class before it starts,
                    // since the picker is not given it any other way.
                    PhotoPickerActivity.setOnClickRight(rightButton);
                    // At most three photos per pick, with a camera tile and no preview step.
                    PhotoPicker.builder().setPhotoCount(3).setShowCamera(true)
                            .setPreviewEnabled(false).start(PatientPictureAddActivity.this);
                }
            }
        });
        recycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recycler.addItemDecoration(new SpaceItemDecoration(20,40));
        recycler.setAdapter(adapter);
    }
}
