/*
 * Contract a view implements so a presenter can hand back a result tagged by an int type, or a
 * failure message.
 */
package com.lanvaria.stemiapp751652.base;

public interface BaseView {
    void getDataSuccess(int type,Object obj);
    void getDataFailed(String s);
}
