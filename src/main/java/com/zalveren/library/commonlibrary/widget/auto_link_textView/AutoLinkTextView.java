package com.zalveren.library.commonlibrary.widget.auto_link_textView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A text view that finds links in the text given to {@link #setAutoLinkText(String)}, colours
 * them and reports taps on them to the {@link AutoLinkClickListener}.
 * <p>
 * Which links are looked for is set with {@link #setAutoLinkModes}, {@link #enableAutoLinkModes}
 * or {@link #addAutoLinkMode}; nothing is linked until a mode is set. Modes, colours and the
 * custom pattern are read when {@link #setAutoLinkText(String)} runs, so set them first. Text set
 * through {@code setText} is shown as is, without link detection.
 * <p>
 * When two matches overlap, the one from the mode added first wins.
 */
public class AutoLinkTextView extends AppCompatTextView {

    /** Used for a mode with no colour of its own when the theme gives no link colour either. */
    private static final int FALLBACK_LINK_COLOR = 0xFF2196F3;

    /** A mention starts the text or follows whitespace: "@" then letters, digits or '_'. */
    private static final Pattern MENTION_PATTERN = Pattern.compile("(?:^|\\s)@[\\p{L}\\p{N}_]+");
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("(?:^|\\s)#[\\p{L}\\p{N}_]+");

    /** Phone matches with fewer digits than this (years, short counts) are not linked. */
    private static final int MIN_PHONE_DIGITS = 7;

    private final Set<AutoLinkMode> autoLinkModes = new LinkedHashSet<>();
    private final Map<AutoLinkMode, Integer> modeColors = new EnumMap<>(AutoLinkMode.class);

    @Nullable
    private AutoLinkClickListener autoLinkOnClickListener;
    @Nullable
    private Pattern customPattern;
    private boolean urlModeEnabled = true;
    private boolean clickableOutsideLinks;
    private boolean emptyHideView;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------------------------------------------------------------- modes

    /** Replaces the modes to look for with the given ones. */
    public void setAutoLinkModes(AutoLinkMode... modes) {
        autoLinkModes.clear();
        addAutoLinkMode(modes);
    }

    /**
     * Turns on exactly the given modes; every other mode is turned off. Same as
     * {@link #setAutoLinkModes}.
     */
    public void enableAutoLinkModes(AutoLinkMode... modes) {
        setAutoLinkModes(modes);
    }

    /** Adds modes to those already set; a mode already present keeps its place. */
    public void addAutoLinkMode(AutoLinkMode... modes) {
        if (modes == null) {
            return;
        }
        for (AutoLinkMode mode : modes) {
            if (mode != null) {
                autoLinkModes.add(mode);
            }
        }
    }

    /**
     * Switches URL detection on or off without changing the mode list: while off,
     * {@link AutoLinkMode#MODE_URL} finds nothing even if it is set. On by default.
     */
    public void enableUrlMode(boolean enabled) {
        urlModeEnabled = enabled;
    }

    /**
     * Pattern for {@link AutoLinkMode#MODE_CUSTOM}. A string that is not a valid regular
     * expression is matched literally; null or empty disables custom matching.
     */
    public void setCustomRegex(@Nullable String regex) {
        if (TextUtils.isEmpty(regex)) {
            customPattern = null;
            return;
        }
        try {
            customPattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            customPattern = Pattern.compile(Pattern.quote(regex));
        }
    }

    // ---------------------------------------------------------------- colours

    public void setMentionModeColor(@ColorInt int color) {
        modeColors.put(AutoLinkMode.MODE_MENTION, color);
    }

    public void setUrlModeColor(@ColorInt int color) {
        modeColors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setCustomModeColor(@ColorInt int color) {
        modeColors.put(AutoLinkMode.MODE_CUSTOM, color);
    }

    // ---------------------------------------------------------------- behaviour

    public void setAutoLinkOnClickListener(@Nullable AutoLinkClickListener listener) {
        autoLinkOnClickListener = listener;
    }

    /**
     * Whether a touch outside every link is handled by this view (its own click listener) rather
     * than falling through to the parent. False by default.
     */
    public boolean isClickableOutsideLinks() {
        return clickableOutsideLinks;
    }

    public void setClickableOutsideLinks(boolean clickableOutsideLinks) {
        this.clickableOutsideLinks = clickableOutsideLinks;
    }

    /**
     * When true the view is GONE while its text is empty and VISIBLE otherwise, applied now and on
     * every later text change.
     */
    public void setEmptyHideView(boolean hide) {
        emptyHideView = hide;
        applyEmptyHide();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Also runs from the TextView constructor, when emptyHideView is still false.
        applyEmptyHide();
    }

    private void applyEmptyHide() {
        if (emptyHideView) {
            setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- text

    /**
     * Shows {@code text} (null shows as empty) with every match of the current modes coloured and
     * clickable. A tap reports the mode and the matched text; for mentions and hashtags that text
     * includes the whitespace character before the '@' or '#' when there is one (" @Ann"), while
     * only the part from the '@' or '#' is coloured.
     */
    public void setAutoLinkText(@Nullable String text) {
        String source = text == null ? "" : text;
        SpannableString spannable = new SpannableString(source);
        for (final AutoLinkMatch match : findMatches(source)) {
            int color = colorOf(match.getMode());
            spannable.setSpan(new AutoLinkSpan(color, pressedColorOf(color), false) {
                @Override
                public void onClick(View widget) {
                    // Looked up at tap time, so a listener set after the text still gets the tap.
                    if (autoLinkOnClickListener != null) {
                        autoLinkOnClickListener.onAutoLinkClick(match.getMode(), match.getText());
                    }
                }
            }, match.getStart(), match.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!(getMovementMethod() instanceof AutoLinkMovementMethod)) {
            setMovementMethod(new AutoLinkMovementMethod());
        }
        setText(spannable);
    }

    private List<AutoLinkMatch> findMatches(String text) {
        List<AutoLinkMatch> matches = new ArrayList<>();
        if (text.isEmpty()) {
            return matches;
        }
        for (AutoLinkMode mode : autoLinkModes) {
            Pattern pattern = patternOf(mode);
            if (pattern == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end) {
                    // a custom pattern may match the empty string
                    continue;
                }
                String matched = matcher.group();
                if (mode == AutoLinkMode.MODE_PHONE && countDigits(matched) < MIN_PHONE_DIGITS) {
                    continue;
                }
                int spanStart = start;
                if (mode == AutoLinkMode.MODE_MENTION || mode == AutoLinkMode.MODE_HASHTAG) {
                    while (spanStart < end && Character.isWhitespace(text.charAt(spanStart))) {
                        spanStart++;
                    }
                }
                if (!overlapsAny(matches, spanStart, end)) {
                    matches.add(new AutoLinkMatch(spanStart, end, matched, mode));
                }
            }
        }
        return matches;
    }

    @Nullable
    private Pattern patternOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_URL:
                return urlModeEnabled ? Patterns.WEB_URL : null;
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_EMAIL:
                return Patterns.EMAIL_ADDRESS;
            case MODE_CUSTOM:
                return customPattern;
            default:
                return null;
        }
    }

    private static boolean overlapsAny(List<AutoLinkMatch> matches, int start, int end) {
        for (AutoLinkMatch other : matches) {
            if (start < other.getEnd() && other.getStart() < end) {
                return true;
            }
        }
        return false;
    }

    private static int countDigits(String s) {
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    private int colorOf(AutoLinkMode mode) {
        Integer color = modeColors.get(mode);
        if (color != null) {
            return color;
        }
        ColorStateList linkColors = getLinkTextColors();
        return linkColors != null ? linkColors.getDefaultColor() : FALLBACK_LINK_COLOR;
    }

    /** The link colour at half its opacity, shown while the link is pressed. */
    private static int pressedColorOf(int color) {
        return (color & 0x00FFFFFF) | ((Color.alpha(color) / 2) << 24);
    }
}
