/*
 * Sends the chat-group requests for a patient and returns each reply to one view. The requests
 * cover doctors who can be added, current members, adding members, finding patient ids by group
 * id, and stock phrases. Every method follows the same path: fill a BaseReq, turn it into a body
 * with makeRequstBody, pick the matching apiStores call and subscribe it with addSubscription. The
 * ApiCallback given there forwards the result to the view passed to the constructor. Each success
 * is tagged with its own R.integer code so one view can tell the replies apart, and each failure
 * reaches getDataFailed as a message only.
 */
package com.lanvaria.stemiapp751652.presenter;

import android.content.Context;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BasePresenter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.IdBean;
import com.lanvaria.stemiapp751652.bean.QueryCommonLanguage;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;
import com.lanvaria.stemiapp751652.bean.queryGroupMember;
import com.lanvaria.stemiapp751652.net.ApiCallback;

import java.util.List;

/**
 * 聊天组相关接口
 */

public class IMPresenter extends BasePresenter<BaseView> {
    private BaseView mView;
    private Context ctx;

    /**
     * ctx is handed to every ApiCallback this class creates. The view is kept in a field that the
     * callbacks use and is also registered with the base presenter through attachView.
     */
    public IMPresenter(Context ctx,BaseView mView) {
        this.ctx = ctx;
        this.mView= mView;
        attachView(mView);
    }

    public void queryEnableDoctor(String PatientId){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",PatientId);
        // The view must switch on the exact code R.integer.queryEnableDoctor. It has no _success
        // suffix, unlike the codes queryGroupMember and addGroupMember use, so match names exactly
        // when changing view handling.
        addSubscription(apiStores.queryEnableDoctor(BasePresenter.makeRequstBody(baseReq)),new ApiCallback<queryEnableDoctor>(ctx){

            @Override
            public void onSuccess(queryEnableDoctor model) {
                mView.getDataSuccess(R.integer.queryEnableDoctor,model);
            }

            @Override
            public void onFailure(String msg) {
                mView.getDataFailed(msg);
            }
        });
    }


    public void queryGroupMember(String pid){
        BaseReq baseReq = new BaseReq();

        baseReq.put("patientId",pid);

        addSubscription(apiStores.queryGroupMember(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<queryGroupMember>(ctx) {
                    @Override
                    public void onSuccess(queryGroupMember model) {
                        mView.getDataSuccess(R.integer.queryGroupMember_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void addGroupMember(String patientId,List<IdBean> data){
        BaseReq baseReq = new BaseReq();

        baseReq.put("patientId",patientId);
        // The member list goes into the body whole under "data", next to the patient id. An empty
        // or null list is sent as given, because nothing here checks it.
        baseReq.put("data",data);

        addSubscription(apiStores.addGroupMember(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.addGroupMember_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void queryPatientIdByGroupId(String groupId){
        BaseReq baseReq = new BaseReq();

        baseReq.put("groupId",groupId);

        // This lookup is keyed by "groupId" instead of "patientId", and the reply is left as a
        // plain Object, so the view has to cast it itself.
        addSubscription(apiStores.queryPatientIdByGroupId(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.queryPatientIdByGroupId,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }


    /**
     * 查询常用语
     * @param patientId
     */
    public void QueryCommonLanguage(String patientId){
        BaseReq baseReq = new BaseReq();

        baseReq.put("patientId",patientId);

        addSubscription(apiStores.queryCommonLanguage(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<QueryCommonLanguage>(ctx) {
                    @Override
                    public void onSuccess(QueryCommonLanguage model) {
                        mView.getDataSuccess(R.integer.queryCommonLanguage,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);

                    }
                });
    }

}
