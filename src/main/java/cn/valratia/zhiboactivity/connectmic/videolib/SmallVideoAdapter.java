/*
 * A RecyclerView adapter that shows a fixed row of mic-connect seats, each a square cell with an
 * optional live video surface, nickname, audio icon and per-layout extras. Seat 0 is always the
 * host; the others fill as callers push seat data through updateSeat and video surfaces through
 * setVideo. A surface that arrives before its user is seated waits in a pending list, and
 * updateSeat attaches it once the seat's user id matches. Most updates refresh a cell through
 * small integer payloads, so only the affected views change. A full rebind is used when the video
 * surface itself must be added or removed.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.info.FirendShip;
import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;
import cn.valratia.zhiboui.FriendCheckRequest;
import cn.valratia.zhiboutil.MoneyFormat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.seu.magicfilter.widget.MagicCameraView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ImageUrls;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import widget.AvatarFlowLayout;

public class SmallVideoAdapter extends RecyclerView.Adapter<SmallVideoAdapter.ViewHolder> {

    /**
     * Partial-update payloads passed to notifyItemChanged; each value selects one branch in the
     * payload form of onBindViewHolder.
     */
    private static final int PAYLOAD_BIND = 0;
    private static final int PAYLOAD_RANK = 1;
    private static final int PAYLOAD_AUDIO = 2;
    private static final int PAYLOAD_NICK = 3;
   private static final int[] MIC_ICONS = new int[]{R.mipmap.icon_mic_add, R.mipmap.icon_mic_lock};
   private static final int PAYLOAD_FRIEND = 4;
    private int layoutType;

    /**
     * One entry per cell, created once in the constructor; an entry's type doubles as its adapter
     * position and its timestamp holds the seated user's id, with 0 meaning the seat is empty.
     */
    private List<MicConnectInfo> seats;
    private Context context;
    private final int bigSize;
    private final int smallSize;

    /**
     * Video surfaces whose user has no seat yet; attachPendingVideo takes them out once a seat's
     * user id matches.
     */
    private List<VideoSlot> pendingVideos;

    private final int anchorUid;

    /**
     * layoutType sets the seat count as well as the cell size. For example, 3 gives three seats at
     * half the screen width each, and any other count gives seats at a third of the width.
     */
    public SmallVideoAdapter(Context context , int uid, int layoutType) {
        this.context = context;
        seats = new ArrayList<>(layoutType);
        pendingVideos = new ArrayList<>();
        for (int i = 0; i < layoutType; i++) {
            seats.add(new MicConnectInfo(i, "", 0l, 0, false,false));
        }
        MicConnectInfo main = seats.get(0);
        // The host seat is filled from the local user when this device is the host, and otherwise
        // from the stored host info; in both cases its id is set to uid.
        if(LogicCenter.getInstance().isSelf()){
            main.setUserName(AppKernelManager.localUser.getApszNickName());
            main.setTimestamp(uid);
            main.setPosition(AppKernelManager.localUser.getAusPhotoNumber());
        }else {
            AnchorInfo info = LogicCenter.getInstance().getAnchorInfo();
            main.setUserName(info.getAnchorname());
            main.setPosition(info.getPhotonum());
            main.setTimestamp(uid);
        }
        bigSize = this.context.getResources().getDisplayMetrics().widthPixels/2;
        smallSize = this.context.getResources().getDisplayMetrics().widthPixels/3;
        avatarSize = DensityUtils.dp2px(this.context,18);
        micSizeLarge = DensityUtils.dp2px(this.context,45);
        micSizeSmall = DensityUtils.dp2px(this.context,19);
        this.layoutType = layoutType;
        this.anchorUid = uid;
    }


    @Override
    public int getItemCount() {
        return seats.size();
    }

    /**
     * Empties the first seat seated by uid, dropping its video, and fully rebinds that cell so the
     * surface is removed from the view.
     */
    public void remove(int uid) {
        for (MicConnectInfo info : seats) {
            if (uid == info.timestamp) {
                info.setStreamInfo(null);
                info.position = 0;
                info.timestamp = 0;
                info.userName = "";
                notifyItemChanged(info.type);
                break;
            }
        }
    }

    /**
     * Linear search by seat type; returns null when no seat has that type.
     */
    private MicConnectInfo findSeat(int seat) {
        for (MicConnectInfo info : seats) {
                if (info.type == seat)
                    return info;
            }
        return null;
    }

    /**
     * Resets every seat, including the host seat 0, and fully rebinds each cell.
     */
    public void clearAll() {
        for (MicConnectInfo info : seats) {
            info.setStreamInfo(null);
            info.position = 0;
            info.timestamp = 0;
            info.userName = "";
            info.setStreamInfo(null);
            notifyItemChanged(info.type);
        }
    }

    private final int avatarSize;
    private final int micSizeLarge;
    private final int micSizeSmall;
    private RequestOptions avatarOptions;

    /**
     * Cells are square. With layoutType 3 and a 1080-pixel-wide screen each cell is 540 pixels on
     * a side, and otherwise 360; the mic icon uses the large size only for layout 3.
     */
    @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_smallvideo_view, parent, false);
        ViewHolder holder = new ViewHolder(view, layoutType);
        if(layoutType == 3) {
            view.getLayoutParams().width = view.getLayoutParams().height = bigSize;
        }else{
            view.getLayoutParams().width = view.getLayoutParams().height = smallSize;
        }
        holder.setMicSize(layoutType == 3);
        return holder;
    }

    /**
     * Routes a surface to the host seat when uid is the host, otherwise to the seat whose user id
     * is uid. If no seat holds that user, the surface is queued and no cell is refreshed.
     */
    public void setVideo(int uid, VideoSlot stream){
        int userIndex = 0;
        if(uid == anchorUid){
            seats.get(0).setStreamInfo(stream);
        }else {
            userIndex = indexOfUser(uid);
            if (userIndex == -1) {
                pendingVideos.add(stream);
            } else {
                MicConnectInfo info = findSeat(userIndex);
                info.setStreamInfo(stream);
                AppLogger.logDebug("video", "add video" + info.timestamp);
            }
        }
        // userIndex stays 0 on the host path, so seat 0 is refreshed in that case.
        if (userIndex != -1) {
            notifyItemChanged(userIndex);
        }
    }

    /**
     * Stores the flag in videoOn, which bind reads to choose the lock or add icon, and drops the
     * seat's video. The full rebind then clears the surface from the cell.
     */
    public void setLocked(int seat, boolean locked) {
        boolean changed = false;
        for (MicConnectInfo info : seats) {
            if (info.type == seat) {
                info.videoOn = locked;
                info.streamInfo = null;
                changed = true;
                break;
            }
        }
        if (changed)
            notifyItemChanged(seat);
    }

    /**
     * Only fills a seat that has no video, taking the first pending surface whose uid equals the
     * seat's user id. It returns true when a surface was attached.
     */
    private boolean attachPendingVideo(MicConnectInfo info) {
        if (info.streamInfo == null) {
            for (VideoSlot stream : pendingVideos) {
                long uid = info.timestamp;
                if (stream.uid == uid) {
                    info.setStreamInfo(stream);
                    AppLogger.logDebug("video", "add video " + uid);
                    // Returning right after the removal keeps the for-each loop from advancing
                    // over the list it just changed.
                    pendingVideos.remove(stream);
                    return true;
                    }
                }
            }
            return false;
        }

    public List<MicConnectInfo> getSeats() {
        return seats;
    }

    /**
     * Only runs in a three-seat adapter, for a non-host seat that holds a user other than the
     * local one. The check is asynchronous, and the cell refreshes only when the reply says the
     * two are not friends.
     */
    private void checkFriendship(MicConnectInfo seat) {
        if (this.getItemCount() == 3 && seat.type != 0 && seat.getTimestamp() != 0 && seat.getTimestamp() != AppKernelManager.localUser.getAiUserId()) {
            new FriendCheckRequest().requestFriendCheck(seat.getTimestamp(), new JsonCallback<FirendShip>() {
                @Override
                public void onData(@NonNull FirendShip firendShip) {
                    boolean firend = firendShip.getFirend();
                    if (!firend) {
                        // ready becomes true here, which the PAYLOAD_FRIEND branch turns into a
                        // visible add-friend icon.
                        seat.setReady(!firend);
                        notifyItemChanged(seat.type, PAYLOAD_FRIEND);
                    }
                }

                @Override
                public FirendShip parse(String response) {
                    try {
                        return JsonUtils.fromJson(response, FirendShip.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Returns 0 for the host, the seat type for a seated user, or -1 when the user holds no seat.
     */
    private int indexOfUser(int uid){
        if(uid == anchorUid)
            return 0;
        for (MicConnectInfo info : seats) {
            if (uid == info.timestamp) {
                return info.type;
            }
        }
        return -1;
    }

    /**
     * Clearing the tag makes any late user-info callback from bind see a mismatched seat and do
     * nothing. Removing the container's children frees the surface so a later bind can give it
     * another parent.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.micStateImage.setTag(null);
        holder.videoContainer.removeAllViews();
        holder.userList.removeAllViews();
        }

    /**
     * With no payloads this falls back to the full bind, which also manages the video surface. The
     * payload branches only touch text and icons.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // every payload is applied in turn
            MicConnectInfo seat = findSeat(position);
            for (Object item : payloads) {
            Integer payload = (Integer) item;
            switch (payload) {
                case PAYLOAD_BIND:
                    holder.micStateImage.setTag(seat);
                    // A cell counts as occupied when it is the host seat or has a video, matching
                    // the rule in the full bind.
                    holder.bind(seat,position,position == 0 || seat.streamInfo != null);
                    break;
                case PAYLOAD_RANK:
                    holder.bindRank(seat.getBangdanNotify());
                    break;
                case PAYLOAD_AUDIO:
                    holder.setAudioMuted(seat.isAudioOn());
                    break;
                case PAYLOAD_NICK:
                    holder.setCount(seat.label);
                    break;
                case PAYLOAD_FRIEND:
                    holder.setMicInfoVisible(seat.isReady());
                    break;
                }
                }
            }
        }


    /**
     * A full bind attaches or detaches the video surface before binding the seat's text and icons.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MicConnectInfo seat = findSeat(position);
        VideoSlot stream = seat.streamInfo;
        holder.micStateImage.setTag(seat);
        AppLogger.logDebug("video", "bind video" + (stream!= null) );
        if(position != 0) {
            holder.userList.setVisibility(View.GONE);
        } else {
            holder.userList.setVisibility(View.VISIBLE);
        }
        if (stream != null) {
            // The container's tag records the surface last added. The surface is re-added only
            // when the tag differs or the surface has since moved to another parent, so repeated
            // binds of the same stream do nothing.
            if (holder.videoContainer.getTag() != stream.view || stream.view.getParent() != holder.videoContainer) {
                AppLogger.logDebug("video", "bind video add");
                SurfaceView view = stream.view;
                // A View can have only one parent, so the surface is detached from its old cell
                // before addView.
                if (view.getParent() != null) {
                    ((ViewManager) view.getParent()).removeView(view);
                }
                holder.videoContainer.removeAllViews();
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                p.gravity = Gravity.CENTER;
                view.setLayoutParams(p);
                holder.videoContainer.addView(view);
                // Places this surface above other SurfaceViews in the same window, such as another
                // seat's video.
                view.setZOrderMediaOverlay(true);
                if(view instanceof  MagicCameraView ){
                }
                holder.videoContainer.setTag(stream.view);
            }
        } else {
            holder.videoContainer.removeAllViews();
           holder.videoContainer.setTag(null);
        }

        holder.bind(seat,position,stream != null || position == 0);
    }

     /**
      * Stores state in audioOn; through setAudioMuted, a true value shows the mute icon.
      */
     public void setMuted(int index, boolean state) {
        boolean updated = false;
        for (MicConnectInfo info : seats) {
            if (info.type == index) {
                info.audioOn = state;
                    updated= true;
                    break;
            }
        }
        if (updated)
            notifyItemChanged(index, PAYLOAD_AUDIO);
    }

    /**
     * Stores the text in label, which the PAYLOAD_NICK branch formats with MoneyFormat into the
     * count view.
     */
    public void setNickname(int index, String count) {
        boolean updated = false;
        for (MicConnectInfo info : seats) {
            if (info.type == index) {
                    info.label = count;
                updated = true;
                break;
            }
        }
        if (updated)
            notifyItemChanged(index, PAYLOAD_NICK);
    }


    /**
     * Clears ready for the seat whose user id is id, which hides its add-friend icon.
     */
    public void removeUser(long id) {
        for (MicConnectInfo seat : seats) {
            if (seat.timestamp == id) {
                seat.setReady(false);
                notifyItemChanged(seat.type, PAYLOAD_FRIEND);
                break;
            }
        }
    }

    /**
     * Copies the incoming data into the seat with the same type, then tries to attach a queued
     * video and starts the friendship check.
     */
    public void updateSeat(MicConnectInfo mici) {
        boolean newAttached = false;
        for (MicConnectInfo info : seats) {
            if (info.type == mici.type) {
                info.copyFrom(mici);
                newAttached = attachPendingVideo(info);
                checkFriendship(info);
                break;
            }
        }
        // A newly attached surface needs the full bind to enter the cell; otherwise the lighter
        // PAYLOAD_BIND refresh is enough. Either notification is sent even when no seat matched.
        if(newAttached) {
            notifyItemChanged(mici.type);
        }else{
            notifyItemChanged(mici.type,PAYLOAD_BIND);
        }
    }

    /**
     * Empties every seat that has a video and whose user is not the host id, leaving the host's
     * video in place.
     */
    public void clearOthers() {
        for (MicConnectInfo info : seats) {
            if(info.streamInfo != null && info.getTimestamp() != LogicCenter.getInstance().getAnchorId()){
                info.streamInfo = null;
                notifyItemChanged(info.type);
                info.position = 0;
                info.timestamp = 0;
                info.userName = "";
                notifyItemChanged(info.type);
            }
        }
    }



    /**
     * Rank data is only kept on the host seat 0.
     */
    public void updateRank(CrsAnchorBangdanNotify cmd) {
        seats.get(0).setBangdanNotify(cmd);
        notifyItemChanged(0,PAYLOAD_RANK);
    }

    /**
     * Caches the views of one cell. seatType is the adapter's layoutType, and 3 selects the big
     * layout's views and icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView countText;
        TextView nickText;
        TextView leftText;
        ImageView liveImage;
        ImageView micStateImage;
        ImageView audioImage;
        TextView numText;
        ImageView micBackground;
        ImageView giftButton;
        FrameLayout root;
        FrameLayout videoContainer;
        private final Group anchorGroup;
        private int seatType;
        private MicInfoHolder micInfo;
        private AvatarFlowLayout userList;

        public ViewHolder(View view, int seatType) {
           super(view);
            root = (FrameLayout) view;
            this.seatType = seatType;
            this.countText = view.findViewById(R.id.tv_count);
            this.nickText = view.findViewById(R.id.tv_nick);
            this.leftText = view.findViewById(R.id.iv_left);
            this.liveImage = view.findViewById(R.id.iv_live);
            this.audioImage = view.findViewById(R.id.iv_audio_open);
            this.numText = view.findViewById(R.id.tv_num);
            this.micBackground = view.findViewById(R.id.iv_micbg);
            this.micStateImage = view.findViewById(R.id.iv_mic_state);
            View micInfo = view.findViewById(R.id.in_xiangqin_mic_info);
            this.giftButton = view.findViewById(R.id.iv_send_gift);
            this.micInfo = new MicInfoHolder(micInfo, giftButton);
            this.videoContainer = view.findViewById(R.id.iv_video_container);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));


            anchorGroup = root.findViewById(R.id.iv_group_anchor);
            // The big and small layouts each use their own avatar list view for the rank avatars.
            if (this.seatType == 3) {
                userList = root.findViewById(R.id.fl_big_user_list);
            }else{
                userList = root.findViewById(R.id.fl_small_user_list);
            }
        }

        public void setMicSize(boolean bigscreen) {
            ViewGroup.LayoutParams micLayoutParam = micStateImage.getLayoutParams();
            micLayoutParam.height = micLayoutParam.width = bigscreen?micSizeLarge:micSizeSmall;
            micStateImage.setLayoutParams(micLayoutParam);
        }

        public void setAudioMuted(boolean isMuted) {
            audioImage.setImageResource(isMuted ? R.mipmap.icon_audio_state_mute : R.mipmap.icon_audio_state_open);
        }


        /**
         * isOccupied switches the cell between the add/lock mic icon and the audio icon. An empty
         * cell clears its nickname and panels, while an occupied one fills in the user details.
         */
        public void bind(MicConnectInfo seat, int position, boolean isOccupied) {
            this.micStateImage.setVisibility(isOccupied?View.GONE:View.VISIBLE);
            audioImage.setVisibility(isOccupied?View.VISIBLE:View.GONE);
            if(!isOccupied){
                leftText.setVisibility(View.GONE);
                liveImage.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                micBackground.setVisibility(View.VISIBLE);
                // In the three-seat layout, seats 1 and 2 get their own backgrounds, and empty
                // cells use the _ex icon variants.
                if(seatType == 3) {
                    micStateImage.setImageResource(seat.videoOn?R.mipmap.icon_mic_lock_ex:R.mipmap.icon_mic_add_ex);
                    if(position == 1){
                        micBackground.setImageResource(R.drawable.ic_live_micnan);
                    }else if(position == 2){
                        micBackground.setImageResource(R.drawable.ic_live_micnv);
                    }
                }else {
                    micStateImage.setImageResource(seat.videoOn ? R.mipmap.icon_mic_lock : R.mipmap.icon_mic_add);
                }
                nickText.setText("");
                micInfo.hide();
                anchorGroup.setVisibility(View.GONE);
            }else{
                micBackground.setVisibility(View.GONE);
                boolean bRealAnchor = false;
                // bRealAnchor is true only when this seat holds the host id, and it is what makes
                // the count text visible below.
                if(seat.timestamp == LogicCenter.getInstance().getAnchorId()){
                    bRealAnchor = true;
                    AnchorInfo anchorInfo = LogicCenter.getInstance().getAnchorInfo();
                    boolean isAnchorMbSex = false;
                    if(LogicCenter.getInstance().isSelf()) {
                        isAnchorMbSex =  AppKernelManager.localUser.isMbSex();
                    }else if(anchorInfo != null){
                        isAnchorMbSex = anchorInfo.isMale();
                    }
                }
                // For the local user the tag text comes from local data, and for anyone else it
                // comes from an asynchronous lookup.
                if(seat.timestamp == AppKernelManager.localUser.getAiUserId()) {
                    leftText.setVisibility(AppKernelManager.localUser.isXiangqin() ? View.VISIBLE : View.GONE);
                    leftText.setText(AppKernelManager.localUser.isMbSex() ? R.string.live_matchmaker_male : R.string.live_matchmaker_female);
                    leftText.setBackgroundResource(AppKernelManager.localUser.isMbSex() ? R.drawable.xml_draw_mail_anchor : R.drawable.xml_draw_femail_anchor);
                }else {
                    UserSet.instatnce().loadUserInfo(AppInitializer.appContext, seat.timestamp, new UserSet.IUserlisnter() {
                        @Override
                        public void onSuc(UserInfo info) {
                            // The holder may have been recycled or rebound to another seat before
                            // the lookup returns. The tag set during binding tells whether the
                            // result still belongs here.
                            if (micStateImage.getTag() != seat) {
                                return;
                            }
                            leftText.setVisibility(info.getIsOldman() == 1 ? View.VISIBLE : View.GONE);
                            leftText.setText(info.getBase().isMale() ? R.string.live_matchmaker_male : R.string.live_matchmaker_female);
                            leftText.setBackgroundResource(info.getBase().isMale() ? R.drawable.xml_draw_mail_anchor : R.drawable.xml_draw_femail_anchor);
                        }

                        @Override
                        public void onStateError(String msg) {

                        }
                    });
                }

                countText.setVisibility(bRealAnchor ? View.VISIBLE : View.GONE);
                if(position == 0){
                    setCount(seat.label);
                }
                String nickName = seat.getUserName();
                // Names arrive URL-encoded; URLDecoder also turns '+' into a space. If decoding
                // fails the raw name is kept.
                try {
                    nickName = URLDecoder.decode(nickName,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                nickText.setText(nickName);
                audioImage.setImageResource(seat.isAudioOn() ? R.mipmap.icon_audio_state_mute : R.mipmap.icon_audio_state_open);
                micInfo.hide();
                // In the three-seat layout, guest seats show the info panel and the host seat
                // shows the gift button and host group. Other layouts hide the gift button.
                if(seatType == 3) {
                    if (position != 0) {
                        micInfo.bindSeat(seat);
                        anchorGroup.setVisibility(View.GONE);
                    } else {
                        giftButton.setVisibility(View.VISIBLE);
                        anchorGroup.setVisibility(View.VISIBLE);
                    }
                }else{
                    giftButton.setVisibility(View.GONE);
                }
                if (seat != null && seat.getBangdanNotify() != null){
                    bindRank(seat.getBangdanNotify());
                }
            }
            // Outside the three-seat layout, guest cells show their position as a number, for
            // example "2" for the third cell.
            if(seatType != 3 && numText != null && position != 0){
                numText.setText(position + "");
                numText.setVisibility(View.VISIBLE);
            }else{
                numText.setVisibility(View.GONE);
            }
        }




        /**
         * Loads each ranked user's profile asynchronously and records its photo number. Each reply
         * calls showRankUrls, which shows avatars only once every rank has a photo number; an
         * empty list shows nothing.
         */
        public void bindRank(CrsAnchorBangdanNotify cmd) {
            List<CrsAnchorBangdanNotify.Rank> rankList = cmd.getLstRank();
            if(avatarOptions == null){
                avatarOptions = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default)
                        .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context,5)));
            }
            userList.setImageViewSize(avatarSize);
            for (CrsAnchorBangdanNotify.Rank rank : rankList) {
                UserSet.instatnce().loadUserInfo(userList.getContext(), rank.getUid(), new UserSet.IUserlisnter() {
                    @Override
                    public void onSuc(UserInfo info) {
                        // Integer.parseInt throws NumberFormatException if the file seed is not a
                        // decimal number.
                        int pnum = Integer.parseInt(info.getBase().getFileseed());
                        rank.setPhoto(pnum);
                        showRankUrls(rankList);
                    }

                    @Override
                    public void onStateError(String msg) {
                    }
                });
            }
        }

        /**
         * A photo number of -1 marks a rank whose profile has not arrived yet.
         */
        private void showRankUrls(List<CrsAnchorBangdanNotify.Rank> rankList) {
            int totalSize = rankList.size();
            int urlCount = 0;
            for (CrsAnchorBangdanNotify.Rank rank : rankList) {
                if(rank.getPnum() != -1){
                    urlCount++;
                }
            }
            // For example, with three ranks and two replies in, urlCount is 2, so the avatars wait
            // for the third reply and then all three URLs are set at once.
            if(urlCount != totalSize){
                return;
            }
            List<String> urls = new ArrayList<>();
            for (CrsAnchorBangdanNotify.Rank rank : rankList) {
                urls.add(ImageUrls.getImageUrl200(rank.getUid(),rank.getPnum()));
            }
            userList.setUrls(urls);
        }

        public void setCount(String count) {
            countText.setText(MoneyFormat.format(count));
        }

        public void setMicInfoVisible(boolean ready) {
            if(micInfo != null)
             micInfo.setAddFriendVisible(ready);
        }
    }
    /**
     * Wraps the guest info panel of the three-seat layout. The image passed in as micBackground is
     * shown with the panel's details and hidden by hide.
     */
    public static class MicInfoHolder{

        ImageView addFriendIcon;
        TextView nickText;
        TextView infoText;

        ImageView headImage;

        ImageView micBackground;
        private final View view;

        public MicInfoHolder(View view,ImageView micBackground) {
            this.view = view;
            addFriendIcon = view.findViewById(R.id.iv_add_friend);
            nickText = view.findViewById(R.id.tv_nick_xiangqin);
            infoText = view.findViewById(R.id.tv_user_info_ex);
            headImage = view.findViewById(R.id.iv_mic_user_head);
            this.micBackground = micBackground;
        }

        /**
         * Shows the panel and the add-friend icon per the seat's ready flag, then fills the
         * details from the room's live-user map. When the user is not in that map, the panel keeps
         * whatever it showed before.
         */
        public void bindSeat(MicConnectInfo seat) {
            view.setVisibility(View.VISIBLE);
            addFriendIcon.setVisibility(seat.isReady()?View.VISIBLE:View.GONE);
            UserLiveInRoom info = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(seat.getTimestamp());
            if(info != null){
                Glide.with(headImage).load(info.getHeadUrl()).
                        apply(RequestOptions.circleCropTransform()).
                        thumbnail(Glide.with(view.getContext()).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform())).into(headImage);
                nickText.setText(info.getUserNickName());
                micBackground.setVisibility(View.VISIBLE);
                // Builds the line from the non-empty parts joined by " | ". For example, age 25,
                // height 0 and position "A" give "25岁 | A".
                String mp = "";
                if (info.getAge()!=0) {
                    mp+=(info.getAge()+"岁");
                }

                if (info.getHeigh()!=0) {
                    if (!TextUtils.isEmpty(mp)) mp+=" | ";
                    mp+=(info.getHeigh()+"cm");
                }

                // A position equal to the huoxing string, ignoring case, is left out.
                if (!TextUtils.isEmpty(info.getPosition()) && info.getPosition().compareToIgnoreCase(view.getContext().getString(R.string.huoxing))!=0) {
                    if (!TextUtils.isEmpty(mp)) mp+=" | ";
                    mp+=(info.getPosition());
                }
                infoText.setText(mp);
            }
        }

        public void setAddFriendVisible(boolean ready) {
            addFriendIcon.setVisibility(ready?View.VISIBLE:View.GONE);
        }

        public void hide() {
            micBackground.setVisibility(View.GONE);
            if(view != null){
                view.setVisibility(View.GONE);
            }
        }
    }
}
