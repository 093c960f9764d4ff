/*
 * Forwards four NIM team events, team updated, team removed, member updated and member removed, to
 * an OnTeamChatChangeObserver set through bindObserver. The TeamObserver lifecycle observer calls
 * registerObservers(true) on ON_CREATE and registerObservers(false) on ON_DESTROY. The same four
 * observer fields are passed both times. Each SDK observer hands its payload to the bound observer
 * unchanged, so bindObserver must run before the first event, or the forwarding call throws a
 * NullPointerException.
 */
package com.netease.nim.uikit.refactor.inm.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class NimTeamStateObserver {
    //==============================成员变量========================================================
    private OnTeamChatChangeObserver mOnTeamChatChangeObserver;
    /**
     * True between the owner's ON_RESUME and ON_PAUSE, false otherwise and before the first
     * resume.
     */
    private boolean isResume;

    //==============================构造观察者类========================================================
    private NimTeamStateObserver(LifecycleOwner lifecycleOwner) {
        // If the owner is already created, androidx replays ON_CREATE to the new observer, so
        // subscription happens here at once.
        lifecycleOwner.getLifecycle().addObserver(new TeamObserver());
    }

    public static NimTeamStateObserver newInstance(LifecycleOwner lifecycleOwner) {
        return new NimTeamStateObserver(lifecycleOwner);
    }

    /**
     * mListObserver is the observer that forwards member removals.
     */
    private void observeMemberRemove(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(mListObserver, register);
    }

    private void observeMemberUpdate(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(memberUpdateObserver, register);
    }

    private void observeTeamRemove(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, register);
    }

    private void observeTeamUpdate(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
    }


    /**
     * True subscribes and false unsubscribes all four SDK observers, each through its own helper
     * above.
     */
    private void registerObservers(boolean register) {
        observeTeamUpdate(register);
        observeTeamRemove(register);
        observeMemberUpdate(register);
        observeMemberRemove(register);
    }



    //==============================公共方法===================================================

    public void bindObserver(OnTeamChatChangeObserver observer) {
        mOnTeamChatChangeObserver = observer;
    }


    public interface OnTeamChatChangeObserver {
        /**
         * Receives the updated teams exactly as the SDK delivers them, as a batch.
         */
        void observeTeamUpdate(List<Team> teams);
        /**
         * Removal arrives one Team at a time, unlike the list-based callbacks.
         */
        void observeTeamRemove(Team team);
        void observeMemberUpdate(List<TeamMember> members);
        void observeMemberRemove(List<TeamMember> members);

    }

    //===========================绑定生命周期观察者========================================
    public class TeamObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            // Subscribe when the owner is created so team events are received for its whole life.
            registerObservers(true);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            isResume = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            isResume = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Unsubscribe on destroy so the SDK stops calling into this object.
            registerObservers(false);
        }

    }

    //***************************************NIM观察者**********************************************
    private Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // Passes the batch through as is; any filtering to a single team is left to the bound
            // observer.
            mOnTeamChatChangeObserver.observeTeamUpdate(teams);
        }
    };

    private Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            mOnTeamChatChangeObserver.observeTeamRemove(team);
        }
    };
    private Observer<List<TeamMember>> mListObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> teamMembers) {
            // Member removals arrive as a list and go to observeMemberRemove.
            mOnTeamChatChangeObserver.observeMemberRemove(teamMembers);
        }
    };
    private Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            // Member changes arrive as a list and go to observeMemberUpdate.
            mOnTeamChatChangeObserver.observeMemberUpdate(members);
        }
    };
}
