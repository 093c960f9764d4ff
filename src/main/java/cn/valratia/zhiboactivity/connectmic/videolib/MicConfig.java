/*
 * Carries one RTC membership event. A Builder collects the action, uid, index, name, flags, level
 * and local flag, and build() copies them into a MicConfig. VideoMicPanel.handleRtcEvent reads the
 * action to decide whether to add or remove a video slot, and reads uid and the local flag to pick
 * the view.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class MicConfig {

    /**
     * Values for action. handleRtcEvent acts on ADD and REMOVE; an UPDATE event passes through it
     * with no effect.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int ACTION_UPDATE = 3;

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_SCREEN = 3;

    int index;
    String name;
    int uid;
    int flags;
    int level;
    int action;
    boolean local;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }

    public int getUid() {
        return uid;
    }

    public int getAction() {
        return action;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Only reachable through Builder.build. Any setter that was not called leaves 0, null or
     * false, so an event built without setAction matches none of the action constants.
     */
    private MicConfig(Builder builder) {
        index = builder.index;
        name = builder.name;
        uid = builder.uid;
        action = builder.action;
        local = builder.local;
        flags = builder.flags;
        level = builder.level;

    }

    public static final class Builder {
        private int index;
        private String name;
        private int uid;
        private int flags;
        private int level;
        private int action;
        private boolean local;

        public Builder() {
        }

        public Builder setIndex(int val) {
            index = val;
            return this;
        }

        public Builder setUid(int val) {
            uid = val;
            return this;
        }


        public Builder setAction(int val) {
            action = val;
            return this;
        }

        public Builder setFlags(int val) {
            flags = val;
            return this;
        }

        public Builder setLevel(int val) {
            level = val;
            return this;
        }

        public Builder setName(String val) {
            name = val;
            return this;
        }

        public Builder setLocal(boolean val) {
            local = val;
            return this;
        }

        public MicConfig build() {
            return new MicConfig(this);
        }
    }
}
