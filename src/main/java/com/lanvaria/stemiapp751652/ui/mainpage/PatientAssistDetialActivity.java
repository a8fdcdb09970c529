/*
 * Shows the fixed label 葡萄糖 with the "value" extra and a mmol/L unit; nothing is fetched or saved.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseActivity;

//辅助检查详情
public class PatientAssistDetialActivity extends BaseActivity {
    private TextView name;
    private TextView value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patientassist_detial_ctivity);
        name = (TextView) findViewById(R.id.assist_name);
        value = (TextView) findViewById(R.id.assist_value);
        Bundle b = getIntent().getExtras();
        name.setText("葡萄糖");
        // For example, a value of "5.6" displays "5.6 mmol/L", and a missing extra falls back to
        // "" and leaves just " mmol/L".
        String va = "" + b.getString("value", "") + " mmol/L";
        value.setText(va);
    }
}
