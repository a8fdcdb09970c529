/*
 * Builds the screen's presenter and gives every screen a shared loading dialog, icon toasts and a
 * helper for starting another activity with optional extras. createPresenter runs before
 * BaseActivity.onCreate. onDestroy dismisses any showing dialog and detaches the presenter before
 * BaseActivity's teardown runs.
 */
package com.lanvaria.stemiapp751652.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvaria.stemiapp751652.dialog.SimpleCommitDialog.LoadingDialog;
import com.lanvaria.stemiapp751652.widget.IconToast;

/**
 * A screen with a presenter: mPresenter exists before the subclass's onCreate body runs and is
 * detached when the screen is destroyed.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P mPresenter;
    private LoadingDialog mProgressDialog;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the screen goes, so no dialog stays showing on a destroyed screen.
        dismissProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public void showToastRight(String msg) {
        IconToast.makeText(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    public void showToastCross(String msg) {
        IconToast.makeText(this, msg, Toast.LENGTH_SHORT, false).show();
    }

    public void showProgressDialog(String msg) {
        // A single dialog is created on first use and reused by later calls, each showing that
        // call's msg.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
        }
        mProgressDialog.show(this, msg, true, null);
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever made or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
