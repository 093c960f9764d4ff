/*
 * Lets the signed-in user verify a phone number with an SMS code in a small dialog. The send-code
 * button checks the number, starts a countdown on itself and asks LoginManager to send a code, and
 * it restores the button if that request fails. The submit button checks the number and code, then
 * posts them with the local user's token, id and device MAC to the real-info endpoint. On success
 * it marks the local user as bound and closes. Views exist only after onCreate(), so the click
 * handler depends on the dialog having been shown.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.region.RegionUtils;
import com.brirovio.sina.libcommon.widget.CodeCountDownTimer;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.main.AppInitializer;

/**
 * Serves as the click listener for its three buttons, and the view id chooses the action.
 */
public class RzDialog extends Dialog implements View.OnClickListener {

    private TextView sendCodeView;
    private ImageView closeButton;
    private Button submitButton;
    private EditText phoneInput;
    private EditText codeInput;
    private Context context;
    /**
     * Keeps the theme passed to the second constructor; the superclass applies it.
     */
    private int theme;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.btn_zbrz_yan) {
            String phone = this.phoneInput.getText().toString();
            // An invalid number stops the request before the countdown starts, so the button stays
            // usable.
            if (!PhoneUtils.isPhoneNumber(phone)) {
                ViewUtils2.showShortToast(AppInitializer.appContext, getContext().getString(R.string.please_input_correct_phone));
                return;
            }
            // The timer drives the countdown text and colours on the send-code view until it
            // finishes or is cancelled on failure.
            final CodeCountDownTimer timer = new CodeCountDownTimer(sendCodeView, true, -2605569, -6908266);
            timer.start();
            // Created on the UI thread during the click, so the reset below runs on the UI thread
            // whichever thread reports the failure.
            final Handler handler = new Handler();
            LoginManager.getInstance().verifyType5(phone, this.getContext(), new LoginManager.VerifyFailedListener() {

                @Override
                public void onFailed() {
                    // Cancels the countdown and restores the button's enabled state, label and
                    // grey colour after a delay of 1 ms, so the user can request a new code.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                            sendCodeView.setEnabled(true);
                            sendCodeView.setText(context.getString(R.string.yan));
                            sendCodeView.setTextColor(context.getResources().getColor(R.color.weak_gray));
                        }
                    }, 1);

                }
            });
        } else if (id == R.id.btn_yan_commmid) {
            String phone = this.phoneInput.getText().toString();
            if (!PhoneUtils.isPhoneNumber(phone)) {
                ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.please_input_correct_phone));
            } else if (codeInput.getText().toString().length() == 0) {
                ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.yan_kong1));
            } else {
                String sms = codeInput.getText().toString();
                RequestBuilder2.Params params = new RequestBuilder2.Params();
                params.add("reg_mac", ZhiboContext.getMac());
                params.add("token", AppKernelManager.localUser.getToken());
                params.add("user_id", String.valueOf(AppKernelManager.localUser.getAiUserId()));
                params.add("user_mobile",phone);
                params.add("vcode", sms);
                // Country and language codes are added only when the region rules ask for them.
                if (RegionUtils.shouldSendLocale(context)) {
                    params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
                    params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
                }
                ZhiboContext.request(context,"https://api.livestream.example/userinfo/realinfo/index.html", params, true, new ZhiboContext.IUrlLisnter() {
                    @Override
                    public void onFailed(String msg) {
                        AppLogger.logError("user", msg);
                    }

                    @Override
                    public void onSuc(boolean isSuc, String msg, String url) {
                        // Only a successful response marks the local user as bound and closes the
                        // dialog; a failed one shows an error toast and leaves the fields for
                        // another attempt.
                        if (isSuc) {
                            AppLogger.logError("user", msg);
                            AppKernelManager.localUser.setBang(true);
                            ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.rz_suc));
                            dismiss();
                        } else {
                            AppLogger.logError("user", msg);
                            ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.rz_los));
                        }
                    }
                });
            }
        }
    }

    public RzDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RzDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.theme =theme;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_zbrz_layout);
        initViews();
    }

    private void initViews() {
        sendCodeView = (TextView) findViewById(R.id.btn_zbrz_yan);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        submitButton = (Button) findViewById(R.id.btn_yan_commmid);
        phoneInput = (EditText) findViewById(R.id.ed_zbrz_phone);
        codeInput = (EditText) findViewById(R.id.ed_zbrz_sms);
        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Offsets the window 100 pixels up from its default gravity position.
        layoutParams.y = -100;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }
}
