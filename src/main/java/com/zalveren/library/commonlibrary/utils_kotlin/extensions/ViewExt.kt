/*
 * Kotlin extension helpers for views, with no state of their own. Visibility setters write only
 * when the value changes. Text setters pass values through TimeUtils, UrlCodeUtils or emoji
 * parsing before assigning text. Image helpers hand the receiver and a RequestOptions callback to
 * the package-level load functions. Click throttling wraps listeners in ThrottledClickListener,
 * either when they are registered or afterwards by reflection. The only state is what they install
 * on the receiver: listeners, input filters and a delayed callback.
 */
package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import common.net.app.codec.AvatarUrlUtils
import common.net.app.codec.UrlCodeUtils
import com.bumptech.glide.request.RequestOptions
import com.zalveren.emoji_library.emoji.CipherFactory
import com.zalveren.emoji_library.emoji.EmojiTextView
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.load
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.library.commonlibrary.widget.lifecycle.ThrottledClickListener

/**
 * 设置 View Gone
 *
 * @receiver View
 */
fun View.setGone() {
    // Writes only on a real change, so repeated calls skip the setter; setInvisible and setVisible
    // follow the same pattern.
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

/**
 * 设置 View Invisible
 *
 * @receiver View
 */
fun View.setInvisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

/**
 * 设置 View Visible
 *
 * @receiver View
 */
fun View.setVisible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun TextView.setTextTime( time: String?){
    text = TimeUtils.formatTimeString(time)
}


/**
 * 快速设置防止重复点击事件
 *
 * @receiver View
 * @param min_click_delay_time Long
 * @param onClick Function1<View, Unit>
 */
fun View.setOnClickListenerSafe(min_click_delay_time: Long = 1000L, onClick: (View) -> Unit) {
    // The lambda is adapted through ClickListenerWrapper and then throttled, so clicks arriving
    // within min_click_delay_time of the previous one are handled by ThrottledClickListener.
    this.setOnClickListener(ThrottledClickListener(ClickListenerWrapper(onClick), min_click_delay_time))
}

/**
 * 加载七牛视频首帧
 *
 * @receiver ImageView
 * @param url String?
 * @param option Function1<RequestOptions, Unit>
 */
fun ImageView.loadQiNiuVideoFrame(url: String?, option: (RequestOptions) -> Unit = {}) {
    if (url != null && url.startsWith("http") && url.endsWith(".mp4")) {
        load(this.context, this, "${url}?vframe/jpg/offset/1", option)
    } else {
        load(this.context, this, url, option)
    }
}

fun  ImageView.loadWithCircle( url: String?, option: (RequestOptions) -> Unit = {}){
    com.zalveren.library.commonlibrary.utils_kotlin.loadWithCircle(context, this, url, option)
}


/**
 * 将普通的点击事件转化为安全的点击事件，防止重复点击
 *
 * @receiver View
 * @param delayTime Long 设置的限制时间，默认 1000ms
 */
fun View.asClickSafe(delayTime: Long = 1000L) {
    // Must run after a click listener is registered, because it rewrites the listener already
    // stored in the view's private ListenerInfo.
    try {
        val getListenerInfoMethod = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo")
        if (!getListenerInfoMethod.isAccessible) {
            getListenerInfoMethod.isAccessible = true
        }
        // getListenerInfo is private on View, so it is reached by reflection and returns the
        // holder object for the view's listeners.
        val listenerInfo = getListenerInfoMethod.invoke(this)
        val clickListenerField = Class.forName("android.view.View\$ListenerInfo").getDeclaredField("mOnClickListener")
        if (!clickListenerField.isAccessible) {
            clickListenerField.isAccessible = true
        }
        val onClickListener = clickListenerField.get(listenerInfo)
        if (onClickListener != null) {
            // An already throttled listener only gets its interval updated, so repeated calls
            // never stack wrappers.
            if (onClickListener is ThrottledClickListener) {
                onClickListener.intervalMillis = delayTime
            } else {
                clickListenerField.set(listenerInfo, ThrottledClickListener(onClickListener as View.OnClickListener, delayTime))
            }
        } else {
            LogUtils.printWarning("转化为安全的点击事件失败 还没有设置OnClickListener")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.printError("转化为安全的点击事件失败")
    }
}

fun TextView.setTextInt( value: Int){
    text = value.toString()
}

fun TextView.setTextDecode( string: String?){
    text = UrlCodeUtils.decode(string)
}

fun  ImageView.loadWithCircle( userId: String?, fileSeedId: String?, option: (RequestOptions) -> Unit = {}){
    // The avatar URL is built from the two ids first, then loaded as a circle through the same
    // path as the URL overload.
    com.zalveren.library.commonlibrary.utils_kotlin.loadWithCircle(context, this,
        AvatarUrlUtils.buildAvatarUrl(userId, fileSeedId), option)
}

fun  ImageView.loadWithCircle(@DrawableRes  @Nullable @RawRes resourceId: Int, option: (RequestOptions) -> Unit = {}){
    com.zalveren.library.commonlibrary.utils_kotlin.loadWithCircle(context, this, resourceId, option)
}

fun  ImageView.loadWithRound(  url: String?, radius: Int,  option: (RequestOptions) -> Unit = {}){
    com.zalveren.library.commonlibrary.utils_kotlin.loadImgWithRound(context, this, url, radius, option)
}

fun  ImageView.load( url: String?, option: (RequestOptions) -> Unit = {}){
    load(context, this, url, option)
}


/**
 * 设置number
 *
 * @receiver TextView
 * @param value Number
 */
fun TextView.setTextNumber(value: Number) {
    this.text = value.toString()
}

/**
 * 支持给多个文字设置不同的颜色
 *
 * @receiver TextView
 * @param charSequence CharSequence 显示文字
 * @param map Map<String, Int> 需要设置颜色的文字和其对应的颜色值
 */
fun TextView.setTextColorful(charSequence: CharSequence, map: Map<String, Int>) {
    val spannableStringBuilder = SpannableStringBuilder(charSequence)
    val textLength = spannableStringBuilder.toString().length
    for (entry in map.entries) {
        val needSetStr = entry.key
        val needSetColor = entry.value
        // indexOf finds only the first occurrence, so later repeats of the same key stay
        // uncolored; a key that is absent gives -1 and is skipped.
        val needSetStrStartIndex = spannableStringBuilder.toString().indexOf(needSetStr)
        val needSetStrEndIndex = needSetStrStartIndex + needSetStr.length
        // Example: text "Hello World" with key "World" gives start 6 and end 11, which equals the
        // length 11, so the span covers 6..11.
        if (needSetStrStartIndex >= 0 && needSetStrEndIndex <= textLength) {
            // The map value is used directly as a color int, not a resource id. With
            // EXCLUSIVE_INCLUSIVE, text inserted at the span's end also takes its color.
            spannableStringBuilder.setSpan(ForegroundColorSpan(needSetColor), needSetStrStartIndex, needSetStrEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
    this.text = spannableStringBuilder
}

/**
 * 设置字体颜色
 *
 * @receiver TextView
 * @param colorRes Int
 */
fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    val textColor: Int
    // API 23 added the theme-aware getColor; older versions need the single-argument overload.
    textColor = if (Build.VERSION.SDK_INT >= 23) {
        context.resources.getColor(colorRes, null)
    } else {
        context.resources.getColor(colorRes)
    }
    this.setTextColor(textColor)
}

fun AutoLinkTextView.setTextAt ( string: String?) {
    // Mention mode has to be colored and enabled before setAutoLinkText, so that the text is
    // parsed with it active.
    val atColor = ContextCompat.getColor(context, R.color.colorAccent)
    setMentionModeColor(atColor)
    addAutoLinkMode(AutoLinkMode.MODE_MENTION)
    setAutoLinkText(string)
}

fun TextView.setTextAge(data: String?){
    // A null date is replaced with an empty string before it reaches getAge.
    text = TimeUtils.getAge(data?:"").toString()
}

fun TextView.setTextTime( time: Long){
    text = TimeUtils.formatTime(time)
}

/**
 * 设置时间长度
 *
 * @receiver TextView
 * @param time Long
 * @param toMillisecond Boolean 是否需要转化为毫秒
 */
fun TextView.setTextTimeSeconds(time: Long, toMillisecond : Boolean = false) {
    // With toMillisecond true, 90 becomes 90000 before formatting.
    text = TimeUtils.formatDuration(if (toMillisecond) time * 1000 else time)
}

fun EmojiTextView.setTextEmojiDecode( string: String?){
    setTextEmoji(UrlCodeUtils.decode(string))
}


/**
 * 播放喜欢动画
 * @receiver ImageView
 * @param animationFinishListener Function0<Unit>
 */
fun ImageView.playLikeAnimation(animationFinishListener: () -> Unit) {
    // Disabling the view blocks repeat taps until the delayed callback runs.
    isEnabled = false
    setImageResource(R.drawable.anim_like_to_msg)
    // The drawable must be an AnimationDrawable, otherwise this cast throws.
    val backgroundAnim = drawable as AnimationDrawable
    var backgroundAnimDuration: Long = 0
    // The summed frame durations give the delay; for example, 10 frames of 50 ms give 500 ms.
    for (i in 0 until backgroundAnim.numberOfFrames) {
        backgroundAnimDuration += backgroundAnim.getDuration(i).toLong()
    }
    backgroundAnim.start()
    // After the animation ends, the view is re-enabled, its icon is replaced and the caller is
    // notified, in that order.
    postDelayed({
        isEnabled = true
        setImageResource(R.drawable.ic_send_message)
        animationFinishListener()
    }, backgroundAnimDuration)
}

fun EditText.addBLEfilter(){
    val listFilter = ArrayList<InputFilter>()
    // Existing filters are kept and the whitespace filter is added last; each call appends another
    // copy.
    listFilter.addAll(filters.asList())
    listFilter.add(WhitespaceFilter)
    filters = listFilter.toTypedArray()
}

fun TextView.setTextEmoji(content: String?) {
    val spannable = CipherFactory.parseEmoji(context, content, 1)
    // Only the plain string is assigned, so spans from parsing are not kept; a null result shows
    // empty text.
    val s = spannable?.toString() ?: ""
    this.text = s
}
