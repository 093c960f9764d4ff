package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A user waiting in the mic queue, posted (sticky) on the EventBus as the queue fills.
 */
public class MicSpeaker {
    private final long uid;
    private final String name;
    private final int photo;
    private final int age;
    private final boolean male;

    public MicSpeaker(long uid, String name, int photo, int age, boolean male) {
        this.uid = uid;
        this.name = name;
        this.photo = photo;
        this.age = age;
        this.male = male;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }

    public int getAge() {
        return age;
    }

    public boolean isMale() {
        return male;
    }
}
