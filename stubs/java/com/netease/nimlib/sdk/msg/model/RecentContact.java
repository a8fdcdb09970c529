// Stand-in for the NetEase NIM SDK's RecentContact: a team that has messages, as the logged-in
// account sees it (its unread count).
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {

    private final String contactId;
    private final int unreadCount;

    public RecentContact(String contactId, int unreadCount) {
        this.contactId = contactId;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
