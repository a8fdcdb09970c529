/*
 * Main screen: it hosts a three-page pager of patient-list fragments and a side drawer of account
 * actions, and it drives a UserPresenter whose results come back through getDataSuccess, keyed by
 * flag. On creation it starts a server clock-offset probe, binds the views, builds the pager,
 * loads the stored user, opens the login screen when there is no token, and asks for a version
 * check. Each resume re-checks storage permission. Once permission is granted, getDeviceId_2 runs
 * once per resume cycle: it reads the device id, logs into IM, fills the drawer and tells the
 * fragments. Logout clears the push tags, the IM session, the fragments, the stored preferences
 * and the user singleton, then returns to login.
 */
package com.lanvaria.stemiapp751652;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.iflytek.cloud.SpeechUtility;
import com.lanvaria.stemiapp751652.adapter.InnerPeopleAdater;
import com.lanvaria.stemiapp751652.adapter.MyPagerAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.base.MvpFragment;
import com.lanvaria.stemiapp751652.base.StaticConfig;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.bean.Code;
import com.lanvaria.stemiapp751652.bean.LoginResp;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.dialog.DrillDialog;
import com.lanvaria.stemiapp751652.dialog.OnlineStateDialog;
import com.lanvaria.stemiapp751652.dialog.UpdateDialog;
import com.lanvaria.stemiapp751652.net.AppClient;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientTypeActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.ChangePermissionsActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.FinishAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.FirstAidFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFragment;
import com.lanvaria.stemiapp751652.ui.mainpage.IncompleteActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.VersionActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.ChangeOfficeActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.ChangePwdActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.CropImageActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.DrillActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.LoginActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.SuggesstionActivity;
import com.lanvaria.stemiapp751652.utils.DeviceUtils;
import com.lanvaria.stemiapp751652.utils.GlideHelper;
import com.lanvaria.stemiapp751652.utils.JpushUtils;
import com.lanvaria.stemiapp751652.utils.SPUtil;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.adapter.OnClickTopRightButton;

/**
 * Implements BaseView so that presenter callbacks land in getDataSuccess and getDataFailed, and it
 * is the click listener for every drawer row and toolbar button bound in initView.
 */
public class MainActivity extends MvpActivity<UserPresenter> implements View.OnClickListener, BaseView {

    private TabLayout tbMain;
    private ViewPager vpMain;
    /**
     * The order is fixed by initPager and must match mTitles and the three custom tab layouts,
     * index for index.
     */
    private List<MvpFragment> mFragments = new ArrayList<>();
    private List<String> mTitles;
    private FragmentPagerAdapter mFragAdapter;
    private FirstAidFragment mFirstAidFragment;
    private InHospitalFragment mInHospitalFragment;
    private FinishAidFragment mFinishAidFragment;

    private RelativeLayout VersionInfo;
    private DrawerLayout drawer;
    private SwipeRefreshLayout swipe_layout;
    private InnerPeopleAdater mAdapter;
    private ImageView ivOpenDrawer;
    private ImageView ivAdd;
    private ImageView ivStatus;
    private TextView tvQuit;
    private ImageView ivPortrait;
    private RelativeLayout rlChangeOffice;
    private RelativeLayout rlChangePwd;
    private RelativeLayout rlChangePush;
    private RelativeLayout rlDrill;
    private RelativeLayout suggestion;
    private TextView tvTitleAndName, tvHospitalName;
    private TextView tvHospital;
    private TextView tvStatus;
    private LinearLayout llOnlineStatus;
    private OnlineStateDialog mStateDialog;
    private RelativeLayout empty_layout, Incomplete;
    private SwipeMenuRecyclerView swipe_recycler;
    private InnerPeopleAdater innerPeopleAdater = new InnerPeopleAdater();
    private JPluginPlatformInterface pHuaweiPushInterface;
    /**
     * Cleared in onPause and set by getDeviceId_2, so the login setup runs only once between
     * pauses, however often checkpre reaches it.
     */
    private boolean resumed = false;
    private boolean permissionAsked = false;
    /**
     * Server time in milliseconds, taken from the response Date header in GetTime.
     */
    private long Time;
    /**
     * Local clock captured just before the server request, so the stored offset also includes the
     * request latency.
     */
    private long LocalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
        GetTime();
        // initView must run before initPager, which uses tbMain and vpMain as found here.
        initView();
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        initPager();
        UserInfoBean.loadDataFromSP(this);
        // TextUtils.isEmpty treats null and "" alike. The login screen opens on top, and this
        // activity stays beneath it.
        if (TextUtils.isEmpty(UserInfoBean.getInstance().getToken())) {
            LoginActivity.launch(this);
        }

        // The answer arrives in getDataSuccess under the checkVersion flag.
        mPresenter.checkVersion();
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but the request asks for phone state as well. The
     * reply goes to onRequestPermissionsResult under REQCODE_MYPRE1.
     */
    private void checkpre() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked once per screen, so a denial is not asked again (with another alert) on every
            // resume.
            if (permissionAsked) return;
            permissionAsked = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE},
                    REQCODE_MYPRE1);
        } else {
            // The permission is already held, so login setup proceeds directly, still guarded by
            // the resumed flag.
            getDeviceId_2();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The push plugin is tied to the start and stop lifecycle, and it needs the instance
        // created in onCreate.
        pHuaweiPushInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. The clock offset is refreshed on every resume, and doc type
        // 3 re-applies the restricted toolbar each time.
        checkpre();
        GetTime();
        if (UserInfoBean.getInstance().getDocType() == 3)
            ManageModel();
        super.onResume();
    }

    private void ManageModel() {
        // INVISIBLE keeps the layout space of the add button and status area, while GONE removes
        // the drill row entirely.
        ivAdd.setVisibility(View.INVISIBLE);
        llOnlineStatus.setVisibility(View.INVISIBLE);
        rlDrill.setVisibility(View.GONE);
    }

    // 通过服务器时间计算与本地时间的差值
    private void GetTime() {
        LocalTime = System.currentTimeMillis();
        // The request runs on a background thread because network calls are not allowed on the
        // main thread. Worked example: LocalTime 1,000,000 and a server Date of 1,003,000 give
        // TIMETOTIME 3000. On any exception the trace is printed and the previous offset is left
        // as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(AppClient.baseUrl().trim() + "sys/getTime");
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    Time = uc.getDate();
                    Code.TIMETOTIME = Time - LocalTime;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag lets the next resume repeat the device-id and login setup.
        resumed = false;
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }


    /**
     * Three fragments are created once and kept in fields, so login and logout can reach each of
     * them directly.
     */
    private void initPager() {
        mFirstAidFragment = new FirstAidFragment();
        mInHospitalFragment = new InHospitalFragment();
        mFinishAidFragment = new FinishAidFragment();
        mFragments.add(mFirstAidFragment);
        mFragments.add(mInHospitalFragment);
        mFragments.add(mFinishAidFragment);

        mTitles = Arrays.asList("转运中", "院内", "结束");
        tbMain.setTabMode(TabLayout.MODE_FIXED);


        mFragAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vpMain.setAdapter(mFragAdapter);
        // A limit of 4 is above the page count of 3, so every fragment stays alive while the user
        // switches tabs.
        vpMain.setOffscreenPageLimit(4);
        // This call rebuilds the tabs from the adapter titles, so the custom tab views must be set
        // after it.
        tbMain.setupWithViewPager(vpMain);

        //设置自定义的Tab样式
        tbMain.getTabAt(0).setCustomView(LayoutInflater.from(this).inflate(R.layout.maintab1, null));
        tbMain.getTabAt(1).setCustomView(LayoutInflater.from(this).inflate(R.layout.maintab2, null));
        tbMain.getTabAt(2).setCustomView(LayoutInflater.from(this).inflate(R.layout.maintab3, null));
    }

    /**
     * Binds the views and registers this activity for clicks. tvHospitalName, ivStatus and
     * tvStatus are display-only.
     */
    private void initView() {
        VersionInfo = (RelativeLayout) findViewById(R.id.VersionInfo);
        VersionInfo.setOnClickListener(this);
        tbMain = (TabLayout) findViewById(R.id.tbMain);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        ivPortrait.setOnClickListener(this);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvHospital.setOnClickListener(this);
        tvTitleAndName = (TextView) findViewById(R.id.tvTitleAndName);
        tvTitleAndName.setOnClickListener(this);
        Incomplete = (RelativeLayout) findViewById(R.id.InComplete);
        Incomplete.setOnClickListener(this);
        suggestion = (RelativeLayout) findViewById(R.id.suggestion);
        suggestion.setOnClickListener(this);
        rlChangeOffice = (RelativeLayout) findViewById(R.id.rlChangeOffice);
        rlChangeOffice.setOnClickListener(this);
        rlChangePush = (RelativeLayout) findViewById(R.id.rlChangePush);
        rlChangePush.setOnClickListener(this);
        rlDrill = (RelativeLayout) findViewById(R.id.rlDrill);
        rlDrill.setOnClickListener(this);
        rlChangePwd = (RelativeLayout) findViewById(R.id.rlChangePwd);
        rlChangePwd.setOnClickListener(this);
        ivOpenDrawer = (ImageView) findViewById(R.id.ivOpenDrawer);
        ivOpenDrawer.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(this);
        llOnlineStatus = (LinearLayout) findViewById(R.id.llOnlineStatus);
        llOnlineStatus.setOnClickListener(this);

        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);

        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvQuit = (TextView) findViewById(R.id.tvQuit);
        tvQuit.setOnClickListener(this);
    }

    /**
     * Sends the user to the login screen instead of the target when the singleton reports no
     * login.
     */
    private void openActivityEnsureLogin(Class clazz) {
        if (!UserInfoBean.getInstance().isLogin()) {
            LoginActivity.launch(this);
        } else {
            openActivity(clazz);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOpenDrawer:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.ivAdd:
                // In drill model 1 the add button opens DrillDialog instead of the
                // patient-creation flow.
                if(UserInfoBean.getInstance().getDrillModel()==1){
                    Intent ai = new Intent(this, DrillDialog.class);
                    startActivity(ai);
                }
                else {
                    openActivityEnsureLogin(CreatePatientTypeActivity.class);
                }
                break;
            case R.id.llOnlineStatus:
                showStateDialog();
                break;
            case R.id.ivPortrait:
                if (!UserInfoBean.getInstance().isLogin()) {
                    LoginActivity.launch(this);
                    // Returns rather than breaks, so the photo picker never starts for a user who
                    // is not logged in.
                    return;
                }

                updatePortrait();
                break;
            case R.id.InComplete:
                Intent ii = new Intent(this, IncompleteActivity.class);
                startActivity(ii);
                break;
            case R.id.rlChangeOffice:
                openActivityEnsureLogin(ChangeOfficeActivity.class);
                break;
            case R.id.rlChangePush:
                openActivityEnsureLogin(ChangePermissionsActivity.class);
                break;
            case R.id.rlDrill:
                Intent di=new Intent(this,DrillActivity.class);
                startActivity(di);
                break;
            case R.id.rlChangePwd:
                openActivityEnsureLogin(ChangePwdActivity.class);
                break;
            case R.id.suggestion:
                Intent si=new Intent(this,SuggesstionActivity.class);
                startActivity(si);
                break;
            case R.id.VersionInfo:
                openActivityEnsureLogin(VersionActivity.class);
                break;

            case R.id.tvQuit:
                // Stops the location upload service and asks the presenter to log out. The UI
                // cleanup waits for the loginout success callback, and a tap while logged out does
                // nothing.
                if (UserInfoBean.getInstance().isLogin()) {
                    Intent iq = new Intent(this, LocUploadService.class);
                    stopService(iq);
                    mPresenter.loginout();
                }
                break;
        }
    }

    private void showStateDialog() {
        // Built lazily once and then reused. The two listeners send ST_ONLINE or ST_OFFLINE, and
        // the result comes back under the setLineState flag to update the indicator.
        if (mStateDialog == null) {
            mStateDialog = new OnlineStateDialog.Builder(this).setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.setLineState(UserPresenter.ST_ONLINE);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.setLineState(UserPresenter.ST_OFFLINE);
                    dialog.dismiss();
                }
            }).create();
        }

        mStateDialog.show();
    }

    /**
     * Request code shared by checkpre and onRequestPermissionsResult.
     */
    private static final int REQCODE_MYPRE1 = 2001;
    private static final int REQCODE_MYPRE2 = 2002;

    /**
     * Reached from checkpre when permission is held, or from the permission callback when it is
     * granted.
     */
    public void getDeviceId_2() {
        if (!resumed) {
            resumed = true;
            StaticConfig.IMEI = DeviceUtils.getDeviceId(this);
            if (!TextUtils.isEmpty(UserInfoBean.getInstance().getToken())) {
                nimLogin();
                // The user singleton is passed as the LoginResp, so the drawer shows the stored
                // profile.
                updateLoginUI(UserInfoBean.getInstance());
                // Posted to the pager's message queue, so the fragments' onLogin calls run after
                // the current main-thread work finishes.
                vpMain.post(new Runnable() {
                    @Override
                    public void run() {
                        mFirstAidFragment.onLogin();
                        mInHospitalFragment.onLogin();
                        mFinishAidFragment.onLogin();
                    }
                });
            } else {
                // Without a token, any leftover stored preferences are wiped.
                SPUtil.clear(this);
            }

        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.checkVersion:
                CheckVersionResq check = (CheckVersionResq) data;
                // The update prompt is skipped for the user named "138". A getHaveNewVersion of 2
                // shows nothing, and any other value opens UpdateDialog.
                if (!UserInfoBean.getInstance().getName().equals("138")) {
                    boolean isLast = (check.getHaveNewVersion() == 2);
                    if (!isLast) {
                        UpdateDialog dialog = new UpdateDialog(this, check);
                        dialog.show();
                    }
                }
                break;
            case R.integer.getHostpitalInsideList_success:
                swipe_layout.setRefreshing(false);
                empty_layout.setVisibility(View.GONE);
                mAdapter.setmList(((MainPageListResp) data).getData());
                mAdapter.notifyDataSetChanged();

                if (((MainPageListResp) data).getData().size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                break;

            case R.integer.loginout:

                showToastRight("退出成功");
                // Clears the state before the login screen opens, so nothing from the old user
                // remains in the drawer or the fragments.
                clearUserState();
                LoginActivity.launch(this);
                break;
            case R.integer.setLineState:
                // The data is the boxed int state chosen in the dialog.
                updateStatusUI((int) data);
                break;
        }
    }

    /**
     * States 1, 2 and 3 each set an indicator colour and label, store the state on the singleton,
     * and store it in preferences under "LineState". Any other value leaves all three unchanged.
     */
    private void updateStatusUI(int st) {
        switch (st) {
            case 1:
                ivStatus.setImageResource(R.drawable.round_green_r6);
                tvStatus.setText("在线");
                UserInfoBean.getInstance().setLineState(1);
                SPUtil.put(this, "LineState", 1);
                break;
            case 2:
                ivStatus.setImageResource(R.drawable.round_gray_r6);
                tvStatus.setText("离线");
                UserInfoBean.getInstance().setLineState(2);
                SPUtil.put(this, "LineState", 2);
                break;
            case 3:
                ivStatus.setImageResource(R.drawable.round_yellow_r6);
                SPUtil.put(this, "LineState", 3);
                UserInfoBean.getInstance().setLineState(3);
                tvStatus.setText("隐身");
                break;
        }
    }

    private void clearUserState() {

        JpushUtils jpushUtils = new JpushUtils(this);
        // Empty tag and alias values replace those set by updateLoginUI for the departing user.
        jpushUtils.setTagAndAlias("", "");

        loginSuccess = false;
        Observer<List<RecentContact>> messageObserver =
                new Observer<List<RecentContact>>() {
                    @Override
                    public void onEvent(List<RecentContact> messages) {
                    }
                };

// 注销观察者
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        // Ends the IM session that nimLogin opened.
        NIMClient.getService(AuthService.class).logout();

        mFirstAidFragment.onLogOut();
        mInHospitalFragment.onLogOut();
        mFinishAidFragment.onLogOut();
        tvTitleAndName.setText("");
        tvHospitalName.setText("");
        tvHospital.setText("");
        ivPortrait.setImageResource(R.drawable.my_head_default);

        // Preferences are cleared and the singleton is reset last, after the fragments have
        // handled logout.
        SPUtil.clear(this);
        UserInfoBean.reset();


    }


    /**
     * Called after a token is found and again when a child screen returns result 100. It refreshes
     * the push tags, the row visibility, the profile text, the avatar and the status.
     */
    private void updateLoginUI(LoginResp bean) {


        JpushUtils jpushUtils = new JpushUtils(this);
        jpushUtils.setTagAndAlias(bean.getJPushTags(), bean.getJPushAlias());

        // Only doc type 2 sees the change-office and change-push rows.
        if (bean.getDocType() != 2) {
            rlChangeOffice.setVisibility(View.GONE);
            rlChangePush.setVisibility(View.GONE);
        } else {
            rlChangeOffice.setVisibility(View.VISIBLE);
            rlChangePush.setVisibility(View.VISIBLE);
        }

        // Doc type 3 hides the incomplete entry here (and ManageModel the add button, status and
        // drill rows); every other type shows them again.
        if (bean.getDocType() == 3) {
            Incomplete.setVisibility(View.GONE);
        } else {
            Incomplete.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
            llOnlineStatus.setVisibility(View.VISIBLE);
            rlDrill.setVisibility(View.VISIBLE);
        }

        GlideHelper.loadImgCircle(this, ivPortrait, bean.getHeadImagePath());
        tvTitleAndName.setText(bean.getPositionName() + "  " + bean.getName());
        tvHospital.setText(bean.getCompanyName());
        tvHospitalName.setText(bean.getCompanyName());

        // Restores the indicator from the stored line state, which also writes it back to
        // preferences.
        updateStatusUI(bean.getLineState());

        // Read through isLoginSuccess, and cleared again by clearUserState.
        loginSuccess = true;
    }


    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYPRE1:
                // Only the first result, storage, is checked. The phone-state result is not
                // examined.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 有权限，获取设备号
                    getDeviceId_2();
                } else {
                    // 无权限
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前应用需要写入和设备权限。\n请打开相应权限。")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    JumpPermissionManagement.GoToSetting(MainActivity.this);
                                }
                            }).setCancelable(false).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from any request refreshes the drawer from the singleton and closes the
        // drawer.
        if (resultCode == 100) {
            updateLoginUI(UserInfoBean.getInstance());
            drawer.closeDrawer(Gravity.LEFT);
        } else if (requestCode == 1111 && data != null) {
            String path = data.getStringExtra("HeadImagePath");
            GlideHelper.loadImgCircle(this, ivPortrait, path);
        }


        // Checked separately, so request 10001 reaches the push plugin whatever the earlier
        // branches did.
        if (requestCode == 10001) {
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Holds the last picker activity that delivered a selection.
     */
    public PhotoPickerActivity photoPicker;

    public void updatePortrait() {
        // The right-button callback is registered on PhotoPickerActivity before the picker starts,
        // so the selection is routed to rightButton.
        PhotoPickerActivity.setOnClickRight(rightButton);
        PhotoPicker.builder()
                .setPhotoCount(100)
                .setShowCamera(true)
                .setPreviewEnabled(false).setPhotoCount(1)
                .start(this);
    }

    /**
     * Expects at least one selected photo, because it takes the first one. The crop result returns
     * under request 1111, and the picker is dismissed with no transition animation.
     */
    public OnClickTopRightButton rightButton = new OnClickTopRightButton() {

        @Override
        public void onClickRight(PhotoPickerActivity activity, ArrayList<String> selectedPhotos) {
            photoPicker = activity;
            Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
            intent.putExtra("path", selectedPhotos.get(0));
            startActivityForResult(intent, 1111);
            overridePendingTransition(0, 0);
            activity.dismsiss();

        }

    };

    /**
     * True between updateLoginUI and clearUserState.
     */
    public boolean loginSuccess = false;

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void nimLogin() {

        // Doc type 3 skips IM login. Other types log in with the IM id and token held by the user
        // singleton.
        if (UserInfoBean.getInstance().getDocType() != 3) {
            LoginInfo info = new LoginInfo(UserInfoBean.getInstance().getImId(), UserInfoBean.getInstance().getImToken());
            NIMClient.getService(AuthService.class).login(info);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the user to the home screen; other keys get only the default handling, which
        // also still runs for Back.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // MAIN plus the HOME category brings the launcher forward, leaving this activity in its
        // task rather than finishing it.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);
        return super.onKeyDown(keyCode, event);
    }


}
