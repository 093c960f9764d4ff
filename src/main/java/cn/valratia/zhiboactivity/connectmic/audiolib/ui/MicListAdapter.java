/*
 * Binds on-mic users into list rows. The name and avatar come from the local user's room live map
 * when the uid is found there, and otherwise from the MicUser itself. Sex icon, sex background and
 * age always come from the item. Two row buttons register child clicks that the hosting listener
 * receives through the adapter.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ImageUrls;

import java.util.List;

public class MicListAdapter extends BaseQuickAdapter<MicListAdapter.MicUser, BaseViewHolder> {
	public MicListAdapter(int layoutResId, @Nullable List<MicUser> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MicUser item) {
		// prefer the live room info of the user, fall back to the item's own data
		UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(item.getUid());
		// Falls back to the item's nickname and photo number when the room map has no entry for
		// this uid.
		if (user != null) {
			helper.setText(R.id.tv_user_name, user.getUserNickName());
			SimpleDraweeView head = helper.getView(R.id.sdv_user_head);
			head.setImageURI(Uri.parse(ImageUrls.getImageUrl200(user.getUserId(), user.getPhotoNum())));
		} else {
			helper.setText(R.id.tv_user_name, item.getNickname());
			SimpleDraweeView headMic = helper.getView(R.id.sdv_user_head);
			headMic.setImageURI(Uri.parse(ImageUrls.getImageUrl200(item.getUid(), item.getPhotoNum())));
		}
		// Taps on these views go to the OnItemChildClickListener set on the adapter, with the row
		// position.
		helper.addOnClickListener(R.id.tv_put_off_mic);
		helper.addOnClickListener(R.id.tv_close);

		// Uses the item's own field even when live room info was found above.
		helper.setImageResource(R.id.iv_sex, item.male ? R.drawable.live_ic_male : R.drawable.live_ic_female);
		helper.setBackgroundRes(R.id.lly_sex_bg, item.male ? R.drawable.live_room_matchmaker_male_shape : R.drawable.live_room_matchmaker_female_shape);
		helper.setText(R.id.tv_age, "" + item.age);
	}

	/**
	 * Row data; its fields are package-visible and read directly in convert.
	 */
	public static class MicUser {
		long uid;
		int micSlot;
		boolean onMic;
		String nickname;
		int photoNum;
		boolean male;
		int age;

		public MicUser(long uid, int micSlot, boolean onMic, String nickname, int photoNum, boolean isMale, int age) {
			this.uid = uid;
			this.micSlot = micSlot;
			this.onMic = onMic;
			this.nickname = nickname;

			this.photoNum = photoNum;
			this.male = isMale;
			this.age = age;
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

		public boolean isOnMic() {
			return onMic;
		}

		public int getSlot() {
			return micSlot;
		}

		public void setSlot(int slot) {
			this.micSlot = slot;
		}

		public void setOnMic(boolean onMic) {
			this.onMic = onMic;
		}
	}
}
