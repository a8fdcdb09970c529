package com.netease.nim.uikit.session.quicktalk;

import com.lanvaria.stemiapp751652.bean.QueryCommonLanguage;
import com.lanvaria.stemiapp751652.net.ApiStores;
import com.lanvaria.stemiapp751652.net.AppClient;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * Loads the quick words of a case's chat from the app's server (group/queryCommonLanguage) and
 * hands them to its listener on the main thread. A failed request or a reply other than "00000"
 * leaves the list as it was.
 */
public class QuickTalkNetHelper {
    private GetDataListener getDataListener;

    public void setGetDataListener(GetDataListener getDataListener) {
        this.getDataListener = getDataListener;
    }

    /**
     * req is the request body as posted (the app's BaseReq with the case's patientId).
     */
    public void getQuickTalk(RequestBody req) {
        AppClient.retrofit().create(ApiStores.class).queryCommonLanguage(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<QueryCommonLanguage>() {
                    @Override
                    public void onNext(QueryCommonLanguage model) {
                        if ("00000".equals(model.getCode()) && getDataListener != null) {
                            getDataListener.getDataSuccess(model.getCommonLanguage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface GetDataListener {
        void getDataSuccess(List<String> resp);
    }
}
