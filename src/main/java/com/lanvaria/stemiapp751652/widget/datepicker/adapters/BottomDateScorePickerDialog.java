/*
 * Builds a bottom-anchored picker dialog with four wheels: a date, an hour, a minute and a score.
 * The date wheel covers the 365 days before today plus today, hours run 0–23, minutes 0–59 and
 * scores 0–20. create() calls initView to inflate the layout, fill the wheels and attach click
 * handlers, then sizes the window to full screen width and 260dp high at the screen bottom. On
 * confirm, the selected labels are parsed back into a six-element string array (year, month, day,
 * two-digit hour, two-digit minute, score) for OnSelectDateListener. Cancel calls the
 * DialogInterface listener instead. Either button then dismisses the dialog.
 */
package com.lanvaria.stemiapp751652.widget.datepicker.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.utils.DisplayUtils;
import com.lanvaria.stemiapp751652.widget.datepicker.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BottomDateScorePickerDialog extends Dialog {


    public BottomDateScorePickerDialog(Context context) {
        super(context);
    }

    public BottomDateScorePickerDialog(Context context, int themeId) {
        super(context, themeId);
    }


    public static class Builder {
        /**
         * Assigned in initView; the confirm handler reads these at click time to find the selected
         * indexes.
         */
        private WheelView wvYMD, wvHour, wvMinute, scoreWV;
        private TextView tvConfirm, tvCancel;
        private DialogInterface.OnClickListener onCancelListener;
        private OnSelectDateListener onConfirmListener;
        /**
         * The fixed-width yyyyMMdd output lets getYMDList cut year, month and day at offsets 0–4,
         * 4–6 and 6–8.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Each call inflates a fresh layout and rebinds the builder's view fields to the new
         * dialog's views.
         */
        public BottomDateScorePickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BottomDateScorePickerDialog dialog = new BottomDateScorePickerDialog(context,R.style.SimpleDialog);
            View layout = initView(context, dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Width comes from the screen rather than MATCH_PARENT, and height is a fixed 260dp
            // converted to pixels.
            lp.width = DisplayUtils.screenWidth(context);
            lp.height = DisplayUtils.dp2px(context, 260);
            dialogWindow.setAttributes(lp);
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return Builder.this;
        }

        /**
         * Like setCancelListener, this returns the builder so calls can be chained before
         * create().
         */
        public Builder setConfrimListener(OnSelectDateListener onConfrimListener) {
            this.onConfirmListener = onConfrimListener;
            return Builder.this;
        }

        private View initView(Context c, final BottomDateScorePickerDialog dialog) {
            //初始化布局
            View content = LayoutInflater.from(c).inflate(R.layout.data_score_layout, null);
            tvConfirm = (TextView) content.findViewById(R.id.tvConfirm);
            tvCancel = (TextView) content.findViewById(R.id.tvCancel);
            wvYMD = (WheelView) content.findViewById(R.id.wvYMD);
            wvHour = (WheelView) content.findViewById(R.id.wvHour);
            wvMinute = (WheelView) content.findViewById(R.id.wvMinute);
            scoreWV = (WheelView) content.findViewById(R.id.wvScore);
            //设置可见条目数量
            wvYMD.setVisibleItems(5);
            wvHour.setVisibleItems(5);
            wvMinute.setVisibleItems(5);
            scoreWV.setVisibleItems(5);
            //设置初始数据
            final ArrayList<String> ymdList = getYMDList();
            final ArrayList<String> hourList = getHourList();
            final ArrayList<String> minuteList = getMinuteList();
            ArrayList<String> scoreList = new ArrayList<>();
            // Builds 21 entries, so a wheel index equals its score; the confirm handler relies on
            // this and reads the index, not the label.
            for (int i = 0; i <=20 ; i++) {
                scoreList.add(i+"分");
            }

            Calendar now = Calendar.getInstance();

            wvYMD.setViewAdapter(new CalendarTextAdapter(c, ymdList, 0, 0,0));
            wvHour.setViewAdapter(new CalendarTextAdapter(c, hourList, 0, 0,0));
            wvMinute.setViewAdapter(new CalendarTextAdapter(c, minuteList, 0, 0,0));
            CalendarTextAdapter scoreAdapter = new CalendarTextAdapter(c, scoreList, 0, 0,0);
            // Only the score wheel gets a custom text color; the other adapters keep colorId 0 and
            // their layout default.
            scoreAdapter.setColor(R.color.colorAccent);
            scoreWV.setViewAdapter(scoreAdapter);

            wvYMD.setCurrentItem(0);
            // getYMDList ends on today, so the last index starts the date wheel on today.
            wvYMD.setCurrentItem(ymdList.size() -1);
            // Hour and minute lists start at 0 in steps of 1, so the current hour or minute is
            // also its wheel index.
            wvHour.setCurrentItem(now.getTime().getHours());
            wvMinute.setCurrentItem(now.getTime().getMinutes());

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCancelListener != null) {
                        // The listener receives 10 as the which argument.
                        onCancelListener.onClick(dialog, 10);
                    }
                    dialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onConfirmListener != null) {
                        String[] time = new String[6];

                        // Labels have the form year年month月day日, so splitting on 年 and then on 月
                        // and 日 isolates each part. Month and day are already two digits from sdf,
                        // so they need no padding.
                        time[0] = ymdList.get(wvYMD.getCurrentItem()).split("年")[0];//年
                        time[1] = ymdList.get(wvYMD.getCurrentItem()).split("年")[1].split("月")[0];//月
                        time[2] = ymdList.get(wvYMD.getCurrentItem()).split("年")[1].split("月")[1].split("日")[0];//日
                        time[3] = hourList.get(wvHour.getCurrentItem()).split("点")[0];//小时
                        // Hour labels are unpadded, like 7点, so a single digit becomes 07 here;
                        // minutes are handled the same way below.
                        time[3] = time[3].length() == 1 ? "0" + time[3] : time[3];
                        time[4] = minuteList.get(wvMinute.getCurrentItem()).split("分")[0];//分钟
                        time[4] = time[4].length() == 1 ? "0" + time[4] : time[4];
                        time[5] = scoreWV.getCurrentItem()+"";//分数
                        onConfirmListener.onSelectDate(dialog, time);
                    }
                    // The dialog is dismissed whether or not a confirm listener was set.
                    dialog.dismiss();

                }
            });
            return content;
        }

        /**
         * 初始化小时
         */
        private ArrayList<String> getHourList() {
            ArrayList<String> hourList = new ArrayList<>();
            for (int i = 0; i <= 23; i++) {
                hourList.add(i + "点");
            }
            return hourList;
        }

        /**
         * 初始化分钟
         */
        private ArrayList<String> getMinuteList() {
            ArrayList<String> minuteList = new ArrayList<>();
            for (int i = 0; i <= 59; i++) {
                minuteList.add(i + "分");
            }
            return minuteList;
        }


        /**
         * 初始化年、月、日选择器
         */
        private ArrayList<String> getYMDList() {
            ArrayList<String> ymdList = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            StringBuilder sb = new StringBuilder();
            // Starts 365 days back; the 366 loop passes run from that day (i = 0) up to today (i =
            // 365).
            c.add(Calendar.DAY_OF_YEAR,-365);

            for (int i = 0; i <=365; i++) {
                String dateString = sdf.format(c.getTime());
                sb.append(dateString.substring(0, 4))
                        .append("年")
                        .append(dateString.substring(4, 6))
                        .append("月")
                        .append(dateString.substring(6, 8))
                        .append("日");
                ymdList.add(sb.toString());
                c.add(Calendar.DAY_OF_YEAR, 1);
                // Clears the builder so the next day's label starts empty.
                sb.setLength(0);
            }
            return ymdList;
        }

    }


    /**
     * Supplies wheel rows from a list of strings, rendered into the tempValue TextView of the
     * item_birth_year layout.
     */
    static class CalendarTextAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> list;
        /**
         * Holds a color resource id; 0 means the layout's own text color is kept.
         */
        private int colorId = 0;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
                                      int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, maxsize, minsize);
            this.list = list;
        }

        void setColor(int colorid) {
            this.colorId = colorid;
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base adapter creates or reuses the row view, and the color and 17sp size are
            // applied again on every bind.
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tempValue);
            if (colorId != 0) {
                tv.setTextColor(context.getResources().getColor(colorId));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            tv.setTextSize(17);

            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            String msg = "";
            msg += list.get(index);
            return msg;
        }
    }

    /**
     * Receives the dialog and the six strings built by the confirm handler.
     */
    public interface OnSelectDateListener {
        void onSelectDate(DialogInterface dialog, String[] times);

    }

}
