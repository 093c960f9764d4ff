/*
 * A chat input bar that switches between four modes: soft keyboard, voice recording, an emoji
 * picker and a grid of extra functions. Each button click flips one boolean flag and goes through
 * switchInputLayout to the matching show method. That method sets the visibility of the shared
 * panel container and its children and calls resetOtherState to clear the other modes.
 * checkAndSetSoftMode then picks the window's soft-input mode from whether that container is
 * shown. A height provider reports keyboard height and show or hide events, and the height is
 * copied onto the container so the panels open at the keyboard's height. Every event calls the
 * listener from setOnNimEditMessageMenuListener with no null check, so the listener must be set
 * before the user can interact.
 */
package com.netease.nim.uikit.refactor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.netease.nim.uikit.R;
import com.zalveren.emoji_library.emoji.EmojiEditTextView;
import com.zalveren.emoji_library.emoji.EmoticonPickerView;
import com.zalveren.emoji_library.emoji.EmoticonSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 自定义布局
 **/
public class NimEditMessageLayout extends ConstraintLayout {

    private static final String TAG = NimEditMessageLayout.class.getSimpleName() ;

    /**
     * True while the emoji panel is toggled on; the emoji button flips it, and resetOtherState or
     * resetState clears it.
     */
    private boolean showEmoji = false;

    // 是否显示更多菜单
    private boolean showMore = false;
    /**
     * Set only by setShowInput from the height provider's show or hide event, and read by
     * inputShowing.
     */
    private boolean showSoftInput = false;
    /**
     * Toggled by the audio button; while true the recorder replaces the text field.
     */
    private boolean isRecordMode = false;


    private LinearLayout mConEditMessage;
    private ImageView mButtonAudioMessage;
    private FrameLayout mFlMessageContent;
    private EmojiEditTextView mEditTextMessage;
    private ImageView mEmojiButton;
    private FrameLayout mSendLayout;
    private ImageView mButtonMoreFuntionInText;
    private TextView mButtonSendMessage;
    /**
     * Container below the bar that holds the emoji picker, the function grid and the recorder.
     * inputLayoutShowing tests its visibility, and its height follows the last keyboard height
     * above 100 px.
     */
    private FrameLayout mFlInputLayout;
    private EmoticonPickerView mEmojiPickerView;
    private RecyclerView mRvMoreFunction;
    private NimRecordAudioLayoutLayout mNimAudio;

    private AutoTransition mAutoTransition;
    private OnNimEditMessageMenuListener mOnNimEditMessageMenuListener;

    /**
     * Null in the layout preview and after detach, so every use is guarded.
     */
    private HeightProvider mHeightProvider;

    /**
     * Items for the built-in function grid; init adds exactly one.
     */
    private List<MoreFunctionBean> mMoreFuntion = new ArrayList<>();

    /**
     * All three constructors run init, so the view is fully wired whether built from code or from
     * XML.
     */
    public NimEditMessageLayout(Context context) {
        super(context);
        init();
    }

    public NimEditMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NimEditMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.nim_layout_nim_edit_message, this);

        mConEditMessage = findViewById(R.id.con_edit_message);
        mButtonAudioMessage = findViewById(R.id.buttonAudioMessage);
        mFlMessageContent = findViewById(R.id.fl_message_content);
        mEditTextMessage = findViewById(R.id.editTextMessage);
        mEmojiButton = findViewById(R.id.emoji_button);
        mSendLayout = findViewById(R.id.sendLayout);
        mButtonMoreFuntionInText = findViewById(R.id.buttonMoreFuntionInText);
        mButtonSendMessage = findViewById(R.id.buttonSendMessage);
        mFlInputLayout = findViewById(R.id.fl_input_layout);
        mEmojiPickerView = findViewById(R.id.emoji_picker_view);
        mRvMoreFunction = findViewById(R.id.rv_more_function);
        mNimAudio = findViewById(R.id.nim_audio);
        // The height provider is built only outside the layout preview. When it is skipped,
        // keyboard height tracking and the setShowInput path never run.
        if (!isInEditMode()) {
            mHeightProvider = new HeightProvider(getActivityFromView(this)).init();
        }

        mMoreFuntion.add(new MoreFunctionBean(R.drawable.nim_icon_photo_normal, "照片"));

        // Four columns, so a new row starts after every fourth item.
        mRvMoreFunction.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        mRvMoreFunction.setAdapter(new DefaultMoreAdapter(mMoreFuntion));

        mAutoTransition = new AutoTransition();
        mAutoTransition.setDuration(250);
        // beginDelayedTransition animates only the next layout change of this view, over 250 ms.
        // Later visibility changes are not animated unless another transition begins.
        TransitionManager.beginDelayedTransition(this, mAutoTransition);
        initListener();
    }

    private void initListener() {
        mAutoTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });

        mButtonAudioMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the new record state before the layout switches. A second
                // tap leaves record mode and brings the keyboard back.
                isRecordMode = !isRecordMode;
                mOnNimEditMessageMenuListener.onAudioMessageListener(isRecordMode);
                switchInputLayout(INPUTMODE.audio,isRecordMode);
            }
        });

        // Record gestures are mapped to integer statuses for the listener: 0 touch, -1 cancel, 1
        // complete, 2 moved out, 3 moved back in.
        mNimAudio.getRecordEventView().setOnRecordAudioListener(new RecordEventView.onRecordAudioListener() {
            @Override
            public void onRecordTouch() {
                mOnNimEditMessageMenuListener.onRecordAudioListener(0);
            }

            @Override
            public void onRecordCancel() {
                mOnNimEditMessageMenuListener.onRecordAudioListener(-1);
            }

            @Override
            public void onRecordComplete() {
                mOnNimEditMessageMenuListener.onRecordAudioListener(1);
            }

            @Override
            public void onRecordMoveOut() {
                mOnNimEditMessageMenuListener.onRecordAudioListener(2);
            }

            @Override
            public void onRecordMoveIn() {
                mOnNimEditMessageMenuListener.onRecordAudioListener(3);
            }

            @Override
            public boolean recordEnable() {
                // The host's answer is passed straight back to the record view.
                return mOnNimEditMessageMenuListener.recordEnable();
            }
        });

        mEditTextMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change re-evaluates the window's soft-input mode from the panel
                // container's visibility.
                checkAndSetSoftMode();
            }
        });

        mEditTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows send and empty text shows the more button. INVISIBLE rather than
                // GONE keeps each button's space, so the bar does not reflow while typing.
                if (!TextUtils.isEmpty(s.toString())) {
                    mButtonMoreFuntionInText.setVisibility(INVISIBLE);
                    mButtonSendMessage.setVisibility(VISIBLE);
                } else {
                    mButtonMoreFuntionInText.setVisibility(VISIBLE);
                    mButtonSendMessage.setVisibility(INVISIBLE);
                }

                mOnNimEditMessageMenuListener.onTextChangeListener(s.toString());
            }
        });

        mEmojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoji = !showEmoji;
                // inputClosed is computed before switchInputLayout runs, so it reports whether the
                // panel container was hidden at the moment of the tap.
                mOnNimEditMessageMenuListener.onEmojiTabListener(showEmoji,!inputLayoutShowing());
                switchInputLayout(INPUTMODE.emoji,showEmoji);
            }
        });

        mButtonMoreFuntionInText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the emoji button: flip the flag, notify with the pre-switch
                // container state, then switch.
                showMore = !showMore;
                mOnNimEditMessageMenuListener.onMoreFunctionListener(showMore,!inputLayoutShowing());
                switchInputLayout(INPUTMODE.moreFunction,showMore);
            }
        });

        mButtonSendMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. The field is cleared only when the listener returns true,
                // so a rejected send keeps the draft.
                if (TextUtils.isEmpty(mEditTextMessage.getText().toString())) {
                    return;
                }
                if (mOnNimEditMessageMenuListener.onSendMessageListener(mEditTextMessage.getText().toString())) {
                    mEditTextMessage.setText("");
                }
            }
        });

        mEmojiPickerView.setEmoticonSelectedListener(new EmoticonSelectedListener() {
            @Override
            public void onEmojiSelected(String value) {
                // The picker's emoji value is inserted into the field; sticker selections are
                // ignored.
                mEditTextMessage.insertEmoji(value);
            }

            @Override
            public void onStickerSelected(String categoryName, String stickerName) {

            }
        });

        if (mHeightProvider != null) {
            mHeightProvider.setHeightListener(new HeightProvider.HeightListener() {
                @Override
                public void onHeightChanged(int height) {
                    // The keyboard height is copied onto the panel container only when it differs
                    // and is over 100 px. A height such as 0 when the keyboard closes leaves the
                    // last value, and the listener still receives every height.
                    if (mFlInputLayout.getHeight() != height && height > 100) {
                        // 保存软键盘的高度
                        ViewGroup.LayoutParams layoutParams = mFlInputLayout.getLayoutParams();
                        layoutParams.height = height;
                        mFlInputLayout.setLayoutParams(layoutParams);
                    }
                    mOnNimEditMessageMenuListener.onHeightChanged(height);
                }

                @Override
                public void onSoftInputShow(boolean showing) {
                    switchInputLayout(INPUTMODE.inputSoft,showing);
                }
            });
        }

    }

    /**
     * While the panel container is shown the window does not resize for the keyboard. Otherwise it
     * resizes and asks for the keyboard to be visible.
     */
    private void checkAndSetSoftMode() {
        if (inputLayoutShowing()) {
            setSoftInputAdjustNothing();
        } else {
            setSoftInputAdjustResize();
        }
    }

    /**
     * Clears the flags and button selection of every mode except the one given, whose own flag is
     * left alone. For example, emoji clears showMore and isRecordMode and unselects the more
     * button, but keeps showEmoji and the emoji button's selection.
     */
    private void resetOtherState(INPUTMODE inputmode) {
        switch (inputmode) {
            case audio:
                showEmoji = false;
                showMore = false;
                mButtonMoreFuntionInText.setSelected(false);
                mEmojiButton.setSelected(false);
                break;
            case emoji:
                showMore = false;
                isRecordMode = false;
                mButtonMoreFuntionInText.setSelected(false);
                break;
            case moreFunction:
                showEmoji = false;
                isRecordMode = false;
                mEmojiButton.setSelected(false);
                break;
            case inputSoft:
                showEmoji = false;
                showMore = false;
                isRecordMode = false;
                mButtonMoreFuntionInText.setSelected(false);
                mEmojiButton.setSelected(false);
                break;
            default:
                resetState();
        }
    }

    /**
     * Clears all three mode flags and unselects both toggle buttons; postHideLayout calls it
     * before hiding the panels.
     */
    private void resetState() {
        showEmoji = false;
        showMore = false;
        isRecordMode = false;
        mButtonMoreFuntionInText.setSelected(false);
        mEmojiButton.setSelected(false);
    }

    /**
     * Back is seen here before the IME handles it. While the panel container is shown the event is
     * consumed and the panels close; otherwise it passes on to normal handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && interceptBackAction()) {
            postHideLayout();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private boolean interceptBackAction() {
        return inputLayoutShowing();
    }

    /**
     * True if the panel container is shown or the keyboard was last reported open.
     */
    public boolean inputShowing() {
        return inputLayoutShowing() || showSoftInput;
    }

    /**
     * 输入面板是否显示
     */
    private boolean inputLayoutShowing() {
        // isShown is also false when this bar or any ancestor is hidden or detached, even if the
        // container itself is VISIBLE.
        return mFlInputLayout.isShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the height provider and nulls it so the guards skip it. init does not run again
        // on reattach, so height events stop for good.
        if (mHeightProvider != null) {
            mHeightProvider.onDestroy();
            mHeightProvider = null;
        }
    }

    /**
     * Walks the ContextWrapper chain to reach the hosting Activity; returns null for a null view
     * or when no Activity is found.
     */
    private Activity getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    private void setSoftInputAdjustNothing() {
        getActivityFromView(this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void setSoftInputAdjustResize() {
        getActivityFromView(this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void hideSoftInputMethod() {
        popSoftKeyboard(getContext(), mEditTextMessage, false);
    }

    private void showSoftInputMethod() {
        mEditTextMessage.requestFocus();
        popSoftKeyboard(getContext(), mEditTextMessage, true);
    }

    /**
     * 显示或隐藏输入键盘
     */
    public void popSoftKeyboard(Context context, View view, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard at once, but resets the flags and hides the panels only 200 ms later, so
     * the panel stays up during that delay.
     */
    public void postHideLayout() {
        hideSoftInputMethod();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetState();
                hideInputLayout();
            }
        }, 200);

    }

    /**
     * Restores text entry. It picks send or more from the current text, shows the container and
     * text field, hides the recorder, focuses the field and resets the audio button icon. The
     * emoji and more paths call it first, so they always leave record mode.
     */
    private void inputMode() {
        if (TextUtils.isEmpty(mEditTextMessage.getText())) {
            mButtonMoreFuntionInText.setVisibility(VISIBLE);
            mButtonSendMessage.setVisibility(INVISIBLE);
        } else {
            mButtonMoreFuntionInText.setVisibility(INVISIBLE);
            mButtonSendMessage.setVisibility(VISIBLE);
        }

        mFlInputLayout.setVisibility(VISIBLE);
        mEditTextMessage.setVisibility(VISIBLE);
        mNimAudio.setVisibility(GONE);

        mEditTextMessage.requestFocus();

        mButtonAudioMessage.setImageResource(R.drawable.nim_message_button_bottom_audio_selector);
    }

    /**
     * Opening hides the keyboard, shows only the recorder in the container and makes the text
     * field INVISIBLE so the bar keeps its height. Closing shows the field and keyboard through
     * inputMode, which leaves the container visible, so checkAndSetSoftMode picks adjust-nothing
     * in both branches.
     */
    private void showAudio(boolean isShowAudio) {
        if (isShowAudio) {
            hideSoftInputMethod();

            showEmoji = false;
            showMore = false;

            mButtonSendMessage.setVisibility(INVISIBLE);
            mButtonMoreFuntionInText.setVisibility(VISIBLE);
            mFlInputLayout.setVisibility(VISIBLE);
            // The listener is told input is showing even though the keyboard is hidden, because
            // the recorder fills the container.
            mOnNimEditMessageMenuListener.onSoftInputShow(true);
            mEmojiPickerView.setVisibility(GONE);
            mRvMoreFunction.setVisibility(GONE);
            mNimAudio.setVisibility(VISIBLE);
            mEditTextMessage.setVisibility(INVISIBLE);
            mEmojiButton.setSelected(false);

            mButtonAudioMessage.setImageResource(R.drawable.nim_message_button_bottom_text_selector);

            resetOtherState(INPUTMODE.audio);
        } else {
            mEditTextMessage.setVisibility(VISIBLE);
            showSoftInputMethod();
            inputMode();
        }

        checkAndSetSoftMode();
    }

    /**
     * inputMode runs first, so the container is visible in both branches. Opening shows the grid
     * and hides the picker and keyboard; closing hides both panels and brings the keyboard back.
     */
    private void setShowMore(boolean isShow) {
        inputMode();
        mButtonMoreFuntionInText.setSelected(isShow);
        if (isShow) {
            mRvMoreFunction.setVisibility(VISIBLE);
            mEmojiButton.setSelected(false);
            mEmojiPickerView.setVisibility(GONE);
            hideSoftInputMethod();

            resetOtherState(INPUTMODE.moreFunction);
        } else {
            mRvMoreFunction.setVisibility(GONE);
            mEmojiPickerView.setVisibility(GONE);
            showSoftInputMethod();
        }
        checkAndSetSoftMode();
    }

    /**
     * Opening shows the picker and hides the recorder, the grid and the keyboard. Closing only
     * brings the keyboard back and leaves the picker's visibility as it was.
     */
    private void setShowEmoji(boolean act) {
        inputMode();
        mEmojiButton.setSelected(act);
        if (act) {
            mButtonMoreFuntionInText.setSelected(false);
            mEmojiPickerView.setVisibility(VISIBLE);
            mNimAudio.setVisibility(GONE);
            mRvMoreFunction.setVisibility(GONE);
            hideSoftInputMethod();

            resetOtherState(INPUTMODE.emoji);
        } else {
            showSoftInputMethod();
        }
        checkAndSetSoftMode();
    }

    /**
     * Driven by keyboard show and hide events. On show the other modes are cleared. On hide the
     * container returns to WRAP_CONTENT so it fits whatever is still visible, and that panel's
     * button is selected again. For example, closing the keyboard with the function grid visible
     * reselects the more button.
     */
    private void setShowInput(boolean act) {
        showSoftInput = act;
        mOnNimEditMessageMenuListener.onSoftInputShow(act);
        if (act) {
            resetOtherState(INPUTMODE.inputSoft);
            mEmojiButton.setSelected(false);
        } else {
            ViewGroup.LayoutParams layoutParams = mFlInputLayout.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            mFlInputLayout.setLayoutParams(layoutParams);

            if (mRvMoreFunction.isShown()) {
                mButtonMoreFuntionInText.setSelected(true);
            } else if (mEmojiPickerView.isShown()) {
                mEmojiButton.setSelected(true);
            }
        }
    }

    /**
     * Lets the host hide or show the voice button, for example with GONE.
     */
    public void setAudioVisibility(int visibility) {
        mButtonAudioMessage.setVisibility(visibility);
    }

    /**
     * Central dispatcher: each mode's on or off flag goes to its own show method.
     */
    private void switchInputLayout(INPUTMODE inputmode, boolean act) {
        switch (inputmode) {
            case audio:
                showAudio(act);
                break;
            case emoji:
                setShowEmoji(act);
                break;
            case moreFunction:
                setShowMore(act);
                break;
            case inputSoft:
                setShowInput(act);
                break;
        }
    }

    /**
     * 隐藏所有的 inputLayout
     */
    private void hideInputLayout() {
        // Hides the container and both panels, so the following checkAndSetSoftMode switches the
        // window back to adjust-resize.
        mFlInputLayout.setVisibility(GONE);
        mEmojiPickerView.setVisibility(GONE);
        mRvMoreFunction.setVisibility(GONE);
        checkAndSetSoftMode();
    }

    /**
     * Replaces the default adapter, so item clicks no longer go through the default routing to
     * onDefaultMoreFunctionItemClickListener.
     */
    public void setMoreAdapter(@Nullable RecyclerView.Adapter adapter) {
        mRvMoreFunction.setAdapter(adapter);
    }

    /**
     * Binds each item's icon and label from the list object passed in.
     */
    private class DefaultMoreAdapter extends RecyclerView.Adapter<DefaultHolder> {

        private List<MoreFunctionBean> mMoreFuntion;

        public DefaultMoreAdapter(List<MoreFunctionBean> mMoreFuntion) {
            this.mMoreFuntion = mMoreFuntion;
        }

        @Override
        public int getItemCount() {
            return mMoreFuntion.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DefaultHolder holder, int position) {
            MoreFunctionBean functionBean = mMoreFuntion.get(position);
            holder.mIvMoreFunction.setImageResource(functionBean.getResId());
            holder.mTvMoreFunction.setText(functionBean.getFunctionName());

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position bound here; for the single default item that is 0.
                    mOnNimEditMessageMenuListener.onDefaultMoreFunctionItemClickListener(v,position);
                }
            });

        }

        @NonNull
        @Override
        public DefaultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View moreFuntionView = LayoutInflater.from(getContext()).inflate(R.layout.nim_item_more_funtion, parent, false);
            return new DefaultHolder(moreFuntionView);
        }
    }

    /**
     * Caches the icon and label views of one grid item.
     */
    private static class DefaultHolder extends RecyclerView.ViewHolder {

        private ImageView mIvMoreFunction;
        private TextView mTvMoreFunction;

        public DefaultHolder(@NonNull View itemView) {
            super(itemView);
            mIvMoreFunction = itemView.findViewById(R.id.iv_more_function);
            mTvMoreFunction = itemView.findViewById(R.id.tv_more_function);
        }
    }

    /**
     * Icon resource and label for one grid item, fixed at construction.
     */
    private class MoreFunctionBean {
        @IdRes
        private int resId;
        private String functionName;

        public MoreFunctionBean(int resId, String functionName) {
            this.resId = resId;
            this.functionName = functionName;
        }

        public String getFunctionName() {
            return functionName;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnNimEditMessageMenuListener(OnNimEditMessageMenuListener onNimEditMessageMenuListener) {
        mOnNimEditMessageMenuListener = onNimEditMessageMenuListener;
    }

    /**
     * Host callbacks. A true result from onSendMessageListener clears the field, and
     * recordEnable's result goes back to the record view.
     */
    public interface OnNimEditMessageMenuListener {
        void onTextChangeListener(String msg);
        boolean onSendMessageListener(String msg);
        void onAudioMessageListener(boolean showAudio);
        void onEmojiTabListener(boolean showEmoji, boolean inputClosed);
        void onMoreFunctionListener(boolean showMore, boolean inputClosed);
        void onSoftInputShow(boolean showInput);
        void onHeightChanged(int height);
        void onDefaultMoreFunctionItemClickListener(View view, int pos);
        void onRecordAudioListener(int status);
        boolean recordEnable();
    }

    /**
     * The four modes that switchInputLayout and resetOtherState branch on.
     */
    public enum INPUTMODE{
        inputSoft,audio,emoji,moreFunction
    }

}
