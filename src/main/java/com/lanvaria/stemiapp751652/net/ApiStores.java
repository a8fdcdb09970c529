/*
 * Declares the server endpoints as a Retrofit interface: each method becomes an HTTP POST to a
 * path under BASE_URL and returns an RxJava Observable that emits the parsed reply. Most calls
 * send a caller-built RequestBody as the whole body, so the fields each endpoint needs are set
 * outside this interface. The image uploads are multipart instead and carry the session and device
 * fields as query parameters. ApiCallback reads the "code" and "msg" fields of whatever these
 * emit, the untyped Object replies included, so those fields are how callers learn the outcome of
 * calls with no typed reply.
 */
package com.lanvaria.stemiapp751652.net;

import com.lanvaria.stemiapp751652.bean.AssistCheck;
import com.lanvaria.stemiapp751652.bean.CallBackID;
import com.lanvaria.stemiapp751652.bean.CallHospitallResp;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.bean.CuZhongPingFenResp;
import com.lanvaria.stemiapp751652.bean.CureResult;
import com.lanvaria.stemiapp751652.bean.TimeConsumeResp;
import com.lanvaria.stemiapp751652.bean.DepartQueryResp;
import com.lanvaria.stemiapp751652.bean.GroupIdResp;
import com.lanvaria.stemiapp751652.bean.IdCardBackInfoResp;
import com.lanvaria.stemiapp751652.bean.LoginResp;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.NearbyHospitalResp;
import com.lanvaria.stemiapp751652.bean.OutTransfer;
import com.lanvaria.stemiapp751652.bean.PatientEmStatusResp;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.PositionResp;
import com.lanvaria.stemiapp751652.bean.PushInnerHostpital;
import com.lanvaria.stemiapp751652.bean.QueryCommonLanguage;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.bean.QueryPushResp;
import com.lanvaria.stemiapp751652.bean.SearchHospital;
import com.lanvaria.stemiapp751652.bean.UpLoadImgResp;
import com.lanvaria.stemiapp751652.bean.UpdatePortrait;
import com.lanvaria.stemiapp751652.bean.VitalSigns;
import com.lanvaria.stemiapp751652.bean.addAssistCheck;
import com.lanvaria.stemiapp751652.bean.addVitalSigns;
import com.lanvaria.stemiapp751652.bean.getPatienDrillModel;
import com.lanvaria.stemiapp751652.bean.queryDataByBatchNo;
import com.lanvaria.stemiapp751652.bean.queryDataIndiByType;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;
import com.lanvaria.stemiapp751652.bean.queryFinishItem;
import com.lanvaria.stemiapp751652.bean.queryGroupMember;
import com.lanvaria.stemiapp751652.bean.queryMedicalHistory;
import com.lanvaria.stemiapp751652.bean.queryPushRightv3;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.bean.setDiseaseCode;
import com.lanvaria.stemiapp751652.bean.setMessageMute;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * API配置
 */
public interface ApiStores {

    /**
     * Relative paths below, such as "doctor/login", have no leading slash, so they resolve under
     * this base and every request goes below the hgc-mobile path segment.
     */
    String BASE_URL = " https://api.example/hgc-mobile/";

    // 登录接口
    @POST("doctor/login")
    Observable<LoginResp> login(@Body RequestBody body);
    // 验证码登录
    @POST("doctor/loginByPhoneMsgValidCode")
    Observable<LoginResp> loginByPhoneMsgValidCode(@Body RequestBody body);

    //获取验证码
    @POST("doctor/getPhoneMsgValidCode")
    Observable<Object> getPhoneMsgValidCode(@Body RequestBody body);
    //获取修改密码验证码
    @POST("doctor/getValidCodeForUpdatePasswd")
    Observable<Object> getValidCodeForUpdatePasswd(@Body RequestBody body);
    //修改密码
    @POST("doctor/modifyPasswd")
    Observable<Object> modifyPasswd(@Body RequestBody body);

    //查询科室
    @POST("depart/query")
    Observable<DepartQueryResp> query(@Body RequestBody body);
    //科室更新
    @POST("depart/update")
    Observable<Object> departUpdate(@Body RequestBody body);

    // 分组id
    @POST("group/getGroupId")
    Observable<GroupIdResp> getGroupId(@Body RequestBody body);
    // 添加分组成员
    @POST("group/addGroupMember")
    Observable<Object> addGroupMember(@Body RequestBody body);

    // 退出登录
    @POST("doctor/loginout")
    Observable<Object> loginout(@Body RequestBody requestBody);


    /**
     * Sends one image as a multipart part. The quote characters in the part name close the name
     * attribute early and add a filename, so the part's Content-Disposition reads name="IDFile";
     * filename="image1.png". The part name and query fields are the same as IDRead's; only the
     * path differs.
     */
    @POST("patient/SSRead")
    @Multipart
    Observable<IdCardBackInfoResp> SSRead(
            @Query("id") String id,
            @Query("token") String token,
            @Query("timeStamp") String timeStamp,
            @Query("authenticationStr") String authenticationStr,
            @Query("platformCode") int platformCode,
            @Query("versionNum") String versionNum,
            @Query("buildNum") int buildNum,
            @Query("uidevice") String uidevice,
            @Part("IDFile\"; filename=\"image1.png") RequestBody SSFile
    );

    /**
     * The id, token, timeStamp, authenticationStr, platformCode, versionNum, buildNum and uidevice
     * values travel in the URL, since the body here holds only the image part.
     */
    @POST("patient/IDRead")
    @Multipart
    Observable<IdCardBackInfoResp> IDRead(
            @Query("id") String id,
            @Query("token") String token,
            @Query("timeStamp") String timeStamp,
            @Query("authenticationStr") String authenticationStr,
            @Query("platformCode") int platformCode,
            @Query("versionNum") String versionNum,
            @Query("buildNum") int buildNum,
            @Query("uidevice") String uidevice,
            @Part("IDFile\"; filename=\"image1.png") RequestBody IDFile
    );

    /**
     * Reply parsed into CheckVersionResq; separately, any reply whose code is "00005" makes
     * ApiCallback open the mandatory update screen.
     */
    @POST("sys/checkVersion")
    Observable<CheckVersionResq> checkVersion(@Body RequestBody requestBody);

    /**
     * Reply parsed into NearbyHospitalResp; as with the other JSON calls, the request fields are
     * built by the caller.
     */
    @POST("patient/getNearHostpital")
    Observable<NearbyHospitalResp> getNearHostpital(@Body RequestBody requestBody);

    // 主页面获取抢救列表
    @POST("patient/getIncompletePatient")
    Observable<MainPageListResp> getIncompletePatient(@Body RequestBody requestBody);

    // 主页面工作列表（途中转运）
    @POST("patient/getTransportList")
    Observable<MainPageListResp> getTransportList(@Body RequestBody requestBody);

    // 主页面工作列表（完成抢救）
    @POST("patient/getCompleteList")
    Observable<MainPageListResp> getCompleteList(@Body RequestBody requestBody);

    // 主页面工作列表（院内救治）
    @POST("patient/getHostpitalInsideList")
    Observable<MainPageListResp> getHostpitalInsideList(@Body RequestBody requestBody);

    // 查询评分记录
    @POST("patient/queryScoreList")
    Observable<QueryCuZhongPingFenListResp> queryScoreList(@Body RequestBody requestBody);


    // 查询评分详情
    @POST("patient/queryScoreChildrenById")
    Observable<QueryDataResp> queryScoreChildrenById(@Body RequestBody requestBody);

    // 查询急救单信息
    @POST("patient/queryData")
    Observable<QueryDataResp> queryData(@Body RequestBody requestBody);

    // 新增或修改基本信息
    @POST("patient/addOrUppdateBaseInfo")
    Observable<PidInfoResp> addOrUppdateBaseInfo(@Body RequestBody requestBody);

    // 新增或修改数据
    @POST("patient/addOrUppdateData")
    Observable<PidInfoResp> addOrUppdateData(@Body RequestBody requestBody);

    // 通知医院
    @POST("patient/callHostpital")
    Observable<CallHospitallResp> callHostpital(@Body RequestBody requestBody);
    // 推送转运病人
    @POST("patient/pushTransferPatient")
    Observable<Object> pushTransferPatient(@Body RequestBody requestBody);


    /**
     * The v3 query has its own queryPushRightv3 reply type and pairs with setPushRightv3 below, as
     * queryPushRight pairs with setPushRight.
     */
    @POST("doctor/queryPushRightv3")
    Observable<queryPushRightv3> queryPushRightv3(@Body RequestBody requestBody);

    // 查询是否有权限
    @POST("doctor/queryPushRight")
    Observable<QueryPushResp> queryPushRight(@Body RequestBody requestBody);

    // 病人到达医院
    @POST("patient/arriveHostpital")
    Observable<Object> arriveHostpital(@Body RequestBody requestBody);

    // 离开医院
    @POST("patient/leaveHospital")
    Observable<Object> leaveHospital(@Body RequestBody requestBody);

    // 上传病例图片
    @POST("patient/addImage")
    @Multipart
    Observable<UpLoadImgResp> addCaseImgs(@Query("id") String id,
                                          @Query("token") String token,
                                          @Query("timeStamp") String timeStamp,
                                          @Query("authenticationStr") String authenticationStr,
                                          @Query("platformCode") int platformCode,
                                          @Query("versionNum") String versionNum,
                                          @Query("buildNum") int buildNum,
                                          @Query("uidevice") String uidevice,
                                          @Part("images\"; filename=\"image1.png") RequestBody files,
                                          @Part("images\"; filename=\"image2.png") RequestBody files1,
                                          @Part("images\"; filename=\"image3.png") RequestBody files2,
                                          @Part("images\"; filename=\"image4.png") RequestBody files3,
                                          @Part("images\"; filename=\"image5.png") RequestBody files4,
                                          @Part("images\"; filename=\"image6.png") RequestBody files5
    );

    // 查询图片
    @POST("patient/queryImage")
    Observable<QueryImgsResp> queryImage(@Body RequestBody requestBody);


    // 完成抢救
    @POST("patient/complete")
    Observable<Object> complete(@Body RequestBody requestBody);

    //转诊进院
    @POST("patient/pushInnerHostpital")
    Observable<PushInnerHostpital> pushInnerHostpital(@Body RequestBody requestBody);

    //消息静音
    @POST("patient/setMessageMute")
    Observable<setMessageMute> setMessageMute(@Body RequestBody requestBody);

    //取消静音
    @POST("patient/cancelMessageMute")
    Observable<setMessageMute> cancelMessageMute(@Body RequestBody requestBody);

    //设置在线状态
    @POST("doctor/setLineState")
    Observable<Object> setLineState(@Body RequestBody requestBody);

    //设置演练模式
    @POST("doctor/setDrillModel")
    Observable<Object> setDrillModel(@Body RequestBody requestBody);

    //设置推送权限
    @POST("doctor/setPushRight")
    Observable<Object> setPushRight(@Body RequestBody requestBody);
    //设置推送权限
    @POST("doctor/setPushRightv3")
    Observable<Object> setPushRightv3(@Body RequestBody requestBody);

    //查询耗时
    @POST("patient/queryTimeConsume")
    Observable<TimeConsumeResp> queryTimeConsume(@Body RequestBody requestBody);

    //获取病人演练模式
    @POST("patient/getPatienDrillModel")
    Observable<getPatienDrillModel> getPatienDrillModel(@Body RequestBody requestBody);

    //删除病人
    @POST("patient/deletePatient")
    Observable<Object> deletePatient(@Body RequestBody requestBody);

    /**
     * Auxiliary check records are read here and written by addAssistCheck below; each call has its
     * own reply type.
     */
    @POST("patient/queryAssistCheck")
    Observable<AssistCheck> queryAssistCheck(@Body RequestBody requestBody);

    /**
     * Reply parsed into addAssistCheck rather than Object, so the caller can read what comes back
     * after the write.
     */
    @POST("patient/addAssistCheck")
    Observable<addAssistCheck> addAssistCheck(@Body RequestBody requestBody);

    /**
     * Writes one vital-signs entry; queryVitalSignsList reads the entries back.
     */
    @POST("patient/addVitalSigns")
    Observable<addVitalSigns> addVitalSigns(@Body RequestBody requestBody);

    /**
     * Reply type VitalSigns holds the list read back after addVitalSigns writes.
     */
    @POST("patient/queryVitalSignsList")
    Observable<VitalSigns> queryVitalSignsList(@Body RequestBody requestBody);

    //查询医院
    @POST("patient/queryHospitall")
    Observable<SearchHospital> queryHospitall(@Body RequestBody requestBody);

    //查询该医院内会诊医生
    @POST("patient/queryLinkDoctorByHospialId")
    Observable<queryEnableDoctor> queryLinkDoctorByHospialId(@Body RequestBody requestBody);
    //根据分组id查询病人id
    @POST("group/queryPatientIdByGroupId")
    Observable<Object> queryPatientIdByGroupId(@Body RequestBody requestBody);
    //查询会诊组详情
    @POST("group/queryGroupMember_v2")
    Observable<queryGroupMember> queryGroupMember(@Body RequestBody requestBody);

    /**
     * Phrases are queried under the group path, next to the group member calls.
     */
    @POST("group/queryCommonLanguage")
    Observable<QueryCommonLanguage> queryCommonLanguage(@Body RequestBody requestBody);

    /**
     * The method name drops the path's _v2 suffix, as queryGroupMember does for
     * queryGroupMember_v2, and the reply shares the queryEnableDoctor type with
     * queryLinkDoctorByHospialId.
     */
    @POST("group/queryEnableDoctor_v2")
    Observable<queryEnableDoctor> queryEnableDoctor(@Body RequestBody requestBody);

    /**
     * Inbound and outbound transfer lookups differ only in path; both parse into OutTransfer.
     */
    @POST("patient/queryInTransferInfoByID")
    Observable<OutTransfer> queryInTransferInfoByID(@Body RequestBody requestBody);
    /**
     * Same OutTransfer reply type as the inbound lookup above.
     */
    @POST("patient/queryOutTransferInfoByID")
    Observable<OutTransfer> queryOutTransferInfoByID(@Body RequestBody requestBody);

    /**
     * One call serves both adding and updating; the reply is parsed into CallBackID.
     */
    @POST("patient/addOrUpdateMedicalHistory")
    Observable<CallBackID> addOrUpdateMedicalHistory(@Body RequestBody requestBody);

    /**
     * Reads back the history written through addOrUpdateMedicalHistory.
     */
    @POST("patient/queryMedicalHistory")
    Observable<queryMedicalHistory> queryMedicalHistory(@Body RequestBody requestBody);

    /**
     * Reads the patient position into PositionResp; setPatientPosition below writes it.
     */
    @POST("patient/getPatientPosition")
    Observable<PositionResp> getPatientPosition(@Body RequestBody requestBody);
    /**
     * The reply is untyped Object, so the caller learns the outcome only through the code and msg
     * fields that ApiCallback reads.
     */
    @POST("patient/setPatientPosition")
    Observable<Object> setPatientPosition(@Body RequestBody requestBody);
    /**
     * Untyped reply, like the other action calls.
     */
    @POST("patient/callPhone")
    Observable<Object> callPhone(@Body RequestBody requestBody);

    /**
     * Reply parsed into the queryFinishItem type.
     */
    @POST("patient/queryFinishItem")
    Observable<queryFinishItem> queryFinishItem(@Body RequestBody requestBody);

    /**
     * Score entries listed by queryScoreList and detailed by queryScoreChildrenById are created or
     * changed here; the reply is parsed into CuZhongPingFenResp.
     */
    @POST("patient/addOrUpdateScore")
    Observable<CuZhongPingFenResp> addOrUpdateScore(@Body RequestBody requestBody);

    /**
     * Unlike the other multipart calls there is no id query field; the portrait goes in one part
     * named portraitFile with filename image1.png, using the same name-and-filename quoting as
     * IDRead.
     */
    @Multipart
    @POST("doctor/updatePortrait")
    Observable<UpdatePortrait> updatePortrait(@Query("token") String token,
                                              @Query("timeStamp") String timeStamp,
                                              @Query("authenticationStr") String authenticationStr,
                                              @Query("platformCode") int platformCode,
                                              @Query("versionNum") String versionNum,
                                              @Query("buildNum") int buildNum,
                                              @Query("uidevice") String uidevice,
                                              @Part("portraitFile\"; filename=\"image1.png") RequestBody portraitFile
    );

    // 上传意见
    @POST("sys/putSuggest")
    Observable<Object> putSuggest(@Body RequestBody requestBody);


    // 查询值域
    @POST("patient/queryValueDomain")
    Observable<queryValueDomain> queryValueDomain(@Body RequestBody requestBody);
    // 保存疾病代码
    @POST("patient/setDiseaseCode")
    Observable<setDiseaseCode> setDiseaseCode(@Body RequestBody requestBody);
    // 根据batchNo查询急救单信息
    @POST("patient/queryDataByBatchNo")
    Observable<queryDataByBatchNo> queryDataByBatchNo(@Body RequestBody requestBody);
    // 按类型查询数据
    @POST("patient/queryDataIndiByType")
    Observable<queryDataIndiByType> queryDataIndiByType(@Body RequestBody requestBody);

    /**
     * Reply parsed into CureResult.
     */
    @POST("patient/queryCureResult")
    Observable<CureResult> queryCureResult(@Body RequestBody requestBody);
    // 查询患者院内状态
    @POST("patient/getPatientEmStatus")
    Observable<PatientEmStatusResp> getPatientEmStatus(@Body RequestBody requestBody);
}
