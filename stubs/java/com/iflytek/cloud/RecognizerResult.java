// Stand-in for iFlytek's RecognizerResult: one piece of a dictation, as the JSON text the cloud
// would send.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
