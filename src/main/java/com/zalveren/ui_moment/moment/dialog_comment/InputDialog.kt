/*
 * Shows a bottom comment-input dialog with a text field, a swappable emoji picker, a row of six
 * random emoji and a button that fills in a random phrase. initView fills the field and the emoji
 * row, and initListener then wires every control. Typed text reaches the caller only through
 * OnInputListener when send is tapped. Closing goes through hintKeyBoardHandler, which dismisses
 * the dialog on any message. That handler is fed by the send button and by a layout listener that
 * dismisses once the keyboard is seen to close.
 */
package com.zalveren.ui_moment.moment.dialog_comment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.emoji_library.emoji.EmojiEditTextView
import com.zalveren.emoji_library.emoji.EmojiTextView
import com.zalveren.emoji_library.emoji.EmoticonPickerView
import com.zalveren.emoji_library.emoji.EmojiUtils
import com.zalveren.emoji_library.emoji.OnEmojiSelectListener
import com.zalveren.library.commonlibrary.base.view.MvpDialogFragment
import com.zalveren.library.commonlibrary.dialog.TouchDialog
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.moment.dialog_comment.presenter.InputConstant
import com.zalveren.ui_moment.moment.dialog_comment.presenter.InputPresenter

import java.util.Random

import kotlin.random.asKotlinRandom

/**
 * setOnInputListener must be called before the send button is tapped, because onInputListener is
 * lateinit and is read without a check.
 */
class InputDialog : MvpDialogFragment<InputPresenter>(),
    InputConstant.PresenterView {

    companion object {

        fun newInstance(): InputDialog {
            return InputDialog()
        }
    }

    /**
     * Assigned in onCreateDialog, which has to run before initListener attaches the back listener
     * to it.
     */
    private lateinit var touchDialog: TouchDialog
    private lateinit var onInputListener: OnInputListener
    /**
     * Holds the last visible window height seen by the layout listener. Zero means nothing has
     * been measured yet, so the next measurement only sets the baseline.
     */
    var rootViewVisibleHeight = 0//纪录根视图的显示高度

    open interface OnInputListener {
        fun onInputComplete(content: String)
    }

    /**
     * getRandomText picks from this list with a uniform index.
     */
    val nimbleMomentText = arrayListOf(
        "安排的明明白白",
        "听我的，我说了算",
        "盘他",
        "秀儿，是你吗？",
        "我信你个鬼哦，你个糟老头子坏得很",
        "爱的魔力转圈圈",
        "这是什么神仙颜值！",
        "此时一名不愿意透露姓名的热心观众路过",
        "同样是社会主义接班人，为什么你这么优秀",
        "我是柠檬精了",
        "你是吃可爱多长大的吧",
        "露出了姨母般的微笑",
        "为你打call",
        "我太难了！",
        "OMG！！！",
        "我酸了",
        "咱也不知道，咱也不敢问",
        "咱也不知道，咱也不敢问",
        "这画面像极了爱情",
        "996.ICU"
    )

    /**
     * Used both as the argument key read in initView and as the fragment tag in showNimbleMoment.
     */
    val KEY_NIMBLE = "NIMBLE_TEXT"
    /**
     * handleMessage ignores the message contents, so any message sent or posted here ends in
     * dismissAllowingStateLoss.
     */
    val hintKeyBoardHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Keyed by emoji index, so a repeated index can't add a second entry. SparseArray keeps its
     * keys sorted, so valueAt walks the emoji in index order, not in the order they were picked.
     */
    val arrEmoj = SparseArray<String>()


    /**
     * 生成不重复的Emoji表情
     */

    fun getRandomEmoj(size: Int) {
        // Recurses once per draw, whether or not the draw was new, and stops when the array holds
        // exactly size distinct entries. With size 6, two repeated draws mean eight calls in all.
        if (size == arrEmoj.size()) {
            return
        } else {
            val count = EmojiUtils.getEmojiCount()
            val index = Random().asKotlinRandom().nextInt(0, count)
            if (arrEmoj.indexOfKey(index) >= 0) {
                //如果已经存在
                getRandomEmoj(size)
            } else {
                arrEmoj.put(index, EmojiUtils.getEmoji(index))
                getRandomEmoj(size)
            }
        }

    }

    override fun initLayoutId(): Int {
        return R.layout.moment_dialog_input
    }

    /**
     * All listeners look up their views through requireView(), so this must run after the view
     * exists and after initView has set the emoji adapter, since the cast below expects that
     * adapter.
     */
    override fun initListener() {
        (requireView().findViewById<RecyclerView>(R.id.randomEmojiList).adapter as BaseQuickAdapter<String, BaseViewHolder>)
            .setOnItemClickListener { adapter, view, position ->
                var start = requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                    .selectionStart
                var end = requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                    .selectionEnd
                // selectionStart and selectionEnd are -1 when the field has no selection, so both
                // are clamped to 0 before replace.
                if (start < 0) {
                    start = 0
                }
                if (end < 0) {
                    end = 0
                }
                val charSequence = adapter.data[position] as CharSequence
                // A tapped quick emoji goes in three times and replaces the current selection.
                // With the selection at 3..5, the two characters there become three copies of the
                // emoji.
                val emoj = charSequence.toString() + charSequence + charSequence

                requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).text!!.replace(start, end, emoj)
            }
        requireView().findViewById<TextView>(R.id.nimbleTv).setOnClickListener {
            val text = getRandomText()
            requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).setText(text)
            // Places the cursor after the new phrase so typing continues at its end.
            requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).setSelection(text.length)
        }

        touchDialog.setOnBackListener(object : TouchDialog.OnBackListener {
            // Returns true only when the keyboard is showing for the field. In that case it hides
            // the keyboard and dismisses. Returning false leaves back handling to TouchDialog.
            override fun onBack(): Boolean {
                if (AppUtils.isSoftInputActiveForView(getActivity(), requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))) {
                    AppUtils.hideSoftInput(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))
                    dismissAllowingStateLoss()
                    return true
                }
                return false
            }
        })
        requireView().findViewById<TextView>(R.id.tv_send_comment).setOnClickListener {
            AppUtils.hideSoftInput(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))
            onInputListener.onInputComplete(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).text.toString())
            // Dismisses 200 ms after the text is handed to the listener, giving the keyboard hide
            // call a head start.
            hintKeyBoardHandler.sendEmptyMessageDelayed(0, 200)
        }
        requireView().findViewById<ImageButton>(R.id.iv_comment_emoji).setOnClickListener {
            // Toggles between picker and keyboard and swaps the button icon to match, so the icon
            // always offers the other input mode.
            if (requireView().findViewById<EmoticonPickerView>(R.id.emoji_picker_view).visibility == View.VISIBLE) {//如果表情栏已经被打开
                requireView().findViewById<EmoticonPickerView>(R.id.emoji_picker_view).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.iv_comment_emoji).setImageResource(R.drawable.base_ic_emoji)
                AppUtils.showSoftInput(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))
            } else {//如果表情栏没有打开
                AppUtils.hideSoftInput(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))
                //延时200毫秒后再显示表情栏
                val pickerView = requireView().findViewById<EmoticonPickerView>(R.id.emoji_picker_view)
                // The picker appears 200 ms after the keyboard hide request, as the comment above
                // says.
                pickerView.postDelayed(object : Runnable {
                    override fun run() {
                        pickerView.visibility = View.VISIBLE
                    }
                }, 200)
                requireView().findViewById<ImageButton>(R.id.iv_comment_emoji).setImageResource(R.drawable.ic_base_text)
            }
        }

        requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    //关闭表情栏
                    requireView().findViewById<EmoticonPickerView>(R.id.emoji_picker_view).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.iv_comment_emoji).setImageResource(R.drawable.base_ic_emoji)
                }
                // Returning false lets the field still handle the touch itself, including cursor
                // placement.
                return false
            }

        })
        requireView().findViewById<EmoticonPickerView>(R.id.emoji_picker_view).setOnEmojiSelectListener(object : OnEmojiSelectListener {
            override fun onStickerSelected(categoryName: String, stickerName: String) {

            }

            override fun onEmojiSelected(key: String) {
                val editable: Editable? = requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                    .text
                // The picker reports its backspace key as "/DEL". A DEL key-down event is sent to
                // the field so it deletes the way the keyboard backspace would.
                if (key == "/DEL") {//点击的退一格的图片
                    requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                        .dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                } else {//点击的是表情
                    var start = requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                        .selectionStart
                    var end = requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment)
                        .selectionEnd
                    if (start < 0) {
                        start = 0
                    }
                    if (end < 0) {
                        end = 0
                    }
                    //把表情添加到文本中去
                    editable!!.replace(start, end, key)
                }
            }
        })
        val vto = mRootView.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Clears pending runnables and dismiss messages alike, so a burst of layout passes
                // yields only one measurement, 100 ms after the last pass.
                hintKeyBoardHandler.removeCallbacksAndMessages(null)

                hintKeyBoardHandler.postDelayed(object : Runnable {
                    override fun run() {
                        val r = Rect()
                        mRootView.getWindowVisibleDisplayFrame(r)
                        val visibleHeight = r.height()
                        // Worked case: the first run stores 1920. The keyboard opens and the
                        // height becomes 1100, a drop of 820, so the baseline becomes 1100. The
                        // keyboard closes and the height returns to 1920, a rise of 820, so a
                        // dismiss is queued for 300 ms later. Changes of 200 or less leave the
                        // baseline untouched.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight
                            return
                        }
                        //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                        if (rootViewVisibleHeight == visibleHeight) {
                            return
                        }

                        //根视图显示高度变小超过200，可以看作软键盘显示了
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            rootViewVisibleHeight = visibleHeight
                            return
                        }

                        //根视图显示高度变大超过200，可以看作软键盘隐藏了
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            LogUtils.printInfo("隐藏消息")
                            hintKeyBoardHandler.sendEmptyMessageDelayed(0, 300)
                            rootViewVisibleHeight = visibleHeight
                        }
                    }
                }, 100)
            }
        })
    }

    override fun initView() {
        //随机一段文字
        arguments?.let {
            // Only showNimbleMoment sets this flag. A plain show leaves the field empty.
            if (it.getBoolean(KEY_NIMBLE, false)) {
                val text = getRandomText()
                requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).setText(text)
                requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).setSelection(text.length)
            }
        }
        // The zero-delay post moves focus and the keyboard request to a later message on the
        // view's queue instead of doing them during initView.
        requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).postDelayed(object : Runnable {
            override fun run() {
                requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment).requestFocus()
                AppUtils.showSoftInput(requireView().findViewById<EmojiEditTextView>(R.id.et_input_comment))
            }
        }, 0)

        // Six emoji fill exactly one row of the six-column grid below.
        getRandomEmoj(6)
        val emojiList = mutableListOf<String>()
        for (i in 0 until arrEmoj.size()) {
            emojiList.add(arrEmoj.valueAt(i))
        }
        // Feeds the emoji row a fresh list copied out of arrEmoj.
        requireView().findViewById<RecyclerView>(R.id.randomEmojiList).layoutManager = GridLayoutManager(context, 6)
        requireView().findViewById<RecyclerView>(R.id.randomEmojiList).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_input_dialog_emoj_list, emojiList
        ) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.run {
                    // Each cell shows its emoji through EmojiTextView.setTextEmoji.
                    this.getView<EmojiTextView>(R.id.emojText)?.setTextEmoji(item)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the no-title style and bottom sheet theme are in place
        // before the dialog is built. The theme is passed to TouchDialog in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is kept in a field so initListener can hook its back handling.
        touchDialog = TouchDialog(context, theme)
        return touchDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.printInfo("移除消息")
        // Drops any queued measurement or dismiss so none runs after the fragment is destroyed.
        hintKeyBoardHandler.removeCallbacksAndMessages(null)
    }


    override fun onStart() {
        super.onStart()
        dialog?.run {
            // Outside taps don't close the dialog. It closes through back, send or the
            // keyboard-hidden check.
            setCanceledOnTouchOutside(false)
            window?.run {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The dialog sits at the bottom at full width and wrap-content height, and resizes
                // for the keyboard instead of being covered by it.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getRandomText(): String {
        val randomIndex = Random().asKotlinRandom().nextInt(0, nimbleMomentText.size)
        return nimbleMomentText[randomIndex]
    }

    override fun initPresenter(): InputPresenter {
        return InputPresenter(this)
    }

    override fun initData() {
    }

    /**
     * Returns this so it can be chained, for example
     * newInstance().setOnInputListener(l).showNimbleMoment(fm).
     */
    open fun setOnInputListener(onInputListener: OnInputListener): InputDialog {
        this.onInputListener = onInputListener
        return this
    }

    fun showNimbleMoment(fragmentManager: FragmentManager) {
        // The arguments are set before show so that initView can read KEY_NIMBLE when the view is
        // built.
        val bundle = Bundle()
        bundle.putBoolean(KEY_NIMBLE, true)
        arguments = bundle
        show(fragmentManager, KEY_NIMBLE)
    }
}
