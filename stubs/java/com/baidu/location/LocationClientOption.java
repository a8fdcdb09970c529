// Stand-in for the Baidu location SDK's LocationClientOption: how often to report (a scan span
// under 1000 ms means one fix) and whether fixes carry the address.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean isNeedAddress;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
