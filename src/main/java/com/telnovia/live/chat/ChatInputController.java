/*
 * Connects a live-room chat list to a danmu input panel that is only built on demand. The
 * constructor wraps the list and unread views in a ChatView and passes itself as that view's span
 * listener. showInputPanel must run before any panel method has an effect: it inflates the stub,
 * creates the DanmuPanel and registers a KeyboardScrollListener on the root view's layout
 * observer. The local user's voice-input flag picks the layout, which shifts the chat and float
 * margins by fixed offsets that depend on whether danmu is on. Touches are checked against the
 * panel first and then the chat list.
 */
package com.telnovia.live.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.valratia.activity.custom.MyListView;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboui.UserPopupWnd;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ChatTextUtils;
import com.brirovio.sina.libcommon.utils.KeyboardUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.telnovia.live.entity.UserInfo;

import java.lang.ref.WeakReference;

public class ChatInputController implements ChatTextUtils.OnSpanClickListener{

    ChatView listController;

    //弹幕面板
    private DanmuPanel inputPanel;

    private View panelView;

    public boolean inputVisible = false;

    /**
     * Set by handleTouch to true only when the last touch inside the panel landed on voiceButton.
     * refreshPanel and hideIfNotPinned read it to choose between a full collapse and leaving the
     * panel as it is.
     */
    boolean keyboardHit = false;

    /**
     * This is null until showInputPanel runs. handleTouch reaches it only when inputPanel is
     * non-null, and the two are assigned together.
     */
    private KeyboardScrollListener layoutListener;

    private WeakReference<Activity> activityRef;

    private Context context;

    private String roomId;

    /**
     * view must be a MyListView and unreadView a TextView, otherwise the casts throw
     * ClassCastException. The activity is held only through a weak reference.
     */
    public ChatInputController( Activity activity, Context context, View view, View unreadView, String roomId){
        activityRef = new WeakReference<>(activity);
        this.context = context;
        listController = new ChatView((MyListView)view, (TextView)unreadView, activity,  this);
        this.roomId = roomId;
    }



    /**
     * Voice mode uses offsets of 110 with danmu on and 50 with it off. For example, with danmu on,
     * the chat margin and keyboard height both become 110, and the float margin becomes 110 only
     * if the room's anchor view is visible. Keyboard mode uses 60 with danmu on, or zeroes
     * everything with the flags false.
     */
    private void updateInputMode(boolean inputVoice){
        if (inputVoice){
            inputPanel.voiceButton.setBackgroundResource(R.drawable.btn_keyboard);
            View anchorView = null;
            if (activityRef.get() instanceof LookRoomActivity){
                anchorView = ((LookRoomActivity)activityRef.get()).getLookFloat().getAnchorView();
            }else if (activityRef.get() instanceof PlayRoomActivity){
                anchorView = ((PlayRoomActivity)activityRef.get()).getmPlayRoom().getAnchorView();
            }

            if (anchorView != null && anchorView.getVisibility() == View.VISIBLE){
                if (inputPanel.danmuOn) {
                    inputPanel.adjustFloatMargin(true, 110);
                }else{
                    inputPanel.adjustFloatMargin(true, 50);
                }

            }


            if (inputPanel.danmuOn) {
                inputPanel.adjustChatMargin(true, 110);
                inputPanel.onKeyboardHeightChanged(true, 110);
            }else{
                inputPanel.adjustChatMargin(true, 50);
                inputPanel.onKeyboardHeightChanged(true, 50);
            }

            // This requests a layout pass so the new margins are measured before the panel is
            // shown.
            activityRef.get().getWindow().getDecorView().requestLayout();

            inputPanel.showPanel(true);

            inputPanel.showFloatsIfEnabled();
            inputPanel.hideLookRoomFloats();
            inputPanel.hidePlayRoomFloat();
        }else{
            inputPanel.voiceButton.setBackgroundResource(R.drawable.btn_voice);
            inputPanel.showPanel(false);
            inputPanel.hidePlayRoomFloat();
            if (inputPanel.danmuOn) {
                inputPanel.adjustFloatMargin(true, 60);
                inputPanel.adjustChatMargin(true, 60);
                inputPanel.onKeyboardHeightChanged(true, 60);
            }else{
                inputPanel.adjustFloatMargin(true, 0);
                inputPanel.adjustChatMargin(false, 0);
                inputPanel.onKeyboardHeightChanged(false, 0);
            }

        }

    }

    public DanmuPanel getInputPanel(){
        return inputPanel;
    }

    /**
     * Hides the panel and clears every margin and keyboard-height offset. It does nothing before
     * showInputPanel has created the panel.
     */
    public void resetPanel(){
        if (null != inputPanel){
            inputPanel.hidePanel();
            inputPanel.adjustChatMargin(false, 0);
            inputPanel.adjustFloatMargin(false, 0);
            inputPanel.onKeyboardHeightChanged(false, 0);
        }
    }


    /**
     * This acts only while the panel is showing and voice input is on. Unless the last touch hit
     * the voice button, it collapses everything and scrolls keyboardTarget back to the origin;
     * otherwise it only hides the panel and keeps the margins.
     */
    public void refreshPanel(){
        if (null != inputPanel && inputPanel.isPanelShowing()){

            inputPanel.showFloatsIfEnabled();
            if (AppKernelManager.localUser.isYuyinShuru()){
                if (!keyboardHit){
                    inputPanel.adjustChatMargin(false, 0);
                    inputPanel.adjustFloatMargin(false, 0);
                    inputPanel.onKeyboardHeightChanged(false, 0);
                    resetPanel();
                    inputPanel.keyboardTarget.scrollTo(0, 0);
                }else{
                    inputPanel.hidePanel();
                }

            }
        }
    }
    public boolean isPanelShowing(){
        return inputPanel != null && inputPanel.isPanelShowing();
    }

    /**
     * This skips the reset while the last panel touch was on the voice button.
     */
    public void hideIfNotPinned() {
        if (!keyboardHit) {
            resetPanel();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check keeps later calls to reapplying the
     * input mode only. The listener gets a weak reference so it does not keep this controller
     * alive.
     */
    public void showInputPanel(View rootView, ViewStub viewStub, String logo){
        if (null == inputPanel){
            panelView = viewStub.inflate();
            inputPanel = new DanmuPanel(activityRef, this, context, rootView, panelView, roomId);
            layoutListener = new KeyboardScrollListener(rootView, panelView, new WeakReference<>(this));
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        updateInputMode(AppKernelManager.localUser.isYuyinShuru());
    }
    public void handleInfoMsg(InfoMsg msg){
        if(listController != null){
            listController.appendMessage(msg);
        }
    }

    // Touches outside the input panel fall through to the chat list
    public boolean handleTouch(float x, float y){
        // Returns true if the touch is inside the panel or within the chat list's range. It
        // returns false whenever the panel is hidden, even if the touch falls on the list.
        if (inputPanel != null && inputPanel.isPanelShowing() ){
            boolean hit = inputPanel.isTouchInside((int) x, (int) y);
            if (hit){
                keyboardHit = ViewUtils.isTouchInView(inputPanel.voiceButton, (int)x, (int)y);
                if (keyboardHit){
                    // This flips voice input to the opposite of its current flag.
                    inputPanel.onVoiceToggled(!AppKernelManager.localUser.isYuyinShuru());
                }else if (ViewUtils.isTouchInView(inputPanel.inputEdit, (int)x, (int)y)){
                    inputPanel.inputEdit.requestFocus();
                    inputPanel.voiceButton.setBackgroundResource(R.drawable.btn_voice);
                    // Tapping the edit box forces keyboard mode. It shows the soft keyboard only
                    // if the layout listener reports that it is not already up.
                    AppKernelManager.localUser.setYuyinShuru(false);
                    if (!layoutListener.isKeyboardShowing()){
                        KeyboardUtil.showSoftInput(context);
                    }
                }
            }
            else{
                keyboardHit = false;
            }
            if (!hit){
               hit = listController.isPositionInRange((int)x,(int)y);

            }
            return hit;
        }
        else{
            return false;
        }
    }



    @Override
    public void onSpanClick(final long userId, String text, final int index) {
        if (inputPanel != null && inputPanel.isPanelShowing()){
            inputPanel.setQuote(userId, "@" + text);
        }else{
            final UserPopupWnd popup = UserPopupWnd.create(activityRef.get());
            // Looks for the user in the local user's room map, keyed by userId. When found, the
            // popup uses the cached entry, and its last argument is true only when that entry's
            // age is above 100.
            UserLiveInRoom info = (UserLiveInRoom) AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
            if (info != null){
                popup.initFromRoom(activityRef.get(), info, true, null, false, info.getAge() > 100);
            }else{
                // When the user is not in the room map, the profile is loaded asynchronously. A
                // failure reaches the empty onStateError, so no popup appears.
                UserSet.instatnce().loadUserInfo(context, userId, new UserSet.IUserlisnter() {
                    @Override
                    public void onSuc(UserInfo userInfo) {
                        popup.init(activityRef.get(), userInfo, true, null, false, index);
                        popup.showUser(true, userInfo);
                    }

                    @Override
                    public void onStateError(String msg) {

                    }

                });
            }
        }

    }

    public View getListView() {
        return listController.listView;
    }




    /**
     * Removes every message from this uid in the chat list.
     */
    public void selectUser(long uid) {
        if (listController != null) {
            listController.removeMessagesFrom(uid);
        }
    }

    /**
     * Clears all messages from the chat list.
     */
    public void refreshList() {
        if (listController != null) {
            listController.clearMessages();
        }
    }

    /**
     * Passes the visibility flag to the list's height adjustment.
     */
    public void setListVisible(boolean visible) {
        if (listController != null) {
            listController.adjustListHeight(visible);
        }
    }
}
