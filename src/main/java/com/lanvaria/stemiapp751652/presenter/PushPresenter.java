/*
 * Writes and reads the push-notification switches for the three targets described on setPushRight,
 * and reports each reply to the view through BaseView's success and failure callbacks. Setting and
 * querying are separate requests. The view tells them apart only by the codes setPushRight_success
 * and queryPushRight_success.
 */
package com.lanvaria.stemiapp751652.presenter;

import android.content.Context;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BasePresenter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.QueryPushResp;
import com.lanvaria.stemiapp751652.net.ApiCallback;

public class PushPresenter extends BasePresenter<BaseView>{
    Context ctx;
    BaseView mView;
    public PushPresenter(Context ctx, BaseView mView){
        this.ctx=ctx;
        this.mView=mView;
        attachView(mView);
    }

    /**
     对疑似 对急诊医生组，急诊科，急救车 是否开启推送消息
     * @param yuanjian 是否开启 对急诊医生组
     * @param jizhenke 是否开启 对急诊科
     * @param jiuhuche 是否开启 对急救车
     */
    public void setPushRight(int yuanjian, int jizhenke, int jiuhuche){
        BaseReq baseReq = new BaseReq();

        // Each flag is sent as the raw int given. No range is enforced here, so the caller must
        // supply whatever on/off values the server accepts.
        baseReq.put("yuanjian",yuanjian);
        baseReq.put("jizhenke",jizhenke);
        baseReq.put("jiuhuche",jiuhuche);

        addSubscription(apiStores.setPushRight(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<Object>(ctx) {
                    @Override
                    public void onSuccess(Object model) {
                        mView.getDataSuccess(R.integer.setPushRight_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);

                    }
                });
    }
    public void queryPushRight(){
        // The query carries no fields of its own, but the empty BaseReq still goes through
        // makeRequstBody like every other request.
        BaseReq baseReq = new BaseReq();

        addSubscription(apiStores.queryPushRight(BasePresenter.makeRequstBody(baseReq)),
                new ApiCallback<QueryPushResp>(ctx) {
                    @Override
                    public void onSuccess(QueryPushResp model) {
                        mView.getDataSuccess(R.integer.queryPushRight_success,model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mView.getDataFailed(msg);

                    }
                });
    }

}
