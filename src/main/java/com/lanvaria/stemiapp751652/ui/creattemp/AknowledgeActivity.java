/*
 * Shows a tabbed two-page ViewPager with a picture page and a video page, plays a bundled raw
 * video onto a SurfaceView, and stores two timestamped data items for the patient id through the
 * presenter. When pid is non-empty, onCreate asks for the records coded COM_I026 and COM_I027, and
 * getDataSuccess reads the reply. If no COM_I026 record comes back, it writes one at once. If no
 * COM_I027 record comes back, it enables the switch, and turning the switch on sends COM_I027
 * through the presenter's ak call. Success of that call shows a toast and closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.SimplePagerAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.utils.TimeUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AknowledgeActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener, BaseView {
    private String dCode;
    private String pid;
    private TabLayout tbMain;
    private ViewPager vpMain;
    private SurfaceView surfaceview;
    private Button video_player;
    private Button video_stop;
    private MediaPlayer mediaPlayer;//媒体播放器
    /**
     * Tracks playback as this screen sees it, so repeated taps on play or stop do not restart or
     * re-pause the player; onPause clears it so the play button can resume.
     */
    private boolean isPlaying=false;
    /**
     * Set only by the query reply: isAk when a COM_I027 record exists, isKnow when a COM_I026
     * record exists.
     */
    private boolean isAk=false;
    private boolean isKnow=false;
    /**
     * Record ids copied from the query reply and passed as the third DataBeanNoId argument; each
     * stays null when its code was not returned.
     */
    private String ZQKSID;
    private String ZQJSID;
    private SwitchButton sb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aka_layout);
        dCode = getIntent().getStringExtra("dCode");
        pid = getIntent().getStringExtra("pid");
        initView();
        // Stays disabled until a query reply shows no COM_I027 record; when pid is null or empty
        // no query is sent, so the switch is never enabled.
        sb.setEnabled(false);
        if (pid!=null&&!pid.equals("")){
            queryAk();
        }
    }

    /**
     * Playback is paused whenever the screen leaves the foreground; the play button resumes it.
     */
    public void onPause(){
        // 如果正在播放
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();//暂停播放
            isPlaying=false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoBean.getInstance().getDocType() == 3) {
           ManageModel();
        }

        super.onResume();
    }

    private void ManageModel() {
        sb.setFocusable(false);
    }

    @Override
    protected void onDestroy() {
        // 如果正在播放
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();//停止播放
        }
        super.onDestroy();

    }
    private void akStart(){
        List<DataBeanNoId> data = new LinkedList<>();
        // Runs only when isKnow is false, and ZQKSID is assigned only alongside isKnow, so ZQKSID
        // is always null here.
        data.add(new DataBeanNoId(TimeUtil.GetDay_2(), "COM_I026", ZQKSID));
        mPresenter.addOrUppdateData(pid, data);
    }
    private void akEnd(){
        List<DataBeanNoId> data = new LinkedList<>();
        data.add(new DataBeanNoId(TimeUtil.GetDay_2(), "COM_I027", ZQJSID));
        // Goes through ak rather than addOrUppdateData; its success flag ak_success is the branch
        // in getDataSuccess that finishes the screen.
        mPresenter.ak(pid, data);
    }
    private void queryAk() {
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I026"));
        data.add(new InfoBasicReq("COM_I027"));
        mPresenter.queryData(pid, data);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.ak_success:
                showToastRight("知情成功");
                finish();
                break;
            case  R.integer.queryData:
                QueryDataResp bean=(QueryDataResp) data;
                // Both code checks run on every item, so a single reply can set both flags and
                // both ids.
                for (int i=0;i<bean.getData().size();i++){
                    if ("COM_I027".equals(bean.getData().get(i).getCode())){
                        ZQJSID = bean.getData().get(i).getId();
                        isAk = true;
                        sb.setChecked(true);
                        // setChecked does not call akEnd here, because the listener is attached
                        // only in the !isAk branch below.
                        sb.setEnabled(false);
                    }
                    if("COM_I026".equals(bean.getData().get(i).getCode())){
                        isKnow = true;
                        ZQKSID = bean.getData().get(i).getId();
                    }
                }
                if (!isAk){
                    initSB();
                    sb.setEnabled(true);
                }
                if (!isKnow){
                    // Writes the COM_I026 timestamp the first time the screen opens for a patient
                    // who has none yet.
                    akStart();
                }
                break;

        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);

    }
    private void initSB(){
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on submits; switching off does nothing.
                if (isChecked){
                    akEnd();
                }
            }
        });
    }
    private void initView() {

        // The one MediaPlayer instance, created before onPause and onDestroy can call isPlaying on
        // it.
        mediaPlayer = MediaPlayer.create(AknowledgeActivity.this,R.raw.huan_jiao);
        tbMain = (TabLayout) findViewById(R.id.tbMain);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        sb = (SwitchButton) findViewById(R.id.sb);
        List<View> views = new ArrayList<>();
        View akPic = LayoutInflater.from(this).inflate(R.layout.ak_pic, null);
        View akVideo = LayoutInflater.from(this).inflate(R.layout.ak_vidio, null);
        views.add(akPic);
        views.add(akVideo);
        surfaceview = (SurfaceView) akVideo.findViewById(R.id.surfaceview);
        video_player = (Button) akVideo.findViewById(R.id.video_player);
        video_player.setOnClickListener(this);
        video_stop = (Button) akVideo.findViewById(R.id.video_stop);
        video_stop.setOnClickListener(this);
        // For dCode "D001" the video controls are hidden, but the video tab itself stays in the
        // pager.
        if (dCode.equals("D001")) {
            surfaceview.setVisibility(View.GONE);
            video_player.setVisibility(View.GONE);
            video_stop.setVisibility(View.GONE);
        }


        // Titles line up with views by index: the first is for akPic and the second for akVideo.
        List<String> titles = Arrays.asList("图文详情", "患教视频");
        tbMain.setupWithViewPager(vpMain);
        vpMain.setAdapter(new SimplePagerAdapter(views, titles));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_player://开始播放
                if(!isPlaying){
                    //开始/恢复播放
                    mediaPlayer.start();
                    // The display is attached on each start or resume, after start is called.
                    mediaPlayer.setDisplay(surfaceview.getHolder());
                    isPlaying=true;
                }
                break;
            case R.id.video_stop://暂停播放
                if(isPlaying){
                    //暂停播放
                    mediaPlayer.pause();
                    isPlaying=false;
                }
                break;
        }
    }
}
