// Stand-in for the NetEase NIM UIKit: the ContactChangedObservers, fed by the IM stand-in's friend changes.
package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public synchronized void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver observer : new ArrayList<>(observers)) {
            observer.onAddedOrUpdatedFriends(accounts);
        }
    }

    public synchronized void notifyDelete(List<String> accounts) {
        for (ContactChangedObserver observer : new ArrayList<>(observers)) {
            observer.onDeletedFriends(accounts);
        }
    }
}
