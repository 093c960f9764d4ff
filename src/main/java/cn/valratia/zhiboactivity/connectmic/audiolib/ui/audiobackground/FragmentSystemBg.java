/*
 * Shows system-provided audio backgrounds, loaded through
 * AudioBackgroundRepository.loadSystemList, in a three-column grid with no add tile and no delete.
 * Tapping a tile toggles its selection and posts an AudioBgSelectEvent with the last argument
 * false. The set button posts the first selected tile with true and the local user's id, then
 * closes the host dialog given through setAnchorDialog. Items is the list object handed to the
 * adapter, so the selection scans follow the adapter's tiles.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioBgSelectEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.decoration.GridLayoutItemDecoration;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentSystemBg extends Fragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private AudioBackgroundRepository repository;
    private AudioBackgroundAdapter adapter;
    private TextView setBackgroundButton;
    private List<AudioBackgroundBeans.AudioBackgroundBean> Items;

    public static FragmentSystemBg newInstance() {
        return new FragmentSystemBg();
    }

    private void loadBackgrounds() {
        repository.loadSystemList(new BackgroundListCallback(new WeakReference<>(this)));
    }

    /**
     * Parses the reply as a JSON list of AudioBackgroundBean and forwards it only while the
     * fragment is still added; parse returns null when the JSON can't be mapped.
     */
    static class BackgroundListCallback extends JsonCallback {
        private FragmentSystemBg fragment;

        public BackgroundListCallback(WeakReference<FragmentSystemBg> fragmentWeakReference) {
            this.fragment = fragmentWeakReference.get();
        }

        @Override
        public void onData(Object data) {
            if (fragment != null && fragment.isAdded())
                fragment.updateItems((List<AudioBackgroundBeans.AudioBackgroundBean>) data);
        }

        @Override
        public Object parse(String json) {
            try {
                return JsonUtils.fromJsonList(json, AudioBackgroundBeans.AudioBackgroundBean.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_set_background) {
            AudioBackgroundBeans.AudioBackgroundBean back= null;
            for (AudioBackgroundBeans.AudioBackgroundBean bg : Items) {
                if(bg.isSelected()) {
                    back= bg;break;
                }
            }
            if(back != null) {
                // The event carries the local user's AI user id rather than the tile's user id,
                // which the tap events use.
                EventBus.getDefault().post(new AudioBgSelectEvent(back.getPhoto_type(),back.getShowUrl(), AppKernelManager.localUser.getAiUserId(),true));
                if (anchorDialog != null)
                    anchorDialog.dismiss();
            }
            else {
                // With nothing selected, no event is posted and only this toast is shown.
                Toast.makeText(getContext(), getString(R.string.live_select_bg_tip), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_audio_bg, container, false);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        AudioBackgroundBeans.AudioBackgroundBean item = adapter.getItem(position);
        AudioBackgroundBeans.AudioBackgroundBean target = null;
        int index = 0;
        // index ends at the selected tile's position in Items; it is read only when a selected
        // tile was found.
        for (AudioBackgroundBeans.AudioBackgroundBean bg : Items) {
            if (bg.isSelected()) {
                target = bg;
                break;
            }
            index++;
        }
        // State 1 is posted when the tapped tile ends up selected and state 2 when it is cleared.
        // Example: with A selected, tapping C clears A, selects C and posts state 1; tapping C
        // again leaves nothing selected and posts state 2.
        int opreator = 1;
        if (target != null) {
            target.setSelected(false);
            item.setSelected(target != item);
            // Redraws the previous selection; the tapped tile is redrawn after the branch.
            adapter.notifyItemChanged(index);
            if (target == item) {
                opreator = 2;
            }
            EventBus.getDefault().post(new AudioBgSelectEvent(item.getPhoto_type(), item.getShowUrl(), item.getUser_id(),false).withState(opreator));
        } else {
            // With no earlier selection, the event is posted with state 1 and the tapped tile
            // becomes selected.
            EventBus.getDefault().post(new AudioBgSelectEvent(item.getPhoto_type(),item.getShowUrl(), item.getUser_id(),false).withState(1));
            item.setSelected(true);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_content);
        LinearLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridLayoutItemDecoration(3, 1, DensityUtils.dp2px(getContext(), 10.0F), DensityUtils.dp2px(getContext(), 10.0F)));
        // Starts empty and is filled when the first load returns.
        Items= new ArrayList<>();
        adapter = new AudioBackgroundAdapter(Items,true);
        recyclerView.setAdapter(adapter);
        repository = new AudioBackgroundRepository();
        loadBackgrounds();
        adapter.setOnItemChildClickListener(this);
        setBackgroundButton = view.findViewById(R.id.tv_set_background);
        setBackgroundButton.setOnClickListener(this);
    }

    private void updateItems(List<AudioBackgroundBeans.AudioBackgroundBean> data) {
        // An empty result keeps the current tiles instead of clearing the grid.
        if (data.size() > 0&& this.isAdded()) {
            adapter.replaceData(data);
        }
    }

    private MicAnchorBackgroundDialog anchorDialog;

    /**
     * The dialog set here is dismissed after the set button applies a background.
     */
    public void setAnchorDialog(MicAnchorBackgroundDialog anchorDialog) {
        this.anchorDialog = anchorDialog;
    }
}
