/*
 * Shows a top-anchored, display-wide dialog for choosing a reason, either one of six preset
 * strings or text typed into a field, and sends it for the given user through the session manager.
 * Tapping a row or the field calls selectOption, which marks one of seven indicator images and
 * sets selectType to the matching preset, or to "" for the field. The confirm button checks the
 * text length and that some reason exists, shows a notice instead when noPower is set, and
 * otherwise calls manageUser with a code chosen from type. The context must be an Activity.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import cn.valratia.main.AppInitializer;

public class TiRenDialog extends Dialog {
    /**
     * Inflated once; onCreate reuses it if the dialog is created again.
     */
    private LinearLayout view;
    private Context context;
    private String[] reportArrays;
    private String selectType = "";
    private String reportDetial = "";
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    int type;
    private View[] views;
    private int oldIndex = 0;
    long userId;
    /**
     * When set, confirming shows a notice and dismisses instead of sending.
     */
    boolean noPower;

    public TiRenDialog(Context context, long userId, boolean noPower, int type) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.userId = userId;
        this.noPower = noPower;
        this.type = type;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (this.view == null) {
            this.view = (LinearLayout) LayoutInflater.from(this.context)
                    .inflate(R.layout.zhibo_pop_tiren, null);
        }
        setContentView(this.view);
        initViews();
    }

    private void initViews() {
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        // Entries line up with rl_1 to rl_6, so selectOption(i) for i below 6 picks
        // reportArrays[i].
        reportArrays = new String[]{context.getString(R.string.report_1), context.getString(R.string.jubao2), context.getString(R.string.jubao3),
                context.getString(R.string.jubao4), context.getString(R.string.jubao5), context.getString(R.string.report_6)};
        rl1 = (RelativeLayout) this.view.findViewById(R.id.rl_1);
        rl2 = (RelativeLayout) this.view.findViewById(R.id.rl_2);
        rl3 = (RelativeLayout) this.view.findViewById(R.id.rl_3);
        rl4 = (RelativeLayout) this.view.findViewById(R.id.rl_4);
        rl5 = (RelativeLayout) this.view.findViewById(R.id.rl_5);
        rl6 = (RelativeLayout) this.view.findViewById(R.id.rl_6);
        ImageView img1 = (ImageView) this.view.findViewById(R.id.imageView11);
        ImageView img2 = (ImageView) this.view.findViewById(R.id.imageView12);
        ImageView img3 = (ImageView) this.view.findViewById(R.id.imageView13);
        ImageView img4 = (ImageView) this.view.findViewById(R.id.imageView14);
        ImageView img5 = (ImageView) this.view.findViewById(R.id.imageView15);
        ImageView img6 = (ImageView) this.view.findViewById(R.id.imageView16);
        ImageView img7 = (ImageView) this.view.findViewById(R.id.imageView17);
        TextView reportTitle = (TextView) this.view.findViewById(R.id.tv_guanzhu_title);
        reportTitle.setText(R.string.reason);
        TextView reportHint = (TextView) this.view.findViewById(R.id.tv_b);
        reportHint.setText(R.string.choose_reason);
        final EditText et_report = (EditText) this.view.findViewById(R.id.et_report);
        final TextView tv_count = (TextView) this.view.findViewById(R.id.tv_count);
        // Order matches the selectOption indices: 0 to 5 for the rows, 6 for the text field.
        views = new View[]{img1, img2, img3, img4, img5, img6, img7};
        rl1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(0);
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(1);
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(2);
            }
        });
        rl4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(3);
            }
        });
        rl5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(4);
            }
        });
        rl6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(5);
            }
        });
        et_report.clearFocus();
        // Tapping the field selects index 6, which empties selectType so the typed text becomes
        // the reason.
        et_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectOption(6);
            }
        });
        et_report.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The count label and reportDetial follow the text on every edit, whether or not
                // the field is the selected option.
                tv_count.setText(et_report.getText().length() + context.getString(R.string.zishu));
                reportDetial = et_report.getText().toString();
            }
        });
        // Preselects the first preset reason, so selectType is empty only once the text field is
        // chosen.
        rl1.performClick();
        // The tv_gov_report view stays hidden in this dialog.
        TextView gov_report = (TextView) findViewById(R.id.tv_gov_report);
        gov_report.setVisibility(View.GONE);
        ImageView tv_dimiss = (ImageView) findViewById(R.id.tv_dimiss);
        Button reportButton = (Button) this.view.findViewById(R.id.tv_report_view);
        reportButton.setText(R.string.faxiaoxi_ok);
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The 40-character limit applies to the typed text even when a preset reason is
                // selected.
                if (et_report.getText().length() > 40) {
                    ViewUtils2.showShortToast(AppInitializer.appContext,
                            context.getString(R.string.jubao_long));
                    return;
                }
                // With the first row preselected, this fails only when the text field is chosen
                // and nothing has been typed.
                if (selectType.isEmpty() && reportDetial.isEmpty()) {
                    ViewUtils2.showShortToast(AppInitializer.appContext, context.getString(R.string.jubao7));
                    return;
                }
                if (noPower) {
                    ViewUtils2.showToastDialog(context.getString(R.string.not_enough_power), context);
                    // Closes without sending anything.
                    dismiss();
                    return;
                }
                String reportType = "";
                // selectType is the "" literal from selectOption when the text field is chosen, so
                // the typed text is sent; otherwise the preset string is.
                if (selectType == "")
                    reportType = reportDetial;
                else {
                    reportType = selectType;
                }
                // type 36 is passed on as code 36 and type 5 as code 15; any other type sends
                // nothing, while the success toast below still shows.
                if (type == 36) {
                    LogicCenter.getInstance().getSessionManager().manageUser(Long.valueOf(userId).longValue(), (byte) 36, 0, reportType);
                } else if (type == 5) {
                    LogicCenter.getInstance().getSessionManager().manageUser(Long.valueOf(userId).longValue(), (byte) 15, 0, reportType);
                }
                ViewUtils2.showShortToast(AppInitializer.appContext, context.getResources().getString(R.string.manager_success));
            }
        });
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        Window mWindow = getWindow();
        // Anchored to the top, with the mystyle window animation.
        mWindow.setGravity(Gravity.TOP);
        mWindow.setWindowAnimations(R.style.mystyle);
        // Casts the context to Activity to read the display width, which becomes the window width.
        Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
        localLayoutParams.width = d.getWidth();
        mWindow.setAttributes(localLayoutParams);
    }

    public void selectOption(int index) {
        for (int i = 0; i < views.length; i++) {
            if (i == index) {
                views[i].setSelected(true);
                // The last indicator belongs to the text field, which has no preset string.
                if (i != views.length - 1) {

                    selectType = reportArrays[i];
                } else {
                    selectType = "";
                }
            } else {
                views[i].setSelected(false);
            }
        }

    }
}
