/*
 * Holds the login reply's session, IM account and profile fields, each with a getter and a setter,
 * so values can be read after login and also filled or replaced by other code. No field has an
 * initial value: text fields start as null and numeric ones as 0 until something sets them.
 */
package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of the login routes: the doctor's session, IM account and profile. latitude and longitude
 * are the doctor's hospital position, kept as text.
 */
public class LoginResp extends BaseResp {
    private String imId;
    private String token;
    private String imToken;
    private String companyName;
    /**
     * docType, lineState, companyType and drillModel are ints, so one that is never set reads as 0
     * and cannot be told apart from a real 0.
     */
    private int docType;
    private String positionName;
    private int lineState;
    private String headImagePath;
    private String name;
    private int companyType;
    /**
     * The field name starts with a capital J. With name-based mapping such as Gson's default, the
     * reply key must be spelled JPushAlias exactly, and the same holds for JPushTags.
     */
    private String JPushAlias;
    private String JPushTags;
    /**
     * Text, so code that needs a number must parse it; Double.parseDouble throws on null or on an
     * empty string.
     */
    private String latitude;
    private String longitude;
    private int drillModel;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getLineState() {
        return lineState;
    }

    public void setLineState(int lineState) {
        this.lineState = lineState;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCompanyType() {
        return companyType;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public String getJPushAlias() {
        return JPushAlias;
    }

    public void setJPushAlias(String JPushAlias) {
        this.JPushAlias = JPushAlias;
    }

    public String getJPushTags() {
        return JPushTags;
    }

    public void setJPushTags(String JPushTags) {
        this.JPushTags = JPushTags;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getDrillModel() {
        return drillModel;
    }

    public void setDrillModel(int drillModel) {
        this.drillModel = drillModel;
    }
}
