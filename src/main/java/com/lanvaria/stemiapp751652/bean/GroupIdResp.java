package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of group/getGroupId: the chat group of a patient.
 */
public class GroupIdResp extends BaseResp {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
