/*
 * Base class for presenters that hold a view of type V, build Retrofit service proxies from
 * AppClient, and run Observables so that work happens on the RxJava io scheduler while results
 * reach the observer on the Android main thread. attachView must run before any request that uses
 * apiStores, because that field is only created there. detachView clears the view and disposes
 * every subscription gathered by addSubscription. makeRequstBody turns any object into a JSON
 * request body through Gson.
 */
package com.lanvaria.stemiapp751652.base;

import com.google.gson.Gson;
import com.lanvaria.stemiapp751652.net.ApiStores;
import com.lanvaria.stemiapp751652.net.AppClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BasePresenter<V> {
    public V mView;
    /**
     * Created lazily on the first addSubscription and stays null if nothing was subscribed, which
     * is why onUnsubscribe checks for null.
     */
    private CompositeDisposable mCompositeDisposable;
    protected String TAG = "PRESENTER";
    protected ApiStores apiStores;


    public void attachView(V mvpView) {
        mView = mvpView;
        //初始化api
        apiStores = AppClient.retrofit().create(ApiStores.class);

    }
    /**
     * Builds a new proxy from AppClient.fileRetrofit on each call instead of keeping one as
     * apiStores does.
     */
    public ApiStores getFileApiStrores(){
        return AppClient.fileRetrofit().create(ApiStores.class);
    }
    public void detachView() {
        mView = null;
        onUnsubscribe();
    }

    //取消订阅
    public void onUnsubscribe() {
        // A disposed CompositeDisposable disposes anything added to it later, and the field is not
        // recreated here, so subscriptions added after this call are cancelled at once.
        if (mCompositeDisposable != null) mCompositeDisposable.dispose();
    }

    protected <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // subscribeWith returns the observer itself, which is a Disposable, so the container can
        // cancel it later.
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));

    }

    public static RequestBody makeRequstBody(Object obj) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new Gson().toJson(obj));
        return body;
    }


    /**
     * Replaces the proxy built in attachView; a later attachView overwrites it again.
     */
    public void setApiStores(ApiStores apiStores) {
        this.apiStores = apiStores;
    }
}
