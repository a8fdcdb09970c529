/*
 * Gives tab pages a presenter, a context and an inflated root view. onAttach stores the context,
 * onCreate builds the presenter, onCreateView inflates getLayoutId() without attaching it to the
 * container, and onDestroy detaches the presenter.
 */
package com.lanvaria.stemiapp751652.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvaria.stemiapp751652.widget.IconToast;

/**
 * A tab page with a presenter; mView is the page inflated from getLayoutId().
 */
public abstract class MvpFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;
    protected Context mContext;
    protected View mView;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /**
     * Declared for subclasses to implement; this class never calls it itself.
     */
    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached, because the fragment system adds the returned
        // view to the container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public void showToastCross(String msg) {
        // Uses the context stored in onAttach, so it only works once the page has been attached.
        IconToast.makeText(mContext, msg, Toast.LENGTH_SHORT, false).show();
    }
}
