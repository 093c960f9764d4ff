// Stand-in for the NetEase NIM UIKit: the OnlineStateChangeObservers (whoever tracks online state notifies them).
package com.netease.nim.uikit.api.model.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OnlineStateChangeObservable {
    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public synchronized void notifyOnlineStateChange(Set<String> accounts) {
        for (OnlineStateChangeObserver observer : new ArrayList<>(observers)) {
            observer.onlineStateChange(accounts);
        }
    }
}
