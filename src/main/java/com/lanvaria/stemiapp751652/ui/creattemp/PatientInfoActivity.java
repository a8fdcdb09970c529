/*
 * Shows and edits one patient's basic record, such as name, gender, age, ID number, phone,
 * inpatient number, arrival source, onset type and scene times, through a PatientCreatePresenter.
 * Every onResume starts a chain: the value domain for COM_I036 is fetched first; its result fills
 * the source lookup maps and then triggers queryData for eleven codes plus queryMedicalHistory.
 * The queryData result fills the form, keeps each entry's record id and sets querySuccess. The top
 * bar's right button only then runs commitData, which sends just the fields that differ from the
 * loaded values, each with its record id. Bottom dialogs, a date picker and a camera-permission
 * flow change single fields or open the ID-card camera screen.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.queryMedicalHistory;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientIdCardCameraActivity;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.SelectCardType;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PatientInfoActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {


	/**
	 * Patient id read from the launching intent; passed to every presenter call and to the camera
	 * screen.
	 */
	private String pid;
	private TopBar topbar;
	private EditText etName;
	private TextView tvGender;
	private EditText etAge;
	private EditText etIDno;

	private String dcode;

	private EditText etPhone;
	private EditText etInHospitalId;
	private EditText etHistory;
	private ImageView ivScan;
	private TextView tvSource;
	private TextView tvType;

	private Button btRight;

	/**
	 * Set only after a queryData result has been applied; it guards commitData, which needs list
	 * to compare against.
	 */
	private boolean querySuccess=false;
	/**
	 * Stored entries from the last queryData response; checkChange reads it to decide which fields
	 * changed.
	 */
	List<QueryDataResp.ValueBean> list;


	/**
	 * Request code for the camera permission; onRequestPermissionsResult matches on it.
	 */
	private final  int  REQCODE_MYCAMERA=2004;
	/**
	 * Source descriptions in the order the value domain returned them; the source dialog reads
	 * entries 0 to 3 by position.
	 */
	private List<String> LYFS_lits=new LinkedList<>();

	/**
	 * Source code value to display description, used to show the stored COM_I036 value as text.
	 */
	HashMap<String,String> map=new HashMap<>();
	/**
	 * Reverse of map, description to code value, used by commitData to turn the shown source text
	 * back into its code.
	 */
	HashMap<String,String> map1=new HashMap<>();
	private TextView patient_info_ArriveTime;
	private TextView patient_info_LeaveTime;

	private RelativeLayout PatientInfoArriveTime;
	private RelativeLayout PatientInfoLeaveTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_info_layout);
		pid = getIntent().getStringExtra("pid");
		dcode = getIntent().getStringExtra("dcode");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no token the app's launch intent is started with CLEAR_TOP; the value-domain
		// request below is still made.
		if (UserInfoBean.getInstance().getToken() == null) {// 无Token时重新启动应用
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Runs on every resume, including after returning from the camera screen, so the form is
		// reloaded and overwritten with stored values each time.
		mPresenter.queryValueDomain("COM_I036");
	}

	@Override
	protected PatientCreatePresenter createPresenter() {
		return new PatientCreatePresenter(this, this);
	}

	@Override
	public void getDataSuccess(int flag, Object data) {
		// Flag 1 carries the value-domain result; the R.integer flags carry the update, data-query
		// and medical-history results.
		switch (flag) {

			case 1:
				queryValueDomain qvd = (queryValueDomain) data;

				// For each domain entry, value maps to desc in map, desc maps to value in map1,
				// and desc is appended to LYFS_lits; a repeated desc overwrites its earlier map1
				// entry.
				for (int i = 0; i < qvd.getData().size(); i++) {
					map.put(qvd.getData().get(i).getValue(), qvd.getData().get(i).getDesc());
					map1.put(qvd.getData().get(i).getDesc(), qvd.getData().get(i).getValue());
					LYFS_lits.add(qvd.getData().get(i).getDesc());
				}
				// The codes whose stored values and record ids are requested; the queryData branch
				// below fills a form field for each code it has a case for.
				List<InfoBasicReq> data1 = new LinkedList<InfoBasicReq>();
				InfoBasicReq Q_I001 = new InfoBasicReq("COM_I001");//姓名
				InfoBasicReq Q_I003 = new InfoBasicReq("COM_I003");//性别
				InfoBasicReq Q_I004 = new InfoBasicReq("COM_I004");//年龄
				InfoBasicReq Q_I002 = new InfoBasicReq("COM_I002");//证件号
				InfoBasicReq Q_I039 = new InfoBasicReq("COM_I039");
				InfoBasicReq Q_I037 = new InfoBasicReq("COM_I037");//住院号
				InfoBasicReq Q_I038 = new InfoBasicReq("COM_I038");//电话
				InfoBasicReq Q_I036 = new InfoBasicReq("COM_I036");
				InfoBasicReq Q_I042 = new InfoBasicReq("COM_I042");
				InfoBasicReq Q_I065 = new InfoBasicReq("COM_I065");
				InfoBasicReq Q_I066 = new InfoBasicReq("COM_I066");

				data1.add(Q_I001);
				data1.add(Q_I003);
				data1.add(Q_I004);
				data1.add(Q_I002);
				data1.add(Q_I039);
				data1.add(Q_I037);
				data1.add(Q_I038);
				data1.add(Q_I036);
				data1.add(Q_I042);
				data1.add(Q_I065);
				data1.add(Q_I066);
				// Both requests are issued only after the source lookups are filled, so the
				// COM_I036 case can translate the stored code through map.
				mPresenter.queryData(pid, data1);
				mPresenter.queryMedicalHistory(pid);
				break;

			// Save succeeded: confirm with a toast and close the screen.
			case R.integer.patient_addupdate_data:
				showToastRight("修改成功");
				finish();
				break;

			case R.integer.queryData:
				// Each entry is routed by its code to its form field, and its id is kept in the
				// matching field for commitData to send back.
				list = ((QueryDataResp) data).getData();
				for (int i = 0; i < list.size(); i++) {

					switch (list.get(i).getCode()) {
						case "COM_I001":
							XMID=list.get(i).getId();
							etName.setText(list.get(i).getValue());
							break;
						case "COM_I003":
							XBID=list.get(i).getId();
							tvGender.setText(list.get(i).getValue());
							break;
						case "COM_I004":
							NLID=list.get(i).getId();
							etAge.setText(list.get(i).getValue());

							break;
						case "COM_I002":
							SFID=list.get(i).getId();
							etIDno.setText(list.get(i).getValue());
							break;

						case "COM_I036":
							LYID=list.get(i).getId();
							// The stored code is shown as its description; a code missing from map
							// yields null text.
							tvSource.setText(map.get(list.get(i).getValue()));
							break;
						case "COM_I038":
							DHID=list.get(i).getId();
							etPhone.setText(list.get(i).getValue());
							break;
						case "COM_I037":
							ZYID=list.get(i).getId();
							etInHospitalId.setText(list.get(i).getValue());
							break;
						case "COM_I042":
							FBID=list.get(i).getId();
							// "D001" shows as 胸痛 and any other stored value, empty included, shows
							// as 卒中.
							if("D001".equals(list.get(i).getValue())){
								tvType.setText("胸痛");
							}else{
								tvType.setText("卒中");
							}
							break;
						case "COM_I065":

							EMT_Arrive_TimeID=list.get(i).getId();
							// An empty stored time leaves the field's existing text, so the prompt
							// text stays and commitData skips it.
							if(!list.get(i).getValue().isEmpty()){
								patient_info_ArriveTime.setText(list.get(i).getValue());
							}
							break;
						case "COM_I066":
							EMT_Leave_TimeID=list.get(i).getId();
							if(!list.get(i).getValue().isEmpty()){
								patient_info_LeaveTime.setText(list.get(i).getValue());
							}

							break;
					}
				}
				// Only set after the loop, so the commit button stays blocked until every entry is
				// applied.
				querySuccess=true;
				break;
			case R.integer.queryMedicalHistory:
				com.lanvaria.stemiapp751652.bean.queryMedicalHistory QB = (queryMedicalHistory) data;
				String Desc = null;
				String  LIST = "";
				// Tags are joined with a trailing ";" each and the text description is appended,
				// e.g. tags A and B with text x give "A;B;x".
				for(int i =0; i < QB.getTagList().size(); i++){
					LIST = LIST + QB.getTagList().get(i) + ";";
				}
				Desc = QB.getTextDesc();
				etHistory.setText(LIST + Desc);
				// History is only displayed here; making the field non-focusable keeps it from
				// being edited on this screen.
				etHistory.setFocusable(false);
				break;
		}
	}

	/**
	 * Returns false only when an entry with this code exists in list and its stored value equals
	 * data; a missing code gives true, so the field is sent as new. Example: stored COM_I004 "45"
	 * and field "45" give false, so age is left out.
	 */
	private  boolean checkChange(String data,String code){
		boolean change=true;
		// The whole list is scanned without stopping, so if a code appears more than once the last
		// matching entry decides.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getCode().equals(code)){
				if(list.get(i).getValue().equals(data)){
					change=false;
				}else {
					change=true;
				}
			}

		}

		return  change;

	}

	@Override
	public void getDataFailed(String msg) {
		showToastCross(msg);
		
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		etName = (EditText) findViewById(R.id.etName);
		tvGender = (TextView) findViewById(R.id.tvGender);
		etAge = (EditText) findViewById(R.id.etAge);
		etIDno=(EditText)findViewById(R.id.etIDno);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etInHospitalId = (EditText) findViewById(R.id.etInHospitalId);
		etHistory = (EditText) findViewById(R.id.etHistory);
		ivScan=(ImageView)findViewById(R.id.ivScan);
		tvSource=(TextView)findViewById(R.id.tvSource);
		tvType=(TextView)findViewById(R.id.tvType);
		patient_info_ArriveTime = (TextView) findViewById(R.id.patient_info_ArriveTime);
		patient_info_LeaveTime = (TextView) findViewById(R.id.patient_info_LeaveTime);


		tvSource.setOnClickListener(this);
		tvGender.setOnClickListener(this);
		tvType.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		patient_info_ArriveTime.setOnClickListener(this);
		patient_info_LeaveTime.setOnClickListener(this);

		PatientInfoArriveTime=(RelativeLayout)findViewById(R.id.PatientInfoArriveTime);
		PatientInfoLeaveTime=(RelativeLayout)findViewById(R.id.PatientInfoLeaveTime);

		// Committing waits for querySuccess, since commitData compares against list, which only
		// the queryData result sets.
		topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
			@Override
			public void onRightButtonClick(View v) {
				if(querySuccess){
					commitData();

				}else {
					showToastCross("更新数据中，请稍候");
				}

			}
		});
		// Doc types 2 and 3 hide the scene arrival and leave rows; their TextViews still exist and
		// commitData still reads them.
		switch (UserInfoBean.getInstance().getDocType()){
			case 2:
				PatientInfoArriveTime.setVisibility(View.GONE);
				PatientInfoLeaveTime.setVisibility(View.GONE);
				break;
			case 3:
				PatientInfoArriveTime.setVisibility(View.GONE);
				PatientInfoLeaveTime.setVisibility(View.GONE);
				break;
				default:
					break;
		}


	}

	/**
	 * Selected source description, written by the radio listener in showrsgyDialog and read by its
	 * confirm button.
	 */
	private String gen;
	private void showrsgyDialog() {

		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.select_rsgy_dialog, null);
		Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
		Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
		RadioButton sel1=(RadioButton)contentView.findViewById(R.id.atpm_dialog);
		RadioButton sel2=(RadioButton)contentView.findViewById(R.id.njmy_dialog);
		RadioButton sel3=(RadioButton)contentView.findViewById(R.id.rtpm_dialog);
		RadioButton sel4=(RadioButton)contentView.findViewById(R.id.njm_dialog);

		TextView tvTitle=(TextView)contentView.findViewById(R.id.tvTitle);
		// Needs at least four entries in LYFS_lits, that is a value-domain result already
		// received; fewer throw IndexOutOfBoundsException.
		sel1.setText(LYFS_lits.get(0));
		sel2.setText(LYFS_lits.get(1));
		sel3.setText(LYFS_lits.get(2));
		sel4.setText(LYFS_lits.get(3));
		tvTitle.setText("来院方式");
		RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No option is preselected, so confirming before picking writes gen's previous
				// value, which is null the first time.
				tvSource.setText(gen);
				bottomDialog.dismiss();
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.atpm_dialog:
						gen = LYFS_lits.get(0);
						break;
					case R.id.njmy_dialog:
						gen = LYFS_lits.get(1);
						break;
					case R.id.rtpm_dialog:
						gen = LYFS_lits.get(2);
						break;
					case R.id.njm_dialog:
						gen = LYFS_lits.get(3);
						break;
				}
			}
		});
		bottomDialog.setContentView(contentView);
		// Read after setContentView, which attaches layout params to a view inflated with a null
		// root; the width is then stretched to the full screen.
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}

	/**
	 * Record ids of the loaded entries, one per field, filled by the queryData branch and sent
	 * with changed values so the server can match them; a code absent from the response leaves its
	 * id null.
	 */
	private String ZYID;
	private String XMID;
	private String XBID;
	private String NLID;
	private String SFID;
	private String LYID;
    private String DHID;
	private String FBID;
	private String EMT_Arrive_TimeID;
	private String EMT_Leave_TimeID;





	/**
	 * Each field is sent only when non-empty and changed per checkChange, paired with its code and
	 * record id. Source is sent as its code via map1 and type as D001 or D002. Time fields are
	 * skipped while they still show their prompt text.
	 */
	private void commitData() {//提交内容

		List<DataBeanNoId> data = new ArrayList<>();
		if(!TextUtils.isEmpty(etName.getText().toString().trim())){
		    if (checkChange(etName.getText().toString().trim(),"COM_I001")) {
                data.add(new DataBeanNoId(etName.getText().toString().trim(), "COM_I001", XMID));
            }
        }
		if(!TextUtils.isEmpty(tvGender.getText().toString().trim())){
            if (checkChange(tvGender.getText().toString().trim(),"COM_I003")) {
                data.add(new DataBeanNoId(tvGender.getText().toString().trim(), "COM_I003", XBID));
            }
        }

		if(!TextUtils.isEmpty(etAge.getText().toString().trim())){
            if (checkChange(etAge.getText().toString().trim(),"COM_I004")) {
                data.add(new DataBeanNoId(etAge.getText().toString().trim(), "COM_I004", NLID));
            }
        }

		if(!TextUtils.isEmpty(etIDno.getText().toString().trim())){
		    if(checkChange(etIDno.getText().toString().trim(),"COM_I002")){
                data.add(new DataBeanNoId(etIDno.getText().toString().trim(),"COM_I002",SFID));
            }
        }
		if(!TextUtils.isEmpty(tvSource.getText().toString().trim())){
		    // The shown description is turned back into its code before comparing, since list
		    // holds codes; e.g. if map1 maps a desc to "2" and the stored value is "2", nothing is
		    // sent.
		    if(checkChange(map1.get(tvSource.getText().toString().trim()), "COM_I036")){
                data.add(new DataBeanNoId(map1.get(tvSource.getText().toString().trim()),"COM_I036",LYID));
            }
        }

		if(!TextUtils.isEmpty(tvType.getText().toString().trim())){
		    // Compares the code of the displayed type with the stored COM_I042 value. The local
		    // dcode shadows the field and holds the code for the displayed text, or "" for any
		    // other text.
                String dcode = "";
                switch (tvType.getText().toString().trim()){
                    case "胸痛":
                        dcode = "D001";
                        break;
                    case "卒中":
                        dcode = "D002";
                        break;
                }
		    if(checkChange(dcode,"COM_I042")){
                data.add(new DataBeanNoId(dcode, "COM_I042", FBID));
            }
        }
		if(!TextUtils.isEmpty(etInHospitalId.getText().toString().trim())){
            if (checkChange(etInHospitalId.getText().toString().trim(),"COM_I037")){
                data.add(new DataBeanNoId(etInHospitalId.getText().toString().trim(), "COM_I037", ZYID));
            }
        }

		if(!TextUtils.isEmpty(etPhone.getText().toString().trim())){
		    if (checkChange(etPhone.getText().toString().trim(),"COM_I038")){
                data.add(new DataBeanNoId(etPhone.getText().toString().trim(), "COM_I038", DHID));
            }
        }

		// Compared untrimmed against the prompt string; any other text, such as a picked or loaded
		// time, goes through the change check.
		if(!patient_info_ArriveTime.getText().toString().equals("请选择到达现场时间")){
			if (checkChange(patient_info_ArriveTime.getText().toString().trim(),"COM_I065")){
				data.add(new DataBeanNoId(patient_info_ArriveTime.getText().toString().trim(), "COM_I065", EMT_Arrive_TimeID));
			}
		}

		if(!patient_info_LeaveTime.getText().toString().equals("请选择离开现场时间")){
			if (checkChange(patient_info_LeaveTime.getText().toString().trim(),"COM_I066")){
				data.add(new DataBeanNoId(patient_info_LeaveTime.getText().toString().trim(), "COM_I066", EMT_Leave_TimeID));
			}
		}

		// Nothing changed means nothing to send, so the screen just closes; otherwise the
		// presenter's update success reply closes it.
		if(data.size()!=0) {
			mPresenter.addOrUppdateData(pid, data);
		}else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivScan:
				// Without camera permission, a request is made and onRequestPermissionsResult
				// shows the card dialog once it is granted.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQCODE_MYCAMERA);
				} else {
					showCardTypeDialog();
				}
				break;
			case R.id.tvGender:
				showGenderDialog();
				break;
			case R.id.tvSource:
				showrsgyDialog();
				break;
			case R.id.tvType:
				showTypeDialog();
				break;
			case R.id.patient_info_ArriveTime:
				showDatePickerDialog(patient_info_ArriveTime);
				break;
			case R.id.patient_info_LeaveTime:
				showDatePickerDialog(patient_info_LeaveTime);
				break;
			default:
				break;
		}
	}

	private void showGenderDialog() {

		// One-element array so the anonymous listeners can change it; 0 means no choice, 1 男, 2 女.
		final int flag[] = {0};
		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
		Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
		Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
		RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any flag other than 1 gives 女.
				String s = (flag[0] == 1) ? "男" : "女";
				tvGender.setText(s);
				bottomDialog.dismiss();
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.nan_dialog:
						flag[0] = 1;
						break;
					case R.id.nv_dialog:
						flag[0] = 2;
						break;
				}
			}
		});

		// The listener is registered first, so this preselection also sets flag; a field that is
		// not 男, empty included, preselects the second button.
		if (tvGender.getText().toString().equals("男")) {
			((RadioButton) rg.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) rg.getChildAt(1)).setChecked(true);
		}

		bottomDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}

	private void showSourceDialog() {

		final int flag[] = {0};
		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
		Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
		Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
		RadioButton sel1=(RadioButton)contentView.findViewById(R.id.nan_dialog);
		RadioButton sel2=(RadioButton)contentView.findViewById(R.id.nv_dialog);
		TextView tvTitle=(TextView)contentView.findViewById(R.id.tvTitle);
		sel1.setText("自行就诊");
		sel2.setText("120推送");
		tvTitle.setText("来源方式");
		RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = (flag[0] == 1) ? "自行就诊" : "120推送";
				tvSource.setText(s);
				bottomDialog.dismiss();
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.nan_dialog:
						flag[0] = 1;
						break;
					case R.id.nv_dialog:
						flag[0] = 2;
						break;
				}
			}
		});

		if (tvSource.getText().toString().equals("自行就诊")) {
			((RadioButton) rg.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) rg.getChildAt(1)).setChecked(true);
		}

		bottomDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}

	private void showTypeDialog() {

		final int flag[] = {0};
		final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
		Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
		Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
		RadioButton sel1=(RadioButton)contentView.findViewById(R.id.nan_dialog);
		RadioButton sel2=(RadioButton)contentView.findViewById(R.id.nv_dialog);
		TextView tvTitle=(TextView)contentView.findViewById(R.id.tvTitle);
		sel1.setText("胸痛");
		sel2.setText("卒中");
		tvTitle.setText("发病类型");
		RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = (flag[0] == 1) ? "胸痛" : "卒中";
				tvType.setText(s);
				bottomDialog.dismiss();
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.nan_dialog:
						flag[0] = 1;
						break;
					case R.id.nv_dialog:
						flag[0] = 2;
						break;
				}
			}
		});

		if (tvType.getText().toString().equals("胸痛")) {
			((RadioButton) rg.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) rg.getChildAt(1)).setChecked(true);
		}

		bottomDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}
	/**
	 * Both choices open the camera screen with the patient id and a CardType of "id" or "ss"; the
	 * dialog is dismissed after the start call.
	 */
	private void showCardTypeDialog() {
		final SelectCardType dialog = new SelectCardType(PatientInfoActivity.this);
		dialog.setSelectCardTypeListener(new SelectCardType.SelectCardTypeListener() {
			@Override
			public void selectId() {
				Intent icz=new Intent(PatientInfoActivity.this,PatientIdCardCameraActivity.class);
				icz.putExtra("pid",pid);
				icz.putExtra("CardType","id");
				PatientInfoActivity.this.startActivity(icz);
				dialog.dismiss();
			}

			@Override
			public void selectSs() {
				Intent icz=new Intent(PatientInfoActivity.this,PatientIdCardCameraActivity.class);
				icz.putExtra("pid",pid);
				icz.putExtra("CardType","ss");
				PatientInfoActivity.this.startActivity(icz);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private BottomDatePickerDialog mPickerDialog;
	/**
	 * The picked time is written straight into the given TextView; nothing is sent until
	 * commitData.
	 */
	private void showDatePickerDialog(final TextView target) {
		mPickerDialog = new BottomDatePickerDialog.Builder(this)
				.setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
					@Override
					public void onSelectDate(DialogInterface dialog, String[] time) {
						StringBuilder sb = new StringBuilder();
						// The picker supplies year, month, day, hour and minute; seconds come from
						// the current clock, zero-padded, e.g. 7 gives "07" and 42 gives "42",
						// producing "time0-time1-time2 time3:time4:ss".
						int i = Calendar.getInstance().get(Calendar.SECOND);
						String seaconde;
						if (i > 9) {
							seaconde = String.valueOf(i);
						} else {
							seaconde = "0" + String.valueOf(i);
						}
						sb
								.append(time[0]).append("-")
								.append(time[1]).append("-")
								.append(time[2]).append(" ")
								.append(time[3])
								.append(":").append(time[4]).append(":")
								.append(seaconde);
						target.setText(sb.toString());
					}
				}).create();
		mPickerDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQCODE_MYCAMERA:
				// An empty result array, as when the request is interrupted, counts as denied; the
				// dialog's confirm button opens the system settings screen.
				if (grantResults.length <= 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToastCross("需要同意相机权限");
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("当前应用需要打开相机。\\n打开相机功能。") //这里显示提示信息
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public  void onClick(DialogInterface dialog,int which) {}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JumpPermissionManagement.GoToSetting(PatientInfoActivity.this); //跳到系统的设置页面
						}
					}).setCancelable(false) //不可通过点击窗口外取消
							.show();
				} else {
					// Granted: continue as the scan click would have done if permission were
					// already held.
					showCardTypeDialog();
				}

		}
	}
}
