/*
 * Records an outward transfer for the patient named by the "pid" extra. The user picks a
 * destination hospital through HospitalNearbyActivity, fills three times with a bottom date
 * picker, then pushes. Every onResume reloads the saved transfer record and, once a hospital id is
 * known, that hospital's linked doctors, shown in an expandable list whose numbers can be dialled.
 * Push runs two presenter calls in order: it saves the times, then transfers. Results return
 * through getDataSuccess, keyed by resource-integer flags, and a loaded record locks the hospital
 * choice and can swap push for the leave button.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.InnerDocV3Adpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.OutTransfer;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.HospitalNearbyActivity;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class HospitalReferralActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult acts only
     * on this code.
     */
    private final int REQCODE_MYLOC =2001;
    /**
     * Request code for the hospital picker; onActivityResult reads "hid" and "hname" back only for
     * this code.
     */
    private final int REQCODE_NEARBY =2003;
    //转诊
    private RelativeLayout JDBQ;
    private RelativeLayout AgreeTransfer;
    private RelativeLayout Leave;
    private TextView jdbq;
    private TextView agree_transfer;
    private TextView LeaveTime;
    private BottomDatePickerDialog mPickerDialog;
    private InnerDocV3Adpter mAdapter;
    private ExpandableListView rv;
    /**
     * Has no click listener until a loaded transfer record enables it, in the same case that
     * unbinds push.
     */
    private ImageView leave;
    private ImageView push;
    //转诊医院选择
    private RelativeLayout Choose_Hospital;
    private TextView HospitalName;
    /**
     * Destination hospital id, set either by the picker result or by a loaded transfer record;
     * while null or empty, push only shows a toast and onResume skips the doctor query.
     */
    private String hid;
    private LatLng myLoc;
    /**
     * Passed both to the hospital picker and to every linked-doctor query.
     */
    private String dcode;

    private String pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_referral);
        pid = getIntent().getStringExtra("pid");
        dcode = getIntent().getStringExtra("dcode");
        // Created before initView because initView attaches the contact listener to it.
        mAdapter  = new InnerDocV3Adpter();
        initView();
    }
    private void initView(){
        //转诊
       JDBQ = (RelativeLayout)findViewById(R.id.JDBQ);
       JDBQ.setOnClickListener(this);
       AgreeTransfer  = (RelativeLayout)findViewById(R.id.AgreeTransfer);
       AgreeTransfer.setOnClickListener(this);
       Leave = (RelativeLayout)findViewById(R.id.Leave);
       Leave.setOnClickListener(this);
       jdbq = (TextView)findViewById(R.id.jdbq);
       agree_transfer = (TextView)findViewById(R.id.agree_transfer);
       LeaveTime = (TextView)findViewById(R.id.LeaveTime);
       rv = (ExpandableListView)findViewById(R.id.rv);
       leave = (ImageView)findViewById(R.id.leave);
       push  = (ImageView)findViewById(R.id.push);
       push.setOnClickListener(this);

       //转诊医院选择
        Choose_Hospital = (RelativeLayout)findViewById(R.id.Choose_Hospital);
        Choose_Hospital.setOnClickListener(this);
        HospitalName = (TextView)findViewById(R.id.HospitalName);

        //列表里的联系按钮监听
        mAdapter.setInnerDocClickListener(new InnerDocV3Adpter.OnInnerDocClickListener() {
            @Override
            public void onInnerDocButtonClick(String id) {

            }
            @Override
            public void onInnerDocNumClick(String num) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                // ACTION_CALL dials directly and needs CALL_PHONE; without that grant the tap does
                // nothing and no permission is requested here.
                if (ActivityCompat.checkSelfPermission(HospitalReferralActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //未登录则重新打开应用入口
        if(UserInfoBean.getInstance().getToken()==null){
            // With no token, the launcher intent is started with CLEAR_TOP, and the rest of
            // onResume still runs afterwards.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        //定位权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQCODE_MYLOC);
        }
        // Reloaded on each resume so the buttons and hospital name match the latest saved transfer
        // state.
        if(!TextUtils.isEmpty(pid))
            mPresenter.queryOutTransferInfoByID(pid);
        // Catches a freshly picked hospital, because onActivityResult sets hid before onResume
        // runs.
        if(hid!=null&&!hid.equals(""))
            mPresenter.queryLinkDoctorByHospialId(hid,dcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Choose_Hospital://转诊医院选择
                Intent ilo = new Intent(this,HospitalNearbyActivity.class);
                // The stored coordinates must be numeric text, since Double.parseDouble throws on
                // null or non-numeric input.
                String Lat = UserInfoBean.getInstance().getLatitude();
                String Lng = UserInfoBean.getInstance().getLongitude();
                myLoc = new LatLng(Double.parseDouble(Lat),Double.parseDouble(Lng));
                ilo.putExtra("latlng",myLoc);
                ilo.putExtra("dCode",dcode);
                startActivityForResult(ilo,REQCODE_NEARBY);
                break;
            case R.id.JDBQ://选择接待病区时间
                showDatePickerDialog(jdbq);
                break;
            case R.id.AgreeTransfer://选择患者同意转诊时间
                showDatePickerDialog(agree_transfer);
                break;
            case R.id.Leave://选择离开时间
                showDatePickerDialog(LeaveTime);
                break;
            case R.id.push://转送。添加转诊医院和相关离开信息
                if(hid!=null&&!hid.equals("")){
                    // All three time labels must no longer show the placeholder text; otherwise a
                    // toast asks for times and nothing is sent.
                    if(!jdbq.getText().toString().equals("请选择时间")&&!agree_transfer.getText().toString().equals("请选择时间")&&!LeaveTime.getText().toString().equals("请选择时间")){
                        showProgressDialog("");
                        // Built in the fixed order of the three codes; once the outer check
                        // passes, all three entries are added.
                        List<DataBeanNoId> data = new LinkedList<>();
                        if(!jdbq.getText().toString().equals("请选择时间"))
                            data.add(new DataBeanNoId(jdbq.getText().toString(),"COM_I177",""));
                        if(!agree_transfer.getText().toString().equals("请选择时间"))
                            data.add(new DataBeanNoId(agree_transfer.getText().toString(),"COM_I178",""));
                        if(!LeaveTime.getText().toString().equals("请选择时间"))
                            data.add(new DataBeanNoId(LeaveTime.getText().toString(),"COM_I179",""));
                          // Success returns flag patient_addupdate_data, which starts the transfer
                          // call in getDataSuccess.
                          mPresenter.addOrUppdateData(pid,data);
                    }
                    else
                        showToastCross("请选择时间");
                } else{
                    showToastCross("请选择医院");
                }
                break;
            case R.id.leave: //离开医院
                // Reachable only after queryOutTransferInfoByID gave the leave button a listener.
                mPresenter.leaveHospital(pid);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode,resultCode,data);
        // A null result intent leaves hid and the shown name unchanged; resultCode is not checked.
        if(data!=null){
            switch (requestCode){
                case REQCODE_NEARBY://选择附近医院
                    // The following onResume sees this hid and loads that hospital's doctors.
                    hid= data.getStringExtra("hid");
                    HospitalName.setText(data.getStringExtra("hname"));
                    break;
            }
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.queryLinkDoctorByHospialId:
                queryEnableDoctor bean = (queryEnableDoctor) data;
                // The adapter is set again on every result, then every group is expanded so all
                // doctors show without tapping.
                mAdapter.setmList(bean.getData());
                rv.setAdapter(mAdapter);
                for (int i = 0; i <mAdapter.getGroupCount() ; i++) {
                    rv.expandGroup(i);
                }
                break;
            // This is the second step of save → push → finish. The progress dialog shown on push
            // is dismissed when pushTransferPatient succeeds, or by a failure, which shows a toast.
            case R.integer.patient_addupdate_data://数据保存后再转送患者
                mPresenter.pushTransferPatient(hid,pid);
                break;
            case R.integer.pushTransferPatient:
                dismissProgressDialog();
                showToastRight("患者已离开医院");
                finish();
                break;
            case R.integer.queryOutTransferInfoByID:
                OutTransfer Obean = (OutTransfer)data;
                 // For any flag other than 2 the saved hospital is shown, locked and its doctors
                 // loaded; flag 2 changes nothing.
                 if(Obean.getFlag()!=2){
                     // With no leave time yet, push is greyed and unbound and leave becomes the
                     // active action.
                     if(Obean.getLeaveTime()==null){
                        push.setImageResource(R.drawable.hospital_referral_push2);
                        push.setOnClickListener(null);//解绑

                        leave.setImageResource(R.drawable.hospital_referral_leave);
                        leave.setOnClickListener(this);
                    }
                    HospitalName.setText(Obean.getHospitalName());
                     // Unbinding stops the saved hospital from being changed.
                     Choose_Hospital.setOnClickListener(null);//解绑
                  hid =Obean.getHospitalId();
                     // Queried directly because hid was only just set here and onResume will not
                     // run again until the next resume.
                     mPresenter.queryLinkDoctorByHospialId(hid,dcode);
            }
                break;
            case R.integer.leaveHospital://离开医院
                showToastRight("患者已离开医院");
                finish();
                break;
        }
    }
    @Override
    public void getDataFailed(String msg) {
        // Failures from every presenter call land here, so this also closes the progress dialog
        // opened by push.
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    /**
     * Builds a new picker on each call and writes the chosen time into the given label as
     * year-month-day hour:minute:second, taking time[0] to time[4] from the picker and the seconds
     * from the current clock.
     */
    private void showDatePickerDialog(final TextView piovt){
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {
                StringBuilder sb = new StringBuilder();
                Calendar c = Calendar.getInstance();
                String seaconde ;
                int i = c.get(Calendar.SECOND);
                // Zero-pads seconds to two digits: 7 becomes "07", while 42 stays "42".
                if(i > 9){
                    seaconde= String.valueOf(i);
                } else{
                    seaconde= "0" +String.valueOf(i);
                }

                sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ")
                        .append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                piovt.setText(sb.toString());
            }
        }).create();
        mPickerDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYLOC:
                // A grant needs no action; a denial or an empty grant array takes the else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //提示需要有相机权限
                    showToastCross("需要同意相机权限");
                    // Not cancelable, so the user must choose: cancel closes this screen, confirm
                    // opens the system location settings.
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前应用需要打开定位。\\n\\n请点击\\\"设置\\\"-\\\"位置\\\"-打开定位服务。")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // Request code 10 is ignored by onActivityResult; the
                                    // permission is checked again by onResume on return.
                                    startActivityForResult(intent,10);
                                }
                            }).setCancelable(false).show();
                }
                break;
        }
    }
}
