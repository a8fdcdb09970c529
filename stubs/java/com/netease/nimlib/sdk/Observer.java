// Stand-in for the NetEase NIM SDK's Observer: receives events from the stand-in's observe services.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
