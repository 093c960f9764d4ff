/*
 * Shows a confirmation dialog naming two users and a gift, and on confirm posts a signed request
 * to the server carrying the manager id, the local user's token and both user ids. newInstance
 * packs the names and ids into the fragment arguments. onCreateView inflates and binds the views,
 * and onViewCreated reads the arguments back into the id fields that submitWitness later sends.
 * The response callback shows a toast, refreshes both users' info on success and closes the
 * dialog, and onDismiss clears both buttons' listeners.
 */
package cn.valratia.zhiboui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.valratia.main.AppInitializer;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.telnovia.live.entity.CPResult;

public class CPWitnessDialog extends DialogFragment implements View.OnClickListener {
    TextView messageView;
    Button nextButton;
    Button witnessButton;

    /**
     * Filled from the arguments in onViewCreated and read by submitWitness, so real ids are only
     * sent once the view has been created.
     */
    private long manageId;
    private long fromId;
    private long toId;

    /**
     * Reloads both users' info with the third argument true, through the application's context,
     * which is there even when the answer comes after the fragment was detached. Any exception is
     * swallowed.
     */
    private void refreshUserInfo() {
        try {
            UserSet.instatnce().getUserInfo(AppInitializer.appContext, fromId, true, null);
            UserSet.instatnce().getUserInfo(AppInitializer.appContext, toId, true, null);
        } catch (Exception e) {
        }
    }
    /**
     * Builds the form fields as strings and posts them; parse turns the response body into a
     * CPResult and onData acts on it.
     */
    private void submitWitness() {
        final String managerId = "" + manageId;
        final String userToken = AppKernelManager.localUser.getToken();
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("matchmaker", managerId);
        params.add("token", userToken);
        params.add("type", "2");
        params.add("user_id", "" + fromId);
        params.add("object_id", "" + toId);
        // The signature is the MD5 hex of fromId, the manager id and the token joined as text with
        // no separator; for fromId 12, manageId 34 and token abc, the hashed text is 1234abc.
        params.add("sign", Md5Util.md5Hex((fromId + managerId + userToken).getBytes()));
        RequestBuilder2.create().post().setUrl("https://api.live.example/marry/marry").setParams(params).setCallback(new JsonCallback<CPResult>() {
            @Override
            public void onData(CPResult data) {
                // A null result, which parse returns when the body fails to convert, gets the same
                // failure toast as an unknown code.
                if (data != null) {
                    int code = data.getCode();
                    // Code 1 is the only success and also reloads both users; codes 1014 and 1015
                    // show the server's own message, and any other code shows a generic failure
                    // toast.
                    if (code == 1) {
                        ViewUtils2.showShortToast(getActivity(), "请求成功");
                        refreshUserInfo();
                    } else if (code == 1014) {
                        ViewUtils2.showShortToast(getActivity(), data.getMsg());
                    } else if (code == 1015) {
                        ViewUtils2.showShortToast(getActivity(), data.getMsg());
                    } else {
                        ViewUtils2.showShortToast(getActivity(), "请求失败");
                    }
                } else {
                    ViewUtils2.showShortToast(getActivity(), "请求失败");
                }
                // The dialog closes after every response, whatever the outcome, unless the screen
                // was left or turned meanwhile and took this fragment down with it.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public CPResult parse(String json) {
                // A conversion exception is printed and turned into null, so onData still runs and
                // still closes the dialog.
                try {
                    return JsonUtils.fromJson(json, CPResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        })
                .execute();
    }

    @Override
    public void onClick(View v) {
        // bindViews binds cancel_btn to nextButton and confirm_btn to witnessButton; cancel closes
        // at once, while confirm leaves closing to the response.
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.confirm_btn) {
            submitWitness();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zhibo_customdialog, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The listeners are dropped after the base dismissal; the null checks cover a dismissal
        // that happens before the views were bound.
        super.onDismiss(dialog);
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (witnessButton != null) {
            witnessButton.setOnClickListener(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getArguments is read without a null check, so the dialog must be created through
        // newInstance, which sets every key read here.
        String fromName = getArguments().getString("fromName");
        String toName = getArguments().getString("toName");
        String giftName = getArguments().getString("giftName");
        fromId = getArguments().getLong("fromId");
        toId = getArguments().getLong("toId");
        manageId = getArguments().getLong("manageId");

        // The tip string takes three arguments, in the order from name, to name, gift name.
        String message = String.format(getString(R.string.cp_witness_tip), fromName, toName, giftName);
        messageView.setText(message);
        nextButton.setText(getString(R.string.cp_next));
        witnessButton.setText(getString(R.string.cp_witness));
        nextButton.setOnClickListener(this);
        witnessButton.setOnClickListener(this);
    }

    public static CPWitnessDialog newInstance(String fromName, String toName, String giftName, long fromId, long toId, long managerId) {
        CPWitnessDialog dialog = new CPWitnessDialog();
        Bundle args = new Bundle();
        args.putString("fromName", fromName);
        args.putString("toName", toName);
        args.putString("giftName", giftName);
        args.putLong("fromId", fromId);
        args.putLong("toId", toId);
        args.putLong("manageId", managerId);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindViews(View root) {
        messageView = (TextView) root.findViewById(R.id.message);
        nextButton = (Button) root.findViewById(R.id.cancel_btn);
        witnessButton = (Button) root.findViewById(R.id.confirm_btn);
    }

    /**
     * Cancelability and style are set before show so the new dialog uses them; back and outside
     * taps then cannot close it, and appending the current time gives each call its own tag.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        show(fragmentManager, tag + System.currentTimeMillis());
    }
}
