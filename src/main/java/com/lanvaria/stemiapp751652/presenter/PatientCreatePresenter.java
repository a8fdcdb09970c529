/*
 * Sends the app's patient-care requests to the server and drives the Baidu location, driving-route
 * and map-marker work for the same screens. Most request methods fill a BaseReq with named fields,
 * turn it into a body with makeRequstBody, and pass the resulting Observable to request. request
 * reports a reply to the view through getDataSuccess under an R.integer flag (one uses a literal),
 * and a failure through getDataFailed with only its message. The location and route listeners
 * report through the same two view methods, so a view tells every result apart by flag alone.
 * Besides ctx and mView, both set in the constructor, the one field is mLocClient, which each
 * location start replaces and detachView stops.
 */
package com.lanvaria.stemiapp751652.presenter;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonArray;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BasePresenter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.GroupIdResp;
import com.lanvaria.stemiapp751652.bean.HospitalMarkerBean;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.NearbyHospitalResp;
import com.lanvaria.stemiapp751652.bean.RoutePlanResult;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.net.ApiCallback;
import com.lanvaria.stemiapp751652.utils.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * 病人相关请求（创建、数据录入、转运、院内救治），以及百度定位、路线规划和地图标注
 */

public class PatientCreatePresenter extends BasePresenter<BaseView> {

    /**
     * Every ApiCallback gets ctx; it may be a Service (LocUploadService). Network results and the
     * local location and route results all reach mView through getDataSuccess.
     */
    private Context ctx;
    /**
     * Package-visible and set by the constructor here; every callback and listener in this class
     * reports through this reference.
     */
    BaseView mView;
    /**
     * The location client started by getLocation or CreatgetLocation, stopped in detachView.
     */
    private LocationClient mLocClient;

    /**
     * The same ctx goes to each ApiCallback and to each LocationClient built by this presenter.
     */
    public PatientCreatePresenter(Context ctx,BaseView mView) {
        this.ctx = ctx;
        this.mView=mView;
        // The fields are set before attachView, so the presenter is complete by the time the base
        // class holds the view.
        attachView(mView);
    }

    @Override
    public void detachView() {
        // A fix arriving after detach would find no view.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // The base teardown runs after the client is stopped; mLocClient is not cleared, so it
        // still names the stopped client afterwards.
        super.detachView();
    }

    /**
     * The request behind nearly every method: the reply goes to the view under flag, a failure
     * as its message.
     */
    private <T> void request(Observable<T> observable, final int flag){
        // Each call becomes one subscription through addSubscription. The callback is built per
        // request, so it captures that request's own flag.
        addSubscription(observable,
                new ApiCallback<T>(ctx) {
                    @Override
                    public void onSuccess(T model) {
                        // The reply goes on untouched as type T; the view has to cast it to the
                        // bean that belongs to the flag.
                        mView.getDataSuccess(flag,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // No flag reaches the view on failure, so a screen with several requests
                        // in flight cannot tell from getDataFailed which one failed.
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 查询急救单数据
     * @param data 要查询的字段代码
     */
    public void queryData(String pid, List<InfoBasicReq> data){
        // The keys put into a BaseReq become the field names of the body that makeRequstBody
        // builds from it.
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("data",data);
        // queryData and queryAIC call the same endpoint with the same fields. Only the flag
        // differs, so the view knows whether the reply fills the form or the chief complaint.
        request(apiStores.queryData(BasePresenter.makeRequstBody(baseReq)), R.integer.queryData);
    }

    /**
     * 查询主诉
     */
    public void queryAIC(String pid, List<InfoBasicReq> data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("data",data);
        request(apiStores.queryData(BasePresenter.makeRequstBody(baseReq)), R.integer.queryAIC);
    }

    /**
     * 新增或修改数据。pid "" creates the patient; the reply carries its id.
     */
    public void addOrUppdateData(String pid, List<DataBeanNoId> data){
        // Both overloads only pick the flag. saveData takes data as Object, so a List and a
        // JsonArray travel under the same "data" key.
        saveData(pid, data, R.integer.patient_addupdate_data);
    }

    /**
     * Same as the list form, for screens that build the rows as a JsonArray of {id, value, code}.
     */
    public void addOrUppdateData(String pid, JsonArray data){
        saveData(pid, data, R.integer.patient_addupdate_data);
    }

    /**
     * 保存数据
     */
    public void SaveData(String pid, List<DataBeanNoId> data){
        saveData(pid, data, R.integer.SaveData);
    }

    /**
     * 知情同意时间
     */
    public void ak(String pid, List<DataBeanNoId> data){
        saveData(pid, data, R.integer.ak_success);
    }

    /**
     * 主诉保存
     */
    public void addOrUppdateAIC(String pid, JsonArray data){
        saveData(pid, data, R.integer.AIC);
    }

    /**
     * Every save method routed here hits apiStores.addOrUppdateData, and the flag is all that
     * tells their replies apart. For example, SaveData reports R.integer.SaveData and ak reports
     * R.integer.ak_success.
     */
    private void saveData(String pid, Object data, final int flag){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("data",data);
        request(apiStores.addOrUppdateData(BasePresenter.makeRequstBody(baseReq)), flag);
    }

    /**
     * 评分保存（CPSSS / FAST）
     * @param time 评分时间，可为空
     * @param scoreCodeId 评分记录id，新增时为空
     */
    public void addOrUpdateScore(String time, String pid, String scoreCodeId, JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("time",time);
        baseReq.put("patientId",pid);
        baseReq.put("scoreCodeId",scoreCodeId);
        baseReq.put("data",data);
        // Replies come under patient_addupdate_data, the same flag as addOrUppdateData, so a view
        // that uses both sees one flag for either reply.
        request(apiStores.addOrUpdateScore(BasePresenter.makeRequstBody(baseReq)), R.integer.patient_addupdate_data);
    }

    /**
     * NIHSS评分保存. Same request as addOrUpdateScore; the arguments come in another order.
     */
    public void addOrUpdateNScore(String pid, String scoreCodeId, String time, JsonArray data){
        // Reorders the arguments: addOrUpdateNScore(pid, id, t, d) becomes addOrUpdateScore(t,
        // pid, id, d).
        addOrUpdateScore(time, pid, scoreCodeId, data);
    }

    /**
     * mRS评分保存，always a new record (no scoreCodeId).
     */
    public void addOrUpdateMRS(String pid, String time, JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("time",time);
        baseReq.put("data",data);
        // Same endpoint as addOrUpdateScore, but without the scoreCodeId key and with its own
        // flag, MRS.
        request(apiStores.addOrUpdateScore(BasePresenter.makeRequstBody(baseReq)), R.integer.MRS);
    }

    /**
     * 查询评分详情. The callers read any tag, so it goes out as queryData, like the data query
     * whose bean it shares.
     */
    public void queryScoreChildrenById(String pid, String scoreCodeId){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("scoreCodeId",scoreCodeId);
        request(apiStores.queryScoreChildrenById(BasePresenter.makeRequstBody(baseReq)), R.integer.queryData);
    }

    /**
     * 生命体征保存
     * @param dataBatchNo 批次号，新增时为空
     */
    public void addOrUpdateVS(String dataBatchNo, String pid, String time, JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dataBatchNo",dataBatchNo);
        baseReq.put("patientId",pid);
        baseReq.put("time",time);
        baseReq.put("data",data);
        // The batch number sent here is also the key queryDataByBatchNo uses to read a vital-signs
        // or assist-check batch back.
        request(apiStores.addVitalSigns(BasePresenter.makeRequstBody(baseReq)), R.integer.VS);
    }

    /**
     * 辅助检查保存
     * @param dataBatchNo 批次号，新增时为空
     */
    public void addAssistCheck(String dataBatchNo, String pid, String time, JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dataBatchNo",dataBatchNo);
        baseReq.put("patientId",pid);
        baseReq.put("time",time);
        baseReq.put("data",data);
        // Same field set as addOrUpdateVS, but a separate endpoint and flag.
        request(apiStores.addAssistCheck(BasePresenter.makeRequstBody(baseReq)), R.integer.addAssistCheck);
    }

    /**
     * 按批次号查询生命体征或辅助检查
     */
    public void queryDataByBatchNo(String dataBatchNo, String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dataBatchNo",dataBatchNo);
        baseReq.put("patientId",pid);
        request(apiStores.queryDataByBatchNo(BasePresenter.makeRequstBody(baseReq)), R.integer.queryDataByBatchNo);
    }

    /**
     * 按类型查询录入项
     * @param type "1"生命体征，"2"辅助检查
     */
    public void queryDataIndiByType(String type){
        BaseReq baseReq = new BaseReq();
        baseReq.put("type",type);
        // The reply comes under queryDataIndiByType whatever the type, so a screen that asks for
        // both types must track which one it asked for.
        request(apiStores.queryDataIndiByType(BasePresenter.makeRequstBody(baseReq)), R.integer.queryDataIndiByType);
    }

    /**
     * 病史保存
     * @param tagList 选中的病史标签
     */
    public void addOrUpdateMedicalHistory(String pid, String textDesc, JsonArray tagList){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("textDesc",textDesc);
        baseReq.put("tagList",tagList);
        request(apiStores.addOrUpdateMedicalHistory(BasePresenter.makeRequstBody(baseReq)), R.integer.addOrUpdateMedicalHistory);
    }

    /**
     * 查询值域
     * @param code 值域代码
     */
    public void queryValueDomain(String code){
        BaseReq baseReq = new BaseReq();
        baseReq.put("code",code);
        // Every caller checks the literal 1, not an R.integer tag.
        request(apiStores.queryValueDomain(BasePresenter.makeRequstBody(baseReq)), 1);
    }

    /**
     * 保存疾病代码，新建病人
     * @param dCode "D001"胸痛，"D002"卒中
     */
    public void setDiseaseCode(String dCode){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dCode",dCode);
        // Reported under setDiseaseCode; per its doc this is the call that creates a new patient
        // for the given disease.
        request(apiStores.setDiseaseCode(BasePresenter.makeRequstBody(baseReq)), R.integer.setDiseaseCode);
    }

    /**
     * 院内结束急救
     * @param data 结束原因条目
     */
    public void completeV3(String pid, JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("data",data);
        // Uses the same endpoint and flag as complete(pid) and differs only in sending the reason
        // rows under "data".
        request(apiStores.complete(BasePresenter.makeRequstBody(baseReq)), R.integer.complete_success);
    }

    /**
     * 其他疾病诊断，结束急救. The diagnosis goes with the request as a data row under the
     * diagnosis code of the disease (COM_I173 chest pain, COM_I174 otherwise).
     */
    public void otherDiseaseComplete(String pid, String dCode, String diagnosisValue){
        List<DataBeanNoId> data = new ArrayList<>();
        // The code of the row depends on the disease: dCode "D001" gives COM_I173, while "D002" or
        // any other value gives COM_I174. A null dCode also gives COM_I174, since
        // "D001".equals(null) is false. The third constructor argument is left empty.
        data.add(new DataBeanNoId(diagnosisValue, "D001".equals(dCode) ? "COM_I173" : "COM_I174", ""));
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("dCode",dCode);
        baseReq.put("data",data);
        // Same complete endpoint as complete and completeV3, but reported under
        // otherDiseaseComplete so the view can tell it apart.
        request(apiStores.complete(BasePresenter.makeRequstBody(baseReq)), R.integer.otherDiseaseComplete);
    }

    /**
     * 查询转出医院的救治结果
     * @param transferPid 转诊后对方医院的病人id
     */
    public void queryOtherCureResult(String transferPid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",transferPid);
        // The other hospital's id goes under the ordinary "patientId" key and hits the
        // queryCureResult endpoint. Only the flag OtherCureResult separates this reply from
        // queryCureResult.
        request(apiStores.queryCureResult(BasePresenter.makeRequstBody(baseReq)), R.integer.OtherCureResult);
    }

    /**
     * 通知医院
     * @param hid 医院id
     */
    public void callHostpital(String pid, String dCode, String hid, List<DataBeanNoId> data, double latitude, double longitude){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("dCode",dCode);
        baseReq.put("hospitalId",hid);
        baseReq.put("data",data);
        // Coordinates go as doubles under the same latitude and longitude keys that
        // getNearHostpital and setPatientPosition use.
        baseReq.put("latitude",latitude);
        baseReq.put("longitude",longitude);
        request(apiStores.callHostpital(BasePresenter.makeRequstBody(baseReq)), R.integer.callhospital_success);
    }

    /**
     * 转诊：推送转运病人
     */
    public void pushTransferPatient(String hid, String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("hospitalId",hid);
        baseReq.put("patientId",pid);
        request(apiStores.pushTransferPatient(BasePresenter.makeRequstBody(baseReq)), R.integer.pushTransferPatient);
    }

    /**
     * 转诊进院（通知后台到院）
     * @param data 随请求保存的数据，可为null
     */
    public void pushInnerHostpital(String dCode, String pid, List<DataBeanNoId> data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dCode",dCode);
        baseReq.put("patientId",pid);
        baseReq.put("data",data);
        // data is put even when null; how an absent list is written out is left to makeRequstBody.
        request(apiStores.pushInnerHostpital(BasePresenter.makeRequstBody(baseReq)), R.integer.pushInnerHostpital_success);
    }

    /**
     * 查询医院内会诊医生
     */
    public void queryLinkDoctorByHospialId(String hid, String dCode){
        BaseReq baseReq = new BaseReq();
        baseReq.put("hospitalId",hid);
        baseReq.put("dCode",dCode);
        request(apiStores.queryLinkDoctorByHospialId(BasePresenter.makeRequstBody(baseReq)), R.integer.queryLinkDoctorByHospialId);
    }

    /**
     * 上传病人位置. LocUploadService reads no result, so a success is not reported.
     */
    public void setPatientPosition(String pid, double latitude, double longitude){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        baseReq.put("latitude",latitude);
        baseReq.put("longitude",longitude);
        // Built by hand rather than through request, so onSuccess can stay empty while failures
        // still reach getDataFailed.
        addSubscription(apiStores.setPatientPosition(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 分组id. The view receives the group id String itself, not the bean.
     */
    public void getGroupId(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        // Built by hand instead of through request, because the success path has to unwrap the
        // bean before reporting it.
        addSubscription(apiStores.getGroupId(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<GroupIdResp>(ctx) {
                    @Override
                    public void onSuccess(GroupIdResp model) {
                        mView.getDataSuccess(R.integer.getGroupId_success,model.getGroupId());
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 主页面获取未完成列表
     */
    public void getIncompletePatient(){
        // A fresh BaseReq already holds identification fields such as token, timeStamp and
        // authenticationStr, which CropImageActivity reads from one. So this body is not empty
        // even though no field is added.
        request(apiStores.getIncompletePatient(BasePresenter.makeRequstBody(new BaseReq())), R.integer.getIncompletePatient);
    }

    /**
     * 附近医院
     */
    public void getNearHostpital(String dCode, double latitude, double longitude){
        BaseReq baseReq = new BaseReq();
        baseReq.put("dCode",dCode);
        baseReq.put("latitude",latitude);
        baseReq.put("longitude",longitude);
        request(apiStores.getNearHostpital(BasePresenter.makeRequstBody(baseReq)), R.integer.getNearHostpital_success);
    }

    /**
     * 按名称查询医院
     * @param name 输入的医院名称，可为空
     */
    public void SearchHostpital(String name, String dCode){
        BaseReq baseReq = new BaseReq();
        baseReq.put("name",name);
        baseReq.put("dCode",dCode);
        request(apiStores.queryHospitall(BasePresenter.makeRequstBody(baseReq)), R.integer.SearchHospital);
    }

    /**
     * 记录给医院拨打的电话
     */
    public void callPhone(String hid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("hospitalId",hid);
        request(apiStores.callPhone(BasePresenter.makeRequstBody(baseReq)), R.integer.callPhone);
    }

    /**
     * 查询版本信息
     */
    public void checkVersion(){
        // Same as getIncompletePatient: only the fields a new BaseReq starts with are sent.
        request(apiStores.checkVersion(BasePresenter.makeRequstBody(new BaseReq())), R.integer.checkVersion);
    }

    /**
     * 查询推送权限. Reported under queryPushRight_success, the tag ChangePermissionsActivity checks.
     */
    public void queryPushRightv3(){
        request(apiStores.queryPushRightv3(BasePresenter.makeRequstBody(new BaseReq())), R.integer.queryPushRight_success);
    }

    /**
     * 设置推送权限
     * @param data 打开的推送项 [{code}]
     */
    public void setPushRightv3(JsonArray data){
        BaseReq baseReq = new BaseReq();
        baseReq.put("data",data);
        request(apiStores.setPushRightv3(BasePresenter.makeRequstBody(baseReq)), R.integer.setPushRightv3);
    }

    /**
     * 上传病例图片（最多6张）. Like UserPresenter.updatePortrait, no BaseReq: the caller passes the
     * auth fields, which go in the query string.
     */
    public void addCaseImgs(String pid, String token, String timeStamp, String authenticationStr, int platformCode,
                            String versionNum, int buildNum, String uidevice, List<RequestBody> imgs){
        // The endpoint has six fixed parts; those without a picture stay null and are not sent.
        RequestBody[] parts = new RequestBody[6];
        // Copies at most six images, in order. With 8 images, parts[0..5] take the first six and
        // the last two are dropped; with 2 images, parts[2..5] stay null. An empty list leaves all
        // six null.
        for (int i = 0; i < imgs.size() && i < parts.length; i++) {
            parts[i] = imgs.get(i);
        }
        // File uploads go through getFileApiStrores, not apiStores, and take pid and the auth
        // fields as separate arguments instead of a request body.
        request(getFileApiStrores().addCaseImgs(pid,token,timeStamp,authenticationStr,platformCode,versionNum,buildNum,uidevice,
                parts[0],parts[1],parts[2],parts[3],parts[4],parts[5]), R.integer.patient_addImage);
    }

    /**
     * 身份证识别
     */
    public void IDRead(String pid, String token, String timeStamp, String authenticationStr, int platformCode,
                       String versionNum, int buildNum, String uidevice, RequestBody IDFile){
        // ID-card and social-security reads share patient_idcardread_data, so the view handles
        // both replies in one branch.
        request(getFileApiStrores().IDRead(pid,token,timeStamp,authenticationStr,platformCode,versionNum,buildNum,uidevice,IDFile), R.integer.patient_idcardread_data);
    }

    /**
     * 社保卡识别
     */
    public void SSRead(String pid, String token, String timeStamp, String authenticationStr, int platformCode,
                       String versionNum, int buildNum, String uidevice, RequestBody SSFile){
        request(getFileApiStrores().SSRead(pid,token,timeStamp,authenticationStr,platformCode,versionNum,buildNum,uidevice,SSFile), R.integer.patient_idcardread_data);
    }

    /**
     * 查询病例图片
     */
    public void queryImage(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryImage(BasePresenter.makeRequstBody(baseReq)), R.integer.patient_queryImage);
    }

    /**
     * 查询评分记录
     */
    public void queryScoreList(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryScoreList(BasePresenter.makeRequstBody(baseReq)), R.integer.patient_querypingfen);
    }

    /**
     * 病人到达医院
     */
    public void arriveHostpital(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.arriveHostpital(BasePresenter.makeRequstBody(baseReq)), R.integer.arriveHostpital_success);
    }

    /**
     * 离开医院
     */
    public void leaveHospital(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.leaveHospital(BasePresenter.makeRequstBody(baseReq)), R.integer.leaveHospital);
    }

    /**
     * 完成抢救
     */
    public void complete(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        // Plain completion with only patientId; completeV3 and otherDiseaseComplete hit the same
        // endpoint with extra fields.
        request(apiStores.complete(BasePresenter.makeRequstBody(baseReq)), R.integer.complete_success);
    }

    /**
     * 消息静音
     */
    public void setMessageMute(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.setMessageMute(BasePresenter.makeRequstBody(baseReq)), R.integer.setMessageMute);
    }

    /**
     * 取消静音
     */
    public void cancelMessageMute(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.cancelMessageMute(BasePresenter.makeRequstBody(baseReq)), R.integer.cancelMessageMute);
    }

    /**
     * 查询耗时
     */
    public void queryTimeConsume(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryTimeConsume(BasePresenter.makeRequstBody(baseReq)), R.integer.queryTimeConsume);
    }

    /**
     * 获取病人演练模式
     */
    public void getPatienDrillModel(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.getPatienDrillModel(BasePresenter.makeRequstBody(baseReq)), R.integer.getPatienDrillModel);
    }

    /**
     * 删除病人
     */
    public void deletePatient(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.deletePatient(BasePresenter.makeRequstBody(baseReq)), R.integer.deletePatient);
    }

    /**
     * 查询辅助检查
     */
    public void queryAssistCheck(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryAssistCheck(BasePresenter.makeRequstBody(baseReq)), R.integer.queryAK);
    }

    /**
     * 查询生命体征
     */
    public void queryVS(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryVitalSignsList(BasePresenter.makeRequstBody(baseReq)), R.integer.queryVS);
    }

    /**
     * 查询转入信息
     */
    public void queryInTransferInfoByID(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryInTransferInfoByID(BasePresenter.makeRequstBody(baseReq)), R.integer.queryInTransferInfoByID);
    }

    /**
     * 查询转出信息
     */
    public void queryOutTransferInfoByID(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryOutTransferInfoByID(BasePresenter.makeRequstBody(baseReq)), R.integer.queryOutTransferInfoByID);
    }

    /**
     * 查询病史
     */
    public void queryMedicalHistory(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryMedicalHistory(BasePresenter.makeRequstBody(baseReq)), R.integer.queryMedicalHistory);
    }

    /**
     * 获取病人位置
     */
    public void getPatientPosition(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.getPatientPosition(BasePresenter.makeRequstBody(baseReq)), R.integer.getPatientPosition_success);
    }

    /**
     * 查询院内接收条目
     */
    public void queryFinishItem(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.queryFinishItem(BasePresenter.makeRequstBody(baseReq)), R.integer.queryFinishItem);
    }

    /**
     * 查询救治结果
     */
    public void queryCureResult(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        // Same endpoint as queryOtherCureResult; the CureResult flag marks this patient's own
        // result.
        request(apiStores.queryCureResult(BasePresenter.makeRequstBody(baseReq)), R.integer.CureResult);
    }

    /**
     * 查询患者院内状态
     */
    public void getPatientEmStatus(String pid){
        BaseReq baseReq = new BaseReq();
        baseReq.put("patientId",pid);
        request(apiStores.getPatientEmStatus(BasePresenter.makeRequstBody(baseReq)), R.integer.getPatientEmStatus);
    }

    /**
     * 持续定位
     * @param scanSpan 定位间隔（毫秒）
     */
    public void getLocation(int scanSpan){
        // With once false, the client keeps reporting every scanSpan ms until the next start or
        // detachView stops it.
        startLocation(scanSpan, false);
    }

    /**
     * 新建病人时定位一次（带地址）
     */
    public void CreatgetLocation(int scanSpan){
        // With once true, the first fix stops the client. The address comes with that fix, because
        // setIsNeedAddress is on in both modes.
        startLocation(scanSpan, true);
    }

    private void startLocation(int scanSpan, final boolean once){
        // Only one client is kept. A second start stops the earlier client before replacing it, so
        // it does not keep reporting alongside the new one.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // A new client per start, so the option and the once flag captured by the listener belong
        // to this call only.
        final LocationClient client = new LocationClient(ctx);
        LocationClientOption option = new LocationClientOption();
        // scanSpan is passed through unchanged; the library, not this code, decides how small
        // values are treated.
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (once) {
                    // Stops the client captured for this call, not mLocClient, so a late fix from
                    // a replaced client cannot stop the newer one.
                    client.stop();
                }
                // Both modes report the raw BDLocation under getLoc_success, so the view cannot
                // tell a one-shot fix from a periodic one by flag.
                mView.getDataSuccess(R.integer.getLoc_success,location);
            }
        });
        // Stored before start, so detachView or the next start can stop it even if no fix ever
        // arrives.
        mLocClient = client;
        client.start();
    }

    /**
     * 驾车路线规划，路线画在地图上
     */
    public void makeRoutePlan(BNRoutePlanNode from, BNRoutePlanNode to, BaiduMap map){
        // The navigation nodes only lend their coordinates; the search itself works on plain
        // LatLng values.
        searchDrivingRoute(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()), map, R.integer.makeRoutePlan_success);
    }

    /**
     * 预计到院时间：从病人位置到本医院（登录时返回的医院坐标）的驾车时间
     */
    public void routePlanTime(double latitude, double longitude){
        // The hospital position comes from UserInfoBean as strings and is parsed here. For
        // example, "39.9" and "116.4" become LatLng(39.9, 116.4).
        LatLng hospital = new LatLng(Double.parseDouble(UserInfoBean.getInstance().getLatitude()),
                Double.parseDouble(UserInfoBean.getInstance().getLongitude()));
        // With no map nothing is drawn, and the RoutePlanResult carries a null overlay; only
        // duration and distance matter here.
        searchDrivingRoute(new LatLng(latitude, longitude), hospital, null, R.integer.routePlanTime);
    }

    /**
     * Reports a RoutePlanResult (distance in m, time in s) under flag. With a map, the route is also
     * drawn and the overlay handed back so the view can remove it.
     */
    private void searchDrivingRoute(LatLng from, LatLng to, final BaiduMap map, final int flag){
        // A fresh search per call, destroyed inside its own listener once its single result has
        // come.
        final RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Destroyed on the first callback whatever the outcome, so each search object
                // serves exactly one query.
                search.destroy();
                // A null or empty route list ends with the fixed message through getDataFailed. No
                // flag is sent, so the view cannot tell a route failure from a network one.
                if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
                    mView.getDataFailed("未找到驾车路线");
                    return;
                }
                // Only the first route line is used, even when the search returns alternatives.
                DrivingRouteLine line = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = null;
                if (map != null) {
                    overlay = new DrivingRouteOverlay(map);
                    overlay.setData(line);
                    // The route is drawn first, then zoomToSpan fits the camera to it. The overlay
                    // stays on the map until the view removes it.
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
                mView.getDataSuccess(flag,new RoutePlanResult(line.getDuration(), line.getDistance(), overlay));
            }
        });
        // The listener is set before drivingSearch, so the asynchronous reply always finds it.
        search.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(from))
                .to(PlanNode.withLocation(to)));
    }

    /**
     * 附近医院标注，并缩放地图使其全部可见. Each marker carries its hospital as the Serializable
     * "bean" that HospitalNearbyActivity reads on a marker click.
     */
    public void addMarkersAndAutoScale(BaiduMap map, List<NearbyHospitalResp.HospitalBean> list){
        // Collects every marker point so that one camera move can show all of them.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (NearbyHospitalResp.HospitalBean h : list) {
            // Latitude and longitude must be numeric strings: parseDouble turns "30.5" into 30.5
            // and throws NumberFormatException on anything else.
            HospitalMarkerBean bean = new HospitalMarkerBean(h.getId(), h.getCname(), h.getLinkphone(),
                    Double.parseDouble(h.getLatitude()), Double.parseDouble(h.getLongitude()));
            LatLng point = new LatLng(bean.getLatitude(), bean.getLongtitude());
            Bundle extra = new Bundle();
            extra.putSerializable("bean", bean);
            // Markers are added one by one; nothing here removes markers left by an earlier call.
            map.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_myplaces))
                    .extraInfo(extra));
            bounds.include(point);
        }
        // With an empty list no point was included, so the camera is left where it is instead of
        // building empty bounds.
        if (!list.isEmpty()) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }

    /**
     * 标注我的位置（不带"bean"，点击时不规划路线）
     */
    public void markMyPosition(BaiduMap map, LatLng myLoc){
        // Added without extraInfo, and with the same icon as addMarker.
        map.addOverlay(new MarkerOptions().position(myLoc)
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)));
    }

    /**
     * 标注病人位置并移到地图中心
     */
    public void addMarker(LatLng point, BaiduMap map){
        map.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)));
        // Unlike markMyPosition, this also moves the centre of the map to the point.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

}
