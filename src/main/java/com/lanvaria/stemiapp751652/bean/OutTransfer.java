/*
 * Response model extending BaseResp that describes a transfer: patient id, hospital name and id,
 * contact name and phone, leave and transfer times, and an int flag. Each field has a plain getter
 * and setter with no checks, so null strings pass through unchanged and flag reads 0 until set.
 */
package com.lanvaria.stemiapp751652.bean;

public class OutTransfer extends BaseResp {

    private String transferpatientId;
    private String hospitalName;
    private String linkName;
    private String linkPhoneNum;
    /**
     * Both times are kept as strings, so any parsing or formatting is left to the code that reads
     * them.
     */
    private String leaveTime;
    private String transferTime;
    private String hospitalId;
    /**
     * Read through getFlag; its meaning is defined by whoever fills it.
     */
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTransferpatientId() {
        return transferpatientId;
    }

    public void setTransferpatientId(String transferpatientId) {
        this.transferpatientId = transferpatientId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkPhoneNum() {
        return linkPhoneNum;
    }

    public void setLinkPhoneNum(String linkPhoneNum) {
        this.linkPhoneNum = linkPhoneNum;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }
}
