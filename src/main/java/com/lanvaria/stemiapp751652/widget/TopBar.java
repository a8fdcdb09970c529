/*
 * Builds a title bar with a left button and icon, a centre title, and a right button and icon, by
 * inflating R.layout.top_bar into this RelativeLayout and configuring it from XML attributes. A
 * three-character display-mode string, read once in init, decides which of the three parts are
 * shown. When the left part is shown, a click on it finishes the hosting Activity (if the context
 * is one), hides the soft keyboard, then forwards to an optional listener. A click on the right
 * button only forwards to its listener. onMeasure keeps the bar no shorter than dp40, and the
 * getters expose the inner views for restyling after construction.
 */
package com.lanvaria.stemiapp751652.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;

/**
 * 自定义头部标题栏
 */
public class TopBar extends RelativeLayout {

    /**
     * init sets this string as the view's tag, so a parent can find the bar with
     * findViewWithTag(TAG). It is a mutable static, so changing it affects only bars created
     * afterwards.
     */
    public static String TAG = "TOPBAR2017";

    /**
     * These views are looked up from the inflated layout in init. Every constructor calls init
     * right after super, so they are set before any public method can run.
     */
    private Button bt_left, bt_right;
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private View mView;
    /**
     * Layout params of the inflated child; onMeasure writes the chosen height into them.
     */
    private ViewGroup.LayoutParams params;
    private Context mContext;
    /**
     * Minimum bar height in pixels, computed once in init by DisplayUtils.dp2px from 40.
     */
    private int dp40;
    private AttributeSet attrs;

    /**
     * Every constructor needs API 21 because init calls setTranslationZ. This one passes null
     * attributes, so every styled value is absent and the display mode falls back to "110".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopBar(Context context) {
        super(context);
        init(null, context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs,context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs,context);
    }

    /**
     * 动态设置title的字
     */
    public void setTilte(CharSequence title) {
        // Sets the text even when the display mode hid the title with GONE, so the text stays
        // invisible in that case.
        tv_title.setText(title);
    }

    /**
     * 获取标题字
     */
    public String getTitleText() {
        return tv_title.getText().toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init(AttributeSet attrs, final Context c) {
        this.setTag(TAG);
        // Inflated with attachToRoot false, so the layout's root LayoutParams are kept in params
        // before addView attaches the child.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.top_bar, this, false);
        params = mView.getLayoutParams();
        dp40 = DisplayUtils.dp2px(getContext(), 40);
        addView(mView);
        // Values are read by position from the TopBar styleable: 0 is the display mode, 3 the
        // right text, 4 the left text, 5 the title, and 1 and 2 the right and left icon ids (0
        // when absent). recycle must follow the last read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TopBar);
        String displayMode = typedArray.getString(0);
        String rightText = typedArray.getString(3);
        String leftText = typedArray.getString(4);
        String title = typedArray.getString(5);
        int rightIcon = typedArray.getResourceId(1, 0);
        int leftIcon = typedArray.getResourceId(2, 0);
        typedArray.recycle();
        bt_left = (Button) mView.findViewById(R.id.bt_left);
        bt_right = (Button) mView.findViewById(R.id.bt_right);
        iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mView.findViewById(R.id.iv_right);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);

        // Each character of the mode controls one part, left to right: left button, title, right
        // button. "1" shows that part and anything else hides it. The default "110" shows the left
        // button and title and hides the right one. A non-null mode shorter than three characters
        // makes substring throw StringIndexOutOfBoundsException.
        if (displayMode == null) {
            displayMode = "110";
        }
        switch (displayMode.substring(0, 1)) {
            case "1":
                bt_left.setText(leftText);
                bt_left.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Order on click: finish the Activity, hide the keyboard, then call the
                        // listener. Because finish does not destroy the Activity at once, the
                        // listener can still use v.
                        if (c instanceof Activity) {
                            ((Activity) c).finish();
                        }
                        //关闭键盘
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only while the input method is active, using the
                        // window token of the clicked view.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        if (leftButtonClickListener != null) {
                            leftButtonClickListener.onLeftButtonClick(v);
                        }
                    }
                });
                // An id of 0 means no left icon attribute was given, so the image from the layout
                // is left unchanged.
                if (leftIcon > 0) {
                    iv_left.setImageResource(leftIcon);
                }
                break;
            default:
                iv_left.setVisibility(GONE);
                bt_left.setVisibility(GONE);
                break;
        }
        switch (displayMode.substring(1, 2)) {
            case "1":
                tv_title.setText(title);
                break;
            default:
                tv_title.setVisibility(GONE);
                break;
        }

        switch (displayMode.substring(2, 3)) {
            case "1":
                bt_right.setVisibility(VISIBLE);
                // If right text is present, the icon becomes INVISIBLE and still takes space;
                // otherwise it is shown. The button itself is visible in both cases.
                if (!TextUtils.isEmpty(rightText)) {
                    iv_right.setVisibility(INVISIBLE);
                } else {
                    iv_right.setVisibility(VISIBLE);
                }
                bt_right.setText(rightText);
                bt_right.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (rightButtonClickListener != null) {
                            rightButtonClickListener.onRightButtonClick(v);
                        }
                    }
                });
                iv_right.setImageResource(rightIcon);
                break;
            default:
                bt_right.setVisibility(GONE);
                iv_right.setVisibility(GONE);
                break;
        }

        // Raises the bar's elevation by the dp2px value of 5, so it draws above siblings with a
        // shadow.
        this.setTranslationZ(DisplayUtils.dp2px(getContext(),5));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED or AT_MOST the bar is always dp40 tall. With EXACTLY the larger of the
        // two wins: if dp40 is 120 px, an exact 96 gives 120 and an exact 150 gives 150.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = dp40;
                break;
            case MeasureSpec.EXACTLY:
                if (heightSize > dp40) {
                    height = heightSize;
                } else {
                    height = dp40;
                }
                break;
        }
        // The inflated child is given the same height as the bar before the superclass measures
        // it.
        params.height = height;
        super.onMeasure(widthMeasureSpec, height);
    }

    public Button getLeftButton() {
        return bt_left;
    }

    public Button getRightButton() {
        return bt_right;
    }

    public ImageView getLeftImageView() {
        return iv_left;
    }

    public ImageView getRightImageView() {
        return iv_right;
    }

    public TextView getTitle() {
        return tv_title;
    }

    public interface LeftButtonClickListener {
        void onLeftButtonClick(View v);
    }

    public interface RightButtonClickListener {
        void onRightButtonClick(View v);
    }

    private LeftButtonClickListener leftButtonClickListener;

    private RightButtonClickListener rightButtonClickListener;

    public void setLeftButtonClickListener(LeftButtonClickListener leftButtonClickListener) {
        this.leftButtonClickListener = leftButtonClickListener;
    }

    public void setRightButtonClickListener(RightButtonClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
    }


    private int bgColor;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }



}
