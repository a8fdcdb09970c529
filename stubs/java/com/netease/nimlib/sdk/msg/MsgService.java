// Stand-in for the NetEase NIM SDK's MsgService: team messages kept in memory for the process.
// A message counts as unread for every account but its sender until that account clears the
// team's unread count (the chat screen does so while it shows the team); the logged-in account
// (AuthService) sends and reads. Each change is passed to the recent-contact observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    /** Messages per team id, oldest first. */
    private final Map<String, List<IMMessage>> teams = new HashMap<>();
    /** Per account and team: how many of the team's messages the account has read. */
    private final Map<String, Map<String, Integer>> readMarks = new HashMap<>();

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<String> ids = new ArrayList<>(teams.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        List<RecentContact> contacts = new ArrayList<>();
        for (String id : ids) {
            contacts.add(contactOf(id));
        }
        return new InvocationFuture<>(contacts);
    }

    public InvocationFuture<Void> sendMessage(IMMessage message) {
        message.setFromAccount(account());
        message.setTime(System.currentTimeMillis());
        List<IMMessage> list = teams.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            teams.put(message.getSessionId(), list);
        }
        list.add(message);
        changed(message.getSessionId());
        return new InvocationFuture<>(null);
    }

    /** The team's messages, oldest first. */
    public List<IMMessage> queryTeamMessages(String teamId) {
        List<IMMessage> list = teams.get(teamId);
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /**
     * Marks all of the team's messages read for the logged-in account; observers hear of it when
     * that changed anything.
     */
    public void clearUnreadCount(String teamId) {
        List<IMMessage> list = teams.get(teamId);
        if (list == null) {
            return;
        }
        Map<String, Integer> marks = readMarks.get(account());
        if (marks == null) {
            marks = new HashMap<>();
            readMarks.put(account(), marks);
        }
        Integer read = marks.put(teamId, list.size());
        if (read == null || read != list.size()) {
            changed(teamId);
        }
    }

    private void changed(String teamId) {
        List<RecentContact> changed = new ArrayList<>();
        changed.add(contactOf(teamId));
        NIMClient.getService(MsgServiceObserve.class).notifyRecentContacts(changed);
    }

    /** Every team message that the logged-in account has not read, newest first. */
    public ArrayList<IMMessage> queryUnreadMessages() {
        ArrayList<IMMessage> all = new ArrayList<>();
        for (String id : teams.keySet()) {
            all.addAll(unread(id));
        }
        Collections.sort(all, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return all;
    }

    private RecentContact contactOf(String teamId) {
        return new RecentContact(teamId, unread(teamId).size());
    }

    /** The team's messages that the logged-in account has not read, oldest first. */
    private List<IMMessage> unread(String teamId) {
        List<IMMessage> list = teams.get(teamId);
        Map<String, Integer> marks = readMarks.get(account());
        Integer read = marks == null ? null : marks.get(teamId);
        List<IMMessage> unread = new ArrayList<>();
        for (int i = read == null ? 0 : read; i < list.size(); i++) {
            String from = list.get(i).getFromAccount();
            if (from == null ? account() != null : !from.equals(account())) {
                unread.add(list.get(i));
            }
        }
        return unread;
    }

    private long lastTime(String teamId) {
        List<IMMessage> list = teams.get(teamId);
        return list.get(list.size() - 1).getTime();
    }

    private String account() {
        return NIMClient.getService(AuthService.class).getLoginAccount();
    }
}
