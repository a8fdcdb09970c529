/*
 * Collects fifteen item scores from radio groups, keeps a running total on screen, and on the top
 * bar's right button sends every item plus the total to the presenter as one JSON array. onCreate
 * reads the patient id, binds the views in initView, then attaches a listener per group in
 * groupChange; each listener stores its item's score in an int field and recomputes the total via
 * setTotalScoreText. A bottom date picker fills the time label, which is read back only at save
 * time. The presenter reports back through getDataSuccess, which returns the saved id to the
 * caller and finishes, or getDataFailed, which keeps the screen open.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.CuZhongPingFenResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

/**
 * Acts as its own BaseView so presenter results arrive here, and as the click listener for the
 * time label.
 */
public class NihssActivity extends MvpActivity<PatientCreatePresenter> implements BaseView  ,View.OnClickListener {
    /**
     * Patient id: read from the "pId" extra on start and replaced by the id in the save response
     * before it is returned under "pid".
     */
    private String  pid;
    private BottomDatePickerDialog mPickerDialog;
    /**
     * Per-item scores, one per radio group, plus their derived total. All start at 0, so a group
     * the user never touches is submitted as 0 and adds 0 to the total.
     */
    private int s_oneA ,s_oneB,s_oneC,s_TWO,s_Three,s_four ,s_FiveA,s_FiveB,s_SixA,s_SixB,s_Seven,s_Eight,s_Nine,s_Ten,s_Eleven,s_total;
    private TextView NihssTime;
    /**
     * time holds the label text captured at save; it stays null if the label was never changed
     * before the first save. scoreCodeId is set to an empty string in onCreate and sent as is.
     */
    private String time,scoreCodeId;
    /**
     * Radio groups in the same order as the score fields and the entries of the submitted array;
     * each group is paired with exactly one score field by its listener in groupChange.
     */
    private RadioGroup oneA;
    private RadioGroup oneB;
    private RadioGroup oneC;
    private RadioGroup TWO;
    private RadioGroup Three;
    private RadioGroup four;
    private RadioGroup FiveA;
    private RadioGroup FiveB;
    private RadioGroup SixA;
    private RadioGroup SixB;
    private RadioGroup Seven;
    private RadioGroup Eight;
    private RadioGroup Nine;
    private RadioGroup Ten;
    private RadioGroup Eleven;
    /**
     * Shows s_total; it is written only by setTotalScoreText, so it stays at the layout's own text
     * until the first selection.
     */
    private TextView total_text;
    private TopBar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nihss);
        // Starts as an empty string so the presenter receives a non-null id.
        scoreCodeId ="";
        pid = getIntent().getStringExtra("pId");
        initView();
        groupChange();
    }

    /**
     * Binds every view by id and wires the save action; the score fields themselves are not read
     * until the right button is pressed, so the array always holds the latest selections.
     */
    public void initView(){
        NihssTime = (TextView)findViewById(R.id.NihssTime);
        NihssTime.setOnClickListener(this);
        oneA =  (RadioGroup)findViewById(R.id.oneA);
        oneB =  (RadioGroup)findViewById(R.id.oneB);
        oneC =  (RadioGroup)findViewById(R.id.oneC);
        TWO = (RadioGroup)findViewById(R.id.TWO);
        Three =  (RadioGroup)findViewById(R.id.Three);
        four =  (RadioGroup)findViewById(R.id.four);
        FiveA =  (RadioGroup)findViewById(R.id.FiveA);
        FiveB =  (RadioGroup)findViewById(R.id.FiveB);
        SixA = (RadioGroup)findViewById(R.id.SixA);
        SixB = (RadioGroup)findViewById(R.id.SixB);
        Seven =  (RadioGroup)findViewById(R.id.Seven);
        Eight =  (RadioGroup)findViewById(R.id.Eight);
        Nine = (RadioGroup)findViewById(R.id.Nine);
        Ten = (RadioGroup)findViewById(R.id.Ten);
        Eleven = (RadioGroup)findViewById(R.id.Eleven);
        total_text = (TextView)findViewById(R.id.total_text);
        topbar = (TopBar)findViewById(R.id.topBar);
        // The save handler builds the request from the current field values at click time, not
        // from the views.
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
               // The progress dialog is shown before the request starts. Only getDataSuccess
               // finishes the activity; getDataFailed closes the dialog and shows the error.
               showProgressDialog("");
                // Builds one object per item, each with a "value" (the score as a string) and a
                // "code" that identifies the item to the server.
                JsonArray array = new JsonArray();
                JsonObject oneAjson = new JsonObject();
                JsonObject oneBjson = new JsonObject();
                JsonObject oneCjson = new JsonObject();
                JsonObject TWOjson = new JsonObject();
                JsonObject Threejson = new JsonObject();
                JsonObject fourjson = new JsonObject();
                JsonObject FiveAjson = new JsonObject();
                JsonObject FiveBjson = new JsonObject();
                JsonObject SixAjson = new JsonObject();
                JsonObject SixBjson = new JsonObject();
                JsonObject Sevenjson = new JsonObject();
                JsonObject Eightjson = new JsonObject();
                JsonObject Ninejson = new JsonObject();
                JsonObject Tenjson = new JsonObject();
                JsonObject Elevenjson = new JsonObject();
                JsonObject Totaljson = new JsonObject();
                // Scores of 9 are sent unchanged here; only the displayed total maps them to 0.
                // For example, choosing the 9 option in FiveA sends "9" for COM_I109 while adding
                // nothing to s_total.
                oneAjson.addProperty("value",String.valueOf(s_oneA));
                oneAjson.addProperty("code","COM_I103");
                oneBjson.addProperty("value",String.valueOf(s_oneB));
                oneBjson.addProperty("code","COM_I104");
                oneCjson.addProperty("value",String.valueOf(s_oneC));
                oneCjson.addProperty("code","COM_I105");
                TWOjson.addProperty("value",String.valueOf(s_TWO));
                TWOjson.addProperty("code","COM_I106");
                Threejson.addProperty("value",String.valueOf(s_Three));
                Threejson.addProperty("code","COM_I107");
                fourjson.addProperty("value",String.valueOf(s_four));
                fourjson.addProperty("code","COM_I108");
                FiveAjson.addProperty("value",String.valueOf(s_FiveA));
                FiveAjson.addProperty("code","COM_I109");
                FiveBjson.addProperty("value",String.valueOf(s_FiveB));
                FiveBjson.addProperty("code","COM_I110");
                SixAjson.addProperty("value",String.valueOf(s_SixA));
                SixAjson.addProperty("code","COM_I111");
                SixBjson.addProperty("value",String.valueOf(s_SixB));
                SixBjson.addProperty("code","COM_I112");
                Sevenjson.addProperty("value",String.valueOf(s_Seven));
                Sevenjson.addProperty("code","COM_I113");
                Eightjson.addProperty("value",String.valueOf(s_Eight));
                Eightjson.addProperty("code","COM_I114");
                Ninejson.addProperty("value",String.valueOf(s_Nine));
                Ninejson.addProperty("code","COM_I115");
                Tenjson.addProperty("value",String.valueOf(s_Ten));
                Tenjson.addProperty("code","COM_I116");
                Elevenjson.addProperty("value",String.valueOf(s_Eleven));
                Elevenjson.addProperty("code","COM_I117");
                // The total is sent as its own entry, using the value last computed by
                // setTotalScoreText rather than a fresh sum, so it matches what total_text shows.
                Totaljson.addProperty("value",String.valueOf(s_total));
                Totaljson.addProperty("code","COM_I058");
                // Entries are appended in the same order as the radio groups, with the total last,
                // giving sixteen entries in all.
                array.add(oneAjson);
                array.add(oneBjson);
                array.add(oneCjson);
                array.add(TWOjson);
                array.add(Threejson);
                array.add(fourjson);
                array.add(FiveAjson);
                array.add(FiveBjson);
                array.add(SixAjson);
                array.add(SixBjson);
                array.add(Sevenjson);
                array.add(Eightjson);
                array.add(Ninejson);
                array.add(Tenjson);
                array.add(Elevenjson);
                array.add(Totaljson);
                // The label text is taken as the time only when it differs from this exact string;
                // otherwise time keeps its earlier value, which is null if nothing was picked
                // before.
                if (!NihssTime.getText().toString().equals("请选择评分时间")){
                    time = NihssTime.getText().toString();
                }
                // Sends patient id, scoreCodeId, time and the item array; the result comes back
                // asynchronously through getDataSuccess or getDataFailed.
                mPresenter.addOrUpdateNScore(pid,scoreCodeId,time,array);
            }
        });
    }

    /**
     * Attaches one listener per group. Each maps the checked button id to a score, writes that
     * score field, then recomputes the total, so the total is always refreshed after the field
     * changes.
     */
    void groupChange(){
        oneA.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids that match no case, such as the -1 a group reports when its check is
                // cleared, leave s_oneA and the total unchanged.
                switch(checkedId){
                    case R.id.oneA0:
                        s_oneA=0;
                        setTotalScoreText();
                        break;
                    case R.id.oneA1:
                        s_oneA=1;
                        setTotalScoreText();
                        break;
                    case R.id.oneA2:
                        s_oneA=2;
                        setTotalScoreText();
                        break;
                    case R.id.oneA3:
                        s_oneA=3;
                        setTotalScoreText();
                        break;
                }
            }
        });
        // oneB, oneC, TWO, Eight and Eleven offer only 0 to 2; oneA, Three, four and Nine go up to
        // 3.
        oneB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.oneB0:
                        s_oneB=0;
                        setTotalScoreText();
                        break;
                    case R.id.oneB1:
                        s_oneB=1;
                        setTotalScoreText();
                        break;
                    case R.id.oneB2:
                        s_oneB=2;
                        setTotalScoreText();
                        break;
                }
            }
        });
        oneC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.oneC0:
                        s_oneC=0;
                        setTotalScoreText();
                        break;
                    case R.id.oneC1:
                        s_oneC=1;
                        setTotalScoreText();
                        break;
                    case R.id.oneC2:
                        s_oneC=2;
                        setTotalScoreText();
                        break;
                }
            }
        });
        TWO.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.TWO0:
                        s_TWO=0;
                        setTotalScoreText();
                        break;
                    case R.id.TWO1:
                        s_TWO=1;
                        setTotalScoreText();
                        break;
                    case R.id.TWO2:
                        s_TWO=2;
                        setTotalScoreText();
                        break;
                }
            }
        });
        Three.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Three0:
                        s_Three=0;
                        setTotalScoreText();
                        break;
                    case R.id.Three1:
                        s_Three=1;
                        setTotalScoreText();
                        break;
                    case R.id.Three2:
                        s_Three=2;
                        setTotalScoreText();
                        break;
                    case R.id.Three3:
                        s_Three=3;
                        setTotalScoreText();
                        break;
                }
            }
        });
        four.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.four0:
                        s_four=0;
                        setTotalScoreText();
                        break;
                    case R.id.four1:
                        s_four=1;
                        setTotalScoreText();
                        break;
                    case R.id.four2:
                        s_four=2;
                        setTotalScoreText();
                        break;
                    case R.id.four3:
                        s_four=3;
                        setTotalScoreText();
                        break;
                }
            }
        });

        // FiveA, FiveB, SixA and SixB accept 0 to 4 and also 9; the 9 option is stored as 9 but
        // counted as 0 by setTotalScoreText.
        FiveA.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.FiveA0:
                        s_FiveA=0;
                        setTotalScoreText();
                        break;
                    case R.id.FiveA1:
                        s_FiveA=1;
                        setTotalScoreText();
                        break;
                    case R.id.FiveA2:
                        s_FiveA=2;
                        setTotalScoreText();
                        break;
                    case R.id.FiveA3:
                        s_FiveA=3;
                        setTotalScoreText();
                        break;
                    case R.id.FiveA4:
                        s_FiveA=4;
                        setTotalScoreText();
                        break;
                    case R.id.FiveA9:
                        s_FiveA=9;
                        setTotalScoreText();
                        break;
                }
            }
        });

        FiveB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.FiveB0:
                        s_FiveB=0;
                        setTotalScoreText();
                        break;
                    case R.id.FiveB1:
                        s_FiveB=1;
                        setTotalScoreText();
                        break;
                    case R.id.FiveB2:
                        s_FiveB=2;
                        setTotalScoreText();
                        break;
                    case R.id.FiveB3:
                        s_FiveB=3;
                        setTotalScoreText();
                        break;
                    case R.id.FiveB4:
                        s_FiveB=4;
                        setTotalScoreText();
                        break;
                    case R.id.FiveB9:
                        s_FiveB=9;
                        setTotalScoreText();
                        break;
                }
            }
        });

        SixA.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.SixA0:
                        s_SixA=0;
                        setTotalScoreText();
                        break;
                    case R.id.SixA1:
                        s_SixA=1;
                        setTotalScoreText();
                        break;
                    case R.id.SixA2:
                        s_SixA=2;
                        setTotalScoreText();
                        break;
                    case R.id.SixA3:
                        s_SixA=3;
                        setTotalScoreText();
                        break;
                    case R.id.SixA4:
                        s_SixA=4;
                        setTotalScoreText();
                        break;
                    case R.id.SixA9:
                        s_SixA=9;
                        setTotalScoreText();
                        break;
                }
            }
        });
        SixB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.SixB0:
                        s_SixB=0;
                        setTotalScoreText();
                        break;
                    case R.id.SixB1:
                        s_SixB=1;
                        setTotalScoreText();
                        break;
                    case R.id.SixB2:
                        s_SixB=2;
                        setTotalScoreText();
                        break;
                    case R.id.SixB3:
                        s_SixB=3;
                        setTotalScoreText();
                        break;
                    case R.id.SixB4:
                        s_SixB=4;
                        setTotalScoreText();
                        break;
                    case R.id.SixB9:
                        s_SixB=9;
                        setTotalScoreText();
                        break;
                }
            }
        });
        // Seven accepts 0 to 2 or 9, with 9 again excluded from the total.
        Seven.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Seven0:
                        s_Seven=0;
                        setTotalScoreText();
                        break;
                    case R.id.Seven1:
                        s_Seven=1;
                        setTotalScoreText();
                        break;
                    case R.id.Seven2:
                        s_Seven=2;
                        setTotalScoreText();
                        break;
                    case R.id.Seven9:
                        s_Seven=9;
                        setTotalScoreText();
                        break;
                }
            }
        });
        Eight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Eight0:
                        s_Eight=0;
                        setTotalScoreText();
                        break;
                    case R.id.Eight1:
                        s_Eight=1;
                        setTotalScoreText();
                        break;
                    case R.id.Eight2:
                        s_Eight=2;
                        setTotalScoreText();
                        break;
                }
            }
        });
        Nine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Nine0:
                        s_Nine=0;
                        setTotalScoreText();
                        break;
                    case R.id.Nine1:
                        s_Nine=1;
                        setTotalScoreText();
                        break;
                    case R.id.Nine2:
                        s_Nine=2;
                        setTotalScoreText();
                        break;
                    case R.id.Nine3:
                        s_Nine=3;
                        setTotalScoreText();
                        break;
                }
            }
        });
        // Ten accepts 0 to 2 or 9; like Seven, its 9 is mapped to 0 in the sum.
        Ten.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Ten0:
                        s_Ten=0;
                        setTotalScoreText();
                        break;
                    case R.id.Ten1:
                        s_Ten=1;
                        setTotalScoreText();
                        break;
                    case R.id.Ten2:
                        s_Ten=2;
                        setTotalScoreText();
                        break;
                    case R.id.Ten9:
                        s_Ten=9;
                        setTotalScoreText();
                        break;
                }
            }
        });
        Eleven.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.Eleven0:
                        s_Eleven=0;
                        setTotalScoreText();
                        break;
                    case R.id.Eleven1:
                        s_Eleven=1;
                        setTotalScoreText();
                        break;
                    case R.id.Eleven2:
                        s_Eleven=2;
                        setTotalScoreText();
                        break;
                }
            }
        });
    }
    /**
     * Recomputes the total from all fifteen score fields each time any one of them changes, rather
     * than adjusting it by the difference.
     */
    private void setTotalScoreText() {
        // a score of 9 counts as 0 in the total
        int fiveA = s_FiveA==9 ? 0:s_FiveA;
        int fiveB = s_FiveB==9 ? 0:s_FiveB;
        int sixA = s_SixA==9 ? 0:s_SixA;
        int sixB = s_SixB==9 ? 0:s_SixB;
        int seven = s_Seven==9 ? 0:s_Seven;
        int ten = s_Ten==9 ? 0:s_Ten;
        // Worked example: oneA 1, FiveA 9, Seven 2, Ten 9 and all else 0 gives 1 + 0 + 2 + 0 = 3,
        // while the submitted values still carry the two 9s.
        s_total =s_oneA+ s_oneB+ s_oneC+ s_TWO+ s_Three+ s_four+ fiveA+ fiveB+ sixA+ sixB+ seven+ s_Eight+ s_Nine+ ten+ s_Eleven;
        // Concatenating with an empty string turns the int into its decimal text, for example 3
        // becomes "3".
        total_text.setText(s_total+"");
    }

    /**
     * Only the time label is registered with this listener; clicks on any other view fall through
     * the switch and do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.NihssTime:
                showDatePickerDialog(NihssTime);
                break;
        }
    }

    /**
     * Builds a fresh picker on every click and writes the chosen date and time into the given
     * label; the label text is what the save handler reads later.
     */
    private void showDatePickerDialog(final TextView textView){
        mPickerDialog= new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {
                StringBuilder sb = new StringBuilder();
                // The picker supplies only the fields up to index 4; the seconds are taken from
                // the device clock at the moment of confirmation.
                int i = Calendar.getInstance().get(Calendar.SECOND);
                String seaconde;
                // Pads the seconds to two digits: a second of 7 becomes "07", while 42 stays "42".
                if (i>9) seaconde = String.valueOf(i);  else seaconde="0"+String.valueOf(i);
                // Joins the picker's first five values as year-month-day hour:minute and then the
                // seconds, for example "Y-M-D h:m:07" with the picker's own values in place of the
                // letters.
                sb.append(time[0])
                        .append("-")
                        .append(time[1])
                        .append("-")
                        .append(time[2])
                        .append(" ")
                        .append(time[3])
                        .append(":")
                        .append(time[4])
                        .append(":")
                        .append(seaconde);
                textView.setText(sb.toString());
            }
        }).create();
        mPickerDialog.show();

    }

    /**
     * Handles only the add-or-update result flag; any other flag matches no case and the screen
     * stays open.
     */
    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.patient_addupdate_data:
                showToastRight("保存成功");
                // The response is cast to CuZhongPingFenResp, so the presenter must deliver that
                // type for this flag or the cast throws ClassCastException.
                CuZhongPingFenResp bean = (CuZhongPingFenResp) data;
                pid = bean.getId();
                Intent intent = new Intent();
                // Returns the id under the key "pid", while the incoming extra was read under
                // "pId"; callers must read the result with this exact key.
                intent.putExtra("pid", pid);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    /**
     * Closes the progress dialog and shows the message but keeps the activity and all selections,
     * so the user can press save again.
     */
    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        showToastCross(msg);
    }

    /**
     * Passes this activity for both constructor arguments, so as the BaseView it receives the
     * outcome of addOrUpdateNScore through getDataSuccess and getDataFailed.
     */
    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

}
