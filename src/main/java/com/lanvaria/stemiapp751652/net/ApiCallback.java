/*
 * Turns the RxJava events of one request into onSuccess, onFailure and onFinish calls for the
 * caller. Each emitted model is serialised with Gson so its "code" field can be read whatever M
 * is, and some codes reset the session or open a screen instead of calling back. Errors become a
 * short user-facing message, and onStart cancels the request before it runs when no network is
 * connected.
 */
package com.lanvaria.stemiapp751652.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.dialog.MandatoryUpdateActivity;
import com.lanvaria.stemiapp751652.ui.sidemenu.LoginActivity;
import com.lanvaria.stemiapp751652.utils.LogUtil;
import com.lanvaria.stemiapp751652.utils.SPUtil;
import com.lanvaria.stemiapp751652.widget.IconToast;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * Subscriber基类
 */
public abstract class ApiCallback<M> extends DisposableObserver<M> {

    /**
     * 请求失败
     *
     * @param message
     */
    public abstract void onFailure(String message);

    /**
     * 请求成功
     *
     * @param model
     */
    public abstract void onSuccess(M model);

    /**
     * 请求结束
     */
    public void onFinish() {

    }

    /**
     * Used for the network check, clearing stored preferences, showing the toast and starting
     * activities.
     */
    private Context ctx;

    public ApiCallback(Context context) {
        this.ctx = context;
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {

        // The catch keeps an exception thrown from onFailure or from logging from skipping
        // onFinish below.
        try {

            e.printStackTrace();
            String message = e.getMessage();
            if (e instanceof HttpException) {

                HttpException exception = (HttpException) e;
                int errorCode = exception.code();
                message = exception.getMessage();
                // For example, a 504 reports a weak network and a 502 or 404 a server fault; any
                // other status keeps the exception's own message.
                if (errorCode == 504) {
                    message = "网络不给力";
                }
                if (errorCode == 502 || errorCode == 404) {
                    message = "服务器异常，请稍后再试";
                }
                onFailure(message);
                LogUtil.e("Api Failed", message);
            } else {
                onFailure(message);
                LogUtil.e("Api Failed", message);
            }
        } catch (Exception e1) {

        }

        onFinish();
    }

    @Override
    public void onNext(M model) {
        try {
            // Gson turns the model back into JSON so the code can be read without knowing M; a
            // missing "code" makes get throw, which ends in onError. A numeric code never equals
            // these strings and falls to the last branch.
            JSONObject jo = new JSONObject(new Gson().toJson(model));
            if ("00000".equals(jo.get("code"))) {
                onSuccess(model);
            } else if ("00003".equals(jo.get("code"))) {
                // On "00003" the stored preferences and user info are cleared and login opens;
                // neither onSuccess nor onFailure runs here, nor for "00005".
                SPUtil.clear(ctx);
                UserInfoBean.reset();
                IconToast.makeText(ctx, "请重新登录", Toast.LENGTH_SHORT,false).show();
                LoginActivity.launch(ctx);
            } else if ("00005".equals(jo.get("code"))) {
                Intent it = new Intent(ctx, MandatoryUpdateActivity.class);
                ctx.startActivity(it);
            } else {
                // Any other code hands the server's "msg" to onFailure; a missing "msg" also ends
                // in onError.
                onFailure(jo.get("msg").toString());
            }
        } catch (JSONException e) {
            onError(new Exception("服务器内部错误"));
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no connection the request is cancelled, and the caller gets onFailure, then
        // onFinish through onComplete.
        if (!isNetworkAvailable(ctx)) {
            dispose();
            onFailure("网络异常");
            onComplete();
        }
    }

    /**
     * True only when an active network exists and is connected; a null service or no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {

                return true;
            }
        }
        return false;
    }
}
