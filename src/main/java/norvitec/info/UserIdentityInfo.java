/*
 * Carries one user's identity record (type, time type, level, remaining time, auth, extra data,
 * mvType and end time etime) so it can cross Android component boundaries as a Parcelable or be
 * stored through Java serialization.
 */
package norvitec.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserIdentityInfo implements Parcelable, Serializable{
	private int miType;
	private int miTimeType;
	private int miLevel;
	private long mi64RemainTime;
	private int miAuth;
	private int miExData;
	/** 1: the identity never ends; otherwise it ends at etime (as the login and room JSON carry it). */
	private int mvType;
	public long etime;

	public UserIdentityInfo() {}
	public int getMiType() {
		return miType;
	}
	public void setMiType(int miType) {
		this.miType = miType;
	}
	public int getMiTimeType() {
		return miTimeType;
	}
	public void setMiTimeType(int miTimeType) {
		this.miTimeType = miTimeType;
	}
	public int getMiLevel() {
		return miLevel;
	}
	public void setMiLevel(int miLevel) {
		this.miLevel = miLevel;
	}
	public long getMi64RemainTime() {
		return mi64RemainTime;
	}
	public void setMi64RemainTime(long mi64RemainTime) {
		this.mi64RemainTime = mi64RemainTime;
	}
	public int getMiAuth() {
		return miAuth;
	}
	public void setMiAuth(int miAuth) {
		this.miAuth = miAuth;
	}
	/**
	 * mvType has no setter; within this class only the Parcel constructor assigns it.
	 */
	public int getMvType() {
		return mvType;
	}
	public int getMiExData() {
		return miExData;
	}
	public void setMiExData(int miExData) {
		this.miExData = miExData;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field for field (int, int, int, long, int,
		// int, int, long); a new field has to go in at the same position in both, or every later
		// field is read from the wrong bytes.
		dest.writeInt(miType);
		dest.writeInt(miTimeType);
		dest.writeInt(miLevel);
		dest.writeLong(mi64RemainTime);
		dest.writeInt(miAuth);
		dest.writeInt(miExData);
		dest.writeInt(mvType);
		dest.writeLong(etime);
	}

	protected UserIdentityInfo(Parcel in) {
		miType = in.readInt();
		miTimeType = in.readInt();
		miLevel = in.readInt();
		mi64RemainTime = in.readLong();
		miAuth = in.readInt();
		miExData = in.readInt();
		mvType = in.readInt();
		etime = in.readLong();

	}

	/**
	 * Android looks up this static CREATOR to rebuild instances, each one through the protected
	 * Parcel constructor.
	 */
	public static final Creator<UserIdentityInfo> CREATOR = new Creator<UserIdentityInfo>() {
		@Override
		public UserIdentityInfo createFromParcel(Parcel in) {
			return new UserIdentityInfo(in);
		}

		@Override
		public UserIdentityInfo[] newArray(int size) {
			return new UserIdentityInfo[size];
		}
	};
}
