/*
 * Lets the user toggle push permission codes in three lists and saves the changes through
 * PatientCreatePresenter. One request fills the three adapters from pushList1, pushList2 and
 * pushList3. Each adapter reports a tapped code, which is toggled in its own static list in
 * ChangeService: ChangeList1 for FACAdpter, ChangeList2 for IHCAdpter and ChangeList3 for
 * ECAdpter. The save button merges those lists into ChangeList and sends the codes as a JSON
 * array. On success all four lists are cleared and the screen closes.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.EmergencyChangePerAdpter;
import com.lanvaria.stemiapp751652.adapter.FirstAidChangePerAdpter;
import com.lanvaria.stemiapp751652.adapter.InHospitalChangePerAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.queryPushRightv3;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.ChangeService;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangePermissionsActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {
    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    protected  RecyclerView InHospitalPush;

    protected RecyclerView FirstAidPush;

    protected RecyclerView Emergency;

    protected TopBar topbar;

    private InHospitalChangePerAdpter IHCAdpter;
    private EmergencyChangePerAdpter ECAdpter;
    private FirstAidChangePerAdpter FACAdpter;
    private List<HashMap<String,String>> data = new ArrayList<>();

    /**
     * Returns the list object itself, not a copy, so changes made by callers affect this
     * activity's data.
     */
    public List<HashMap<String, String>> getData() {
        return data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.change_permissions);
        // The lists are static and outlive this screen, so toggles left from an earlier visit are
        // dropped before any new taps are recorded.
        ChangeService.ChangeList.clear();
        ChangeService.ChangeList1.clear();
        ChangeService.ChangeList2.clear();
        ChangeService.ChangeList3.clear();
        // initView must run first, because the reply to queryContent calls methods on the three
        // adapters and RecyclerViews that it creates.
        initView();
        queryContent();

    }

    private void queryContent() {
        mPresenter.queryPushRightv3();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void getDataSuccess(int flag,Object data) {
        switch (flag){
            case R.integer.queryPushRight_success:{
                queryPushRightv3 bean = (queryPushRightv3)data;
                // IHCAdpter takes pushList2, ECAdpter takes pushList3 and FACAdpter takes
                // pushList1. These match ChangeList2, ChangeList3 and ChangeList1 in the tap
                // callbacks.
                IHCAdpter.setPushList2(bean.getPushList2());
                ECAdpter.setPushList3(bean.getPushList3());
                FACAdpter.setPushList1(bean.getPushList1());
                IHCAdpter.notifyDataSetChanged();
                ECAdpter.notifyDataSetChanged();
                FACAdpter.notifyDataSetChanged();

                // Layout managers and adapters are attached here rather than in initView, so each
                // list is bound only after its data is set.
                InHospitalPush.setLayoutManager(new LinearLayoutManager(this));
                InHospitalPush.setAdapter(IHCAdpter);
                Emergency.setLayoutManager(new LinearLayoutManager(this));
                Emergency.setAdapter(ECAdpter);
                FirstAidPush.setLayoutManager(new LinearLayoutManager(this));
                FirstAidPush.setAdapter(FACAdpter);



            }
            break;
            case R.integer.setPushRightv3:{

                showToastRight("设置成功");
                // Clearing after success keeps a saved set of toggles from being sent again on a
                // later visit. On failure, getDataFailed only shows the message and leaves the
                // lists as they are.
                ChangeService.ChangeList.clear();
                ChangeService.ChangeList1.clear();
                ChangeService.ChangeList2.clear();
                ChangeService.ChangeList3.clear();

                finish();
            }
            break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastRight(msg);
    }

    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChangeList gathers the toggled codes of all three sections in order 1, 2, 3,
                // afresh on every tap, so a save tapped again after a failure sends each code
                // once. The request is sent even when nothing was toggled, with an empty array.
                JsonArray array = new JsonArray();
                ChangeService.ChangeList.clear();
                for (int i = 0;i < ChangeService.ChangeList1.size();i++){
                    ChangeService.ChangeList.add(ChangeService.ChangeList1.get(i));
                }
                for (int i = 0;i < ChangeService.ChangeList2.size();i++){
                    ChangeService.ChangeList.add(ChangeService.ChangeList2.get(i));
                }
                for (int i = 0;i < ChangeService.ChangeList3.size();i++){
                    ChangeService.ChangeList.add(ChangeService.ChangeList3.get(i));
                }
                for (int i = 0;i < ChangeService.ChangeList.size();i++){
                    JsonObject upjson = new JsonObject();
                    upjson.addProperty("code",ChangeService.ChangeList.get(i));
                    array.add(upjson);
                }



                // The array holds one object with a code property per toggled code. For example, X
                // in ChangeList1 and Y in ChangeList3 give two objects, X first.
                mPresenter.setPushRightv3(array);
            }
        });
        InHospitalPush = (RecyclerView) findViewById(R.id.InHospitalPush);
        FirstAidPush = (RecyclerView) findViewById(R.id.FirstAidPush);
        Emergency = (RecyclerView) findViewById(R.id.Emergency);

        IHCAdpter = new InHospitalChangePerAdpter();
        ECAdpter = new EmergencyChangePerAdpter();
        FACAdpter = new FirstAidChangePerAdpter();

        ECAdpter.setECPAClickListener(new EmergencyChangePerAdpter.ECPAClickListener() {
            @Override
            public void ECPAClick(String code) {
                // The code is toggled: it is appended, then the loop looks for it before the new
                // last slot. If found, both that earlier copy and the appended copy are removed,
                // so a second tap undoes the first. Example: [A, B] with a tap on A gives [A, B,
                // A]; at i = 0 it matches, removing index 0 leaves [B, A], and removing the last
                // leaves [B]. A tap on C gives [A, B, C] with no match, so C stays.
                ChangeService.ChangeList3.add(ChangeService.ChangeList3.size(),code);

                for (int i = 0;i < ChangeService.ChangeList3.size() - 1;i++){
                    if (ChangeService.ChangeList3.get(i).equals(code)){
                        ChangeService.ChangeList3.remove(i);
                        if (ChangeService.ChangeList3.size() > 0){
                            ChangeService.ChangeList3.remove(ChangeService.ChangeList3.size() - 1);
                        }
                    }
                }
            }
        });
        IHCAdpter.setICPAClickListener(new InHospitalChangePerAdpter.ICPAClickListener() {
            @Override
            public void ICPAClick(String code) {
                // Same toggle as the ECAdpter list, applied to ChangeList2: an odd number of taps
                // leaves the code in and an even number takes it out.
                ChangeService.ChangeList2.add(ChangeService.ChangeList2.size(),code);

                for (int i = 0;i < ChangeService.ChangeList2.size() - 1;i++){
                    if (ChangeService.ChangeList2.get(i).equals(code)){
                        ChangeService.ChangeList2.remove(i);
                        if (ChangeService.ChangeList2.size() > 0){
                            ChangeService.ChangeList2.remove(ChangeService.ChangeList2.size() - 1);
                        }
                    }
                }

            }
        });
        FACAdpter.setFCPAClickListener(new FirstAidChangePerAdpter.FCPAClickListener() {
            @Override
            public void FCPAClick( String code) {
                // Same toggle on ChangeList1 for FACAdpter taps. A code switched off and on again
                // moves to the end, so the list keeps codes in the order of their latest
                // switch-on.
                ChangeService.ChangeList1.add(ChangeService.ChangeList1.size(),code);

                for (int i = 0;i < ChangeService.ChangeList1.size() - 1;i++){
                    if (ChangeService.ChangeList1.get(i).equals(code)){
                        ChangeService.ChangeList1.remove(i);
                        if (ChangeService.ChangeList1.size() > 0){
                            ChangeService.ChangeList1.remove(ChangeService.ChangeList1.size() - 1);
                        }
                    }
                }
            }
        });
    }

}
