/*
 * Presents three mutually exclusive choice rows and tracks which one is picked. Tapping a row
 * paints it orange with a white label and white icon, and puts the other two back into the grey
 * shadow style; tapping the highlighted row again clears the choice. The choice is held as a
 * single label string in resonList: ViewName supplies that label, and TFHave compares the stored
 * label with the tapped row to decide between selecting and clearing. The confirm button only
 * shows the device brand in a toast, and the presenter callbacks are empty because no request is
 * sent.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class TransportFinish extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    protected TopBar topbar;
    protected ImageView CFAIcon;
    protected TextView CFAText;
    protected RelativeLayout CompleteFirstAid;
    protected ImageView transferIcon;
    protected TextView transferText;
    protected RelativeLayout Transfer;
    protected ImageView deadIcon;
    protected TextView deadText;
    protected RelativeLayout Dead;
    private Context mContext;
    /**
     * Holds either nothing or the label of the selected row; the choice is matched by string, so
     * ViewName and TFHave must use the same three texts.
     */
    private List<String> resonList = new ArrayList<>();
    protected RelativeLayout btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.transport_finish);
        // Kept for the ContextCompat.getDrawable calls in reset_bg.
        mContext = this;
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm:
                // Shows Build.BRAND only; the current selection in resonList is not read here.
                showToastRight(Build.BRAND);
                break;
            case R.id.CompleteFirstAid:
                reset_bg(v);
                break;
            case R.id.Transfer:
                reset_bg(v);
                break;
            case R.id.Dead:
                reset_bg(v);
                break;
            default:
                break;
        }


    }

    /**
     * Both branches first restore all three rows to bg_shadow, grey text and the normal icons;
     * only the select branch then highlights the tapped row. For example, tapping Transfer while
     * Dead is selected makes TFHave return true, resets every row, paints Transfer orange, stores
     * its label and switches its text and icon to white.
     */
    private void reset_bg(View view) {
       if(TFHave(view)){
           CompleteFirstAid.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           CFAText.setTextColor(Color.parseColor("#404040"));
           CFAIcon.setImageResource(R.drawable.complete_first_aid);
           Transfer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           transferText.setTextColor(Color.parseColor("#404040"));
           transferIcon.setImageResource(R.drawable.transfer);
           Dead.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           deadText.setTextColor(Color.parseColor("#404040"));
           deadIcon.setImageResource(R.drawable.dead);
           // setBackgroundColor replaces the shadow drawable with a plain colour; the next reset
           // puts bg_shadow back.
           view.setBackgroundColor(Color.parseColor("#FB9253"));
           String viewname = ViewName(view);
           // Clearing before adding keeps the list at no more than one label.
           resonList.clear();
           resonList.add(viewname);
           // The reset above left every label grey, so only the chosen row is switched to white
           // text and the white icon here.
           switch (view.getId()) {
               case R.id.CompleteFirstAid:
                   CFAText.setTextColor(Color.parseColor("#FFFFFF"));
                   CFAIcon.setImageResource(R.drawable.complete_first_aid_white);
                   break;
               case R.id.Transfer:
                   transferText.setTextColor(Color.parseColor("#FFFFFF"));
                   transferIcon.setImageResource(R.drawable.transfer_white);
                   break;
               case R.id.Dead:
                   deadText.setTextColor(Color.parseColor("#FFFFFF"));
                   deadIcon.setImageResource(R.drawable.dead_white);
                   break;
               default:
                   break;
           }
       }else{
           // This is the case where the tapped row is already selected: everything is reset and
           // the list emptied, so the next tap on any row selects it.
           CompleteFirstAid.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           CFAText.setTextColor(Color.parseColor("#404040"));
           CFAIcon.setImageResource(R.drawable.complete_first_aid);
           Transfer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           transferText.setTextColor(Color.parseColor("#404040"));
           transferIcon.setImageResource(R.drawable.transfer);
           Dead.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
           deadText.setTextColor(Color.parseColor("#404040"));
           deadIcon.setImageResource(R.drawable.dead);
           resonList.clear();
       }
    }
    /**
     * Returns false only when a label is stored and it equals the tapped row's label; with an
     * empty list or a different stored label it returns true. For example, with the Dead label
     * stored, tapping Dead gives false, so reset_bg clears the choice, while tapping Transfer
     * gives true, so the choice moves to Transfer.
     */
    private boolean
    TFHave(View view) {
        boolean have=true;
        if(resonList.size()!=0){
            switch (view.getId()) {
                case R.id.CompleteFirstAid:
                    if(resonList.get(0).equals("完成急救任务")){
                        have=false;
                    }
                    break;
                case R.id.Transfer:
                    if(resonList.get(0).equals("转运")){
                        have=false;
                    }
                    break;
                case R.id.Dead:
                    if(resonList.get(0).equals("死亡")){
                        have=false;
                    }
                    break;
                default:
                    break;
            }
        }
        return have;
    }
    /**
     * Maps a row id to its label; any other id yields an empty string.
     */
    private String ViewName(View view) {
        String viewname = "";
        switch (view.getId()) {
            case R.id.CompleteFirstAid:
                viewname = "完成急救任务";
                break;
            case R.id.Transfer:
                viewname = "转运";
                break;
            case R.id.Dead:
                viewname = "死亡";
                break;
            default:
                break;
        }
        return viewname;
    }

    /**
     * This screen sends no presenter request, so neither callback has anything to handle.
     */
    @Override
    public void getDataSuccess(int flag, Object data) {

    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * The icon and text views of each row are looked up so that reset_bg can recolour them; the
     * three rows and the confirm button all share this activity as their click listener.
     */
    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        CFAIcon = (ImageView) findViewById(R.id.CFA_icon);
        CFAText = (TextView) findViewById(R.id.CFA_text);
        CompleteFirstAid = (RelativeLayout) findViewById(R.id.CompleteFirstAid);
        CompleteFirstAid.setOnClickListener(this);

        transferIcon = (ImageView) findViewById(R.id.transfer_icon);
        transferText = (TextView) findViewById(R.id.transfer_text);
        Transfer = (RelativeLayout) findViewById(R.id.Transfer);
        Transfer.setOnClickListener(this);
        deadIcon = (ImageView) findViewById(R.id.dead_icon);
        deadText = (TextView) findViewById(R.id.dead_text);
        Dead = (RelativeLayout) findViewById(R.id.Dead);
        Dead.setOnClickListener(this);
        btConfirm = (RelativeLayout) findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(this);
    }
}
