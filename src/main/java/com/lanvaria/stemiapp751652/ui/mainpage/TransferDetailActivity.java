/*
 * Shows one patient's record for viewing: it reads the "pid" and "dCode" extras, fires five
 * presenter queries, and fills four RecyclerViews and one TextView as each answer reaches
 * getDataSuccess, keyed by an R.integer flag. The queries run only when pid is non-empty, so
 * without it the screen stays blank. Each flag case writes only to its own view, so the order in
 * which answers arrive does not matter here. Two clickable rows open further screens, passing pid
 * and TF="1" along; the second row picks its target activity by dCode.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.ActionInChiefAdpter;
import com.lanvaria.stemiapp751652.adapter.AuxiliaryCheckAdpter;
import com.lanvaria.stemiapp751652.adapter.CuZhongPingFenAdpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.AssistCheck;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.VitalSigns;
import com.lanvaria.stemiapp751652.bean.queryMedicalHistory;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.LinkedList;
import java.util.List;

public class TransferDetailActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    protected RecyclerView zhusu;
    protected RecyclerView vs;
    protected RecyclerView ak;
    protected RecyclerView liangbiao;
    protected RelativeLayout xindiantu;
    protected RelativeLayout zaiguanzhu;
    /**
     * The "pid" extra, used as the key of every presenter query and forwarded to both child
     * screens.
     */
    private String pid;
    /**
     * The "dCode" extra; onClick compares it with "D001" to choose which activity the zaiguanzhu
     * row opens.
     */
    private String dCode;
    protected TextView bingshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        super.setContentView(R.layout.transfer_detail);
        pid = getIntent().getStringExtra("pid");
        dCode=getIntent().getStringExtra("dCode");
        initView();
        // With an empty or null pid no request is made, and the lists keep no adapter.
        if (!TextUtils.isEmpty(pid)) {
            initData();
        }

    }

    private void initData() {
        // queryAIC takes a list of request codes; here it holds the single code "COM_I005".
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I005"));
        // The five requests go out back to back, and each answer comes back separately through
        // getDataSuccess.
        mPresenter.queryAIC(pid,data);
        mPresenter.queryVS(pid);
        mPresenter.queryAssistCheck(pid);
        mPresenter.queryScoreList(pid);
        mPresenter.queryMedicalHistory(pid);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.xindiantu)
        {
            Intent it=new Intent(this, PatientPictureAddActivity.class);
            it.putExtra("pid",pid);
            // Both child screens get the same TF="1" extra next to pid.
            it.putExtra("TF", "1");
            startActivity(it);
        }
        else  if(v.getId()== R.id.zaiguanzhu)
        {
            // Only "D001" opens XiongTongZgzActivity; any other code opens ZuZhongZgzActivity with
            // the same three extras.
            if(dCode.equals("D001")) {//胸痛
                Intent xt = new Intent(this, XiongTongZgzActivity.class);
                xt.putExtra("pid",pid);
                xt.putExtra("dCode",dCode);
                xt.putExtra("TF", "1");
                startActivity(xt);
            }else{
                Intent zt = new Intent(this, ZuZhongZgzActivity.class);
                zt.putExtra("pid",pid);
                zt.putExtra("dCode",dCode);
                zt.putExtra("TF", "1");
                startActivity(zt);
            }
        }

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The flag tells which query answered, and data is cast to the bean that query returns;
        // flags not listed fall through and are ignored.
        switch (flag)
        {
            case R.integer.patient_querypingfen:
                QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
                // Each case builds a new adapter and layout manager, so a repeated answer replaces
                // the list rather than adding to it.
                liangbiao.setLayoutManager(new LinearLayoutManager(this));
                CuZhongPingFenAdpter adapter = new CuZhongPingFenAdpter();
                // The item listener is set but does nothing, so tapping a score row has no effect.
                adapter.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int p) {

                    }
                });
                adapter.setList(pingFenListResp.getData());
                liangbiao.setAdapter(adapter);
                break;
         case R.integer.queryAIC:
             ActionInChiefAdpter actionInChiefAdpter=new ActionInChiefAdpter();
             LinearLayoutManager layoutManager=new LinearLayoutManager(this);
             zhusu.setLayoutManager(layoutManager);
             QueryDataResp AICbean=(QueryDataResp)data;
             actionInChiefAdpter.setmList(AICbean.getData());
             zhusu.setAdapter(actionInChiefAdpter);
             actionInChiefAdpter.notifyDataSetChanged();
             break;
         case R.integer.queryAK:
             AssistCheck ACData= (AssistCheck) data;
             AuxiliaryCheckAdpter auxiliaryCheckAdpter=new AuxiliaryCheckAdpter(this);
             auxiliaryCheckAdpter.setmList(ACData.getDataList());
             LinearLayoutManager AClayoutManager=new LinearLayoutManager(this);
             ak.setLayoutManager(AClayoutManager);
             ak.setAdapter(auxiliaryCheckAdpter);
             break;
         case R.integer.queryMedicalHistory:
             queryMedicalHistory QB= (queryMedicalHistory) data;
             // Each tag is followed by ";" and the free-text description is appended right after;
             // tags ["a","b"] with description "c" give "a;b;c", and an empty tag list gives just
             // the description.
             String LIST="";
             for (int i=0;i<QB.getTagList().size();i++)
             {
                 LIST=LIST+QB.getTagList().get(i)+";";
             }
             String Desc=QB.getTextDesc();
             bingshi.setText(LIST+Desc);
             break;
         case R.integer.queryVS:
             VitalSigns VsData=(VitalSigns)data;
             VitalSignsAdpter vitalSignsAdpter=new  VitalSignsAdpter(this);
             vitalSignsAdpter.setmList(VsData.getDataList());
             LinearLayoutManager VSlayoutManager=new LinearLayoutManager(this);
             vs.setLayoutManager(VSlayoutManager);
             vs.setAdapter(vitalSignsAdpter);
             break;
        }

    }

    /**
     * Failures are ignored, so a section whose query fails stays empty with no message.
     */
    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        // The activity is passed twice: once as the context and once as the view that receives
        // results.
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Only the two rows get click listeners here; the RecyclerViews get their layout managers
     * later, when their data arrives.
     */
    private void initView() {
        zhusu = (RecyclerView) findViewById(R.id.zhusu);
        vs = (RecyclerView) findViewById(R.id.vs);
        ak = (RecyclerView) findViewById(R.id.ak);
        liangbiao = (RecyclerView) findViewById(R.id.liangbiao);
        bingshi = (TextView) findViewById(R.id.bingshi);
        xindiantu =(RelativeLayout) findViewById(R.id.xindiantu);
        xindiantu.setOnClickListener(this);
        zaiguanzhu =(RelativeLayout) findViewById(R.id.zaiguanzhu);
        zaiguanzhu.setOnClickListener(this);
    }
}
