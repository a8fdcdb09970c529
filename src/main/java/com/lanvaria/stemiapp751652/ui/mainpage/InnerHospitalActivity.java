/*
 * Runs the screen that ends a patient's in-hospital reception: it resets the shared selection
 * state in InHospitalData, asks the presenter for the finish items of the patient in pid, and
 * fills four RecyclerViews from the one group list that comes back. Each list's click listener
 * stores the tapped item's code and parent code in InHospitalList, toggles that item's flag and
 * clears every other flag in all four lists, so at most one item stays marked. Then all four
 * adapters are refreshed. The top bar's right button and finish_commit build the same JSON array
 * from that choice and send it through completeV3. A successful completion shows a toast and
 * closes the screen. Taps only do something after getDataSuccess has attached the adapters, and a
 * submit with nothing chosen only shows a toast.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.DeadAdpter;
import com.lanvaria.stemiapp751652.adapter.RefuseAdpter;
import com.lanvaria.stemiapp751652.adapter.Spare1Adpter;
import com.lanvaria.stemiapp751652.adapter.ZAGAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.queryFinishItem;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.InHospitalData;
import com.lanvaria.stemiapp751652.widget.TopBar;

//院内接收界面
public class InnerHospitalActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {
    /**
     * These lists get layout managers in initView, but their adapters are attached only in
     * getDataSuccess, once the query result has arrived.
     */
    protected RecyclerView zaiguanzhu;
    protected RecyclerView refuse;
    protected RecyclerView dead;
    private RecyclerView spare1;
    private RecyclerView spare2;
    /**
     * Placeholder child built from group 0 when that group comes back with no children;
     * rechildItem below is reused for groups 1 to 3 and holds the last placeholder built.
     */
    private queryFinishItem.Pitem.childItem zgzchildItem;//子数据
    private queryFinishItem.Pitem.childItem rechildItem;//子数据

    /**
     * Created empty in initView and filled in getDataSuccess; returned by getZagAdpter.
     */
    private ZAGAdpter zagAdpter;
    public ZAGAdpter getZagAdpter(){
        return zagAdpter;
    }
    public RefuseAdpter refuseAdpter;
    public RefuseAdpter getRefuseAdpter(){
        return refuseAdpter;
    }
    public DeadAdpter deadAdpter;
    private Spare1Adpter spare1Adpter;
    private TopBar topBar;
    private RelativeLayout finish_commit;
    private Context mContext;
    private TextView weijieshou;
    /**
     * Read from the launching intent's "pid" extra; if it is null, getData sends no query, and any
     * submit passes the null on to completeV3.
     */
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.innerhospitalfinish);
        mContext = this;
        pid = getIntent().getStringExtra("pid");
        // tfchild and tfadd1 to tfadd4 are used only as markers: each holds a single "1" or
        // nothing.
        InHospitalData.tfchild.clear();
        InHospitalData.tfadd1.clear();
        InHospitalData.tfadd2.clear();
        InHospitalData.tfadd3.clear();
        InHospitalData.tfadd4.clear();
        InHospitalData.DeadisClicks.clear();
        InHospitalData.RefuseisClicks.clear();
        InHospitalData.ZGZisClicks.clear();
        InHospitalData.InHospitalList.clear();
        // initView must run first, because getData's callback calls the adapters and RecyclerViews
        // that initView creates.
        initView();
        getData();
    }

    private void getData() {
        // With no pid the lists stay empty, and taps and submits have nothing to act on.
        if (this.pid != null) {
            mPresenter.queryFinishItem(pid);//查询院内接收条目
        }
    }

    private void initView() {
        spare1 = (RecyclerView)findViewById(R.id.spare1);
        spare2 = (RecyclerView)findViewById(R.id.spare2);
        weijieshou = (TextView)findViewById(R.id.weijieshou);
        finish_commit = (RelativeLayout)findViewById(R.id.finish_commit);
        finish_commit.setOnClickListener(this);
        topBar = (TopBar)findViewById(R.id.topbar);
        // Does the same as the finish_commit branch of onClick, so either control ends the
        // reception.
        topBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InHospitalData.InHospitalList.isEmpty()) {
                    showToastCross("请选择原因");
                    return;
                }
                // datajson carries PCode under COM_I128; datajson1 carries the child code under
                // COM_I129 and is added only when a real child was picked.
                JsonArray array = new JsonArray();
                JsonObject datajson = new JsonObject();
                JsonObject datajson1 = new JsonObject();
                // InHospitalList must already hold [code, PCode] from an item tap; with none, the
                // toast above asks for a choice. PCode is always sent as COM_I128 and goes last in
                // the array.
                datajson.addProperty("value", InHospitalData.InHospitalList.get(1));
                datajson.addProperty("code", "COM_I128");
                // Example: with code "A" and PCode "P" and tfchild empty, the array is
                // [{value:"A",code:"COM_I129"},{value:"P",code:"COM_I128"}]; with tfchild holding
                // "1" it is just [{value:"P",code:"COM_I128"}].
                if (InHospitalData.tfchild.size() == 0) {
                    datajson1.addProperty("value", InHospitalData.InHospitalList.get(0));
                    datajson1.addProperty("code", "COM_I129");
                    array.add(datajson1);
                }
                array.add(datajson);
                mPresenter.completeV3(pid,array);//接收数据
            }
        });
        zaiguanzhu = (RecyclerView)findViewById(R.id.zaiguanzhu);
        refuse = (RecyclerView)findViewById(R.id.refuse);
        dead = (RecyclerView)findViewById(R.id.dead);
        spare1 = (RecyclerView)findViewById(R.id.spare1);

        // The adapters are built here with no data; their item lists arrive through the setXItem
        // calls in getDataSuccess.
        zagAdpter = new ZAGAdpter();
        refuseAdpter = new RefuseAdpter();
        deadAdpter = new DeadAdpter();
        spare1Adpter = new Spare1Adpter();

        LinearLayoutManager zlm = new LinearLayoutManager(this);
        LinearLayoutManager rlm = new LinearLayoutManager(this);
        LinearLayoutManager dlm = new LinearLayoutManager(this);
        LinearLayoutManager s1lm = new LinearLayoutManager(this);

        zaiguanzhu.setLayoutManager(zlm);
        refuse.setLayoutManager(rlm);
        dead.setLayoutManager(dlm);
        spare1.setLayoutManager(s1lm);

        // Same selection steps as the dead, refuse and zgz listeners below, using tfadd4, which
        // marks a placeholder child in group 3.
        spare1Adpter.setSpare1ClickListener(new Spare1Adpter.OnSpare1ClickListener() {//点击spare1条目
            @Override
            public void onSpare1Click(int position,String code, String PCode) {
                // Clearing first keeps InHospitalList at exactly two entries, [code, PCode], so
                // the submit reads get(0) and get(1) from the latest tap.
                InHospitalData.InHospitalList.clear();
                InHospitalData.InHospitalList.add(code);
                InHospitalData.InHospitalList.add( PCode);
                InHospitalData.tfchild.clear();
                // When group 3 got a made-up child, marking tfchild makes the submit send only the
                // COM_I128 entry.
                if (InHospitalData.tfadd4.size() > 0) {
                    InHospitalData.tfchild.add("1");
                }
                // Toggles the tapped row, so a second tap on it turns its flag off again; the code
                // pair in InHospitalList is left as it is.
                InHospitalData.Spare1isClicks.set(position,!InHospitalData.Spare1isClicks.get(position));
                //清空其它模块条目状态
                for (int i = 0; i < InHospitalData.ZGZisClicks.size(); i++) {
                    InHospitalData.ZGZisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.RefuseisClicks.size(); i++) {
                    InHospitalData.RefuseisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.DeadisClicks.size(); i++) {
                    InHospitalData.DeadisClicks.set(i,false);
                }
                    //清除其它条目状态
                    for (int i = 0; i < InHospitalData.Spare1isClicks.size(); i++) {
                        if (i != position) {
                            InHospitalData.Spare1isClicks.set(i, false);
                        }
                    }
                // All four adapters are refreshed because flags in every list may have changed,
                // not only in the tapped one.
                spare1Adpter.notifyDataSetChanged();
                zagAdpter.notifyDataSetChanged();
                refuseAdpter.notifyDataSetChanged();
                deadAdpter.notifyDataSetChanged();
            }
        });

        // Dead-list taps follow the same steps; tfadd3 marks a placeholder child in group 2.
        deadAdpter.setDeadClickListener(new DeadAdpter.OnDeadClickListener() {//点击dead条目
            @Override
            public void onDeadClick(int position, String code, String PCode) {
                InHospitalData.InHospitalList.clear();
                InHospitalData.InHospitalList.add(code);
                InHospitalData.InHospitalList.add( PCode);
                InHospitalData.tfchild.clear();
                if (InHospitalData.tfadd3.size() > 0) {
                    InHospitalData.tfchild.add("1");
                }
                // Flips the tapped row, after which the loops below clear the other rows of this
                // list and all rows of the other three.
                InHospitalData.DeadisClicks.set(position,!InHospitalData.DeadisClicks.get(position));
                for (int i = 0; i < InHospitalData.ZGZisClicks.size(); i++) {
                    InHospitalData.ZGZisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.RefuseisClicks.size(); i++) {
                    InHospitalData.RefuseisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.DeadisClicks.size(); i++) {
                    if (i != position){
                        InHospitalData.DeadisClicks.set(i,false);
                    }
                }
                for (int i = 0; i < InHospitalData.Spare1isClicks.size(); i++) {
                    InHospitalData.Spare1isClicks.set(i,false);
                }
                spare1Adpter.notifyDataSetChanged();
                zagAdpter.notifyDataSetChanged();
                refuseAdpter.notifyDataSetChanged();
                deadAdpter.notifyDataSetChanged();
            }
        });

        // Refuse-list taps follow the same steps; tfadd2 marks a placeholder child in group 1.
        refuseAdpter.setRefuseClickListener(new RefuseAdpter.OnRefuseClickListener() {//点击refuse条目
            @Override
            public void onRefuseClick(int position, String code, String PCode) {
                InHospitalData.InHospitalList.clear();
                InHospitalData.InHospitalList.add(code);
                InHospitalData.InHospitalList.add( PCode);
                InHospitalData.tfchild.clear();
                if (InHospitalData.tfadd2.size() > 0) {
                    InHospitalData.tfchild.add("1");
                }
                // The earlier tfchild.clear() resets the marker, so a real child picked here after
                // a placeholder elsewhere sends COM_I129 again.
                InHospitalData.RefuseisClicks.set(position,!InHospitalData.RefuseisClicks.get(position));
                for (int i = 0; i < InHospitalData.ZGZisClicks.size(); i++) {
                    InHospitalData.ZGZisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.DeadisClicks.size(); i++) {
                    InHospitalData.DeadisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.RefuseisClicks.size(); i++) {
                    if (i != position){
                        InHospitalData.RefuseisClicks.set(i,false);
                    }
                }
                for (int i = 0; i < InHospitalData.Spare1isClicks.size(); i++) {
                    InHospitalData.Spare1isClicks.set(i,false);
                }
                spare1Adpter.notifyDataSetChanged();
                zagAdpter.notifyDataSetChanged();
                refuseAdpter.notifyDataSetChanged();
                deadAdpter.notifyDataSetChanged();
            }
        });

        // The zgz list is tied to group 0, whose placeholder is marked in tfadd1.
        zagAdpter.setZAGClickListener(new ZAGAdpter.OnZAGClickListener() {//点击zgz条目
            @Override
            public void onZAGClick(int position, String code, String PCode) {
                InHospitalData.InHospitalList.clear();
                InHospitalData.InHospitalList.add(code);
                InHospitalData.InHospitalList.add( PCode);
                // tfadd1 is non-empty only when group 0 came back with no children and got a
                // made-up child. Picking it marks tfchild so the submit skips COM_I129; every pick
                // clears tfchild first, so a real child picked later sends COM_I129 again.
                InHospitalData.tfchild.clear();
                if (InHospitalData.tfadd1.size() > 0) {
                    InHospitalData.tfchild.add("1");
                }
                // Toggles the tapped row, then the loops clear every other flag in the four lists.
                InHospitalData.ZGZisClicks.set(position,!InHospitalData.ZGZisClicks.get(position));
                for (int i = 0; i < InHospitalData.RefuseisClicks.size(); i++) {
                    InHospitalData.RefuseisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.DeadisClicks.size(); i++) {
                    InHospitalData.DeadisClicks.set(i,false);
                }
                for (int i = 0; i < InHospitalData.ZGZisClicks.size(); i++) {
                    if (i != position){
                        InHospitalData.ZGZisClicks.set(i,false);
                    }
                }
                for (int i = 0; i < InHospitalData.Spare1isClicks.size(); i++) {
                    InHospitalData.Spare1isClicks.set(i,false);
                }
                spare1Adpter.notifyDataSetChanged();
                zagAdpter.notifyDataSetChanged();
                refuseAdpter.notifyDataSetChanged();
                deadAdpter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only finish_commit is registered with this listener, in initView.
        switch (view.getId()){
            case R.id.finish_commit:
                // The break returns early, so no request is sent until a row has been tapped.
                if (InHospitalData.InHospitalList.isEmpty()) {
                    showToastCross("请选择原因");
                    break;
                }
                JsonArray array = new JsonArray();
                JsonObject datajson = new JsonObject();
                JsonObject datajson1 = new JsonObject();
                datajson.addProperty("value", InHospitalData.InHospitalList.get(1));
                datajson.addProperty("code", "COM_I128");
                // Same rule as the top bar button: COM_I129 is sent only when tfchild is empty,
                // and COM_I128 always goes last.
                if (InHospitalData.tfchild.size() == 0) {
                    datajson1.addProperty("value", InHospitalData.InHospitalList.get(0));
                    datajson1.addProperty("code", "COM_I129");
                    array.add(datajson1);
                }
                array.add(datajson);
                mPresenter.completeV3(pid,array);//接收数据
                break;
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            // The completion answer ends this screen; the shared InHospitalData state is reset
            // again by the next onCreate.
            case R.integer.complete_success:
                showToastRight("患者急救结束");
                finish();
                break;
            case R.integer.queryFinishItem:
                queryFinishItem qBean = (queryFinishItem)data;
                // An empty result attaches no adapters, so the four lists stay blank.
                if (qBean.getData().size() > 0) {
                    // A group with no children gets one made-up child with the group's own code
                    // and name, so it still shows a row that can be picked; tfadd1 marks that the
                    // row's code is the group code.
                    if (qBean.getData().get(0).getChildItem().size() == 0){
                        InHospitalData.tfadd1.add("1");
                        zgzchildItem = new queryFinishItem.Pitem.childItem();
                        zgzchildItem.setCode(qBean.getData().get(0).getCode());
                        zgzchildItem.setname(qBean.getData().get(0).getname());
                        qBean.getData().get(0).getChildItem().add(zgzchildItem);
                    }
                    if (qBean.getData().size() > 1){
                        // The weijieshou label is shown only when group 1's name matches this text
                        // exactly; otherwise it keeps its layout visibility.
                        if (qBean.getData().get(1).getname().equals("未接受治疗")){
                            weijieshou.setVisibility(View.VISIBLE);
                        }
                        // Group 1 gets a placeholder like group 0, and tfadd2 marks it.
                        if (qBean.getData().get(1).getChildItem().size() == 0){
                            InHospitalData.tfadd2.add("1");
                            rechildItem = new queryFinishItem.Pitem.childItem();
                            rechildItem.setCode(qBean.getData().get(1).getCode());
                            rechildItem.setname(qBean.getData().get(1).getname());
                            qBean.getData().get(1).getChildItem().add(rechildItem);
                        }
                    }
                    // Groups 2 and 3 are handled in the same way, marked in tfadd3 and tfadd4;
                    // groups past index 3 never get a placeholder.
                    if (qBean.getData().size() > 2){
                        if (qBean.getData().get(2).getChildItem().size() == 0){
                            InHospitalData.tfadd3.add("1");
                            rechildItem = new queryFinishItem.Pitem.childItem();
                            rechildItem.setCode(qBean.getData().get(2).getCode());
                            rechildItem.setname(qBean.getData().get(2).getname());
                            qBean.getData().get(2).getChildItem().add(rechildItem);
                        }
                    }
                    if (qBean.getData().size() > 3){
                        if (qBean.getData().get(3).getChildItem().size() == 0){
                            InHospitalData.tfadd4.add("1");
                            rechildItem = new queryFinishItem.Pitem.childItem();
                            rechildItem.setCode(qBean.getData().get(3).getCode());
                            rechildItem.setname(qBean.getData().get(3).getname());
                            qBean.getData().get(3).getChildItem().add(rechildItem);
                        }
                    }
                    // All four adapters receive the same full group list, now including any
                    // placeholder children, along with the activity's context.
                    spare1Adpter.setSpare1Item(qBean.getData(),mContext);
                    refuseAdpter.setRefuseItem(qBean.getData(),mContext);
                    deadAdpter.setDeadItem(qBean.getData(),mContext);
                    zagAdpter.setZGZItem(qBean.getData(),mContext);

                    // Attaching the adapters only here means no row can be tapped before the data
                    // and its placeholders exist.
                    zaiguanzhu.setAdapter(zagAdpter);
                    refuse.setAdapter(refuseAdpter);
                    dead.setAdapter(deadAdpter);
                    spare1.setAdapter(spare1Adpter);
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
}
