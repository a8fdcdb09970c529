// Stand-in for the NetEase NIM SDK's AuthService: there is no IM cloud here, so login always
// succeeds and makes its account the one that sends and reads messages in the in-memory
// MsgService, and has NIMClient notify the team messages that the account has not read; logout
// clears it.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {

    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        account = info.getAccount();
        NIMClient.notifyUnread(NIMClient.getService(MsgService.class).queryUnreadMessages());
        return new InvocationFuture<>(info);
    }

    public void logout() {
        account = null;
    }

    /** The logged-in account, or null. */
    public String getLoginAccount() {
        return account;
    }
}
