/*
 * Shows a dialog anchored to the bottom of the screen with three wheels: a date wheel covering the
 * last 366 days up to today, an hour wheel (0 to 23) and a minute wheel (0 to 59). Builder
 * inflates R.layout.my_layout, fills each wheel through CalendarTextAdapter and preselects today
 * and the current time. Confirm parses the selected wheel strings back into a six-element string
 * array for OnSelectDateListener. Cancel notifies its optional listener. Both buttons dismiss the
 * dialog.
 */
package com.lanvaria.stemiapp751652.widget.datepicker;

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
import com.lanvaria.stemiapp751652.widget.datepicker.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 底部日期选择器，屏幕底部弹出显示
 *
 */
public class BottomDatePickerDialog extends Dialog {

    public BottomDatePickerDialog(Context context) {
        super(context);
    }

    public BottomDatePickerDialog(Context context,int theme) {
        super(context,theme);
    }

    /**
     * The click handlers read the listener fields only when a button is pressed, so a listener set
     * after create() still applies to that dialog.
     */
    public static class Builder {

        private WheelView wvYMD, wvHour, wvMinute, wvSeacond;
        private TextView tvConfirm, tvCancel;
        private OnSelectDateListener onConfirmListener;
        private DialogInterface.OnClickListener onCancelListener;
        private Context context;
        /**
         * Used only to produce an eight-digit year-month-day string, which getYMDList slices into
         * its parts.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog uses the SimpleDialog style. Its window sits at the bottom gravity, spans
         * DisplayUtils.screenWidth and has the dp2px height of 230. The dialog is returned without
         * being shown.
         */
        public BottomDatePickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BottomDatePickerDialog dialog = new BottomDatePickerDialog(
                    context, R.style.SimpleDialog);
            View layout = initView(context, dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = DisplayUtils.screenWidth(context);
            lp.height = DisplayUtils.dp2px(context, 230);
            dialogWindow.setAttributes(lp);
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setCancelListener(
                android.content.DialogInterface.OnClickListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setConfrimListener(OnSelectDateListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        private View initView(final Context c,
                              final BottomDatePickerDialog dialog) {
            final View constantaView = LayoutInflater.from(c).inflate(
                    R.layout.my_layout, null);
            tvConfirm = (TextView) constantaView.findViewById(R.id.tvConfirm);
            tvCancel = (TextView) constantaView.findViewById(R.id.tvCancel);
            // 选择器组
            wvYMD = (WheelView) constantaView.findViewById(R.id.wvYMD);
            wvHour = (WheelView) constantaView.findViewById(R.id.wvHour);
            wvMinute = (WheelView) constantaView.findViewById(R.id.wvMinute);

            // 设置可见条目数量
            wvYMD.setVisibleItems(5);
            wvHour.setVisibleItems(5);
            wvMinute.setVisibleItems(5);
            // 设置数据
            final ArrayList<String> ymdlist = getYMDList();
            final ArrayList<String> hourList = getHourList();
            final ArrayList<String> minuteList = getMinuteList();
            getSeacondList();

            final Calendar now = Calendar.getInstance();

            CalendarTextAdapter ymdAdapter = new CalendarTextAdapter(c, ymdlist, 0,
                    0, 0);
            wvYMD.setViewAdapter(ymdAdapter);
            CalendarTextAdapter hourAdapter = new CalendarTextAdapter(c, hourList, 0,
                    0, 0);
            wvHour.setViewAdapter(hourAdapter);
            // Hours and minutes wrap around (scrolling past 23 returns to 0). The date wheel is
            // not cyclic, so it stops at its first and last days.
            wvHour.setCyclic(true);
            CalendarTextAdapter minuteAdapter = new CalendarTextAdapter(c,
                    minuteList, 0, 0, 0);
            wvMinute.setViewAdapter(minuteAdapter);
            wvMinute.setCyclic(true);

            // The last date entry is today, so it is selected. Hour and minute lists start at 0,
            // so the index equals the value: at 14:05, index 14 ("14点") and index 5 ("5分") are
            // selected.
            wvYMD.setCurrentItem(ymdlist.size() - 1);
            wvHour.setCurrentItem(now.getTime().getHours());
            wvMinute.setCurrentItem(now.getTime().getMinutes());

            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCancelListener != null) {
                        // The listener receives the dialog and the fixed value 10 as its which
                        // argument. The dialog is dismissed whether or not a listener is set.
                        onCancelListener.onClick(dialog, 10);
                    }
                    dialog.dismiss();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onConfirmListener != null) {
                        String[] times = new String[6];
                        // A date entry has the form year, 年, two-digit month, 月, two-digit day, 日.
                        // Splitting on 年 gives the year and the rest. Splitting the rest on 月
                        // gives the month and the day plus 日. Splitting that on 日 leaves the day.
                        times[0] = ymdlist.get(wvYMD.getCurrentItem()).split(
                                "年")[0];
                        times[1] = ymdlist.get(wvYMD.getCurrentItem()).split(
                                "年")[1].split("月")[0];
                        times[2] = ymdlist.get(wvYMD.getCurrentItem()).split(
                                "年")[1].split("月")[1].split("日")[0];
                        // Hour strings are not padded, so "7点" gives "7", which becomes "07",
                        // while "14点" stays "14". Minutes are handled the same way.
                        times[3] = hourList.get(wvHour.getCurrentItem()).split(
                                "点")[0];
                        times[3] = times[3].length() == 1 ? "0" + times[3] : times[3];
                        times[4] = minuteList.get(wvMinute.getCurrentItem())
                                .split("分")[0];
                        times[4] = times[4].length() == 1 ? "0" + times[4] : times[4];
                        // This takes the same day segment as times[2]. Since that is already two
                        // digits, the padding leaves it unchanged.
                        times[5] = ymdlist.get(wvYMD.getCurrentItem())
                                .split("年")[1].split("月")[1].split("日")[0];;
                        times[5] = times[5].length() == 1 ? "0" + times[5] : times[5];


                        onConfirmListener.onSelectDate(dialog, times);
                    }
                    // Dismissed on every confirm, even when no listener is set.
                    dialog.dismiss();

                }
            });

            return constantaView;

        }

        /**
         * Returns 24 entries whose index equals the hour, each written as the number followed by
         * 点.
         */
        private ArrayList<String> getHourList() {
            ArrayList<String> hourList = new ArrayList<String>();
            for (int i = 0; i <= 23; i++) {
                hourList.add(i + "点");
            }
            return hourList;
        }

        /**
         * Returns 60 entries whose index equals the minute, each written as the number followed by
         * 分.
         */
        private ArrayList<String> getMinuteList() {
            ArrayList<String> minuteList = new ArrayList<String>();
            for (int i = 0; i <= 59; i++) {
                minuteList.add(i + "分");
            }

            return minuteList;
        }
        private ArrayList<String> getSeacondList() {
            ArrayList<String> seacondList = new ArrayList<String>();
            for (int i = 0; i <= 59; i++) {
                seacondList.add(i + "分");
            }

            return seacondList;
        }

        /**
         * Starts 365 days before today and adds one day per step for 366 steps, so the first entry
         * is that earlier day and the last is today. Calendar carries the additions across month
         * and year ends.
         */
        private ArrayList<String> getYMDList() {
            ArrayList<String> ymdList = new ArrayList<String>();
            Calendar c = Calendar.getInstance();
            StringBuilder sb = new StringBuilder();
            c.add(Calendar.DAY_OF_YEAR, -365);
            for (int i = 0; i <= 365; i++) {
                String dateString = sdf.format(c.getTime());
                sb.append(dateString.substring(0, 4)).append("年")
                        .append(dateString.substring(4, 6)).append("月")
                        .append(dateString.substring(6, 8)).append("日");
                ymdList.add(sb.toString());
                c.add(Calendar.DAY_OF_YEAR, 1);
                // Clears the builder so the next day's text starts empty.
                sb.setLength(0);
            }
            return ymdList;
        }

    }

    /**
     * Supplies the wheels with rows from R.layout.item_birth_year, putting each string from the
     * list into the view with id tempValue.
     */
    static class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list,
                                      int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, R.id.tempValue,
                    currentItem, maxsize, minsize);
            this.list = list;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Takes the row prepared by the base adapter and sets its text size to 17, which
            // setTextSize(float) reads as scaled pixels.
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tempValue);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            tv.setTextSize(17);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The wheel's item count is the size of the list given at construction.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns the list element at index; concatenating "" turns it into a String.
            String str = list.get(index) + "";
            return str;
        }

    }

    public interface OnSelectDateListener {
        /***
         *
         * @param dialog the dialog the date was picked in
         * @param arg1
         *            arg[0]:yyyy arg[1]:MM arg[2]:dd arg[3]:HH arg[4]:mm arg[5]:dd
         */
        void onSelectDate(DialogInterface dialog, String arg1[]);
    }
}
