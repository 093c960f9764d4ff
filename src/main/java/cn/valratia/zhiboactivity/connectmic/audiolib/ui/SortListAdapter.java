/*
 * Binds queued candidates into rows with name, avatar, age and sex styling taken only from the
 * SortUser. It also registers child clicks on the put-on button. The button's visibility depends
 * on the adapter-wide micMode, which the fragment sets before notifying.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ImageUrls;

import java.util.List;

public class SortListAdapter extends BaseQuickAdapter<SortListAdapter.SortUser, BaseViewHolder> {
	/**
	 * Defaults to 0 until setMicMode is called.
	 */
	private int micMode;

	public SortListAdapter(int layoutResId, @Nullable List<SortUser> data) {
		super(layoutResId, data);
	}

	/**
	 * Already-drawn rows keep their old state until the adapter is notified.
	 */
	public void setMicMode(int micMode) {
		this.micMode = micMode;
	}

	@Override
	protected void convert(BaseViewHolder helper, SortUser item) {
		helper.setText(R.id.tv_user_name, item.getNickname());
		SimpleDraweeView head = helper.getView(R.id.sdv_user_head);
		head.setImageURI(Uri.parse(ImageUrls.getImageUrl200(item.getUid(), item.getPhotoNum())));

		helper.setText(R.id.iv_age, "" + item.getAge());
		helper.setImageResource(R.id.iv_sex, item.isMale() ? R.drawable.live_ic_male : R.drawable.live_ic_female);
		helper.setBackgroundRes(R.id.lly_sex_bg, item.isMale() ? R.drawable.live_room_matchmaker_male_shape : R.drawable.live_room_matchmaker_female_shape);
		helper.addOnClickListener(R.id.tv_put_on_mic);
		// The visibility argument is micMode != 2, so mode 2 gives the button one state and every
		// other value the other. For example, modes 0 and 1 bind identically.
		helper.setGone(R.id.tv_put_on_mic, micMode != 2);
	}

	/**
	 * Row data; the fragment treats uid as the identity when deduping and removing entries.
	 */
	public static class SortUser {
		private long uid;
		private String nickname;
		private int photoNum;
		private int age;
		private boolean male;

		public SortUser(long uid, String nickname, int photoNum, int age, boolean male) {
			this.uid = uid;
			this.nickname = nickname;
			this.photoNum = photoNum;
			this.age = age;
			this.male = male;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public int getPhotoNum() {
			return photoNum;
		}

		public long getUid() {
			return uid;
		}

		public boolean isMale() {
			return male;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setPhotoNum(int photoNum) {
			this.photoNum = photoNum;
		}

		public int getAge() {
			return age;
		}

		public void setMale(boolean male) {
			this.male = male;
		}
	}
}
