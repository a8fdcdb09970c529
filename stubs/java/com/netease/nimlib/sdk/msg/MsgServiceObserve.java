// Stand-in for the NetEase NIM SDK's MsgServiceObserve: keeps the recent-contact observers, which
// the in-memory MsgService calls (on the main thread) with the contacts that changed.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<List<RecentContact>>> recentContactObservers = new ArrayList<>();

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) {
            if (!recentContactObservers.contains(observer)) {
                recentContactObservers.add(observer);
            }
        } else {
            recentContactObservers.remove(observer);
        }
    }

    void notifyRecentContacts(final List<RecentContact> changed) {
        final List<Observer<List<RecentContact>>> observers = new ArrayList<>(recentContactObservers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<RecentContact>> observer : observers) {
                    if (recentContactObservers.contains(observer)) {
                        observer.onEvent(changed);
                    }
                }
            }
        });
    }
}
