/*
 * Handles account-related requests. These include login by password or SMS code, logout, password
 * change, online state, department staff lists, patient transport and completed lists, avatar
 * upload, version check, feedback and drill mode. Each method fills a BaseReq, converts it with
 * makeRequstBody and subscribes an ApiCallback, which reports success to the view under a
 * per-request R.integer code or passes the failure message to getDataFailed. Both login paths end
 * in doFinishLogin, the only method here that writes local state: it fills the UserInfoBean
 * singleton and mirrors the same values through SPUtil. Several list methods call the same
 * getCompleteList endpoint with different filters and differ only in their keys and result codes.
 */
package com.lanvaria.stemiapp751652.presenter;

import android.content.Context;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BasePresenter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.bean.DepartBean;
import com.lanvaria.stemiapp751652.bean.DepartQueryResp;
import com.lanvaria.stemiapp751652.bean.LoginResp;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UpdatePortrait;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.net.ApiCallback;
import com.lanvaria.stemiapp751652.utils.SPUtil;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 用户相关请求
 */

public class UserPresenter extends BasePresenter<BaseView> {


    private Context ctx;
    BaseView mView;

    /**
     * The same context is handed to every ApiCallback and is also the one doFinishLogin uses for
     * its SPUtil writes.
     */
    public UserPresenter(Context ctx,BaseView mView) {
        this.ctx = ctx;
        this.mView=mView;
        attachView(mView);
    }
    //登陆
    //"OutLine":"离线","InsideLine":"在线","Invisable":"隐身"
    public final static int ST_ONLINE=1;
    /**
     * setLineState accepts any int and sends it unchecked, so callers should pass one of these
     * three constants rather than a literal.
     */
    public final static int ST_OFFLINE=2;
    public final static int ST_INVISABLE=3;
    /**
     * phoneNum is final because the anonymous callback captures it for doFinishLogin. The stored
     * phone number is the one the user entered, not a field of the login reply.
     */
    public void login(final String phoneNum, String passwd){

        BaseReq baseReq = new BaseReq();
        baseReq.put("phoneNum",phoneNum);
        baseReq.put("passwd",passwd);
        // The password is placed in the request exactly as received; this method does no hashing
        // or trimming.
        addSubscription(apiStores.login(BasePresenter.makeRequstBody(baseReq)),new ApiCallback<LoginResp>(ctx){

            @Override
            public void onSuccess(LoginResp model) {
                doFinishLogin(model, phoneNum);
            }


            @Override
            public void onFailure(String msg) {
                mView.getDataFailed(msg);
            }
        });
    }

    /**
     * Shared by both login paths so they leave identical state. The order matters: the view is
     * notified first, so anything it reads from UserInfoBean or SPUtil inside getDataSuccess still
     * holds the previous values. The in-memory singleton is filled next, and then each value is
     * written through SPUtil.
     */
    private void doFinishLogin(LoginResp model, String phoneNum) {
        mView.getDataSuccess(R.integer.login_success,model);

        UserInfoBean.getInstance().setImId(model.getImId());
        UserInfoBean.getInstance().setToken(model.getToken());
        UserInfoBean.getInstance().setImToken(model.getImToken());
        UserInfoBean.getInstance().setCompanyName(model.getCompanyName());
        UserInfoBean.getInstance().setDocType(model.getDocType());
        UserInfoBean.getInstance().setPositionName(model.getPositionName());
        UserInfoBean.getInstance().setLineState(model.getLineState());
        UserInfoBean.getInstance().setHeadImagePath(model.getHeadImagePath());
        UserInfoBean.getInstance().setName(model.getName());
        UserInfoBean.getInstance().setCompanyType(model.getCompanyType());
        UserInfoBean.getInstance().setPhoneNum(phoneNum);
        UserInfoBean.getInstance().setJPushAlias(model.getJPushAlias());
        UserInfoBean.getInstance().setJPushTags(model.getJPushTags());
        // The singleton receives the coordinates even when they are null, unlike the stored copy
        // below.
        UserInfoBean.getInstance().setLatitude(model.getLatitude());
        UserInfoBean.getInstance().setLongitude(model.getLongitude());
        UserInfoBean.getInstance().setDrillModel(model.getDrillModel());

        SPUtil.put(ctx,"ImId", model.getImId());
        SPUtil.put(ctx,"Token", model.getToken());
        SPUtil.put(ctx,"ImToken", model.getImToken());
        SPUtil.put(ctx,"CompanyName", model.getCompanyName());
        SPUtil.put(ctx,"DocType", model.getDocType());
        SPUtil.put(ctx,"PositionName", model.getPositionName());
        SPUtil.put(ctx,"LineState", model.getLineState());
        SPUtil.put(ctx,"HeadImagePath", model.getHeadImagePath());
        SPUtil.put(ctx,"Name", model.getName());
        SPUtil.put(ctx,"CompanyType", model.getCompanyType());
        SPUtil.put(ctx,"PhoneNum", phoneNum);
        // Storage uses the short keys "jtag" and "jalias" for the push tags and alias, so any code
        // reading them back must use these names rather than the singleton's.
        SPUtil.put(ctx,"jtag", model.getJPushTags());
        SPUtil.put(ctx,"jalias", model.getJPushAlias());
        // Coordinates are stored only as a pair, when both are non-null. If either is missing, the
        // previously stored longitude and latitude stay as they were, and storage can then
        // disagree with the singleton, which was just given the nulls.
        if (model.getLongitude()!=null&&model.getLatitude()!=null) {
            SPUtil.put(ctx, "longitude", model.getLongitude());
            SPUtil.put(ctx, "latitude", model.getLatitude());
        }
        SPUtil.put(ctx,"drillModel", model.getDrillModel());
    }

    /**
     * 获取院内人员列表
     */
    public void departQuery(){

        // An empty BaseReq is sent. The whole staff list comes back as DepartQueryResp under
        // depart_query_success.
        addSubscription(apiStores.query(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<DepartQueryResp>(ctx) {
                    @Override
                    public void onSuccess(DepartQueryResp model) {
                        mView.getDataSuccess(R.integer.depart_query_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * Only the verification code and the new password are sent, not the old password. The code is
     * the one getValidCodeForUpdatePasswd requests, per that method's comment.
     */
    public void modifyPasswd(String validCode,String newPasswd){
        BaseReq baseReq = new BaseReq();

        baseReq.put("validCode",validCode);
        baseReq.put("newPasswd",newPasswd);

        addSubscription(apiStores.modifyPasswd(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.modifyPasswd_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }





    /**   设置用户状态
     * @param lineState  {离线，在线，隐身}
     */
    public void setLineState(final int lineState){
        BaseReq baseReq = new BaseReq();
        baseReq.put("lineState",lineState);
        addSubscription(apiStores.setLineState(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        // On success the view receives the lineState that was requested, not the
                        // server reply. That is why lineState is final and captured by the
                        // callback.
                        mView.getDataSuccess(R.integer.setLineState,lineState);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void departUpdate ( List<DepartBean> data){
        BaseReq baseReq = new BaseReq();
        // The whole list is sent under "data" in a single request, and the untyped reply is
        // reported as depart_update_success.
        baseReq.put("data",data);
        addSubscription(apiStores.departUpdate(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.depart_update_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }
    /*院内人员运送列表，返回结果和运送中列表一样*/
    public void getHostpitalInsideList(){
        // Because the reply has the same shape as the in-transport list, both use
        // MainPageListResp, and only the result code tells the view which list arrived.
        addSubscription(apiStores.getHostpitalInsideList(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.getHostpitalInsideList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void getTransportList(){
        addSubscription(apiStores.getTransportList(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.getTransportList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void getCompleteList(){
        // This method, getCompleteList(int) and getCompleteList(String) all report
        // getCompleteList_success. The view therefore cannot tell a page or a name search from the
        // full list by code alone. SearchCompleteList and SearchCompletePageList have codes of
        // their own.
        addSubscription(apiStores.getCompleteList(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.getCompleteList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void SearchCompleteList(String name, String dCode,int timeLenghtType){
        BaseReq baseReq = new BaseReq();
        baseReq.put("name",name);
        baseReq.put("dCode",dCode);
        // All three filters are sent even when null or empty, and the keys go out exactly as
        // spelled, including timeLenghtType.
        baseReq.put("timeLenghtType",timeLenghtType);
        addSubscription(apiStores.getCompleteList(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.SearchCompleteList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    public void SearchCompletePageList(int pagenum, String name, String dCode,int timeLenghtType){
        BaseReq baseReq = new BaseReq();
        // Takes the same filters as SearchCompleteList plus pagenum. A separate result code lets
        // the view handle a page reply apart from the first search result.
        baseReq.put("pagenum",pagenum);
        baseReq.put("name",name);
        baseReq.put("dCode",dCode);
        baseReq.put("timeLenghtType",timeLenghtType);
        addSubscription(apiStores.getCompleteList(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.SearchCompletePageList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     根据页码返回的结果和不分页的相同
     * @param pagenum
     */
    public void getCompleteList(int pagenum){
        BaseReq baseReq = new BaseReq();
        // Only pagenum is sent, so paging through this overload drops any name or code filter.
        // SearchCompletePageList pages a filtered search instead.
        baseReq.put("pagenum",pagenum);
        addSubscription(apiStores.getCompleteList(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.getCompleteList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 根据姓名搜索已完成列表返回的结果和不分页的相同
     * @param name
     */
    public void getCompleteList(String name){
        BaseReq baseReq = new BaseReq();
        // Only the name filter is sent, without dCode, time range or page.
        baseReq.put("name",name);
        addSubscription(apiStores.getCompleteList(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<MainPageListResp>(ctx) {
                    @Override
                    public void onSuccess(MainPageListResp model) {
                        mView.getDataSuccess(R.integer.getCompleteList_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    //注销
    public void loginout(){
        // Only the server is told about the logout. Nothing here clears UserInfoBean or the SPUtil
        // values written at login, so any local cleanup is left to the view's handling of the
        // loginout code.
        addSubscription(apiStores.loginout(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.loginout,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }




    /**
     * 获取短信验证码
     * @param phoneNum
     */
    public void getPhoneMsgValidCode(String phoneNum){
        BaseReq baseReq = new BaseReq();
        baseReq.put("phoneNum",phoneNum);
        // The SMS code requested here is what loginByPhoneMsgValidCode later sends along with the
        // same phone number.
        addSubscription(apiStores.getPhoneMsgValidCode(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.getPhoneMsgValidCode_success,model);

                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }
    /**
     * 短信验证码登陆
     * @param phoneNum
     * @param validCode
     */
    public void loginByPhoneMsgValidCode(final String phoneNum, String validCode){
        BaseReq baseReq = new BaseReq();
        baseReq.put("phoneNum",phoneNum);
        baseReq.put("validCode",validCode);
        addSubscription(apiStores.loginByPhoneMsgValidCode(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<LoginResp>(ctx) {

                    @Override
                    public void onSuccess(LoginResp model) {
                        // Takes the same finishing path as password login, so both kinds of login
                        // leave identical local state.
                        doFinishLogin(model, phoneNum);
                    }


                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }
    /**
     * 获取验证码（用于修改密码）
     */
    public void getValidCodeForUpdatePasswd(){
        // Unlike getPhoneMsgValidCode, this request carries no phone number or other field of its
        // own.
        addSubscription(apiStores.getValidCodeForUpdatePasswd(BasePresenter.makeRequstBody(new BaseReq())),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.getValidCodeForUpdatePasswd_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }
    /**
     * 上传人员图像
     */
    public void updatePortrait(String token,String timeStamp,String authenticationStr,int platformCode,String versionNum,int buildNum,String uidevice,RequestBody imgs){
        // Skips BaseReq and makeRequstBody. The endpoint takes token, time stamp, authentication
        // string, platform code, version, build number, device string and the image body as
        // separate arguments, so the caller must supply all of them.
        addSubscription(apiStores.updatePortrait(token,timeStamp,authenticationStr,platformCode,versionNum,buildNum,uidevice,imgs),
                new ApiCallback<UpdatePortrait>(ctx){

                    @Override
                    public void onSuccess(UpdatePortrait model) {
                        mView.getDataSuccess(R.integer.user_updatePortrait,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);

                    }
                });
    }

    /**
     * 查询版本信息
     */
    public void checkVersion(){
        BaseReq baseReq = new BaseReq();
        // An empty request is sent, and CheckVersionResq is handed to the view unchanged, so any
        // version comparison happens there.
        addSubscription(apiStores.checkVersion(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<CheckVersionResq>(ctx) {
                    @Override
                    public void onSuccess(CheckVersionResq model) {
                        mView.getDataSuccess(R.integer.checkVersion,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 添加用户反馈
     * @param content
     */
    public void putSuggest(String content){
        BaseReq baseReq = new BaseReq();
        // The feedback text is sent under "content", with no length or empty check here.
        baseReq.put("content",content);
        addSubscription(apiStores.putSuggest(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx){
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.deletePatient,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

    /**
     * 设置模拟模式
     * @param drillModel 0演练，1演练并推送，2不演练
     */
    public void setDrillModel(int drillModel){
        BaseReq baseReq = new BaseReq();
        // The request key is "model", not "drillModel". The drill mode saved at login is not
        // updated on success, so UserInfoBean and SPUtil keep the old value unless the view or a
        // later login replaces it.
        baseReq.put("model",drillModel);
        addSubscription(apiStores.setDrillModel(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.setDrillModel,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);
                    }
                });
    }

}
