package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import com.brirovio.sina.libcommon.utils.JsonCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The answer to deleting one of the user's backgrounds: code 0 is a success, anything else (or no
 * answer) a failure; either is told to the own-backgrounds tab while it is still added.
 */
public class DeleteBackgroundCallback extends JsonCallback<Boolean> {

    private final WeakReference<FragmentSelfBg> fragmentRef;

    public DeleteBackgroundCallback(WeakReference<FragmentSelfBg> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public Boolean parse(String json) {
        try {
            return new JSONObject(json).optInt("code", 1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onData(Boolean success) {
        FragmentSelfBg fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.onDeleteResult(success != null && success);
        }
    }
}
