package com.lanvaria.stemiapp751652.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvaria.stemiapp751652.utils.AM;

/**
 * Every screen of the app; AM keeps the open ones so that LoginActivity can close them all.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AM.put(this);
    }

    @Override
    protected void onDestroy() {
        AM.pop();
        super.onDestroy();
    }
}
