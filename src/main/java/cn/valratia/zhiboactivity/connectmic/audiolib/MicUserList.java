/*
 * Holds one shared, lazily created list of who is on the mic, with a uid, an operator uid, a muted
 * flag and a slot index per entry. Lookups are linear scans where the first match wins. addUser
 * never checks for an existing uid, so removal by uid or index drops every match, while
 * updateUser, getUser and isMuted see only the first one. reset drops the shared instance, so the
 * next getInstance builds an empty one.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MicUserList {
    private static MicUserList instance;
    List<MicUserEntry> micUsers = new ArrayList<>(6);

    private MicUserList() {

    }

    public static MicUserList getInstance() {
        if (instance == null) {
            instance = new MicUserList();
        }
        return instance;
    }

    /**
     * Removes every entry whose slot index equals rank, going through the iterator so the list can
     * shrink while it is walked.
     */
    public void removeByIndex(int rank) {
        if (micUsers != null && micUsers.size() > 0) {
            Iterator<MicUserEntry> it = micUsers.iterator();
            while (it.hasNext()) {
                int x = it.next().getIndex();
                if (x == rank) {
                    it.remove();
                }
            }
        }
    }

    public void clear() {
        micUsers.clear();
    }

    /**
     * The anchor counts as on mic without having an entry, but only for a positive uid. So uid 0
     * never matches the anchor here, though it can still match an entry with uid 0.
     */
    public boolean isOnMic(long uid) {
        long anchor = LogicCenter.getInstance().getAnchorId();
        if (uid > 0 && anchor == uid) {
            return true;
        }
        for (MicUserEntry entry : micUsers) {
            if (uid == entry.uid) {
                return true;
            }
        }
        return false;
    }

    public void removeUser(long uid) {
        if (micUsers != null && micUsers.size() > 0) {
            Iterator<MicUserEntry> it = micUsers.iterator();
            while (it.hasNext()) {
                long x = it.next().getUid();
                if (x == uid) {
                    it.remove();
                }
            }
        }
    }

    public void addUser(long uid, long operatorUid, boolean muted, int index) {
        micUsers.add(new MicUserEntry(uid, operatorUid, muted, index));
    }

    public void updateUser(long uid, long operatorUid, boolean muted) {
        for (MicUserEntry entry : micUsers) {
            if (uid == entry.uid) {
                entry.muted = muted;
                entry.operatorUid = operatorUid;
                return;
            }
        }
    }

    /**
     * Also clears the dropped instance's list, so anyone holding the old reference sees it empty.
     */
    public void reset() {
        if (instance != null) {
            micUsers.clear();
            instance = null;
        }
    }

    /**
     * True only when the user has an entry and the local user is recorded as its operator.
     */
    public boolean isOpMicUser(long uid) {
        for (MicUserEntry entry : micUsers) {
            if (uid == entry.uid) {
                return entry.operatorUid == AppKernelManager.localUser.getAiUserId();
            }
        }
        return false;
    }

    public MicUserEntry getUser(long uid) {
        for (MicUserEntry entry : micUsers) {
            if (uid == entry.uid) {
                return entry;
            }
        }
        return null;
    }

    public boolean isMuted(long uid) {
        for (MicUserEntry entry : micUsers) {
            if (uid == entry.uid) {
                return entry.muted;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no entry holds that slot.
     */
    public long getUidByIndex(int index) {
        for (MicUserEntry entry : micUsers) {
            if (index == entry.index) {
                return entry.uid;
            }
        }
        return 0;
    }

    /**
     * Builds a new list on each call and skips null entries, so callers can change it without
     * touching the shared list; the entry objects themselves are shared.
     */
    public List<MicUserEntry> getUsers() {
        List<MicUserEntry> micUserEntries = new ArrayList<>();
        if (micUsers != null) {
            for (MicUserEntry entry : micUsers) {
                if (entry != null) {
                    micUserEntries.add(entry);
                }
            }
        }
        return micUserEntries;
    }

    public static class MicUserEntry {
        private long uid;
        private long operatorUid;
        private boolean muted;
        private int index;

        public MicUserEntry(long uid, long operatorUid, boolean muted, int index) {
            this.uid = uid;
            this.operatorUid = operatorUid;
            this.muted = muted;
            this.index = index;
        }

        /**
         * Equality is by uid alone; any other object type falls back to identity.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof MicUserEntry) {
                MicUserEntry other = (MicUserEntry) obj;
                return other.uid == uid;
            }
            return super.equals(obj);
        }

        public long getOperatorUid() {
            return operatorUid;
        }

        public long getUid() {
            return uid;
        }

        public boolean isMuted() {
            return muted;
        }

        public int getIndex() {
            return index;
        }
    }
}
