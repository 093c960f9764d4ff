/*
 * Lists the user's uploaded audio backgrounds in a three-column grid and lets the user upload,
 * select, delete and apply one; each choice is reported as an EventBus AudioBgSelectEvent.
 * AudioBackgroundRepository does the network work, and its callbacks, like the delete dialog's
 * listener, are built around a WeakReference to the fragment and call onBackgroundsLoaded,
 * handleUploadResponse or deleteBackground. The type 0 tile opens a menu that starts an image or
 * mp4 picker, and onActivityResult checks the pick and uploads it. Items is the list object handed
 * to the adapter, so selection scans over it follow the adapter's tiles.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import com.zalveren.library.commonlibrary.utils.DensityUtils;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.decoration.GridLayoutItemDecoration;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.FileUtils2;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.UriUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelfBg extends Fragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener, CustomizedMenuDialog.OnMenuClickListener, View.OnClickListener {

    private AudioBackgroundRepository repository;
    private CustomizedMenuDialog menuDialog;
    private LiveProgressDialog progressDialog;
    private AudioBackgroundAdapter adapter;
    private TextView picCountView;
    private String uploadPath;
    private TextView setBackgroundButton;
    /**
     * Set in onViewCreated; the tap handlers scan it for the first selected tile.
     */
    private List<AudioBackgroundBeans.AudioBackgroundBean> Items;
    /**
     * Id of the tile last long-pressed, kept until the delete dialog is confirmed and then read by
     * deleteBackground.
     */
    private int selectedId;
    MicAnchorBackgroundDialog anchorDialog;
    public static FragmentSelfBg newInstance() {
        return new FragmentSelfBg();
    }

    private void loadBackgrounds() {
        repository.loadList(new BackgroundBeansCallback(new WeakReference<>(this)));
    }

    /**
     * Parses the reply into AudioBackgroundBeans and forwards it only while the fragment is still
     * added; parse returns null when the JSON can't be mapped.
     */
    static class BackgroundBeansCallback extends JsonCallback {
        private FragmentSelfBg fragment;
        public BackgroundBeansCallback(WeakReference<FragmentSelfBg> fragmentWeakReference) {
            this.fragment = fragmentWeakReference.get();
        }

        @Override
        public void onData(Object data) {
            if (fragment != null && fragment.isAdded())
                fragment.onBackgroundsLoaded((AudioBackgroundBeans) data);
        }

        @Override
        public Object parse(String json) {
            try {
                return JsonUtils.fromJson(json,AudioBackgroundBeans.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    private void onBackgroundsLoaded(AudioBackgroundBeans data)
    {
        // Only response code 0 changes the grid; any other code leaves the current tiles as they
        // are.
        if(data.getCode()== 0 && this.isAdded()) {
            // an item with photo type 0 is the entry for adding a new background
            data.getData().add(new AudioBackgroundBeans.AudioBackgroundBean(0));
            // The add tile is appended before counting, but updateCountText skips photo type 0, so
            // it adds nothing to the count.
            updateCountText(data);
            adapter.replaceData(data.getData());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty picker result returns here, before the super call.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (data == null)
            return;
        if (requestCode == 2) {  //选择图片背景
            uploadPath = UriUtils.getPathFromUri(getContext(), data.getData());  //选择图片背景
            // Images are uploaded as type 1, the photo type that updateCountText counts as an
            // image; request code 2 comes from the image choice in onMenuItemClick.
            repository.upload(uploadPath,1, new UploadCallback(new WeakReference<>(this)));
        }

        if (requestCode == 3) {
            // Code 3 uploads the crop file recorded by PhotoDialog, and only when its crop output
            // URI is set.
            if (PhotoDialog.cropOutputUri != null) {//点击图像
                uploadPath = PhotoDialog.cropFilePath;
                repository.upload(uploadPath,1, new UploadCallback(new WeakReference<>(this)));
            }
        }

        if (requestCode == 4) {
            // Created lazily and shown only for video uploads; UploadCallback dismisses it on
            // success or error.
            if (progressDialog == null)
                progressDialog = new LiveProgressDialog(getContext());
            uploadPath = UriUtils.getPathFromUri(getContext(), data.getData());  //选择mp4视频背景
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(uploadPath);
            // The duration comes back as a string of milliseconds; the retriever is released
            // before the checks below.
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // A missing duration or one above 15000 ms is rejected: a 16000 ms clip shows the
            // too-long toast, while exactly 15000 ms goes on to the 8 MB size check.
            if (durationString == null || Long.parseLong(durationString) > 15 * 1000) {
                ViewUtils2.showShortToast(getContext(), getString(R.string.audio_bg_mp4_too_big)); //选择视频不能超過15s
            }
            else if(FileUtils2.getFileSizeMb(uploadPath, 3) > 8.0)
            {
                //选择视频不能超過8M
                ViewUtils2.showShortToast(getContext(), getString(R.string.audio_bg_mp4_too_bigsize));
            }
            else {
                // Only a clip that passes both checks gets here; it is uploaded as type 2, the
                // photo type counted as mp4.
                progressDialog.show();
                repository.upload(uploadPath,2, new UploadCallback(new WeakReference<>(this)));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(String name) {
        ViewUtils2.showShortToast(getContext(), name);
    }

    /**
     * Start and progress events are ignored; only the final success or error hides the progress
     * dialog.
     */
    private static class UploadCallback implements BackgroundCallback {
        private final WeakReference<FragmentSelfBg> fragmentRef;

        public UploadCallback(WeakReference<FragmentSelfBg> fragmentWeakReference) {
            this.fragmentRef = fragmentWeakReference;
        }

        @Override
        public void onStart(String path) {

        }

        @Override
        public void onProgress(String path, float percent) {

        }

        @Override
        public void onSuccess(String path, String result) {
            // An exception here, including malformed JSON thrown from handleUploadResponse, is
            // printed and dropped, and the list is then not reloaded.
            try {
                if (fragmentRef.get().progressDialog != null && fragmentRef.get().progressDialog.isShowing()) {
                    fragmentRef.get().progressDialog.dismiss();
                }
                AppLogger.logDebug("upload", result);
                fragmentRef.get().handleUploadResponse(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(String path, String result) {
            if (fragmentRef.get() == null) return;
            if (fragmentRef.get().progressDialog != null && fragmentRef.get().progressDialog.isShowing()) {
                fragmentRef.get().progressDialog.dismiss();
            }
            // The error text from the repository is shown as it is.
            fragmentRef.get().showToast(result);
        }
    }

    /**
     * Reads the code, defaulting to 1 when it is absent, which matches no case and shows nothing.
     * Code 0 toasts success and reloads the list, -201 shows the same tip as a missing badge in
     * onMenuItemClick, 1004 shows the maximum-count message, and any other code is silent.
     */
    private void handleUploadResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code", 1);
        switch (code) {

            case 0:
                ViewUtils2.showShortToast(getContext(), getString(R.string.audio_bg_upload_suc));
                loadBackgrounds();
                break;
            case -201:
                ViewUtils2.showShortToast(getContext(), getString(R.string.dynamic_bg_upload_tip));
                break;
            case 1004:
                ViewUtils2.showShortToast(getContext(), getString(R.string.audio_bg_max_count));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_set_background) {
            // Applies the first selected tile: posts an event with the last argument true and the
            // tile's own user id, then closes the host dialog. If no tile is selected, only a
            // toast appears.
            AudioBackgroundBeans.AudioBackgroundBean back = null;
            for (AudioBackgroundBeans.AudioBackgroundBean bg : Items) {
                if (bg.isSelected()) {
                    back = bg;
                    break;
                }
            }
            if (back != null) {
                EventBus.getDefault().post(new AudioBgSelectEvent(back.getPhoto_type(), back.getShowUrl(), back.getUser_id(),true));
                if (anchorDialog != null)
                    anchorDialog.dismiss();
            }
            else {
                Toast.makeText(getContext(), getString(R.string.live_select_bg_tip), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_audio_bg, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        AudioBackgroundBeans.AudioBackgroundBean item = adapter.getItem(position);
        // Only photo type 0 opens the picker menu; all other tiles toggle selection.
        if (item.getPhoto_type() != 0) {
            int index = 0;
            AudioBackgroundBeans.AudioBackgroundBean target = null;
            // index ends at the selected tile's position in Items; it is read only when a selected
            // tile was found.
            for (AudioBackgroundBeans.AudioBackgroundBean bg : Items) {
                if (bg.isSelected()) {
                    target = bg;
                    break;
                }
                index++;
            }
            // The event gets state 1 when the tapped tile ends up selected and state 2 when it is
            // cleared. Example: with A selected, tapping B clears A, selects B and posts state 1;
            // tapping B again clears it and posts state 2 with B's values.
            int opreator = 1;
            if (target != null) {
                target.setSelected(false);
                item.setSelected(target != item);
                // Redraws the tile that was selected before; the tapped tile is redrawn after the
                // branch.
                adapter.notifyItemChanged(index);
                if (target == item) {
                    opreator = 2;
                }
                // Taps post with the last argument false; only the set button posts true.
                EventBus.getDefault().post(new AudioBgSelectEvent(item.getPhoto_type(), item.getShowUrl(), item.getUser_id(),false).withState(opreator));
            } else {
                EventBus.getDefault().post(new AudioBgSelectEvent(item.getPhoto_type(), item.getShowUrl(), item.getUser_id(),false).withState(1));
                item.setSelected(true);
            }
            adapter.notifyItemChanged(position);
        } else {
            // Position 0 leads to the image picker and 1 to the video picker in onMenuItemClick.
            menuDialog = new CustomizedMenuDialog(getContext(), this);
            menuDialog.addMenuItem(0, getString(R.string.menu_pic));
            menuDialog.addMenuItem(1, getString(R.string.menu_video));
            menuDialog.show();
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        AudioBackgroundBeans.AudioBackgroundBean item = adapter.getItem(position);
        // Long-pressing the add tile does nothing.
        if (item.getPhoto_type() != 0) {
            // Kept in a field because the dialog's listener later calls deleteBackground with no
            // item argument.
            selectedId = item.getId();
            AudioBackgroundDeleteDialog dialog = new AudioBackgroundDeleteDialog(getContext());
            // Set before show so that the dialog's onCreate can load the thumbnail.
            dialog.setImageUrl(item.getThunderUrl());
            dialog.setCallback(new DeleteListener(new WeakReference<>(this)));
            dialog.show();
        }
        return false;
    }
    private void deleteBackground() {
        repository.deleteBackground(selectedId,new DeleteBackgroundCallback(new WeakReference<>(this)));
    }

    public void onDeleteResult(boolean success) {
        // Toasts success or failure and reloads the list in both cases.
        ViewUtils2.showShortToast(getContext(), success ? getString(R.string.del_ok) : getString(R.string.delete_failed));
        loadBackgrounds();
    }


    private class DeleteListener implements AudioBackgroundDeleteDialog.DeleteResultListener {
        private final WeakReference<FragmentSelfBg> fragmentRef;

        public DeleteListener(WeakReference<FragmentSelfBg> fragmentWeakReference) {
            this.fragmentRef = fragmentWeakReference;
        }

        @Override
        public void onResult(boolean result) {
            // Only a confirm starts the delete; a cancel just closes the dialog.
            if (fragmentRef.get() != null && result) {
                fragmentRef.get().deleteBackground();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_content);
        // Three columns with 10 dp spacing; item animations are turned off, so a selection toggle
        // redraws its tiles without animating.
        LinearLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridLayoutItemDecoration(3, 1, DensityUtils.dp2px(getContext(), 10.0F), DensityUtils.dp2px(getContext(), 10.0F)));
        recyclerView.setItemAnimator(null);
        Items = new ArrayList<>();
        // Holds only the add tile, with a count of 0, until the first load returns.
        Items.add(new AudioBackgroundBeans.AudioBackgroundBean(0));
        adapter = new AudioBackgroundAdapter(Items, false);
        recyclerView.setAdapter(adapter);
        picCountView = (TextView) view.findViewById(R.id.tv_pic_count);
        picCountView.setText(getString(R.string.live_pic_count, 0));
        repository = new AudioBackgroundRepository();
        loadBackgrounds();
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        setBackgroundButton = view.findViewById(R.id.tv_set_background);
        setBackgroundButton.setOnClickListener(this);
    }

    private void updateCountText(AudioBackgroundBeans data) {
        int imageCount = 0;
        int mp4Count = 0;
        for (AudioBackgroundBeans.AudioBackgroundBean item : data.getData()) {
            // Type 0 is the add tile and is skipped, and types 1 and 2 are summed: two images, one
            // mp4 and the add tile show 3. Any other type is not counted.
            switch (item.getPhoto_type()) {
                case 0:
                    break;
                case 1:
                    imageCount++;
                    break;
                case 2:
                    mp4Count++;
                    break;
            }
        }
        picCountView.setText(getString(R.string.live_pic_count, imageCount + mp4Count));
    }

    @Override
    public boolean onMenuItemClick(int position, String item) {
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 2 makes onActivityResult upload the chosen image as type 1.
            startActivityForResult(intent, 2);
        } else {
            // The video picker opens only when getGuiZuVcBadge returns a badge for the local user's
            // identity. Otherwise a tip is shown.
            if (BadgeResolver.getInstance(getActivity()).getGuiZuVcBadge(AppKernelManager.localUser.getIdentity()) == null) {
                Toast.makeText(getContext(), getString(R.string.dynamic_bg_upload_tip), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
                // Request code 4 sends the chosen clip through the duration and size checks in
                // onActivityResult.
                startActivityForResult(intent, 4);
            }
        }
        return true;
    }

    @Override
    public void onMenuCancel() {

    }

    public void setAnchorDialog(MicAnchorBackgroundDialog anchorDialog) {
        this.anchorDialog = anchorDialog;
    }
}
