// Stand-in for iFlytek's SpeechConstant: the parameter names the app sets on the dictation dialog.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
}
