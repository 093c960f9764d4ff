/*
 * Comment input bar built on SoftInputAdjustLayout: it inflates an avatar, an emoji edit text, an
 * emoji button, a send button, a content frame and an emoji picker into itself. The edit text and
 * content frame are handed to the base class through getEditTextView and getInputLayout. When
 * dispatchInputChanged reports the input hidden, the typed text is parked in pendingText and the
 * field is cleared; when the input is shown again, the text is restored. Sending goes through
 * OnBottomInputCallback, and the field is cleared and the input hidden only when the callback
 * accepts the text.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.zalveren.emoji_library.emoji.EmojiEditTextView;
import com.zalveren.emoji_library.emoji.EmoticonPickerView;
import com.zalveren.emoji_library.emoji.EmoticonSelectedListener;
import com.zalveren.library.commonlibrary.R;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils.ToastUtils;
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.ViewExtKt;

import java.util.Objects;

public class BottomInputLayoutLayout extends SoftInputAdjustLayout {


    private ImageView avatarView;
    private EmojiEditTextView inputEditText;
    private ImageView emojiButton;
    private ImageView sendButton;
    private FrameLayout contentLayout;
    private EmoticonPickerView emojiPicker;
    private OnBottomInputCallback callback;
    /**
     * Text saved while the input is hidden; it is null when nothing is parked or after the text
     * has been restored.
     */
    private String pendingText;

    public BottomInputLayoutLayout(Context context) {
        super(context);
        // Inflates and binds the child views that the setters and overrides below dereference.
        notifyInputChanged();
    }


    public BottomInputLayoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        notifyInputChanged();
    }

    public BottomInputLayoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notifyInputChanged();
    }

    private void notifyInputChanged() {
        FrameLayout.inflate(getContext(), R.layout.layout_bottom_input_layout, this);

        avatarView = findViewById(R.id.ic_user_avatar);
        inputEditText = findViewById(R.id.et_input_comment);
        emojiButton = findViewById(R.id.iv_comment_emoji);
        sendButton = findViewById(R.id.iv_comment_send);
        contentLayout = findViewById(R.id.fl_content);
        emojiPicker = findViewById(R.id.emoji_picker_view);

        // The avatar is loaded only outside layout preview and only when a login with an avatar
        // URL exists; otherwise avatarView is left untouched.
        if (!isInEditMode() && LoginManager.getInstance().getLoginInfo() != null
                && LoginManager.getInstance().getLoginInfo().getUserAvatarUrl() != null) {
            setUserAvatarUrl(LoginManager.getInstance().getLoginInfo().getUserAvatarUrl());
        }

        // init state
        initSoftInputMonitor();
    }

    private void initSoftInputMonitor() {

        // when emoji is selected, append into input's body.
        emojiPicker.setEmoticonSelectedListener(new EmoticonSelectedListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                inputEditText.insertEmoji(emoji);
            }

            @Override
            public void onStickerSelected(String categoryName, String stickerName) {

            }
        });
        // emoji button to switch keyboard layout depends on `InputLayout` visbility.
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleViewInput(emojiPicker);
            }
        });

        // send button to submit current body.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending requires the input area to be shown; otherwise a toast asks for a reply
                // target and nothing is sent.
                if (!isInputLayoutShown()) {
                    ToastUtils.show("请指定回复对象!");
                    return;
                }

                // The content is trimmed, so whitespace-only input counts as empty; a null getText
                // throws here.
                String content = Objects.requireNonNull(inputEditText.getText()).toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入内容");
                    return;
                }
                // A null callback or a false return leaves the text in place, so the user can
                // retry.
                if (callback != null && callback.onSend(content)) {
                    inputEditText.setText("");
                    inputEditText.clearFocus();
                    hideInputLayout();
                }
            }
        });
    }

    private void setUserAvatarUrl(String avatarUrl) {
        ViewExtKt.loadWithCircle(avatarView, avatarUrl, options -> null);
    }

    @Override
    protected View getEditTextView() {
        return inputEditText;
    }

    @Override
    protected View getInputLayout() {
        return contentLayout;
    }

    /**
     * set hint.
     */
    public final void setHint(@StringRes int hint) {
        inputEditText.setHint(hint);
    }

    /**
     * set hint.
     */
    public final void setHint(CharSequence hint) {
        inputEditText.setHint(hint);
    }

    /**
     * set text.
     */
    public final void setText(@StringRes int text) {
        inputEditText.setText(text);
    }

    public void setText(CharSequence text) {
        inputEditText.setText(text);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with this single length limit.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


    @Override
    protected void dispatchInputChanged(boolean shown) {
        super.dispatchInputChanged(shown);

        // Restores the parked text with the cursor at its end, then drops it so it is not restored
        // twice.
        if (shown) {
            if (!TextUtils.isEmpty(pendingText)) {
                inputEditText.setText(pendingText);
                inputEditText.setSelection(pendingText.length());
            }
            pendingText = null;

            sendButton.setVisibility(VISIBLE);
        } else {
            // Parks the current text, even if it is empty, before clearing the field; an empty
            // string is skipped on the next show.
            pendingText = Objects.requireNonNull(inputEditText.getText()).toString();

            inputEditText.setText("");
            inputEditText.clearFocus();

            sendButton.setVisibility(GONE);
        }
    }


    public void setOnBottomInputCallback(OnBottomInputCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean isAdjustSupported() {
        return true;
    }

    public interface OnBottomInputCallback {
        /**
         * Returns true when the content is accepted, which clears the field and hides the input.
         */
        boolean onSend(String content);
    }
}
