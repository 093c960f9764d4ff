/*
 * Dialog that binds a phone number to the local user in two steps. Tapping send checks the phone,
 * starts a countdown on the send button and asks LoginManager to send a code; on failure the
 * countdown is cancelled and the button restored. Tapping confirm re-checks the phone, shows a
 * progress dialog, builds parameters from the local user, device MAC, phone and code, and executes
 * the bind request. The response's code field picks a toast; 0 also stores the phone on the local
 * user, rewrites it in the database and closes the dialog. The views are looked up in
 * onViewCreated, which must run before any click arrives.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.database.DatabaseManager;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.region.RegionUtils;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.RequestFailure;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.IOException;

import org.json.JSONObject;

public class PhoneBindDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = PhoneBindDialog.class.getSimpleName();
    private TextView sendCodeView;
    /**
     * Kept current by the phone field's TextWatcher and refreshed on send; confirm reads it
     * without re-reading the field.
     */
    private String phone;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView confirmView;
    /**
     * Created in onViewCreated; shown before the bind request and dismissed in both callbacks.
     */
    private LiveProgressDialog progressDialog;

    public static PhoneBindDialog newInstance() {
        return new PhoneBindDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_bind_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_send) {
            phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ViewUtils2.showShortToast(getContext(), getString(R.string.zbrz_tv_ed_phone_hint));
                return;
            }

            if (!PhoneUtils.isValidPhone(phone)) {
                ViewUtils2.showShortToast(getContext(), getString(R.string.please_input_correct_phone));
                return;
            }

            // Started before the request goes out; the failure path cancels it and restores the
            // button's enabled state and label.
            final CodeCountDownTimer timer = new CodeCountDownTimer(sendCodeView, R.string.send, 0xfffdfdfd, 0xff666666);
            timer.start();

            // Created on the click's thread, the UI thread, so the failure handling runs there
            // whichever thread calls onFailed.
            final Handler handler = new Handler();
            LoginManager.getInstance().verifyType2(phone, getContext(), new LoginManager.VerifyFailedListener() {
                @Override
                public void onFailed() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                            sendCodeView.setEnabled(true);
                            sendCodeView.setText(R.string.send);
                        }
                    }, 1);

                }
            });
        } else if (v.getId() == R.id.tv_confirm) {
            // Only the phone is checked here; whether the code is empty is governed by the confirm
            // button's enabled state.
            if (!PhoneUtils.isValidPhone(phone)) {
                ViewUtils2.showShortToast(getContext(), getString(R.string.please_input_correct_phone));
                return;
            }

            progressDialog.show();

            RequestBuilder2.Params params = new RequestBuilder2.Params();
            // AppKernelManager.localUser must be non-null here, because its id and token are read
            // directly.
            params.add("user_id", "" + AppKernelManager.localUser.getAiUserId());
            params.add("reg_mac", ZhiboContext.getMac());
            params.add("token", AppKernelManager.localUser.getToken());
            params.add("phone", phone);
            params.add("code", codeEdit.getText().toString().trim());
            // The country and language fields are added only when RegionUtils asks for locale
            // data.
            if (RegionUtils.shouldSendLocale(getContext())) {
                params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
                params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
            }

            RequestBuilder2.create().setUrl("https://api.stream.example/userinfo/phone-bind/set.html")
                    .setCallback(new JsonCallback<String>() {
                        @Override
                        public void onFailure(RequestFailure type, IOException e) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onData(String data) {
                            progressDialog.dismiss();

                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // A missing or non-numeric code yields -10, which falls into the
                                // generic error branch. A body that is not JSON throws and is
                                // caught below, so the user sees only the progress dialog close.
                                int code = jsonObject.optInt("code", -10);
                                if (code == 0) {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_suc));
                                    AppKernelManager.localUser.setBindPhone(phone);
                                    // The stored user record is cleared and then re-inserted from
                                    // the updated localUser, so the database reflects the newly
                                    // bound phone.
                                    DatabaseManager.getInstance().dao.clear();
                                    DatabaseManager.getInstance().dao.insert(AppKernelManager.localUser);
                                    dismiss();
                                } else if (code == 1020) {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_binded));
                                } else if (code == 1021) {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_used));
                                } else if (code == 1030) {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_vercode_err));
                                } else if (code == 1031) {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_vercode_overdue));
                                } else {
                                    ViewUtils2.showShortToast(getContext(), getString(R.string.bing_phone_err));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public String parse(String data) {
                            return data;
                        }
                    })
                    .execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogShareAnchor);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.mystyleforred;
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_phone_bind, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dp = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dp);
        // The width is fixed at 270 dp converted to pixels, and the height keeps the window's
        // current value.
        getDialog().getWindow().setLayout(ViewUtils2.dpToPx(getContext(), 270f), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new LiveProgressDialog(getContext());
        sendCodeView = view.findViewById(R.id.tv_send);
        phoneEdit = view.findViewById(R.id.edt_phone);
        codeEdit = view.findViewById(R.id.edt_verify_code);
        confirmView = view.findViewById(R.id.tv_confirm);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the trimmed text; it does not update the confirm button.
                phone = s.toString().trim();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated only when the code changes, using the phone value stored at that
                // moment.
                confirmView.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(s.toString()));
            }
        });

        // All three clickable views share onClick, which tells them apart by id.
        sendCodeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.iv_bind_close).setOnClickListener(this);
    }
}
