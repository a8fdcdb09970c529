/*
 * A fixed-size panel that lists quick phrases and reports taps on them. Every constructor calls
 * initView, which inflates quick_talk_layout into this view and connects a vertical RecyclerView
 * to a QuickTalkAdapter. Taps on the adapter's rows are forwarded to OnClickWordsListener when one
 * is set. loadData creates a QuickTalkNetHelper, registers this view as its GetDataListener and
 * requests the phrases. The results arrive in getDataSuccess, which replaces the adapter's list
 * and refreshes the display. onMeasure ignores the parent's limits and always reports the screen
 * width and 270dp.
 */
package com.netease.nim.uikit.session.quicktalk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.R;

import java.util.List;

import okhttp3.RequestBody;

public class QuickTalkView extends RelativeLayout implements QuickTalkNetHelper.GetDataListener {

    private RecyclerView rvQuikTalk;
    private QuickTalkAdapter mAdapter;
    private QuickTalkNetHelper mHelper;
    private OnClickWordsListener onClickWordsListener;

    public QuickTalkView(Context context) {
        super(context);
        initView();
    }


    public QuickTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public QuickTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuickTalkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    private void initView() {
        // Inflates with the parent only for layout params and then adds the view explicitly, so it
        // is attached exactly once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.quick_talk_layout, this, false);
        addView(view);
        rvQuikTalk = view.findViewById(R.id.rvQuikTalk);
        mAdapter = new QuickTalkAdapter();
        mAdapter.setOnItemClickListener(new QuickTalkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String words) {
                // The listener is read at tap time, so one set after initView still receives
                // clicks.
                if (onClickWordsListener != null) {
                    onClickWordsListener.onClickWords(words);
                }
            }
        });
        rvQuikTalk.setLayoutManager(new LinearLayoutManager(getContext()));
        rvQuikTalk.setAdapter(mAdapter);
    }

    @Override
    public void getDataSuccess(List<String> resp) {
        mAdapter.setmList(resp);
        // Needed because setmList changes the data without notifying the RecyclerView.
        mAdapter.notifyDataSetChanged();

    }

    public void setOnClickWordsListener(OnClickWordsListener onClickWordsListener) {
        this.onClickWordsListener = onClickWordsListener;
    }


    public interface OnClickWordsListener {
        void onClickWords(String words);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the size measured by super with the exact screen width and 270dp in pixels.
        int resWidth = MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
        int resHeight = MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(getContext(),270), MeasureSpec.EXACTLY);
        setMeasuredDimension(resWidth, resHeight);
    }


    public void loadData(RequestBody req) {
        // Creates a new helper on each call, and this view becomes its callback target.
        mHelper = new QuickTalkNetHelper();
        mHelper.setGetDataListener(this);
        mHelper.getQuickTalk(req);
    }
}
