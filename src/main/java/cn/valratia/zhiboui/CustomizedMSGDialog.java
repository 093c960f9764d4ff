/*
 * Full-screen, top-anchored dialog where the user picks one of four options and types up to 100
 * characters, which are sent as a system note request for one target user through the session
 * manager. showReport stores the target, builds and wires the views, and shows the dialog.
 * selectOption keeps the highlighted option and the type code in step, and a text watcher mirrors
 * the typed text into content and a character counter. The send button checks length, text and
 * type before building the request, and closes the dialog after any attempt that passes those
 * checks.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.req.CRSSendSysNoteRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import cn.valratia.main.AppInitializer;

public class CustomizedMSGDialog extends Dialog {
    private Context context;
    private LinearLayout rootView;
    private Gson gson;
    private RelativeLayout option1Layout;
    private RelativeLayout option2Layout;
    private RelativeLayout option3Layout;
    private RelativeLayout option4Layout;
    private ImageView option1Icon;
    private ImageView option2Icon;
    private ImageView option3Icon;
    private ImageView option4Icon;
    private EditText reportEdit;
    private TextView countText;
    private ImageView dismissIcon;
    private Button reportButton;
    private View[] optionViews;
    /**
     * Set by showReport; only a value above zero is actually sent.
     */
    private long targetUserId;

    /**
     * Mirrors the edit text through the watcher; the send check tests it for emptiness.
     */
    private String content = "";
    /**
     * Type code sent with the note; only selectOption sets it.
     */
    private int type = 0;

    public CustomizedMSGDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        if (rootView == null) {
            // The layout is inflated once per dialog and kept in rootView, which initViews
            // searches for its views.
            rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_pop_faxiaoxi, null);
        }

        setContentView(rootView);
        gson = new Gson();
    }

    private void bindListeners() {
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(0);
            }
        });
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(1);
            }
        });
        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(2);
            }
        });
        option4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(3);
            }
        });

        reportEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length followed by a fixed resource text, so 12
                // typed characters show 12 and then that text.
                String title = CustomizedMSGDialog.this.reportEdit.getText().length() + context.getString(R.string.zishu_100);
                countText.setText(title);

                content = reportEdit.getText().toString();
            }
        });

        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomizedMSGDialog.this != null && CustomizedMSGDialog.this.isShowing()) {
                    CustomizedMSGDialog.this.dismiss();
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: more than 100 characters, then empty text or a type outside
                // 0 to 3; only after both pass is anything sent, and each failed check leaves the
                // dialog open.
                if (reportEdit.getText().length() > 100) {
                    ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.faxiaoxi_long));
                } else if (TextUtils.isEmpty(content) || type < 0 || type > 3) {
                    ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.faxiaoxi_shuru));
                } else if (CustomizedMSGDialog.this != null && CustomizedMSGDialog.this.isShowing()) {

                    // The request takes an array of users; here it holds only the target.
                    long[] userids = new long[1];
                    userids[0] = targetUserId;
                    // The note is built from a fixed first value of 8, the chosen type, the typed
                    // text, the target array and the local user's id.
                    CRSSendSysNoteRQ rq = new CRSSendSysNoteRQ(8, type, reportEdit.getText().toString(),
                            userids, AppKernelManager.localUser.getAiUserId());
                    // A target of zero or less shows a retry toast instead of sending, but the
                    // dialog is still closed below.
                    if (targetUserId > 0) {
                        AppLogger.logError("rqString", gson.toJson(rq));
                        // The same JSON is logged and then handed, with the request's message
                        // constant, to the session manager.
                        LogicCenter.getInstance().getSessionManager().sendCommonReq(CRSSendSysNoteRQ.CRS_MSG, gson.toJson(rq));
                    } else {
                        ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.op_exception_retry));
                    }

                    CustomizedMSGDialog.this.dismiss();

                }
            }
        });
    }

    /**
     * Runs on every showReport, so option 0 is highlighted again and the text is cleared; the
     * watcher sees the clearing too, so content and the counter reset as well.
     */
    private void initViews() {
        setCanceledOnTouchOutside(true);
        option1Layout = (RelativeLayout) rootView.findViewById(R.id.xiaoxi_rl_1);
        option2Layout = (RelativeLayout) rootView.findViewById(R.id.xiaoxi_rl_2);
        option3Layout = (RelativeLayout) rootView.findViewById(R.id.xiaoxi_rl_3);
        option4Layout = (RelativeLayout) rootView.findViewById(R.id.xiaoxi_rl_4);
        option1Icon = (ImageView) rootView.findViewById(R.id.xiaoxi_imageView1);
        option2Icon = (ImageView) rootView.findViewById(R.id.xiaoxi_imageView2);
        option3Icon = (ImageView) rootView.findViewById(R.id.xiaoxi_imageView3);
        option4Icon = (ImageView) rootView.findViewById(R.id.xiaoxi_imageView4);
        reportEdit = (EditText) rootView.findViewById(R.id.et_report);
        countText = (TextView) rootView.findViewById(R.id.tv_count);
        dismissIcon = (ImageView) rootView.findViewById(R.id.tv_dimiss);
        reportButton = (Button) rootView.findViewById(R.id.tv_report_view);
        optionViews = new View[]{
                option1Icon, option2Icon, option3Icon, option4Icon
        };

        bindListeners();
        selectOption(0);

        reportEdit.setText("");

        Window window = this.getWindow();
        // The window is pinned to the top and stretched to the display width; the cast requires an
        // Activity context.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth(); // 宽度设置为全屏
        window.setAttributes(lp);
    }

    /**
     * Must be used instead of show, because the views are looked up and wired only in initViews.
     */
    public void showReport(long targetUserId) {
        this.targetUserId = targetUserId;
        initViews();
        show();
    }

    /**
     * Marks only the view at the given index as selected, clears the rest, then maps the index to
     * the type code.
     */
    public void selectOption(int option) {

        for (int i = 0; i < optionViews.length; i++) {
            if (i == option) {
                optionViews[i].setSelected(true);
            } else {
                optionViews[i].setSelected(false);
            }
        }

        // the first two options swap their type codes
        int finalType = option;

        // Indexes 0 and 1 give types 1 and 0, while 2 and 3 keep their value. An index outside 0
        // to 3 selects no view and is stored as is; for example, 5 is stored and the send check
        // then rejects it.
        switch (option) {
            case 0:
                finalType = 1;
                break;
            case 1:
                finalType = 0;
                break;
            case 2:
                finalType = 2;
                break;
            case 3:
                finalType = 3;
                break;
        }

        this.type = finalType;
    }

}
