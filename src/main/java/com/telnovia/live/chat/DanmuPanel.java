/*
 * Runs the chat input panel of a live room: a text box, a send button, a switch that turns on paid
 * danmu mode, and three tier rows that pick which danmu entry is used. The constructor finds the
 * views and then calls bindViews, which wires the listeners and fills the tier labels from the
 * local user's danmu list. sendMessage checks length, send rate and spam in that order, then sends
 * a plain chat or a paid danmu through the session manager, or only hands the message to the
 * callback. Toggling danmu or voice input moves the chat list and the room activity's side button,
 * and shows or hides the room overlays. danmuOn, selectedDanmu and the quote fields are shared
 * state read by sendMessage, while rate state lives in the MessageSpamFilter singleton and the
 * static cooldownThreshold.
 */
package com.telnovia.live.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboutil.MoneyFormat;

import com.kyleduo.switchbutton.SwitchButton;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.MessageSpamFilter;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.KeyboardUtil;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.brirovio.sina.libcommon.utils.StatusHolder;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.GiftDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DanmuPanel {
    private Context context;
    private View panelView;
    public EditText inputEdit;
    private SwitchButton sendSwitch;
    private RelativeLayout sendButton;
    public View keyboardTarget;
    public ImageView voiceButton;
    private RelativeLayout voiceSwitchLayout;
    /**
     * instanceof checks on this reference decide which room activity's overlays are touched; once
     * get() returns null those checks are false and the overlay methods do nothing.
     */
    private WeakReference<Activity> activityRef;
    private Handler uiHandler;
    /**
     * Receives locally shown messages through handleInfoMsg, supplies the chat list view whose
     * margins are moved, and its inputVisible flag selects which danmu list is loaded.
     */
    private ChatInputController callback;
    /**
     * Indexes 0, 1 and 2 back the kintom, all-room and room rows. selectedDanmu stays null until a
     * row is chosen, and while it is null sendMessage falls back to price 200 and type 16.
     */
    private List<DanmuMoney> danmuList;
    private DanmuMoney selectedDanmu;

    private final int gridCount = 3;
    private int[] bgResIds;
    private int[] sendBgResIds;
    private String[] danmuTexts;
    private String[] colors;
    private Handler repeatHandler = new Handler();
    private Runnable deleteRunnable;
    /**
     * Limits on the trimmed message length checked by isLengthValid: 100 characters for plain chat
     * and 20 in danmu mode.
     */
    private final int normalMaxLength;
    private final int danmuMaxLength;

    /**
     * Gates showFloatsIfEnabled, and showPanel(false) sets it back to true.
     */
    private boolean autoRefresh = true;
    /**
     * Mirrors the send switch and selects the length limit, the local message type (16 or 0) and
     * which send path sendMessage takes.
     */
    public boolean danmuOn = false;
    private int sendMode;
    /**
     * Holds the box's text from before the first quote; it is captured only while it is still
     * empty, so later quotes do not overwrite it.
     */
    private String savedText;
    private String quotedText;
    /**
     * Set by setQuote and passed to sendChatJson as the reply target; resetInput puts it back to
     * 0.
     */
    private long quotedUserId;
    private String sourceTag;

    private LinearLayout controlLayout;
    private LinearLayout roomLayout;
    private LinearLayout allRoomLayout;
    private LinearLayout kintomLayout;
    private CheckedTextView roomCheck;
    private CheckedTextView roomTipCheck;
    private CheckedTextView allRoomCheck;
    private CheckedTextView allRoomTipCheck;
    private CheckedTextView kintomCheck;
    private CheckedTextView kintomTipCheck;
    /**
     * Milliseconds a blocked burst must stay quiet before checkSendFrequency resets the count.
     * Being static, it is shared by every panel, and it grows by 2000 on each reset for a
     * signed-in high-level user, for example 3000, then 5000, then 7000.
     */
    static int cooldownThreshold = 3000;

    /**
     * The panel root, the switch, the option layouts, danmuList and activityRef must all be
     * assigned before bindViews runs, since it reads every one of them. callback must be non-null
     * because its inputVisible flag is read here.
     */
    public DanmuPanel(WeakReference<Activity> activityRef, ChatInputController callback, Context context, View target, View panelRoot, String tag) {
        // Each run reposts itself 100 ms ahead before deleting, so once posted it keeps deleting
        // one character every 100 ms until it is removed from repeatHandler.
        deleteRunnable = new Runnable() {
            @Override
            public void run() {
                repeatHandler.postDelayed(this, 100L);
                deleteLastChar();
            }
        };
        normalMaxLength = 100;
        danmuMaxLength = 20;
        colors = new String[]{"#3e82ff", "#ff6600", "#d83dff"};
        bgResIds = new int[]{R.drawable.danmu_round_bg3, R.drawable.danmu_round_bg2, R.drawable.danmu_round_bg1};
        sendBgResIds = new int[]{R.drawable.danmu_send_bg3, R.drawable.danmu_send_bg2, R.drawable.danmu_send_bg1};
        sendMode = 0;
        savedText = "";
        quotedText = "";
        quotedUserId = 0L;
        this.sourceTag = "";
        this.activityRef = activityRef;
        this.callback = callback;
        // Chooses the game danmu list when the callback reports inputVisible, otherwise the normal
        // list.
        this.danmuList = this.callback.inputVisible ? AppKernelManager.localUser.getDanmuListGame() : AppKernelManager.localUser.getDanmuList();
        this.uiHandler = new Handler();
        this.context = context;
        this.keyboardTarget = target;
        this.panelView = panelRoot;
        this.sourceTag = tag;
        sendSwitch = panelView.findViewById(R.id.chat_send_switch_btn);
        voiceButton = panelRoot.findViewById(R.id.chatview_iv_yuyin);
        voiceSwitchLayout = panelRoot.findViewById(R.id.chatview_btn_change_yuyin);
        // When this switch check fails, the voice toggle is hidden and the stored voice-input flag
        // is forced false, which makes the send-switch listener use the non-voice margins.
        if (!SwitchUtil.getInstance().isRealVersionOk()) {
            voiceSwitchLayout.setVisibility(View.GONE);
            AppKernelManager.localUser.setYuyinShuru(false);
        }

        controlLayout = panelRoot.findViewById(R.id.lly_danmu_control);
        roomLayout = panelRoot.findViewById(R.id.lly_danmu_room);
        allRoomLayout = panelRoot.findViewById(R.id.lly_danmu_all_room);
        kintomLayout = panelRoot.findViewById(R.id.lly_danmu_kintom);
        roomCheck = panelRoot.findViewById(R.id.chktv_room);
        roomTipCheck = panelRoot.findViewById(R.id.chktv_room_tip);
        allRoomCheck = panelRoot.findViewById(R.id.chktv_all_room);
        allRoomTipCheck = panelRoot.findViewById(R.id.chktv_all_room_tip);
        kintomCheck = panelRoot.findViewById(R.id.chktv_kintom_room);
        kintomTipCheck = panelRoot.findViewById(R.id.chktv_kintom_room_tip);
        // One listener serves all three tier rows and forwards the clicked view id to
        // onDanmuOptionSelected.
        RoomOptionClickListener listener = new RoomOptionClickListener();
        roomLayout.setOnClickListener(listener);
        allRoomLayout.setOnClickListener(listener);
        kintomLayout.setOnClickListener(listener);
        bindViews();
    }

    /**
     * Clears both the quote state and the box; savedText is left as it is.
     */
    private void resetInput() {
        quotedUserId = 0L;
        quotedText = "";
        inputEdit.setText("");
    }

    /**
     * Makes the panel visible and hides the soft keyboard for keyboardTarget.
     */
    private void showAndOpenKeyboard() {
        panelView.setVisibility(View.VISIBLE);
        KeyboardUtil.hideSoftInput(context, keyboardTarget);
    }

    /**
     * Empty hook; the switch and voice handlers call it with the same visible flag and dp margin
     * they pass to the margin adjusters.
     */
    public void onKeyboardHeightChanged(boolean visible, int heightOrMargin) {
    }

    /**
     * True when incomebase is above 1 or consumebase is at least 3. For example, incomebase 1 with
     * consumebase 3 gives true, and null info gives false. Such users skip the repeat and limit
     * spam check and make cooldownThreshold grow.
     */
    private boolean isHighLevelUser() {
        UserLevelInfo info = AppKernelManager.localUser.getUserLevelInfo();
        return info != null && (info.incomebase > 1 || info.consumebase >= 3);
    }

    /**
     * Deletes the character just before selectionStart; at position 0 nothing happens.
     */
    private void deleteLastChar() {
        int cursor = inputEdit.getSelectionStart();
        Editable editable = inputEdit.getText();
        if (cursor != 0) {
            editable.delete(cursor - 1, cursor);
        }
    }

    private void showPanelWithKeyboard() {
        panelView.setVisibility(View.VISIBLE);
        KeyboardUtil.showSoftInput(context);
    }

    /**
     * Rejects the whole inserted chunk when any character in it matches: returning "" drops the
     * insertion, while null keeps the source unchanged. Pasting text that holds one matching
     * symbol inserts nothing at all.
     */
    private static InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    };
    public static InputFilter[] inputFilters = new InputFilter[]{emojiFilter};

    /**
     * Acts only when the activity is a PlayRoomActivity whose play room and top view are both
     * non-null.
     */
    public void showPlayRoomFloat() {
        if (activityRef.get() instanceof PlayRoomActivity && ((PlayRoomActivity) activityRef.get()).getmPlayRoom() != null && ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getTopView() != null) {
            ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getTopView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared click listener for the three tier rows.
     */
    class RoomOptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DanmuPanel.this.onDanmuOptionSelected(view.getId());
        }
    }

    /**
     * Restores the top, center and bottom overlays of a LookRoomActivity; hideLookRoomFloats uses
     * INVISIBLE, so their layout space is kept while hidden.
     */
    public void showLookRoomFloats() {
        if (activityRef.get() instanceof LookRoomActivity) {
            ((LookRoomActivity) activityRef.get()).getLookFloat().getTopView().setVisibility(View.VISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getCenterView().setVisibility(View.VISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getBottomView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the side button of whichever room activity is showing and keeps a 15dp right margin.
     * The bottom margin is dpMargin when visible is true and 0 otherwise, so a call with (true, 0)
     * has the same effect as (false, 0). The cast requires RelativeLayout params.
     */
    public void adjustFloatMargin(boolean visible, int dpMargin) {
        View floatView = null;
        if (activityRef.get() instanceof LookRoomActivity) {
            floatView = ((LookRoomActivity) activityRef.get()).getLookFloat().getSideButtonView();
        } else if (activityRef.get() instanceof PlayRoomActivity && ((PlayRoomActivity) activityRef.get()).getmPlayRoom() != null) {
            floatView = ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getSideButtonView();
        }
        if (floatView == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
        if (visible) {
            params.setMargins(0, 0, ViewUtils2.dpToPx(context, 15.0F), ViewUtils2.dpToPx(context, dpMargin));
        } else {
            params.setMargins(0, 0, ViewUtils2.dpToPx(context, 15.0F), 0);
        }
        floatView.setLayoutParams(params);
    }

    /**
     * Keeps a 10dp left margin on the callback's chat list. The bottom margin is dpMargin when
     * visible is true and 5dp otherwise; for example, danmu mode with voice input gives 110dp.
     */
    public void adjustChatMargin(boolean visible, int dpMargin) {
        if (activityRef.get() instanceof LookRoomActivity || activityRef.get() instanceof PlayRoomActivity) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callback.getListView().getLayoutParams();
            if (visible) {
                params.setMargins(ViewUtils2.dpToPx(context, 10.0F), 0, 0, ViewUtils2.dpToPx(context, dpMargin));
            } else {
                params.setMargins(ViewUtils2.dpToPx(context, 10.0F), 0, 0, ViewUtils2.dpToPx(context, 5.0F));
            }
            callback.getListView().setLayoutParams(params);
        }
    }

    /**
     * When autoRefresh is set, hides the keyboard and then brings back the overlays of either room
     * activity.
     */
    public void showFloatsIfEnabled() {
        if (autoRefresh) {
            KeyboardUtil.hideSoftInput(context, keyboardTarget);
            showLookRoomFloats();
            showPlayRoomFloat();
        }
    }

    public void hideLookRoomFloats() {
        if (activityRef.get() instanceof LookRoomActivity) {
            ((LookRoomActivity) activityRef.get()).getLookFloat().getTopView().setVisibility(View.INVISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getCenterView().setVisibility(View.INVISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getBottomView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs from the constructor once the switch and tier views are found. It wires the input, send
     * and switch listeners, then sets up the all-room row and the tier labels.
     */
    void bindViews() {
        danmuTexts = new String[]{
            activityRef.get().getString(R.string.danmu1),
            activityRef.get().getString(R.string.danmu2),
            activityRef.get().getString(R.string.danmu3)
        };
        inputEdit = panelView.findViewById(R.id.chatview_ed_content);
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // With a quote in place, a delete key press while the text still equals the quote,
                // ignoring case, clears the whole input and the quote state. With no quote it
                // fires only when the box is empty. Returning false lets the EditText still do its
                // own deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) { // Delete key
                    if (inputEdit.getText().toString().compareToIgnoreCase(quotedText) == 0) {
                        DanmuPanel.this.resetInput();
                    }
                }
                return false;
            }
        });

        sendButton = panelView.findViewById(R.id.chatview_btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In danmu mode the keyboard is hidden and the overlays restored before sending.
                if (danmuOn) {
                    showFloatsIfEnabled();
                }
                DanmuPanel.this.sendMessage();
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DanmuPanel.this.sendMessage();
                }
                // Returns true, consuming the action, in plain mode, and false in danmu mode so
                // the editor's default action handling still runs.
                return !danmuOn;
            }
        });

        sendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning danmu on shifts the margins by 110dp with voice input or 60dp without,
                // shows the tier rows and preselects the room row. Turning it off uses 50dp with
                // voice input or no offset without, hides the rows and restores the plain hint.
                danmuOn = isChecked;
                if (danmuOn) {
                    sendMode = 2;
                    controlLayout.setVisibility(View.VISIBLE);
                    if (AppKernelManager.localUser.isYuyinShuru()) {
                        adjustFloatMargin(true, 110);
                        adjustChatMargin(true, 110);
                        DanmuPanel.this.onKeyboardHeightChanged(true, 110);
                    } else {
                        adjustFloatMargin(true, 60);
                        adjustChatMargin(true, 60);
                        DanmuPanel.this.onKeyboardHeightChanged(true, 60);
                    }
                    DanmuPanel.this.onDanmuOptionSelected(R.id.lly_danmu_room);
                } else {
                    controlLayout.setVisibility(View.GONE);
                    if (AppKernelManager.localUser.isYuyinShuru()) {
                        adjustFloatMargin(true, 50);
                        adjustChatMargin(true, 50);
                        DanmuPanel.this.onKeyboardHeightChanged(true, 50);
                    } else {
                        adjustFloatMargin(false, 0);
                        adjustChatMargin(false, 0);
                        DanmuPanel.this.onKeyboardHeightChanged(false, 0);
                    }
                    inputEdit.setHint(context.getString(R.string.gift_et_input));
                }
                // The switch gives up focus, and the box asks for it again 10 ms later through
                // uiHandler, so typing carries on in the input after the toggle.
                sendSwitch.clearFocus();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.requestFocus();
                    }
                }, 10L);
            }
        });

        // The local user's entry in the room's live map, looked up by user id; it is null when the
        // user is absent.
        UserLiveInRoom userInRoom = (UserLiveInRoom) AppKernelManager.localUser.getInfoRoom().getUserLiveMap()
                .get(AppKernelManager.localUser.getAiUserId());

        // With the guizu-only switch on, the all-room row is enabled only for users whose room
        // entry says isGuiZu; with it off the row is always enabled. The enabled state is later
        // read by the label loop and by onDanmuOptionSelected.
        if (SwitchUtil.getInstance().isGuizuDanmuAll()) {
            if (userInRoom != null && userInRoom.isGuiZu()) {
                allRoomLayout.setEnabled(true);
                allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                allRoomCheck.setEnabled(true);
                allRoomTipCheck.setEnabled(true);
            } else {
                allRoomLayout.setEnabled(false);
                allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                allRoomCheck.setEnabled(false);
                allRoomTipCheck.setEnabled(false);
            }
        } else {
            allRoomLayout.setEnabled(true);
            allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
            allRoomCheck.setEnabled(true);
            allRoomTipCheck.setEnabled(true);
        }

        // Labels are filled only when the list has more than two entries. Index 0 goes to kintom,
        // 1 to all-room, and 2 and every later index to the room row, so the last entry wins
        // there.
        if (danmuList.size() > 2) {
            for (int i = 0; i < danmuList.size(); i++) {
                String giftName = danmuList.get(i).getGift_name();
                String price;
                // A price of 0 leaves the tip empty; a non-numeric price string throws here.
                if (Integer.valueOf(danmuList.get(i).getGift_price()).intValue() == 0) {
                    price = "";
                } else {
                    price = MoneyFormat.formatMoney(Long.parseLong(danmuList.get(i).getGift_price()));
                    // In English the unit suffix is split off, the number before it is truncated
                    // to an int, and the suffix is put back followed by the currency string. For
                    // example, a formatted "2.5" plus the qian suffix becomes "2" plus qian plus
                    // umoney, truncated and not rounded. If parsing fails, the currency string is
                    // simply appended to the formatted text.
                    if (MultiLanguageUtil.getInstance().isEnglish()) {
                        // English price formatting
                        try {
                            if (price.endsWith(activityRef.get().getString(R.string.qian))) {
                                price = String.valueOf((int) Float.parseFloat(price.substring(0, price.indexOf(activityRef.get().getString(R.string.qian)))))
                                        + activityRef.get().getString(R.string.qian) + context.getString(R.string.umoney);
                            } else if (price.endsWith(activityRef.get().getString(R.string.baiwan))) {
                                price = String.valueOf((int) Float.parseFloat(price.substring(0, price.indexOf(activityRef.get().getString(R.string.baiwan)))))
                                        + activityRef.get().getString(R.string.baiwan) + context.getString(R.string.umoney);
                            } else if (price.endsWith(activityRef.get().getString(R.string.shiyi))) {
                                price = String.valueOf((int) Float.parseFloat(price.substring(0, price.indexOf(activityRef.get().getString(R.string.shiyi)))))
                                        + activityRef.get().getString(R.string.shiyi) + context.getString(R.string.umoney);
                            } else {
                                price = String.valueOf((int) Float.parseFloat(price)) + context.getString(R.string.umoney);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            price = price + context.getString(R.string.umoney);
                        }
                    } else {
                        price = price + context.getString(R.string.umoney);
                    }
                }

                if (i == 0) {
                    kintomCheck.setText(giftName);
                    kintomTipCheck.setText(price);
                } else if (i == 1) {
                    allRoomCheck.setText(giftName);
                    // The all-room tip shows the price only when that row is enabled; otherwise it
                    // shows the all-room hint text.
                    if (allRoomTipCheck.isEnabled()) {
                        allRoomTipCheck.setText(price);
                    } else {
                        allRoomTipCheck.setText(context.getString(R.string.danmu_all_room_tip));
                    }
                } else {
                    roomCheck.setText(giftName);
                    roomTipCheck.setText(price);
                }
            }
        }
    }

    public boolean isPanelShowing() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Order of checks: length, then an empty message skips everything except resetInput, then rate
     * and spam. A rate block returns before resetInput, so the text stays in the box. Spam from
     * users below the high level is only shown locally and never sent. Plain chat is sent with
     * type 0 and also shown locally, while danmu is sent with its tier's type and never shown
     * locally.
     */
    void sendMessage() {
        String msg = inputEdit.getText().toString().trim();
        // The length check uses the trimmed text, and an empty message passes it.
        if (!isLengthValid(msg)) {
            ViewUtils2.showToast(AppInitializer.appContext, context.getString(R.string.msg_length_limit));
            return;
        }

        if (msg.length() > 0) {
            if (checkSendFrequency()) {
                return;
            }

            boolean isHighLevel = isHighLevelUser();
            // Spam means a repeated message, or a StatusHolder limit of 1, for any user not
            // high-level.
            boolean spam = !isHighLevel && (MessageSpamFilter.getInstance().isRepeated(msg)
                    || StatusHolder.getInstance().getLimit() == 1);

            // Only the local InfoMsg uses this type; the danmu path sends its own type byte.
            int msgType = danmuOn ? 16 : 0;
            InfoMsg infoMsg = new InfoMsg(msgType, AppKernelManager.localUser.getAiUserId(), 0L,
                    context.getString(R.string.talk_to), "", msg);

            if (spam) {
                callback.handleInfoMsg(infoMsg);
                resetInput();
                return;
            }

            boolean handleLocally = true;

            if (!danmuOn) {
                LogicCenter.getInstance().getSessionManager()
                        .sendChatJson((byte) 0, AppInitializer.appContext.getResources().getString(R.string.talk_to),
                            quotedUserId, new String(""), msg);
            } else {
                // Danmu mode
                String totalAmount = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false);
                // Without a selected tier the price defaults to 200 and the type to 16.
                int price = selectedDanmu != null ? Integer.valueOf(selectedDanmu.getGift_price()).intValue() : 200;
                int cType = selectedDanmu != null ? Integer.valueOf(selectedDanmu.getC_type()) : 16;

                // The balance must be strictly greater than the price, so a balance of 200 against
                // the default price of 200 shows the recharge tip. A non-numeric balance throws.
                if (Long.parseLong(totalAmount) > price) {
                    if (cType == 16) {
                        LogicCenter.getInstance().getSessionManager()
                                .sendChatJson((byte) 16, AppInitializer.appContext.getResources().getString(R.string.talk_to),
                                    quotedUserId, new String(""), msg);
                    } else if (cType == 18) {
                        // checkVipPower returns true to block; the early return skips resetInput,
                        // so the text is kept.
                        if (checkVipPower(R.string.is_not_vip_power)) {
                            return;
                        }
                        LogicCenter.getInstance().getSessionManager()
                                .sendChatJson((byte) 18, AppInitializer.appContext.getResources().getString(R.string.talk_to),
                                    quotedUserId, new String(""), msg);
                    } else if (cType == 19) {
                        if (checkVipPower(R.string.is_not_vip_power)) {
                            return;
                        }
                        LogicCenter.getInstance().getSessionManager()
                                .sendChatJson((byte) 19, AppInitializer.appContext.getResources().getString(R.string.talk_to),
                                    quotedUserId, new String(""), msg);
                    }
                } else {
                    GiftDialog.showRechargeTip(activityRef.get());
                }
                // Danmu is never passed to handleInfoMsg here. A c_type other than 16, 18 or 19
                // sends nothing, yet the input is still cleared.
                handleLocally = false;
            }

            if (handleLocally) {
                callback.handleInfoMsg(infoMsg);
            }
        }
        resetInput();
    }

    /**
     * True swaps in the keyboard icon, applies 110dp in danmu mode or 50dp otherwise, and stores
     * the voice flag as true. The side button moves only if it is visible. Overlays are hidden and
     * then showFloatsIfEnabled restores them and hides the keyboard. False swaps in the voice
     * icon, applies 60dp in danmu mode or no offset otherwise, and hides the overlays. Then
     * showPanel(false) focuses the box and opens the keyboard.
     */
    public void onVoiceToggled(boolean toKeyboard) {
        if (toKeyboard) {
            voiceButton.setBackgroundResource(R.drawable.btn_keyboard);
            adjustChatMargin(false, 0);
            View floatView = null;
            if (activityRef.get() instanceof LookRoomActivity) {
                floatView = ((LookRoomActivity) activityRef.get()).getLookFloat().getSideButtonView();
            } else if (activityRef.get() instanceof PlayRoomActivity && ((PlayRoomActivity) activityRef.get()).getmPlayRoom() != null) {
                floatView = ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getSideButtonView();
            }

            if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
                if (danmuOn) {
                    adjustFloatMargin(true, 110);
                } else {
                    adjustFloatMargin(true, 50);
                }
            }

            if (danmuOn) {
                adjustChatMargin(true, 110);
                DanmuPanel.this.onKeyboardHeightChanged(true, 110);
            } else {
                adjustChatMargin(true, 50);
                DanmuPanel.this.onKeyboardHeightChanged(true, 50);
            }

            showPanel(true);
            hideLookRoomFloats();
            hidePlayRoomFloat();
            showFloatsIfEnabled();
            AppKernelManager.localUser.setYuyinShuru(true);
        } else {
            voiceButton.setBackgroundResource(R.drawable.btn_voice);

            if (danmuOn) {
                adjustFloatMargin(true, 60);
                adjustChatMargin(true, 60);
                DanmuPanel.this.onKeyboardHeightChanged(true, 60);
            } else {
                adjustFloatMargin(true, 0);
                adjustChatMargin(false, 0);
                DanmuPanel.this.onKeyboardHeightChanged(false, 0);
            }

            hideLookRoomFloats();
            hidePlayRoomFloat();
            showPanel(false);
            AppKernelManager.localUser.setYuyinShuru(false);
        }
    }

    public void hidePlayRoomFloat() {
        if (activityRef.get() instanceof PlayRoomActivity && ((PlayRoomActivity) activityRef.get()).getmPlayRoom() != null
                && ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getTopView() != null) {
            ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getTopView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true, after a toast, only when the user is neither vip nor xiangqin and the manage
     * level is not 240; otherwise it returns false and the send goes ahead.
     */
    private boolean checkVipPower(int msgResId) {
        boolean isXiangqin = AppKernelManager.localUser.isXiangqin();
        boolean isVip = AppKernelManager.localUser.isVip();
        int rockCount = BadgeResolver.getInstance(context).getManageLevel(AppKernelManager.localUser.getAiUserId());

        if (!isVip && !isXiangqin) {
            if (rockCount != 240) {
                ViewUtils2.showToastById(activityRef.get(), msgResId);
                return true;
            }
        }
        return false;
    }

    /**
     * True only makes the panel visible. False also sets autoRefresh, focuses the box and opens
     * the soft keyboard. A null panel does nothing.
     */
    public void showPanel(boolean noAutoFocus) {
        if (panelView == null) return;

        panelView.setVisibility(View.VISIBLE);
        if (!noAutoFocus) {
            autoRefresh = true;
            inputEdit.requestFocus();
            KeyboardUtil.showSoftInput(context);
        }
    }

    /**
     * Hides the panel with INVISIBLE, puts the chat list back to its 5dp bottom margin and
     * restores the room overlays; the side button margin is left unchanged.
     */
    public void hidePanel() {
        panelView.setVisibility(View.INVISIBLE);
        adjustChatMargin(false, 0);
        onKeyboardHeightChanged(false, 0);
        showLookRoomFloats();
        showPlayRoomFloat();
    }

    private boolean isLengthValid(String msg) {
        if (!danmuOn) {
            return msg.length() <= normalMaxLength;
        }
        return msg.length() <= danmuMaxLength;
    }

    /**
     * Returns true to block a send. Each send within 1500 ms of the previous one raises the shared
     * count. From 3 on, sends are blocked and lastTime keeps moving, so tapping keeps the gap
     * short. For example, sends at 0, 1000 and 2000 pass with the count at 1 and then 2, while
     * 2500 is blocked at 3. A send at 6000, 3500 ms later, is still blocked but resets the count,
     * so the next one passes.
     */
    boolean checkSendFrequency() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - MessageSpamFilter.getInstance().getLastTime();
        int count = MessageSpamFilter.getInstance().getCount();
        int minInterval = Integer.valueOf(SwitchUtil.getInstance().getUserSendMsgTime());

        if (timeDiff < 1500L) {
            MessageSpamFilter.getInstance().setCount(++count);
        }

        UserLevelInfo levelInfo = AppKernelManager.localUser.getUserLevelInfo();
        // True when the user has no guizu badge; this is one condition of the low-level interval
        // rule below.
        boolean noBadge = BadgeResolver.getInstance(AppInitializer.appContext).getGuiZuBadge(AppKernelManager.localUser.getIdentity()) == null;

        if (count >= 3) {
            ViewUtils2.showToast(AppInitializer.appContext, context.getString(R.string.msg_maxcount_limit));
            callback.refreshPanel();

            if (timeDiff > cooldownThreshold) {
                if (!LoginManager.getInstance().isSignTypeMissing() && isHighLevelUser()) {
                    cooldownThreshold += 2000;
                }
                MessageSpamFilter.getInstance().setCount(0);
            }

            MessageSpamFilter.getInstance().setLastTime(currentTime);
            return true;
        } else if (levelInfo != null && levelInfo.consumebase <= 1 && levelInfo.consumelevle == 0
                && timeDiff < minInterval * 1000 && noBadge) {
            ViewUtils2.showToast(AppInitializer.appContext, context.getString(R.string.msg_maxcount_limit));
            return true;
        }

        MessageSpamFilter.getInstance().setLastTime(currentTime);
        return false;
    }

    /**
     * Each row selects its list entry, highlights its own background and checks its own texts. The
     * all-room row's enabled state is kept as it is. A list shorter than three throws at get(2)
     * before any view changes, so the catch leaves the selection and the rows untouched.
     */
    public void onDanmuOptionSelected(int viewId) {
        if (viewId == R.id.lly_danmu_room) {
            try {
                selectedDanmu = danmuList.get(2);
                roomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
                kintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);

                if (allRoomLayout.isEnabled()) {
                    allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                    allRoomCheck.setEnabled(true);
                    allRoomCheck.setChecked(false);
                    allRoomTipCheck.setEnabled(true);
                    allRoomTipCheck.setChecked(false);
                } else {
                    allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                    allRoomCheck.setEnabled(false);
                    allRoomTipCheck.setEnabled(false);
                }

                roomCheck.setChecked(true);
                roomTipCheck.setChecked(true);
                kintomCheck.setChecked(false);
                kintomTipCheck.setChecked(false);
            } catch (Exception ex) {
                // Ignore
            }
        } else if (viewId == R.id.lly_danmu_all_room) {
            // A disabled all-room row ignores clicks, so selectedDanmu never points at index 1 for
            // users who are not allowed it.
            if (!allRoomLayout.isEnabled()) {
                return;
            }

            selectedDanmu = danmuList.get(1);
            roomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
            allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
            kintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);

            roomCheck.setChecked(false);
            roomTipCheck.setChecked(false);
            allRoomCheck.setChecked(true);
            allRoomTipCheck.setChecked(true);
            kintomCheck.setChecked(false);
            kintomTipCheck.setChecked(false);
        } else if (viewId == R.id.lly_danmu_kintom) {
            selectedDanmu = danmuList.get(0);
            roomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
            kintomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);

            if (allRoomLayout.isEnabled()) {
                allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                allRoomCheck.setEnabled(true);
                allRoomCheck.setChecked(false);
                allRoomTipCheck.setEnabled(true);
                allRoomTipCheck.setChecked(false);
            } else {
                allRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                allRoomCheck.setEnabled(false);
                allRoomTipCheck.setEnabled(false);
            }

            roomCheck.setChecked(false);
            roomTipCheck.setChecked(false);
            kintomCheck.setChecked(true);
            kintomTipCheck.setChecked(true);
        }
    }

    /**
     * Fills the box with the quote and puts the cursor at its end, so the delete-key check can see
     * that the text equals the quote. The earlier text is saved only if savedText is still empty.
     */
    public void setQuote(long userId, String quote) {
        quotedText = quote;
        quotedUserId = userId;
        if (savedText.isEmpty()) {
            savedText = inputEdit.getText().toString();
        }
        inputEdit.setText(quote);
        inputEdit.setSelection(quote.length());
    }

    /**
     * Hit-tests the panel root through ViewUtils.isPointInView with the given coordinates.
     */
    public boolean isTouchInside(int x, int y) {
        return ViewUtils.isPointInView(panelView, x, y);
    }
}
