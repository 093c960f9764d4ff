/*
 * Shows the audio mic seats as a RecyclerView grid and maps touches to seats. As the audio-only
 * RtcMicBase, nearly every RTC callback here is empty and the queries return fixed answers (0,
 * null, false or -1). initRtc calls initView before the engine starts, so the grid is built from
 * the view and mode passed in there. A touch that lands inside a seat is posted on the EventBus as
 * a TimestampHolder carrying that seat's position.
 */
package cn.valratia.zhiboactivity.rtc;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhiboactivity.connectmic.videolib.MicConfig;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.event.TimestampHolder;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AudioMicPanel extends RtcMicBase {

    private RecyclerView micList;
    private AudioRecyclerAdapter adapter;
    private WrapGridLayoutManager layoutManager;

    /**
     * Needs view and mode already set by initRtc.
     */
    private void setupMicList() {
        micList = (RecyclerView) view.findViewById(R.id.audio_mic_ui);
        micList.setVisibility(View.VISIBLE);
        adapter = new AudioRecyclerAdapter(view.getContext(), mode, false);
        // Stable ids let the RecyclerView keep seat views matched to their items across updates.
        adapter.setHasStableIds(true);
        layoutManager = new WrapGridLayoutManager(view.getContext(), 4);
        // Position 0 takes all four spans as a full-width row and the rest take one span each, so
        // items 1 to 4 fill the second row and items 5 to 8 the third.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 4;
                else
                    return 1;
            }
        });
        micList.setLayoutManager(layoutManager);
        micList.setAdapter(adapter);
        ((SimpleItemAnimator) micList.getItemAnimator()).setSupportsChangeAnimations(false);
        micList.getItemAnimator().setChangeDuration(0);
    }

    /**
     * Returns true for the first child whose bounds hold the point, truncated to whole pixels, and
     * false if none does.
     */
    @Override
    public boolean hitTestMic(float x, float y) {
        for(int i = 0; i < adapter.getItemCount(); i ++){
            View view = micList.getChildAt(i);
            if(ViewUtils.isPointInView(view,(int)x,(int)y)){
                // The seat position is read from the Integer tag carried by the child's fl_audio
                // view.
                int pos =  (Integer)view.findViewById(R.id.fl_audio).getTag();
                EventBus.getDefault().post(new TimestampHolder(pos));
                return true;
            }
        }
        return false;
    }

    @Override
    public void initView() {
        setupMicList();
    }

    /**
     * Reports status 0 for every slot.
     */
    @Override
    public int getSlotStatus(int slot) {
        return 0;
    }

    @Override
    public List<MicConnectInfo> getMicList() {
        return null;
    }

    @Override
    public void onUserEvent(int status, long state, String data, int micNumber) {

    }

    @Override
    public void onRankNotify(CrsAnchorBangdanNotify bangdanNotify) {

    }

    @Override
    public void onMicNotify(CrsAnchorMicNotify micNotify) {

    }

    @Override
    public void onUserMute(long uid, boolean muted) {

    }

    @Override
    protected void onNetworkChange(boolean show) {

    }

    @Override
    public void onMessage(int msg, String txt) {

    }

    @Override
    protected void onRtcReady(Context context) {

    }

    @Override
    protected void handleRtcEvent(MicConfig config) {

    }

    @Override
    public void onMicStateChange(boolean localMute, int connectStatus, boolean localMicStatus) {

    }

    @Override
    protected void onPublishState(boolean isHost, boolean newRole) {

    }

    @Override
    public boolean isUserOnMic(long uid) {
        return false;
    }

    /**
     * -1 means no current slot; this panel never reports one.
     */
    @Override
    public int getCurrentSlot() {
        return -1;
    }

    @Override
    public void onSlotMute(int slotId, boolean muteValue) {

    }

    @Override
    public void kickUser(long uid) {

    }

    @Override
    public boolean isSlotLocked(int slot) {
        return false;
    }

    @Override
    public void onHide() {

    }

    @Override
    protected void onDestroyView() {

    }

}
