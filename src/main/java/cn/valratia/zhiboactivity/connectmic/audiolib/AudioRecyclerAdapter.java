/*
 * Binds a list of mic-seat anchors, one per adapter position, into seat rows. Position 0 is the
 * main seat, with a 60 dp centred avatar and an anchor icon; later positions are numbered mic
 * seats. A null entry renders a free seat with a default image and a seat label, while plainLayout
 * renders every row as a faint empty seat. A speaking anchor gets a looping frame animation on the
 * row's ring view, with one animator slot per position held in an array that setAnchors and
 * clearAnchors stop. Avatar taps go to an optional OnItemClickListener along with the bound
 * position.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboutil.NumberFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageUrls;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicAnchorInfo;
import com.telnovia.live.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.AudioViewHolder> {
    public static final int PREVIEW_COUNT = 5;
    public static final int MIC_COUNT = 9;
    /**
     * One entry per seat, where null means the seat is free. The constructor fills seatCount
     * nulls, and setAnchors swaps in the caller's list.
     */
    private List<AudioMicAnchorInfo> anchors;
    private Context context;
    private FrameAnimator currentAnimator;
    private FrameAnimator[] animators;
    /**
     * Stored and returned only; changing it does not resize anchors.
     */
    private int seatCount;
    private boolean plainLayout;
    /**
     * Labels for free seats at positions 1 to 9, read as micNameIds[position - 1].
     */
    private int micNameIds[] =
            {
                    R.string.mic_1,
                    R.string.mic_2,
                    R.string.mic_3,
                    R.string.mic_4,
                    R.string.mic_5,
                    R.string.mic_6,
                    R.string.mic_7,
                    R.string.mic_8,
                    R.string.mic_9 };
    private OnItemClickListener clickListener;

    public AudioRecyclerAdapter(Context context, int seatCount, boolean plainLayout) {
        this.context = context;
        anchors = new ArrayList<>();
        // Pre-filling nulls makes getItemCount equal seatCount, so every seat first binds as free.
        for(int i=0;i<seatCount;i++)
        {
            anchors.add(null);
        }
        this.seatCount = seatCount;
        this.plainLayout = plainLayout;
        initAnimators();
        // Every main-seat bind reads this for the width and height of the seat, the ring and the
        // avatar.
        avatarSize = DensityUtils.dp2px(context, 60);
    }

    /**
     * Stops each non-null animator but leaves it in its slot.
     */
    private void releaseAnimators()
    {
        for (FrameAnimator animator:animators) {
            if( animator != null ) {
                animator.stop();
            }
        }
    }
    private void initAnimators()
    {
        // One slot per adapter position: the host's seat and up to MIC_COUNT mic seats.
        // updateSpeakingAnimation indexes this array by adapter position.
        animators = new FrameAnimator[MIC_COUNT + 1];
        for (int i=0; i<animators.length; i++) {
            animators[i] = null;
        }
    }

    public List<AudioMicAnchorInfo> getAnchors() {
        return anchors;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return anchors == null ? 0 : anchors.size();
    }
    /**
     * Running animations are stopped only when the new list is non-null. The list is kept by
     * reference, so later edits to it show on the next bind.
     */
    public void setAnchors(List<AudioMicAnchorInfo> anchors) {
        if(anchors != null)
        {
            releaseAnimators();
        }
        this.anchors = anchors;
    }
    /**
     * Only updates the field; anchors keeps its size.
     */
    public void setSeatCount(int seatCount)
    {
        this.seatCount =  seatCount;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.audio_mic_adapter, parent, false);
        return new AudioViewHolder(itemView);
    }
    private int avatarSize;

    /**
     * Used when plainLayout is set. The avatar alpha becomes 3 of 255 at every position and no
     * image is loaded. The main seat still gets its 60 dp centred size, and the count, name and
     * ring are hidden.
     */
    private void bindEmptyRow(AudioViewHolder holder, int position)
    {
        holder.avatar.setImageAlpha(position==0?3:3);
        holder.muteIcon.setVisibility(View.GONE);
        if(position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.audioLayout.getLayoutParams();
            params.width = params.height = avatarSize;
            params.gravity = Gravity.CENTER;
            holder.audioLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams roomParams = (RelativeLayout.LayoutParams) holder.aniSoundView.getLayoutParams();
            roomParams.width = roomParams.height = avatarSize;
            holder.aniSoundView.setLayoutParams(roomParams);

            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
            avatarParams.width = avatarParams.height = avatarSize;
            avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.avatar.setLayoutParams(avatarParams);

            // INVISIBLE keeps the icon's space at the main seat, while GONE on the other seats
            // removes it.
            holder.anchorIcon.setVisibility(View.INVISIBLE);

        }else
        {
            holder.anchorIcon.setVisibility( View.GONE);
        }
        holder.contentLayout.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.aniSoundView.setVisibility(View.INVISIBLE);
    }

    /**
     * Comparing tags lets a rebind skip reloading an image already shown; a view with a null tag
     * never matches.
     */
    private boolean hasSameTag(View view, Object tag)
    {
        return view.getTag() !=null && view.getTag().equals(tag);
    }
    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, final int position) {
        // A null list or a position past its end binds as a free seat.
        final AudioMicAnchorInfo anchor =  anchors!=null && position < anchors.size() ? anchors.get(position) : null;
        if(position != 0) {
            // A recycled row may have shown the main seat: a numbered seat takes the layout's own
            // size and placement back.
            holder.audioLayout.setLayoutParams(new LinearLayout.LayoutParams(holder.seatParams));
            holder.aniSoundView.setLayoutParams(new RelativeLayout.LayoutParams(holder.soundParams));
            holder.avatar.setLayoutParams(new RelativeLayout.LayoutParams(holder.avatarParams));
        }
        if(plainLayout)
        {
            bindEmptyRow(holder, position);
        }else if (anchor != null) {
            // The row tag holds the anchor id, or 0 for a free seat.
            holder.audioLayout.setTag(anchor.getAnchorId());
           String pic = ImageUrls.getImageUrl200(anchor.anchorId, anchor.photoId);
            // photoId 1 shows a bundled drawable instead of the ImageUrls address. Its tag is the
            // drawable id, so a later bind with a URL still differs and reloads.
            if(anchor.photoId==1) {
                if( !hasSameTag(holder.avatar, R.drawable.avatar_lose1)) {
                    holder.avatar.setTag(R.drawable.avatar_lose1);
                    FrescoHelper.loadImage("res:///" + R.drawable.avatar_lose1, holder.avatar, true);
                }
            }else if(!hasSameTag(holder.avatar, pic))
            {
                holder.avatar.setTag(pic);
                FrescoHelper.loadImage(pic, holder.avatar);
            }

            // The main seat gets the 60 dp centred avatar and no count line. Other seats show uNum
            // formatted by NumberFormatUtil.
            if(position==0) {
                holder.anchorIcon.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.audioLayout.getLayoutParams();
                params.width = params.height = avatarSize;
                params.gravity = Gravity.CENTER;
                holder.audioLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams roomParams = (RelativeLayout.LayoutParams) holder.aniSoundView.getLayoutParams();
                roomParams.width = roomParams.height = avatarSize;
                holder.aniSoundView.setLayoutParams(roomParams);

                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
                avatarParams.width = avatarParams.height = avatarSize;
                avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.avatar.setLayoutParams(avatarParams);

            }else
            {
                holder.anchorIcon.setVisibility( View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                String inComes = NumberFormatUtil.formatCount(anchor.uNum);
                holder.countText.setText(inComes);
            }

            // The name is set only when it differs from the text already shown. A null name clears
            // the text.
            if(anchor.anchorName == null || anchor.anchorName.compareTo(holder.nameText.getText().toString())!=0) {
                holder.nameText.setText(anchor.anchorName);
            }
            AppLogger.logDebug("upMic", position+" name====== "+anchor.anchorName);
            holder.muteIcon.setVisibility(anchor.isMute?View.VISIBLE:View.GONE);
            AppLogger.logDebug("adapter", anchor.isMute?"ismute====true":"ismute=====false");
            // Starts the animation for a speaking anchor and stops it for a non-speaking one.
            updateSpeakingAnimation(anchor.isSpeaking, holder.aniSoundView, position);

        } else {
            holder.audioLayout.setTag(0);
            if(position==0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.audioLayout.getLayoutParams();
                params.width = params.height = avatarSize;
                params.gravity = Gravity.CENTER;
                holder.audioLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams roomParams = (RelativeLayout.LayoutParams) holder.aniSoundView.getLayoutParams();
                roomParams.width = roomParams.height = avatarSize;
                holder.aniSoundView.setLayoutParams(roomParams);

                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
                avatarParams.width = avatarParams.height = avatarSize;
                avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.avatar.setLayoutParams(avatarParams);
                holder.contentLayout.setVisibility(View.GONE);

                holder.anchorIcon.setVisibility( View.VISIBLE);
                holder.muteIcon.setVisibility(View.GONE);
                // The main seat shows the main-seat label when free; numbered seats show their mic
                // label instead.
                holder.nameText.setText(this.context.getString(R.string.main_seat));
            }else {
                holder.contentLayout.setVisibility(View.GONE);
                holder.anchorIcon.setVisibility( View.GONE);
                holder.muteIcon.setVisibility(View.GONE);
                // Covers positions 1 to 9; for example, position 1 reads micNameIds[0].
                holder.nameText.setText(micNameIds[position - 1]);
            }
            // Clearing the tag makes the next anchor bound to this row load its image rather than
            // match a stale URL.
            holder.avatar.setTag(null);
            FrescoHelper.loadImage("res:///" + R.mipmap.audiomic_def, holder.avatar, false);
            holder.aniSoundView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and reports the position this row was bound at.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( clickListener != null)
                {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * The 40 frames the speaking animation plays in order.
     */
    final int[] frameIds = {
            R.mipmap.audio_ani1, R.mipmap.audio_ani2, R.mipmap.audio_ani3, R.mipmap.audio_ani4, R.mipmap.audio_ani5,
            R.mipmap.audio_ani6, R.mipmap.audio_ani7, R.mipmap.audio_ani8, R.mipmap.audio_ani9,
            R.mipmap.audio_ani10,R.mipmap.audio_ani11, R.mipmap.audio_ani12, R.mipmap.audio_ani13, R.mipmap.audio_ani14, R.mipmap.audio_ani15,
            R.mipmap.audio_ani16, R.mipmap.audio_ani17,R.mipmap.audio_ani18, R.mipmap.audio_ani19, R.mipmap.audio_ani20,
            R.mipmap.audio_ani21, R.mipmap.audio_ani22, R.mipmap.audio_ani23, R.mipmap.audio_ani24, R.mipmap.audio_ani25,
            R.mipmap.audio_ani26, R.mipmap.audio_ani27, R.mipmap.audio_ani28, R.mipmap.audio_ani29, R.mipmap.audio_ani30,
            R.mipmap.audio_ani31, R.mipmap.audio_ani32, R.mipmap.audio_ani33, R.mipmap.audio_ani34, R.mipmap.audio_ani35,
            R.mipmap.audio_ani36, R.mipmap.audio_ani37, R.mipmap.audio_ani38, R.mipmap.audio_ani39, R.mipmap.audio_ani40,
        };

    /**
     * Starts a looping animation only when none is running for this position, and stops it when
     * the anchor is not speaking.
     */
    private void updateSpeakingAnimation(boolean speaking,ImageView view, int position)
    {
        FrameAnimator animator = animators[position];
        if(speaking) {
            // A playing animator is left alone, so repeated binds while the anchor speaks do not
            // restart it from the first frame.
            if( animator != null&& animator.isPlaying())
            {

            }else {
                view.setVisibility(View.VISIBLE);
                // Each start puts a new looping animator, bound to this row's ring view, into the
                // slot.
                animators[position] =  FrameAnimator.create()
                            .bindTo(view)
                            .setFrames(frameIds, 100, false)
                            .setLoop(true)
                            .start();

            }
        } else {
            if (animator != null) {
                animator.stop();
                // Nulling the slot lets the next speaking bind create a fresh animator.
                animators[position] = null;
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the list in place, so a list handed to setAnchors is emptied too. getItemCount then
     * drops to 0, with no free seats left either.
     */
    public void clearAnchors() {
        if(anchors!=null)
        {
            anchors.clear();
        }
        releaseAnimators();
    }
    /**
     * Throws on a null list or an index outside it, as List.get does.
     */
    public AudioMicAnchorInfo getAnchor(int pos)
    {
        return anchors.get(pos);
    }
    /**
     * List.indexOf checks each entry against the given UserInfo with equals and returns -1 when
     * none match.
     */
    public int indexOfUser(UserInfo info)
    {
        return anchors.indexOf(info);
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Ids equal positions, so an id follows the seat, not the anchor sitting in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the looked-up views of one inflated audio_mic_adapter row.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout audioLayout;
        private SimpleDraweeView avatar;
        private ImageView muteIcon;
        private ImageView anchorIcon;
        private ConstraintLayout contentLayout;
        private TextView countText;
        private TextViewEx nameText;
        private ImageView aniSoundView;
        private View itemView;
        // the layout's own params of the seat, its speaking ring and its avatar, before a main-seat bind changes them
        private final LinearLayout.LayoutParams seatParams;
        private final RelativeLayout.LayoutParams soundParams;
        private final RelativeLayout.LayoutParams avatarParams;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView ;
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.fl_audio);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_audio_tou);
            muteIcon = (ImageView) itemView.findViewById(R.id.iv_audio_sound);
            anchorIcon = (ImageView) itemView.findViewById(R.id.iv_audio_anchor);
            contentLayout = (ConstraintLayout) itemView.findViewById(R.id.ll_audio);
            countText = (TextView) itemView.findViewById(R.id.tv_audio_content);
            nameText = (TextViewEx) itemView.findViewById(R.id.tv_audio_name);
            aniSoundView = (ImageView) itemView.findViewById(R.id.iv_ani_sound);
            // Copies are needed here because a main-seat bind edits the live params objects in
            // place.
            seatParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) audioLayout.getLayoutParams());
            soundParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) aniSoundView.getLayoutParams());
            avatarParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) avatar.getLayoutParams());

        }
    }
}
