/*
 * A screen for entering an emergency patient and sending them to a chosen hospital. On each resume
 * it checks the login token and the location permission. Once the permission is held, it asks
 * PatientCreatePresenter for the score list, stored field values, chief complaint, vital signs,
 * auxiliary checks, image count, drill mode and the device location. Every reply comes back
 * through getDataSuccess, keyed by an integer resource flag, and fills lists, labels and the
 * record ids that later saves reuse. Child screens return a patient id, basic info or a hospital
 * through onActivityResult. The call button sends the location and chosen hospital and then hands
 * over to PatientDetailActivity.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.lanvaria.stemiapp751652.LocUploadService;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.ActionInChiefAdpter;
import com.lanvaria.stemiapp751652.adapter.CuZhongPingFenAdpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_2Adpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_ElistAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.AssistCheck;
import com.lanvaria.stemiapp751652.bean.CallHospitallResp;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.PatientEmStatusResp;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.VitalSigns;
import com.lanvaria.stemiapp751652.bean.getPatienDrillModel;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.mainpage.ActionInChiefActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.AuxiliaryCheckV3Activity;
import com.lanvaria.stemiapp751652.ui.mainpage.CSelect;
import com.lanvaria.stemiapp751652.ui.mainpage.GlucoseActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.MedicalHistoryActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCpsssDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCuZhongScoreActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientFastDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientIdCardCameraActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientPictureAddActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivityV3;
import com.lanvaria.stemiapp751652.widget.CustomExpandableListView;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.SelectCardType;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 这是是创建病人并呼叫医院的界面
 */

public class CreatePatientCallHospitalActivity3 extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
	private String BE_READY_PCI_ID;
	private String CTAID;
	private String CTID;
	private String ELID;
	private String NIID;
	private String NISCOREID;
	private String RMID;
	private String RSID;
	private String dataBatchNo;
	/**
	 * Null until a getLoc_success reply arrives; locSuccess records that moment, and both hospital
	 * selection and the call read the coordinates from here.
	 */
	private LatLng myLoc;
	private TopBar topbar;
	private TextView tvMyLoc;
	private TextView tvHospitalName;
	private Button btCallHospital;
	private TextView tvBasicInfo;
	private TextView tvTime;
	private BottomDatePickerDialog mPickerDialog;
	private RelativeLayout time_layout, EMT_Arrive_Time, EMT_Leave_Time;
	private LinearLayout llSelectHospital;
	private LinearLayout llTakeHeartPhoto;
	private LinearLayout llRecordVoice;
	private RelativeLayout rlAddCZ;
	private RelativeLayout rlAddFZ;
	private TextView EmtArriveTime;
	private TextView EmtLeaveTime;
	private ImageView ivCard;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells returning screens apart by
	 * these values, so each must stay distinct.
	 */
	private final int REQCODE_BAISCINFO = 2000;
	private final int REQCODE_CZ = 2001;
	private final int REQCODE_FZ = 2002;
	/**
	 * The only result that sets hid, distance and the hospital name label, which isGoodInput needs
	 * before a call can be sent.
	 */
	private final int REQCODE_NEARBY = 2003;
	private final int REQCODE_BACKCARDINFO = 2004;
	private final int REQCODE_RECORDVOICE = 2005;
	private final int REQCODE_AddPICTURE = 2006;
	private final int REQCODE_MYCAMERA = 2007;
	/**
	 * Used as a permission request code, not an activity result code; onRequestPermissionsResult
	 * matches on it to restart locating.
	 */
	private final int REQCODE_MYLOC = 1;
	private CustomExpandableListView fuzhu;
	/**
	 * Starts from the "pid" intent extra and is overwritten by several child screen results and by
	 * the call reply; every query and save sends the current value.
	 */
	private String pid = "";
	/**
	 * Filled from the nearby hospital screen and sent under COM_I191 with the call; empty if no
	 * hospital was picked that way.
	 */
	private String distance = "";
	private RelativeLayout rlChoosetime;

	private String rtime;

	/**
	 * Emergency status from getPatientEmStatus; stays 0 until that reply arrives, and only a
	 * non-zero value lets the non-drill branch rewrite the title.
	 */
	private int pes;
	private TextView fbtitle;
	private TextView h_data;
	private TextView m_data;
	private TextView s_data;
	private String h_time;
	private String m_time;
	private String s_time;
	private RelativeLayout timeRL;
	private long fabing;
	private RecyclerView pingfen;
	private RelativeLayout rlCZTitle;
	/**
	 * Taken from the "dcode" extra; the value "D001" hides the score table, and the code is also
	 * passed to the nearby hospital screen, the call request and the detail screen.
	 */
	private String dCode = "";
	/**
	 * Becomes true only in the getLoc_success case; while false, tapping hospital selection just
	 * shows a wait message, since myLoc would still be null.
	 */
	private boolean locSuccess=false;
	private RelativeLayout rvEmPtt, rvPttTime, rvEmXdtTime;

	/**
	 * Hospital id returned by the nearby hospital screen; while empty, isGoodInput rejects the
	 * call.
	 */
	private String hid = "";
	/**
	 * Record ids of three stored values, read back by updateUI and handed to the date picker so a
	 * new pick is saved with the id of the existing record.
	 */
	private String emXdtTimeId, pttTimeId, pttId;

	private RelativeLayout action_in_chief, rlAddvs;
	private TextView ImageNum;

	private int showcount = 0;

	//发病计时，每秒刷新一次并闪烁标题
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 does: it removes any queued tick before reposting itself 1000 ms later, so at
			// most one tick is pending and repeated sends cannot speed the clock up. What 1 does:
			// it only removes the queued tick, which stops counting.
			switch (msg.what) {
				case 0:
					handler.removeMessages(0);
					// Seconds roll into minutes past 59 and minutes into hours past 59. Example:
					// 0:59:59 becomes seacond 60, reset to 0, then min 60, reset to 0 with hour 1,
					// shown unpadded as 1, 0, 0.
					seacond++;
					if (seacond > 59) {
						seacond = 0;
						min++;
						if (min > 59) {
							hour++;
							min = 0;
						}
					}
					h_data.setText(String.valueOf(hour));
					m_data.setText(String.valueOf(min));
					s_data.setText(String.valueOf(seacond));
					// tf alternates every tick, so the title swaps between grey and white once a
					// second and blinks while the clock runs.
					if (tf) {
						fbtitle.setTextColor(Color.parseColor("#BDBDBD"));
						tf = !tf;
					} else {
						fbtitle.setTextColor(Color.parseColor("#FFFFFF"));
						tf = !tf;
					}
					handler.sendEmptyMessageDelayed(0, 1000L);
					break;
				case 1:
					handler.removeMessages(0);
					break;
			}
		}
	};
	String title = "";
	private TextView  txEmXdtTime, txPttTime, txEmPtt;
	/**
	 * Counter fields shared with the handler; they start at 0 and are only advanced by its tick
	 * messages.
	 */
	private int seacond;
	private int min;
	/**
	 * Record id of the onset time (COM_I006), refreshed by updateUI; empty until a stored value
	 * with an id has been read.
	 */
	private String FBID = "";
	private int hour;
	private long ReduceTime;
	/**
	 * Colour toggle state for the blinking title; flipped once per tick.
	 */
	private boolean tf;
	private List<QueryDataResp.ValueBean> pttList = new ArrayList<>();
	private String CtTimeId = "";
	private String CtaTimeId = "";
	private String PciTimeId = "";

	/**
	 * Reads the "dcode" and "pid" extras and, for an existing patient, asks for the emergency
	 * status that later shapes the title. initView must run before the D001 check because that
	 * check hides rlCZTitle and pingfen, which initView binds. The location upload service is
	 * stopped here and only restarted by the call button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_patient_layout3);
		dCode = getIntent().getStringExtra("dcode");
		pid = getIntent().getStringExtra("pid");
		Log.v("dCode",getIntent().getStringExtra("dcode"));
		if(!TextUtils.isEmpty(pid)) {
			getPEmStatus();
		}
		initView();
		Intent i=new Intent(this,LocUploadService.class);
		stopService(i);
		//D001时隐藏评分表
		if(dCode.equals("D001")){
			rlCZTitle.setVisibility(View.GONE);
			pingfen.setVisibility(View.GONE);
		}
	}

	public void getPEmStatus() {
		mPresenter.getPatientEmStatus(pid);
	}

	/**
	 * 获取基本信息、发病时间及各时间节点数据
	 */
	private void query() {
		// Asks for nine stored values by code; updateUI has a case for each of them, setting
		// labels, the name, age and gender fields, and the record ids used by the time pickers.
		List<InfoBasicReq> data = new LinkedList<>();
		data.add(new InfoBasicReq("COM_I001"));
		data.add(new InfoBasicReq("COM_I004"));
		data.add(new InfoBasicReq("COM_I003"));
		data.add(new InfoBasicReq("COM_I006"));
		data.add(new InfoBasicReq("COM_I065"));
		data.add(new InfoBasicReq("COM_I066"));
		data.add(new InfoBasicReq("COM_I187"));
		data.add(new InfoBasicReq("COM_I190"));
		data.add(new InfoBasicReq("COM_I189"));
		mPresenter.queryData(pid, data);
	}


	/**
	 * 打开定位权限
	 */
	private void getlocation() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("当前应用需要打开定位功能。\n请打开获取位置权限")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finish();
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JumpPermissionManagement.GoToSetting(CreatePatientCallHospitalActivity3.this);
					}
				}).setCancelable(false).show();
	}


	@Override
	protected PatientCreatePresenter createPresenter() {
		return new PatientCreatePresenter(this, this);
	}


	/**
	 * 主诉、生命体征
	 */
	public void queryAK() {
		// Sends three separate requests. getDataSuccess handles the replies in its queryAIC,
		// queryVS and queryAK cases, each building its own adapter, so the order they arrive in
		// does not matter.
		List<InfoBasicReq> data = new LinkedList<>();
		data.add(new InfoBasicReq("COM_I005"));
		mPresenter.queryAIC(pid, data);
		mPresenter.queryVS(pid);
		mPresenter.queryAssistCheck(pid);
	}

	@Override
	public void getDataSuccess(int flag, Object data) {
		// The progress dialog is closed before any case runs, so every successful reply also
		// closes the spinner opened by a date pick.
		dismissProgressDialog();
		switch (flag) {
			case R.integer.callhospital_success:
				showToastRight("发送成功");
				// The id returned by the call replaces pid before it is passed on. finish()
				// removes this form, so Back from the detail screen does not return to it.
				pid = ((CallHospitallResp) data).getId();
				Intent i=new Intent(this,PatientDetailActivity.class);
				i.putExtra("pid",pid);
				i.putExtra("dcode",dCode);
				startActivity(i);
				finish();
				break;
			case R.integer.getLoc_success:
				locSuccess=true;
				BDLocation loc = (BDLocation) data;
				// Shows the resolved address; the same coordinates are later sent with the call
				// and passed to the nearby hospital search.
				tvMyLoc.setText(loc.getAddrStr());
				myLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
				break;
			case R.integer.getPatienDrillModel:
				//当前模式 1是演练
				getPatienDrillModel gpdm = (getPatienDrillModel) data;
				// The "(" check keeps the drill marker from being added twice, because this reply
				// comes again on every resume. With gender known, the title becomes
				// name(演练)|gender|age; otherwise the marker is prefixed to the current title.
				if (gpdm.getDrillModel() == 1) {
					if (!topbar.getTitleText().contains("(")) {
						if (!TextUtils.isEmpty(xb)) {
							StringBuilder sbBasic=new StringBuilder();
							sbBasic.append(xm).append("(演练)").append("|").append(xb).append("|").append(nl);
							String str =sbBasic.toString();
							int fstart = str.indexOf("(演练)");
							// The span runs from the marker's index to four characters later.
							// Example: with a two-character name before it, the orange colour
							// covers indexes 2 to 6.
							int fend = fstart + "(演练)".length();
							SpannableStringBuilder style = new SpannableStringBuilder(str);
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							topbar.setTilte(style);
						} else {
							String str = "(演练)" + topbar.getTitleText();
							int fstart = str.indexOf("(演练)");
							int fend = fstart + "(演练)".length();
							SpannableStringBuilder style = new SpannableStringBuilder(str);
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							topbar.setTilte(style);
						}

					}
				} else {
					// Outside drill mode, the title is replaced only once pes is non-zero. It
					// shows the basic info string when gender is known and a fixed patient details
					// label otherwise.
					if (pes != 0) {
						if (!TextUtils.isEmpty(xb)) {
							StringBuilder sbBasic=new StringBuilder();
							sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
							topbar.setTilte(sbBasic.toString());
						} else {
							topbar.setTilte("患者详情");
						}
					}
				}
				break;
			case R.integer.getPatientEmStatus:
				PatientEmStatusResp emStatusResp = (PatientEmStatusResp) data;
				pes = emStatusResp.getEmStatus();
				break;

			case R.integer.patient_queryImage:
				QueryImgsResp imgresp = (QueryImgsResp) data;
				// The label shows how many images the reply lists, so it updates after returning
				// from the picture screen, since onResume requests the count again.
				int imagenum = imgresp.getData().size();
				ImageNum.setText("拍心电图(" + String.valueOf(imagenum) + ")");

				break;
			case R.integer.patient_querypingfen:
				final QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
				pingfen.setLayoutManager(new LinearLayoutManager(this));
				// A new adapter is built on every reply. A tapped row of type 2 opens the FAST
				// detail screen and any other type opens the CPSSS detail screen, both keyed by
				// the row's code id.
				final CuZhongPingFenAdpter adapterPF = new CuZhongPingFenAdpter();
				adapterPF.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
					@Override
					public void onClickItem(final int p) {
						Bundle bundle = new Bundle();
						bundle.putString("sroreId", pingFenListResp.getData().get(p).getCoreCodeId());
						bundle.putString("pid", pid);
						if (pingFenListResp.getData().get(p).getType() == 2) {
							openActivity(PatientFastDetailActivity.class, bundle);
						}else {
							openActivity(PatientCpsssDetailActivity.class, bundle);
						}


					}
				});
				adapterPF.setList(pingFenListResp.getData());
				pingfen.setAdapter(adapterPF);
				break;
			case R.integer.patient_addupdate_data:
				// A picked time is read back, so that the next save of it carries its record id.
				query();
				break;
			case R.integer.queryData:
				List<QueryDataResp.ValueBean> dataList = ((QueryDataResp) data).getData();
				updateUI(dataList);
				break;
			case R.integer.queryAIC:
				// Each tap passes the tapped item's text and id to ActionInChiefActivity, so that
				// screen opens on the existing entry rather than a blank one.
				final ActionInChiefAdpter actionInChiefAdpter = new ActionInChiefAdpter();
				RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyle_zhusu);
				LinearLayoutManager layoutManager = new LinearLayoutManager(this);
				recyclerView.setLayoutManager(layoutManager);
				final QueryDataResp AICbean = (QueryDataResp) data;
				actionInChiefAdpter.setmList(AICbean.getData());
				recyclerView.setAdapter(actionInChiefAdpter);

				actionInChiefAdpter.setOnAICItemClickListener(new ActionInChiefAdpter.OnAICItemClickListener() {
					@Override
					public void onAICButtonClick(int position) {
						Intent Adapter_it = new Intent(CreatePatientCallHospitalActivity3.this, ActionInChiefActivity.class);
						Adapter_it.putExtra("pid", pid);
						Adapter_it.putExtra("content", AICbean.getData().get(position).getValue());
						Adapter_it.putExtra("id", AICbean.getData().get(position).getId());
						startActivity(Adapter_it);
					}
				});
				actionInChiefAdpter.notifyDataSetChanged();
				break;
			case R.integer.queryAK:
				final AssistCheck ACData = (AssistCheck) data;

				final VitalSignsV3_2Adpter auxiliaryCheckAdpter = new VitalSignsV3_2Adpter();
				auxiliaryCheckAdpter.setData(ACData.getDataList());
				fuzhu.setAdapter(auxiliaryCheckAdpter);
				// Every group is expanded right after the adapter is set, so all batches show
				// without a tap.
				for (int i1 = 0; i1 < auxiliaryCheckAdpter.getGroupCount(); i1++) {
					fuzhu.expandGroup(i1);
				}
				auxiliaryCheckAdpter.setOnAKClickListener(new VitalSignsV3_2Adpter.OnAKClickListener() {
					@Override
					public void onAKButtonClick(String dataBatchNo, int position) {
						//只有与当前医生类型相同的辅助检查可编辑
						if (ACData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
							Intent it = new Intent(CreatePatientCallHospitalActivity3.this, AuxiliaryCheckV3Activity.class);
							it.putExtra("dataBatchNo", dataBatchNo);
							it.putExtra("pid", pid);
							it.putExtra("time", ACData.getDataList().get(position).getTime());
							startActivity(it);
						}

					}
				});
				break;
			case R.integer.queryVS:
				final VitalSigns VsData = (VitalSigns) data;
				//生命体症
				final VitalSignsV3_ElistAdpter vitalSignsAdpter = new VitalSignsV3_ElistAdpter();
				vitalSignsAdpter.setmList(VsData.getDataList(), this);

				LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
				CustomExpandableListView recyle_vs = (CustomExpandableListView) findViewById(R.id.recyle_vs);
				recyle_vs.setAdapter(vitalSignsAdpter);

				vitalSignsAdpter.setOnVSClickListener(new VitalSignsV3_ElistAdpter.OnVSClickListener() {

					@Override
					public void onVSButtonClick(String dataBatchNo, int position) {
						//只有与当前医生类型相同的生命体症可编辑
						if (VsData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
							Intent it = new Intent(CreatePatientCallHospitalActivity3.this, VitalSignsActivityV3.class);
							it.putExtra("dataBatchNo", dataBatchNo);
							it.putExtra("pid", pid);
							it.putExtra("time", VsData.getDataList().get(position).getTime());
							startActivity(it);
						}
					}
				});
				for (int i2 = 0; i2 < vitalSignsAdpter.getGroupCount(); i2++) {
					recyle_vs.expandGroup(i2);
				}
				break;
		}
	}

	@Override
	public void getDataFailed(String msg) {
		dismissProgressDialog();
		showToastCross(msg);
	}

	/**
	 * Binds every view by id and registers this activity as the click listener for the rows that
	 * onClick handles; tvHospitalName is display only.
	 */
	private void initView() {
		rvEmPtt = (RelativeLayout) findViewById(R.id.rvEmPtt);
		rvEmPtt.setOnClickListener(this);
		txEmPtt = (TextView) findViewById(R.id.txEmPtt);
		rvPttTime = (RelativeLayout) findViewById(R.id.rvPttTime);
		rvPttTime.setOnClickListener(this);
		txPttTime = (TextView) findViewById(R.id.txPttTime);
		txEmXdtTime = (TextView) findViewById(R.id.txEmXdtTime);
		rvEmXdtTime = (RelativeLayout) findViewById(R.id.rvEmXdtTime);
		rvEmXdtTime.setOnClickListener(this);
		topbar = (TopBar) findViewById(R.id.topbar);
		timeRL = (RelativeLayout) findViewById(R.id.timeRL);
		fbtitle = (TextView) findViewById(R.id.fbtitle);
		h_data = (TextView) findViewById(R.id.h_data);
		m_data = (TextView) findViewById(R.id.m_data);
		s_data = (TextView) findViewById(R.id.s_data);
		rlAddvs = (RelativeLayout)findViewById(R.id.rlAddvs);
		rlAddvs.setOnClickListener(this);
		action_in_chief = (RelativeLayout) findViewById(R.id.action_in_chief);
		action_in_chief.setOnClickListener(this);
		ImageNum = (TextView)findViewById(R.id.ImageNum);
		ivCard = (ImageView) findViewById(R.id.ivCard);
		tvBasicInfo = (TextView) findViewById(R.id.tvBasicInfo);
		rlChoosetime = (RelativeLayout) findViewById(R.id.rlChoosetime);
		rlAddCZ = (RelativeLayout) findViewById(R.id.rlAddCZ);
		rlAddFZ = (RelativeLayout) findViewById(R.id.rlAddFZ);
		tvMyLoc = (TextView) findViewById(R.id.tvMyLoc);
		llSelectHospital = (LinearLayout) findViewById(R.id.llSelectHospital);
		llTakeHeartPhoto = (LinearLayout) findViewById(R.id.llTakeHeartPhoto);
		llRecordVoice = (LinearLayout) findViewById(R.id.llRecordVoice);
		btCallHospital = (Button) findViewById(R.id.btCallHospital);
		tvTime = (TextView) findViewById(R.id.tvTime);
		EmtArriveTime = (TextView) findViewById(R.id.EmtArriveTime);
		EmtLeaveTime = (TextView) findViewById(R.id.EmtLeaveTime);
		ivCard = (ImageView) findViewById(R.id.ivCard);
		pingfen = (RecyclerView) findViewById(R.id.recyle_pingfen);
		fuzhu = (CustomExpandableListView) findViewById(R.id.recyle_fuzhu);
		time_layout = (RelativeLayout) findViewById(R.id.selecttime_layout);
		EMT_Arrive_Time = (RelativeLayout) findViewById(R.id.EMT_Arrive_Time);
		EMT_Leave_Time = (RelativeLayout) findViewById(R.id.EMT_Leave_Time);
		time_layout.setOnClickListener(this);
		ivCard.setOnClickListener(this);
		btCallHospital.setOnClickListener(this);
		tvBasicInfo.setOnClickListener(this);
		rlAddCZ.setOnClickListener(this);
		rlAddFZ.setOnClickListener(this);
		rlChoosetime.setOnClickListener(this);
		llSelectHospital.setOnClickListener(this);
		tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
		llTakeHeartPhoto.setOnClickListener(this);
		llRecordVoice.setOnClickListener(this);
		EMT_Arrive_Time.setOnClickListener(this);
		EMT_Leave_Time.setOnClickListener(this);
		rlCZTitle=(RelativeLayout)findViewById(R.id.rlCZTitle) ;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Without camera permission, the request result arrives in onRequestPermissionsResult,
			// which opens the card type dialog once the permission is granted.
			case R.id.ivCard:
				//检验权限
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					//没有相机权限

					ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, REQCODE_MYCAMERA);
					//询问是否申请
				} else {
					showCardTypeDialog();
				}
				break;

			case R.id.tvBasicInfo: {
				// The current label text is passed along, so the basic info screen can start from
				// what is already shown.
				Intent i = new Intent(this, PatientCreateInfoActivity.class);
				i.putExtra("pid", pid);
				i.putExtra("info", tvBasicInfo.getText().toString());
				startActivityForResult(i, REQCODE_BAISCINFO);
				break;
			}
			case R.id.selecttime_layout:
				// Each time row passes its own field code and the record id from updateUI, so a
				// new pick updates the stored record.
				showDatePickerDialog(tvTime, "COM_I006", FBID);
				break;
			case R.id.action_in_chief:
				Intent aic = new Intent(CreatePatientCallHospitalActivity3.this, ActionInChiefActivity.class);
				aic.putExtra("pid", pid);
				// The chief complaint, vital signs and auxiliary check screens all share
				// REQCODE_FZ, so on return only pid is taken back; their lists refresh through the
				// queries in CheckPermission on resume.
				startActivityForResult(aic, REQCODE_FZ);
				break;
			case R.id.rlAddCZ:
				showListDialog();
				break;
			case R.id.rlAddvs:
				Intent vs = new Intent(CreatePatientCallHospitalActivity3.this, VitalSignsActivityV3.class);
				vs.putExtra("pid", pid);
				startActivityForResult(vs, REQCODE_FZ);
				break;
			case R.id.rlAddFZ:
				Intent icf = new Intent(CreatePatientCallHospitalActivity3.this, AuxiliaryCheckV3Activity.class);
				icf.putExtra("pid", pid);
				startActivityForResult(icf, REQCODE_FZ);
				break;

			case R.id.llTakeHeartPhoto:
				Intent addPicture = new Intent(this, PatientPictureAddActivity.class);
				addPicture.putExtra("pid", pid);
				startActivityForResult(addPicture, REQCODE_CZ);
				break;
			case R.id.llRecordVoice:
				Intent recordVice = new Intent(this, MedicalHistoryActivity.class);
				recordVice.putExtra("pid", pid);
				startActivityForResult(recordVice, REQCODE_CZ);
				break;
			case R.id.EMT_Arrive_Time:
				showDatePickerDialog(EmtArriveTime, "COM_I065", ATID);
				break;
			case R.id.EMT_Leave_Time:
				showDatePickerDialog(EmtLeaveTime, "COM_I066", ETID);
				break;
			case R.id.llSelectHospital:
				// The nearby search needs coordinates, so it stays closed until the first location
				// reply has set myLoc.
				if(locSuccess){
					Intent ilo = new Intent(this, HospitalNearbyActivity.class);
					ilo.putExtra("latlng", myLoc);
					ilo.putExtra("dCode",dCode);
					startActivityForResult(ilo, REQCODE_NEARBY);
				}else{
					showToastCross("正在定位中，请稍候");
				}

				break;
			case R.id.btCallHospital:
				// Two checks run in order: a hospital must be chosen, then the onset label must
				// differ from its prompt text. If the label still shows the prompt, no call is
				// sent.
				if (isGoodInput()) {
					if(!tvTime.getText().toString().equals("请选择发病时间")){
						List<DataBeanNoId> data = new LinkedList<>();
						// The address text (COM_I181) and distance (COM_I191) go with an empty id,
						// so they are sent as new values rather than updates.
						data.add(new DataBeanNoId(tvMyLoc.getText().toString(), "COM_I181", ""));
						data.add(new DataBeanNoId(distance, "COM_I191", ""));
						//有pid时启动位置上传服务
						if(!TextUtils.isEmpty(pid)){//非空
							Intent i=new Intent(this,LocUploadService.class);
							i.putExtra("pid",pid);
							startService(i);
						}
						Log.d("myloc", "lat:" + myLoc.latitude + "longt" + myLoc.longitude);
						Log.v("dCode",dCode);
						mPresenter.callHostpital(pid, dCode, hid, data, myLoc.latitude, myLoc.longitude);
					}else {
						showToastCross("请选择发病时间");
					}
				}
				break;
			case R.id.rvPttTime:
				showDatePickerDialog(txPttTime, "COM_I189", pttTimeId);
				break;
			case R.id.rvEmPtt:
				// Opens the glucose screen with its record id, not for a result; the value shown
				// comes back through query on the next resume.
				Intent gi = new Intent(this, GlucoseActivity.class);
				gi.putExtra("pid", pid);
				gi.putExtra("GlucoseId", pttId);
				startActivity(gi);
				break;
			case R.id.rvEmXdtTime:
				showDatePickerDialog(txEmXdtTime, "COM_I187", emXdtTimeId);
				break;
			case R.id.txEmXdtTime:
				showDatePickerDialog(txEmXdtTime, "COM_I187", emXdtTimeId);
				break;
		}
	}


	private void showDatePickerDialog(final TextView textView) {
		mPickerDialog = new BottomDatePickerDialog.Builder(this)
				.setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
					@Override
					public void onSelectDate(DialogInterface dialog, String[] time) {
						StringBuilder sb = new StringBuilder();
						String seaconde;
						int i = Calendar.getInstance().get(Calendar.SECOND);
						if (i > 9) {
							seaconde = String.valueOf(i);
						} else {
							seaconde = "0" + String.valueOf(i);
						}
						sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
						textView.setText(sb.toString());

					}
				})
				.create();
		mPickerDialog.show();
	}

	/**
	 * Builds the timestamp as yyyy-MM-dd HH:mm:ss from the picker's year, month, day, hour and
	 * minute, adding the current clock second padded to two digits (7 becomes "07", 42 stays
	 * "42"). The spinner opened here is closed either by the rejection branch or by the
	 * presenter's reply.
	 */
	private void showDatePickerDialog(final TextView textView, final String code, final String id) {
		mPickerDialog = new BottomDatePickerDialog.Builder(this)
				.setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
					@Override
					public void onSelectDate(DialogInterface dialog, String[] time) {
						CreatePatientCallHospitalActivity3.this.showProgressDialog("");
						StringBuilder sb = new StringBuilder();
						String seaconde;
						int i = Calendar.getInstance().get(Calendar.SECOND);
						if (i > 9) {
							seaconde = String.valueOf(i);
						} else {
							seaconde = "0" + String.valueOf(i);
						}
						sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
						// Only a valid time is saved through the presenter, together with its code
						// and existing record id; a rejected one leaves the label's earlier text.
						if (checktime(sb.toString())) {
							textView.setText(sb.toString());
							List<DataBeanNoId> data = new LinkedList<>();
							data.add(new DataBeanNoId(sb.toString(), code, id));
							mPresenter.addOrUppdateData(pid, data);
						} else {

							showToastCross("请选择正确时间");
							CreatePatientCallHospitalActivity3.this.dismissProgressDialog();
						}

					}
				})
				.create();
		mPickerDialog.show();
	}

	private void showPttDatePickerDialog(final TextView textView, final String code, final String id) {
		mPickerDialog = new BottomDatePickerDialog.Builder(this)
				.setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
					@Override
					public void onSelectDate(DialogInterface dialog, String[] time) {
						CreatePatientCallHospitalActivity3.this.showProgressDialog("");
						StringBuilder sb = new StringBuilder();
						String seaconde;
						int i = Calendar.getInstance().get(Calendar.SECOND);
						if (i > 9) {
							seaconde = String.valueOf(i);
						} else {
							seaconde = "0" + String.valueOf(i);
						}
						sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
						textView.setText(sb.toString());
						if (checktime(sb.toString())) {
							textView.setText(sb.toString());
						} else {
							showToastCross("请选择正确时间");
							CreatePatientCallHospitalActivity3.this.dismissProgressDialog();
						}
					}
				})
				.create();
		mPickerDialog.show();
	}

	/**
	 * Parses the text with the same pattern the pickers build. It accepts the time when it is not
	 * later than now, so a time in the future is rejected and an exact-now pick passes (difference
	 * 0).
	 */
	private boolean checktime(String time) {
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long choose = c.getTimeInMillis();
		long now = System.currentTimeMillis();
		return now - choose >= 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
				//从基本信息返回
				case REQCODE_BAISCINFO:
					pid = data.getStringExtra("pid");
					StringBuilder sb = new StringBuilder();
					// The label is rebuilt as name|gender|age from the extras of the basic info
					// screen.
					sb.append(data.getStringExtra("name")).append("|").append(data.getStringExtra("gender")).append("|").append(data.getStringExtra("age"));
					tvBasicInfo.setText(sb.toString());
					break;
				case REQCODE_CZ:
					pid = data.getStringExtra("pid");
					break;
				case REQCODE_RECORDVOICE:
					pid = data.getStringExtra("pid");
					break;
				case REQCODE_AddPICTURE:
					pid = data.getStringExtra("pid");
					break;
				case REQCODE_FZ:
					pid = data.getStringExtra("pid");
					break;
				case REQCODE_NEARBY:
					// Only this branch fills hid, so choosing a hospital is what enables the call
					// button's first check.
					distance = data.getStringExtra("distance");
					hid = data.getStringExtra("hid");
					tvHospitalName.setText(data.getStringExtra("hname"));
					break;
				case REQCODE_BACKCARDINFO:
					pid = data.getStringExtra("pid");
					String idNo = data.getStringExtra("idNo");
					String name = data.getStringExtra("name");
					// A missing age extra shows as 0 in the label.
					int age = data.getIntExtra("age", 0);
					String gender = data.getStringExtra("gender");
					tvBasicInfo.setText(name + "|" + gender + "|" + age);
					break;
			}
		}

	}

	/**
	 * 检查权限
	 */
	private void CheckPermission() {
		//检查是否有定位权限.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			//没有权限
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQCODE_MYLOC);
			//弹出询问框

		} else {
			//有定位权限才加载数据
			if (!TextUtils.isEmpty(pid)) {
				//获取评分表
				mPresenter.queryScoreList(pid);
				//UI更新
				List<InfoBasicReq> data = new ArrayList<>();
				// Runs on every resume once location permission is held, so lists and labels
				// reload after each child screen closes. Without a pid, only the location is
				// requested.
				data.add(new InfoBasicReq("COM_I025"));
				mPresenter.queryData(pid, data);
				queryAK();
				this.query();
				getImageNum();
				//演练
				mPresenter.getPatienDrillModel(pid);
			}
			//定位
			mPresenter.CreatgetLocation(0);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserInfoBean.getInstance().getToken() == null) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		CheckPermission();
	}
	//拍心电图
	public void getImageNum(){
		// The reply is handled in the patient_queryImage case, which writes the count into the
		// photo label.
		mPresenter.queryImage(pid);
	}

	private boolean isGoodInput() {
		// Only the hospital id is checked here; the onset time is checked separately at the call
		// button.
		boolean is = true;
		if (TextUtils.isEmpty(hid)) {
			showToastCross("请先选择医院");
			is = false;
		}

		return is;
	}

	/**
	 * 选择证件类型
	 */
	private void showCardTypeDialog() {
		// Both choices open the same camera screen for a result under REQCODE_BACKCARDINFO,
		// differing only in the CardType extra "id" or "ss"; the dialog closes after the screen is
		// started.
		final SelectCardType dialog = new SelectCardType(this);
		dialog.setSelectCardTypeListener(new SelectCardType.SelectCardTypeListener() {
			@Override
			public void selectId() {
				Intent icz = new Intent(CreatePatientCallHospitalActivity3.this, PatientIdCardCameraActivity.class);
				icz.putExtra("pid", pid);
				icz.putExtra("CardType", "id");
				startActivityForResult(icz, REQCODE_BACKCARDINFO);
				dialog.dismiss();
			}

			@Override
			public void selectSs() {
				Intent icz = new Intent(CreatePatientCallHospitalActivity3.this, PatientIdCardCameraActivity.class);
				icz.putExtra("pid", pid);
				icz.putExtra("CardType", "ss");
				startActivityForResult(icz, REQCODE_BACKCARDINFO);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 选择评分表种类
	 */
	private void showListDialog() {
		// The two score types open the same screen with select 0 or 1. This screen sends the
		// patient id under the key "pId", not "pid" as elsewhere in this class.
		final CSelect dialog = new CSelect(this);
		dialog.setSelectPingFenListener(new CSelect.SelectPingFenListener() {
			@Override
			public void selectCpsss() {
				Intent icz = new Intent(CreatePatientCallHospitalActivity3.this, PatientCuZhongScoreActivity.class);
				icz.putExtra("pId", pid);
				icz.putExtra("select", 0);
				startActivityForResult(icz, REQCODE_CZ);
				dialog.dismiss();
			}

			@Override
			public void select120lb() {
				Intent icz = new Intent(CreatePatientCallHospitalActivity3.this, PatientCuZhongScoreActivity.class);
				icz.putExtra("pId", pid);
				icz.putExtra("select", 1);
				startActivityForResult(icz, REQCODE_CZ);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void updateUI(List<QueryDataResp.ValueBean> dataList) {
		// Goes through the returned values once and matches each by code. Codes with no case are
		// ignored, so a reply holding other fields leaves these labels as they are.
		pttList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			QueryDataResp.ValueBean bean = dataList.get(i);
			switch (bean.getCode()) {
				case "COM_I189":
					txPttTime.setText(bean.getValue());
					pttTimeId = bean.getId();
					// Null ids are turned into empty strings, so a later DataBeanNoId for that
					// field never carries null.
					if (pttTimeId == null) {
						pttTimeId = "";
					}
					break;
				case "COM_I190":
					txEmPtt.setText(bean.getValue());
					pttId = bean.getId();
					if (pttId == null) {
						pttId = "";
					}
					break;
				case "COM_I187":
					txEmXdtTime.setText(bean.getValue());
					emXdtTimeId = bean.getId();
					if (emXdtTimeId == null) {
						emXdtTimeId = "";
					}
					break;
				case "COM_I006":
					tvTime.setText(bean.getValue());
					FBID = bean.getId();
					if (FBID == null) {
						FBID = "";
					}
					break;
				case "COM_I001":
					xm = bean.getValue();
					break;
				case "COM_I004":
					nl = bean.getValue();
					break;
				case "COM_I003":
					xb = bean.getValue();
					break;
				case "COM_I065":
					EmtArriveTime.setText(bean.getValue());
					ATID = bean.getId();
					if (ATID == null) {
						ATID = "";
					}
					break;
				case "COM_I066":
					EmtLeaveTime.setText(bean.getValue());
					ETID = bean.getId();
					if (ETID == null) {
						ETID = "";
					}
					break;
			}
		}
		// The basic info label is rebuilt only when gender is non-empty, the same check the drill
		// title uses. Example: values A, 60 and M give "A|M|60", in the order COM_I001, COM_I003,
		// COM_I004.
		if (!TextUtils.isEmpty(xb)) {
			StringBuilder sbBasic=new StringBuilder();
			sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
			tvBasicInfo.setText(sbBasic.toString());
		}

	}

	/**
	 * Filled by updateUI from COM_I001, COM_I004 and COM_I003; empty until a queryData reply
	 * arrives, and read when building the label and the drill title.
	 */
	private String xm = "";
	private String nl = "";
	private String xb = "";
	private String fbsj = "";
	/**
	 * Record ids for the two crew time rows (COM_I065, COM_I066), refreshed by updateUI and passed
	 * to the picker so a new pick is saved against the existing record.
	 */
	private String ATID = "";
	private String ETID = "";
	private String szy = "";
	private String ssy = "";
	private String xl = "";


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQCODE_MYLOC:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mPresenter.CreatgetLocation(0);
				} else {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("当前应用需要打开定位。\n请打开获取定位权限").setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									finish();
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									JumpPermissionManagement.GoToSetting(CreatePatientCallHospitalActivity3.this);
								}
							}).setCancelable(false).show();
				}
				}
				break;
			case REQCODE_MYCAMERA:
				// Camera refused shows a toast and a dialog whose cancel button only closes it;
				// camera granted goes straight to the card type choice.
				if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					showToastCross("需要同意相机权限");
					new AlertDialog.Builder(this).setTitle("提示").setMessage("当前应用需要打开相机。\\n请打开打开相机功能。")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
										}
									})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									JumpPermissionManagement.GoToSetting(CreatePatientCallHospitalActivity3.this);
								}
							}).setCancelable(false).show();
				} else {
					showCardTypeDialog();
				}
				break;
		}
	}


}
