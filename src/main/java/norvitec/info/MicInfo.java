/*
 * Holds one microphone slot's data: its index, speaker, audio and video configuration, status
 * fields, and two independently updated state codes drawn from the STATE_ constants. Equality and
 * hashing use only the mic index, so two instances with the same index are interchangeable as keys
 * in hash sets and maps whatever their other fields hold. The state codes, isOpen and isVistor are
 * synchronized on the instance, while the plain getters and setters are not.
 */
package norvitec.info;

public class MicInfo  {
    /**
     * State codes are ordered and isOpen compares with >=, so for mState every value from
     * STATE_OPEN (4) up counts as open, including STATE_OPEN_NOVIDEO and STATE_OPEN_NOAUDIO, while
     * for mPushState only STATE_PUSH (6) and above count.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_PULL_SET = 1;
    public static final int STATE_PUSH_SET = 2;
    public static final int STATE_NEAD_PUSH_SET = 3;
    public static final int STATE_OPEN = 4;
    public static final int STATE_PULL = 5;
    public static final int STATE_PUSH = 6;
    public static final int STATE_OPEN_NOVIDEO = 7;
    public static final int STATE_OPEN_NOAUDIO = 8;
    /**
     * Both start at STATE_CLOSE (0) and change only through setPushState and setState; nothing
     * here checks that a value is one of the constants.
     */
    private int mPushState = 0;
    private int mState = 0;
	private SpeakerInfo mSpeaker;
	private byte mbyMicIndex;
	private boolean mbSupportVideo;// 支持视频
	private AudioConfigInfo mstruAudioConfig;
	private VideoConfigInfo mstruVideoConfig;
	private short mwMicStatue;
	private byte mwMicTimeLen;//麦活跃度
	private long mi64ManagerID;//上麦用户ID
	private int mlDeltaSpeakTime;//本次上麦距时间
	public SpeakerInfo getmSpeaker() {
		return mSpeaker;
	}
	public void setmSpeaker(SpeakerInfo mSpeaker) {
		this.mSpeaker = mSpeaker;
	}
	public byte getMbyMicIndex() {
		return mbyMicIndex;
	}
	public void setMbyMicIndex(byte mbyMicIndex) {
		this.mbyMicIndex = mbyMicIndex;
	}
	public boolean isMbSupportVideo() {
		return mbSupportVideo;
	}
	public void setMbSupportVideo(boolean mbSupportVideo) {
		this.mbSupportVideo = mbSupportVideo;
	}
	public AudioConfigInfo getMstruAudioConfig() {
		return mstruAudioConfig;
	}
	public void setMstruAudioConfig(AudioConfigInfo mstruAudioConfig) {
		this.mstruAudioConfig = mstruAudioConfig;
	}
	public VideoConfigInfo getMstruVideoConfig() {
		return mstruVideoConfig;
	}
	public void setMstruVideoConfig(VideoConfigInfo mstruVideoConfig) {
		this.mstruVideoConfig = mstruVideoConfig;
	}
	public short getMwMicStatue() {
		return mwMicStatue;
	}
	public void setMwMicStatue(short mwMicStatue) {
		this.mwMicStatue = mwMicStatue;
	}
	public byte getMwMicTimeLen() {
		return mwMicTimeLen;
	}
	public void setMwMicTimeLen(byte mwMicTimeLen) {
		this.mwMicTimeLen = mwMicTimeLen;
	}
	public long getMi64ManagerID() {
		return mi64ManagerID;
	}
	public void setMi64ManagerID(long mi64ManagerID) {
		this.mi64ManagerID = mi64ManagerID;
	}
	public int getMlDeltaSpeakTime() {
		return mlDeltaSpeakTime;
	}
	public void setMlDeltaSpeakTime(int mlDeltaSpeakTime) {
		this.mlDeltaSpeakTime = mlDeltaSpeakTime;
	}
	@Override
	public String toString() {
		return "MicInfo [mbSupportVideo=" + mbSupportVideo + ", mbyMicIndex="
				+ mbyMicIndex + ", mi64ManagerID=" + mi64ManagerID
				+ ", mlDeltaSpeakTime=" + mlDeltaSpeakTime
				+ ", mstruAudioConfig=" + mstruAudioConfig
				+ ", mstruVideoConfig=" + mstruVideoConfig + ", mwMicStatue="
				+ mwMicStatue + ", mwMicTimeLen=" + mwMicTimeLen + "]";
	}
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		// Two mics with the same index are equal even if speaker, state or configuration differ;
		// hashCode returns that same index so it stays consistent with this.
		return this.getMbyMicIndex() == ((MicInfo) o).getMbyMicIndex();
	}
	@Override
	public int hashCode() {
		return getMbyMicIndex();
	}
	public MicInfo() {}
	public MicInfo(byte mbyMicIndex, boolean mbSupportVideo,
			AudioConfigInfo mstruAudioConfig, VideoConfigInfo mstruVideoConfig,
			short mwMicStatue, byte mwMicTimeLen, long mi64ManagerID,
			int mlDeltaSpeakTime) {
		super();
		this.mbyMicIndex = mbyMicIndex;
		this.mbSupportVideo = mbSupportVideo;
		this.mstruAudioConfig = mstruAudioConfig;
		this.mstruVideoConfig = mstruVideoConfig;
		this.mwMicStatue = mwMicStatue;
		this.mwMicTimeLen = mwMicTimeLen;
		this.mi64ManagerID = mi64ManagerID;
		this.mlDeltaSpeakTime = mlDeltaSpeakTime;
	}

	/**
	 * True only when a new speaker has been set and its isPush() returns false; a null new speaker
	 * gives false.
	 */
	public synchronized boolean isVistor() {
		return NewSpeakmSpeaker != null && ! NewSpeakmSpeaker.isPush();
	}

	private SpeakerInfo NewSpeakmSpeaker;

	public SpeakerInfo getNewSpeakmSpeaker() {
		return NewSpeakmSpeaker;
	}

	public void setNewSpeakmSpeaker(SpeakerInfo newSpeakmSpeaker) {
		NewSpeakmSpeaker = newSpeakmSpeaker;
	}

	public synchronized void setPushState(int state){
		mPushState = state;
	}

	public synchronized void setState(int state){
		mState = state;
	}

	public synchronized int getPushState(){
		return  mPushState;
	}

	public synchronized int getState(){
		return  mState;
	}

	public synchronized boolean isOpen(){
		// Example: state STATE_PULL (5) is open on its own; state STATE_NEAD_PUSH_SET (3) with
		// push state STATE_PUSH_SET (2) is not open.
		return mState >= STATE_OPEN || mPushState >= STATE_PUSH;
	}
}
