/*
 * A test screen that reads typed text aloud. onCreate starts a TextToSpeech engine with this
 * activity as its init listener, onInit sets the China locale and shows a toast if that language
 * lacks data, and each button click speaks the text unless speech is already playing. onDestroy
 * shuts the engine down.
 */
package com.lanvaria.stemiapp751652.widget;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.TestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文字转语音测试页面
 */

public class TestActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    private Button button;
    private EditText editText;
    private TextToSpeech textToSpeech;
    private List<TestBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("AAAAAA", "bbbbbbb");
        setContentView(R.layout.tts_demo);
        // The engine starts in the background and onInit runs later, so a click before then can
        // reach an engine whose language is not yet set.
        textToSpeech = new TextToSpeech(this, this);
        editText = (EditText) findViewById(R.id.TTS);
        button = (Button) findViewById(R.id.button22);
        button.setOnClickListener(this);

    }

    public void initdata() {
    }

    @Override
    protected void onDestroy() {
        // The engine is released here, before the activity finishes being destroyed.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // On a failed init no language is set and no message is shown.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // A click while speech is playing is ignored; QUEUE_FLUSH otherwise replaces anything
        // still queued with the new text.
        if (textToSpeech != null && !textToSpeech.isSpeaking()) {
            textToSpeech.setPitch(1.0f);//方法可以设置音调值，1.0是常规
            textToSpeech.speak(editText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
