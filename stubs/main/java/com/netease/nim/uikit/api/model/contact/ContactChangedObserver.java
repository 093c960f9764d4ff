// Stand-in for the NetEase NIM UIKit: told when the logged-in account's friends change.
package com.netease.nim.uikit.api.model.contact;

import java.util.List;

/** The stand-in keeps no blacklist, so the blacklist calls never come. */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
